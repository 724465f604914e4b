/*
 * Maps one flexibility assessment: free-text notes on several movement checks, a type, a seat-test
 * value with its enumerated result, and a list of per-body-part entries. Each part owns the link
 * through its own flexibility field. The parts are loaded together with the assessment and are
 * saved and deleted with it. The two named queries return all assessments or one by id, ordered by
 * id.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.model.enumeration.SeatTestResult;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "TB_FLEXIBILITY")
@NamedQueries({
    @NamedQuery(name = "FlexibilityEntity.findAll", query = "select obj from FlexibilityEntity obj order by obj.id asc"),
    @NamedQuery(name = "FlexibilityEntity.findById", query = "select obj from FlexibilityEntity obj where obj.id = :ID order by obj.id asc"),})
public class FlexibilityEntity extends BaseEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_FLEXIBILITY", nullable = false, length = 4)
    private Long id;

    // Because of mappedBy, each part's flexibility field writes the foreign key, so a part added
    // here must also have setFlexibility pointing back, or its ID_FLEXIBILITY stays null. With
    // orphanRemoval, a part dropped from this list is deleted at flush. The field starts null on a
    // new instance, so getParts can return null until a list is set or the row is loaded.
    @OneToMany(cascade = CascadeType.ALL,
            fetch = FetchType.EAGER,
            orphanRemoval = true,
            targetEntity = FlexibilityPartEntity.class,
            mappedBy = "flexibility")
    private List<FlexibilityPartEntity> parts;

    // This and the next five movement fields are optional free text of at most 250 characters
    // each.
    @Column(name = "RITMOESCAP", nullable = true, length = 250)
    private String ritmoEscapuloUmeral;

    @Column(name = "RITMOLOMBO", nullable = true, length = 250)
    private String ritmoLomboPelvico;

    @Column(name = "HIPEREXTENCAOCOLUNA", nullable = true, length = 250)
    private String hiperExtensaoColuna;

    @Column(name = "INCLILATERAL", nullable = true, length = 250)
    private String inclinacaoLateral;

    @Column(name = "AGACHBIPODAL", nullable = true, length = 250)
    private String agachamentoBipodal;

    @Column(name = "AGACHUNIPODAL", nullable = true, length = 250)
    private String agachamentoUnipodal;

    @Column(name = "OBS", nullable = true, length = 2000)
    private String obs;

    // Stored by constant name, not position, so renaming a FlexibilityType constant leaves older
    // rows with a name that no longer maps to a constant; names must fit in 20 characters.
    @Enumerated(EnumType.STRING)
    @Column(name = "TYPE", length = 20, nullable = true)
    private FlexibilityType type;

    @Column(name = "VALUE_SEAT_TEST", nullable = true, length = 6, precision = 2)
    private Double valueSeatTest;

    // Kept apart from valueSeatTest: nothing in this class derives the result from the value, so
    // callers must set both.
    @Enumerated(EnumType.STRING)
    @Column(name = "RESULT_SEAT_TEST", length = 20, nullable = true)
    private SeatTestResult resultSeatTest;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public List<FlexibilityPartEntity> getParts() {
        return parts;
    }

    // Orphan removal works on the list that Hibernate loaded, so removing entries from that list
    // is what deletes parts.
    public void setParts(List<FlexibilityPartEntity> parts) {
        this.parts = parts;
    }

    public String getRitmoEscapuloUmeral() {
        return ritmoEscapuloUmeral;
    }

    public void setRitmoEscapuloUmeral(String ritmoEscapuloUmeral) {
        this.ritmoEscapuloUmeral = ritmoEscapuloUmeral;
    }

    public String getRitmoLomboPelvico() {
        return ritmoLomboPelvico;
    }

    public void setRitmoLomboPelvico(String ritmoLomboPelvico) {
        this.ritmoLomboPelvico = ritmoLomboPelvico;
    }

    public String getHiperExtensaoColuna() {
        return hiperExtensaoColuna;
    }

    public void setHiperExtensaoColuna(String hiperExtensaoColuna) {
        this.hiperExtensaoColuna = hiperExtensaoColuna;
    }

    public String getInclinacaoLateral() {
        return inclinacaoLateral;
    }

    public void setInclinacaoLateral(String inclinacaoLateral) {
        this.inclinacaoLateral = inclinacaoLateral;
    }

    public String getAgachamentoBipodal() {
        return agachamentoBipodal;
    }

    public void setAgachamentoBipodal(String agachamentoBipodal) {
        this.agachamentoBipodal = agachamentoBipodal;
    }

    public String getAgachamentoUnipodal() {
        return agachamentoUnipodal;
    }

    public void setAgachamentoUnipodal(String agachamentoUnipodal) {
        this.agachamentoUnipodal = agachamentoUnipodal;
    }

    public FlexibilityType getType() {
        return type;
    }

    public void setType(FlexibilityType type) {
        this.type = type;
    }

    public Double getValueSeatTest() {
        return valueSeatTest;
    }

    public void setValueSeatTest(Double valueSeatTest) {
        this.valueSeatTest = valueSeatTest;
    }

    public SeatTestResult getResultSeatTest() {
        return resultSeatTest;
    }

    public void setResultSeatTest(SeatTestResult resultSeatTest) {
        this.resultSeatTest = resultSeatTest;
    }

}
