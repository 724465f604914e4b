/*
 * Two import kinds, EXERCISE and USER, with no data or behavior.
 */
package com.calnotia.desktop.model.enumeration;

public enum ImportType {
	EXERCISE, USER;
}
