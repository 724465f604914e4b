/*
 * Marital status, shown by toString as a Portuguese label with both gender endings, e.g.
 * "Solteiro(a)".
 */
package com.calnotia.desktop.model.enumeration;

public enum CivilState {
	SINGLE,
	MARRIED,
	DIVORCED,
	WIDOWED;
	
	@Override
	public String toString() {
		switch (this) {
		case SINGLE:
			return "Solteiro(a)";
		case MARRIED:
			return "Casado(a)";
		case DIVORCED:
			return "Divorciado(a)";
		case WIDOWED:
			return "Viúvo(a)";
		}
		throw new IllegalArgumentException();
	}
}
