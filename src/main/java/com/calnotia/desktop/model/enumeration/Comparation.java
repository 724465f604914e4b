package com.calnotia.desktop.model.enumeration;

/**
 * How a search filter compares its value with the row value.
 */
public enum Comparation {
	/**
	 * Both bounds are inclusive, so a row on the filter date passes.
	 */
	LESS_THAN_OR_EQUAL_TO, GREATER_THAN_OR_EQUAL_TO;
}
