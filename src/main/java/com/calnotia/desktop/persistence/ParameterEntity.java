/*
 * Maps a named, typed text value tied to a user. Its queries select parameters by the academy
 * reached through that user, optionally narrowed to one parameter name. The four-argument
 * constructor fills every persisted field except the id.
 */
package com.calnotia.desktop.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "TB_PARAMETER")
@NamedQueries({
    @NamedQuery(name = "ParameterEntity.findAll", query = "select obj from ParameterEntity obj order by obj.id asc"),
    @NamedQuery(name = "ParameterEntity.findById", query = "select obj from ParameterEntity obj where obj.id = :ID order by obj.id asc"),
    @NamedQuery(name = "ParameterEntity.findByAcademyId", query = "select obj from ParameterEntity obj where obj.user.academy.id = :ID_ACADEMY order by obj.id asc"),
    @NamedQuery(name = "ParameterEntity.findByAcademyIdAndName",
            query = "select obj from ParameterEntity obj where (obj.user.academy.id = :ID_ACADEMY "
            + "		or (obj.user.personalTrainer.academy.id = :ID_ACADEMY "
            + "			and obj.user.personalTrainer.academy.name like '%@%|%'))"
            + "      and obj.name = :NOME order by obj.id asc"),})
public class ParameterEntity extends BaseEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_PARAMETER", nullable = false, length = 4)
    private Long id;

    @Column(name = "TYPE", length = 500, nullable = true)
    private String type;

    @Column(name = "NAME", length = 1000, nullable = true)
    private String name;

    @Column(name = "VALUE", length = 1000, nullable = true)
    private String value;

    // No cascade: saving a parameter never saves its user, so the user must already be persisted.
    // The user is loaded lazily.
    @ManyToOne(cascade = {},
            fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_USER", nullable = true)
    private UserEntity user;

    public ParameterEntity() {
    }

    // Leaves id unset; every other persisted field comes from the arguments.
    public ParameterEntity(String type, String name, String value, UserEntity user) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.user = user;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

}
