/*
 * Maps one log entry of TB_PROGRAM_TRAIN_LOG attached to a training program. An entry records the
 * program, an optional user, a timestamp, a description and an access type, together with its
 * field entries. The program side reads entries through ProgramTrainEntity.logs, newest first. The
 * two named queries list every entry by id or fetch one by id.
 */
package com.calnotia.desktop.persistence;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "TB_PROGRAM_TRAIN_LOG")
@NamedQueries({
        @NamedQuery(name = "ProgramTrainLogEntity.findAll",
                query = "select obj from ProgramTrainLogEntity obj order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainLogEntity.findById",
                query = "select obj from ProgramTrainLogEntity obj where obj.id = :ID order by obj.id asc"
        )
})
public class ProgramTrainLogEntity extends BaseEntity {

    // No @GeneratedValue is declared, so the id must be assigned before the entry is persisted.
    @Id
    @Column(name = "ID_LOG", nullable = false, length = 4)
    private Long id;

    // This is the owning side of ProgramTrainEntity.logs, which is mapped by this field, so the
    // link is stored from this value and not from the program's list.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PROGRAM_TRAIN", nullable = false)
    private ProgramTrainEntity train;

    // Loaded eagerly with every entry. It is nullable, so an entry can exist without a user.
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_USER", nullable = true)
    private UserEntity user;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DATE", nullable = false, length = 11)
    private Date date;

    @Column(name = "DESCRIPTION", nullable = false, length = 500)
    private String description;

    @Column(name = "TYPE_ACCESS", nullable = false, length = 100)
    private String typeAccess;

    // Eager, with cascade ALL and orphanRemoval. Loading an entry loads its fields, saving it
    // saves them, and removing a field from the list deletes that field's row.
    @OneToMany(mappedBy = "log", fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = ProgramTrainLogFieldEntity.class, cascade = CascadeType.ALL)
    private List<ProgramTrainLogFieldEntity> fields;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ProgramTrainEntity getTrain() {
        return train;
    }

    public void setTrain(ProgramTrainEntity train) {
        this.train = train;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<ProgramTrainLogFieldEntity> getFields() {
        return fields;
    }

    public void setFields(List<ProgramTrainLogFieldEntity> fields) {
        this.fields = fields;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTypeAccess() {
        return typeAccess;
    }

    public void setTypeAccess(String typeAccess) {
        this.typeAccess = typeAccess;
    }
}
