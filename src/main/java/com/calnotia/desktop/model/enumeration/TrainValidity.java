/*
 * Plain enum of four constants; the day counts exist only in the names.
 */
package com.calnotia.desktop.model.enumeration;

public enum TrainValidity {

	VALIDITY_3_DAYS,
	VALIDITY_7_DAYS,
	VALIDITY_15_DAYS,
	VALIDITY_30_DAYS;
}
