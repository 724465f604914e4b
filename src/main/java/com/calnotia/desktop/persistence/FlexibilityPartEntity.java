/*
 * Maps one named body-part entry of a flexibility assessment, with separate left and right
 * evaluations, linked back to its parent through ID_FLEXIBILITY. The named queries return all
 * parts or one by id.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.FlexibilityEvaluation;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "TB_FLEXIBILITY_PART")
@NamedQueries({
    @NamedQuery(name = "FlexibilityPartEntity.findAll", query = "select obj from FlexibilityPartEntity obj order by obj.id asc"),
    @NamedQuery(name = "FlexibilityPartEntity.findById", query = "select obj from FlexibilityPartEntity obj where obj.id = :ID order by obj.id asc"),})
public class FlexibilityPartEntity extends BaseEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_FLEXIBILITY_PART", nullable = false, length = 4)
    private Long id;

    // The cascade reaches upward for saving only, so saving a part also saves its parent
    // assessment, which in turn cascades to every sibling part.
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH},
            fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_FLEXIBILITY", nullable = true)
    private FlexibilityEntity flexibility;

    // Required: this column and both evaluation columns below are declared non-null, so a part
    // missing any of them is rejected on insert.
    @Column(name = "NAME", nullable = false, length = 100)
    private String name;

    // Stored by enum constant name, up to 100 characters; the same holds for right.
    @Enumerated(EnumType.STRING)
    @Column(name = "FLEFT", nullable = false, length = 100)
    private FlexibilityEvaluation left;

    @Enumerated(EnumType.STRING)
    @Column(name = "FRIGHT", nullable = false, length = 100)
    private FlexibilityEvaluation right;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    // Returns the lazily loaded parent; reading its data outside an open persistence context can
    // fail with a lazy initialization error.
    public FlexibilityEntity getFlexibility() {
        return flexibility;
    }

    // Sets the owning side of the relationship; this field, not the parent's parts list, decides
    // the stored ID_FLEXIBILITY value.
    public void setFlexibility(FlexibilityEntity flexibility) {
        this.flexibility = flexibility;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FlexibilityEvaluation getLeft() {
        return left;
    }

    public void setLeft(FlexibilityEvaluation left) {
        this.left = left;
    }

    public FlexibilityEvaluation getRight() {
        return right;
    }

    public void setRight(FlexibilityEvaluation right) {
        this.right = right;
    }

}
