/*
 * Lets entities expose and assign their Long primary key uniformly.
 */
package com.calnotia.desktop.persistence;

public interface ObjectWithId {

    Long getId();

    void setId(Long id);

}
