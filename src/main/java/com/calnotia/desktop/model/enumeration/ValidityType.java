/*
 * Plain two-constant enum with no fields or methods.
 */
package com.calnotia.desktop.model.enumeration;

public enum ValidityType {
	
	MAX_EXECUTION,
	DATE_FINISH;
	
}
