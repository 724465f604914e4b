/*
 * Three operating system kinds, with no data or behavior attached.
 */
package com.calnotia.desktop.model.enumeration;

public enum OperationalSystem {
	WINDOWS, LINUX, MAC_OS;
}
