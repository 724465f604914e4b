/*
 * Seven constants in Sunday-first order, so ordinal 0 is Sunday.
 */
package com.calnotia.desktop.model.enumeration;

public enum Weekday {

	Sunday,
	Monday,
	Tuesday,
	Wednesday,
	Thursday,
	Friday,
	Saturday;

}
