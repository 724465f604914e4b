/*
 * Maps a strength test row in TB_STRENGTH_TEST and owns its measurement events in
 * TB_STRENGTH_TEST_EVENT. The constructor that takes a method decides how many blank, numbered
 * events a new test starts with. Each of those events points back to the test, so the foreign key
 * is written when the cascade persists the list. Averages and results are kept for one side, with
 * optional right-side counterparts.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.StrengthTest;
import com.calnotia.desktop.model.enumeration.StrengthTestMethod;

import java.util.ArrayList;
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

/**
 * The findById query expects its parameter bound under the name ID, and both queries return rows
 * in ascending id order.
 */
@Entity
@Table(name = "TB_STRENGTH_TEST")
@NamedQueries({@NamedQuery(name = "StrengthTestEntity.findAll", query = "select obj from StrengthTestEntity obj order by obj.id asc"),
               @NamedQuery(name = "StrengthTestEntity.findById", query = "select obj from StrengthTestEntity obj where obj.id = :ID order by obj.id asc")})
public class StrengthTestEntity extends BaseEntity implements ObjectWithId {

    // No generation strategy is declared, so the id must be assigned before the entity is
    // persisted.
    @Id
    @Column(name = "ID_STRENGTH_TEST", nullable = false, length = 4)
    private Long               id;

    @Column(name = "AVERAGE", nullable = false, length = 4, precision = 2)
    private Double             average;

    @Enumerated(EnumType.STRING)
    @Column(name = "RESULT", nullable = false, length = 50)
    private StrengthTest       result;

    // The right-side average and result are nullable, so a test can be stored with only the main
    // side filled.
    @Column(name = "AVERAGE_RIGHT", nullable = true, length = 4, precision = 2)
    private Double             averageRight;

    @Enumerated(EnumType.STRING)
    @Column(name = "RESULT_RIGHT", nullable = true, length = 50)
    private StrengthTest       resultRight;

    // Entities built by the no-argument constructor keep this default method but start with a null
    // event list.
    @Enumerated(EnumType.STRING)
    @Column(name = "METHOD", nullable = false, length = 50)
    private StrengthTestMethod method           = StrengthTestMethod.DINAMOMETRIA_MANUAL;

    // Events own the foreign key through their test field. Cascade ALL with orphanRemoval means an
    // event dropped from this list is deleted when the change is flushed.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = StrengthTestEventEntity.class, mappedBy = "test")
    private List<StrengthTestEventEntity>      events;

    public StrengthTestEntity() {
        super();
    }

    /**
     * Creates the test with its numbered events pre-filled for the manual dynamometry methods.
     */
    public StrengthTestEntity(final StrengthTestMethod method) {
        // A null method is stored as given. The equals calls are made on the constants, so no
        // branch throws and events stays null.
        this.method = method;
        // Both of these methods start with three events, numbered 1L, 2L and 3L by i + 1.
        if (StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(method) || StrengthTestMethod.DINAMOMETRIA_MANUAL_INDIVIDUAL.equals(method)) {
            this.events = new ArrayList<StrengthTestEventEntity>();
            for (int i = 0; i < 3; i++) {
                StrengthTestEventEntity event = new StrengthTestEventEntity();
                event.setNumber(i + 1L);
                // The back reference is required because the event side owns the join column;
                // without it the event would be saved with a null ID_STRENGTH_TEST.
                event.setTest(this);
                events.add(event);
            }
        } else if (StrengthTestMethod.DINAMOMETRIA_MANUAL_INDIVIDUAL_2.equals(method)) {
            this.events = new ArrayList<StrengthTestEventEntity>();
            for (int i = 0; i < 2; i++) {
                StrengthTestEventEntity event = new StrengthTestEventEntity();
                event.setNumber(i + 1L);
                event.setTest(this);
                events.add(event);
            }
        }
    }

    /**
     * @return the id
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the average
     */
    public Double getAverage() {
        return average;
    }

    /**
     * @param average the average to set
     */
    public void setAverage(Double average) {
        this.average = average;
    }

    /**
     * @return the result
     */
    public StrengthTest getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(StrengthTest result) {
        this.result = result;
    }

    /**
     * @return the events
     */
    public List<StrengthTestEventEntity> getEvents() {
        return events;
    }

    /**
     * @param events the events to set
     */
    public void setEvents(List<StrengthTestEventEntity> events) {
        this.events = events;
    }

    /**
     * @return the method
     */
    public StrengthTestMethod getMethod() {
        return method;
    }

    /**
     * @param method the method to set
     */
    public void setMethod(StrengthTestMethod method) {
        this.method = method;
    }

    /**
     * @return the averageRight
     */
    public Double getAverageRight() {
        return averageRight;
    }

    /**
     * @param averageRight the averageRight to set
     */
    public void setAverageRight(Double averageRight) {
        this.averageRight = averageRight;
    }

    /**
     * @return the resultRight
     */
    public StrengthTest getResultRight() {
        return resultRight;
    }

    /**
     * @param resultRight the resultRight to set
     */
    public void setResultRight(StrengthTest resultRight) {
        this.resultRight = resultRight;
    }

}
