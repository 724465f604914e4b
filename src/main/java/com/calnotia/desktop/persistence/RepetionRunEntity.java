/*
 * Maps one row of TB_REPETION_RUN holding a repetition count, a series number and an optional
 * weight for one exercise run. It inherits the required academy link from RunEntity. The named
 * queries list all rows by id or fetch one by id.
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
@Table(name = "TB_REPETION_RUN")
@NamedQueries({
        @NamedQuery(name = "RepetionRunEntity.findAll",
                query = "select obj from RepetionRunEntity obj order by obj.id asc"
        ),
        @NamedQuery(name = "RepetionRunEntity.findById",
                query = "select obj from RepetionRunEntity obj where obj.id = :ID order by obj.id asc"
        )
})
public class RepetionRunEntity extends RunEntity {

    @Id
    @Column(name = "ID_REPETION_RUN", nullable = false, length = 4)
    private Long id;

    // Required and lazily loaded, so reading it outside a session works only if it was fetched
    // beforehand.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_EXERCISE_RUN", nullable = false)
    private ExerciseRunEntity exerciseRun;

    // Both repetionCount and serie are required columns, so saving with either one null fails at
    // the database.
    @Column(name = "REPETION_COUNT", nullable = false, length = 4)
    private Long repetionCount;

    @Column(name = "SERIE", nullable = false, length = 4)
    private Long serie;

    // Nullable, so a series can be saved without a weight.
    @Column(name = "WEIGHT", nullable = true, length = 10, precision = 2)
    private Double weight;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ExerciseRunEntity getExerciseRun() {
        return exerciseRun;
    }

    public void setExerciseRun(ExerciseRunEntity exerciseRun) {
        this.exerciseRun = exerciseRun;
    }

    public Long getRepetionCount() {
        return repetionCount;
    }

    public void setRepetionCount(Long repetionCount) {
        this.repetionCount = repetionCount;
    }

    public Long getSerie() {
        return serie;
    }

    public void setSerie(Long serie) {
        this.serie = serie;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }
}
