/*
 * Period lengths that getCalendarReference maps to a java.util.Calendar field constant; a constant
 * without a branch falls back to Calendar.MONTH.
 */
package com.calnotia.desktop.model.enumeration;

import java.util.Calendar;

public enum PeriodType {
	DAY, WEEK, MONTH, YEAR;

	public int getCalendarReference() {
		if (this == DAY) {
			return Calendar.DAY_OF_YEAR;
		} else if (this == WEEK) {
			return Calendar.WEEK_OF_YEAR;
		} else if (this == MONTH) {
			return Calendar.MONTH;
		} else if (this == YEAR) {
			return Calendar.YEAR;
		}
		return Calendar.MONTH;
	}
}
