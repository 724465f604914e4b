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

/**
 * One numbered trial within a strength test. value is always required, valueLeft is optional.
 */
@Entity
@Table(name = "TB_STRENGTH_TEST_EVENT")
@NamedQueries({@NamedQuery(name = "StrengthTestEventEntity.findAll", query = "select obj from StrengthTestEventEntity obj order by obj.id asc"),
               @NamedQuery(name = "StrengthTestEventEntity.findById", query = "select obj from StrengthTestEventEntity obj where obj.id = :ID order by obj.id asc")})
public class StrengthTestEventEntity extends BaseEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_STRENGTH_TEST_EVENT", nullable = false, length = 4)
    private Long                id;

    @Column(name = "NUMBER", nullable = false, length = 4, precision = 2)
    private Long                number;

    // Defaults to 3 so that a new event meets the not-null constraint even if no time is set.
    @Column(name = "TIME", nullable = false, length = 4, precision = 2)
    private Long                time             = 3L;

    @Column(name = "VALUE", nullable = false, length = 4, precision = 2)
    private Double              value;

    @Column(name = "VALUE_LEFT", nullable = true, length = 4, precision = 2)
    private Double              valueLeft;

    // Owning side of the test's events mapping, so this column holds the link. It is nullable and
    // nothing cascades from the event to the test.
    @ManyToOne(cascade = {}, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_STRENGTH_TEST", nullable = true)
    private StrengthTestEntity  test;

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
     * @return the time
     */
    public Long getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * @return the value
     */
    public Double getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Double value) {
        this.value = value;
    }

    /**
     * @return the test
     */
    public StrengthTestEntity getTest() {
        return test;
    }

    /**
     * @param test the test to set
     */
    public void setTest(StrengthTestEntity test) {
        this.test = test;
    }

    /**
     * @return the number
     */
    public Long getNumber() {
        return number;
    }

    /**
     * @param number the number to set
     */
    public void setNumber(Long number) {
        this.number = number;
    }

    /**
     * @return the valueLeft
     */
    public Double getValueLeft() {
        return valueLeft;
    }

    /**
     * @param valueLeft the valueLeft to set
     */
    public void setValueLeft(Double valueLeft) {
        this.valueLeft = valueLeft;
    }

}
