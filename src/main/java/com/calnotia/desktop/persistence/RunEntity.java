/*
 * Adds to BaseEntity a required, lazily loaded academy link. Because a mapped superclass has no
 * table of its own, each entity subclass stores this link in its own ID_ACADEMY column.
 */
package com.calnotia.desktop.persistence;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class RunEntity extends BaseEntity {

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ACADEMY", nullable = false)
    private AcademyEntity academy;

    public AcademyEntity getAcademy() {
        return academy;
    }

    public void setAcademy(AcademyEntity academy) {
        this.academy = academy;
    }

}
