/*
 * Blood groups by ABO type and Rh factor, shown by toString in short form, e.g. AB_NEGATIVE as
 * "AB-".
 */
package com.calnotia.desktop.model.enumeration;

public enum BloodType {
	A_POSITIVE,
	A_NEGATIVE,
	B_POSITIVE,
	B_NEGATIVE,
	AB_POSITIVE,
	AB_NEGATIVE,
	O_POSITIVE,
	O_NEGATIVE;
	
	@Override
	public String toString() {
		switch (this) {
		case A_POSITIVE:
			return "A+";
		case A_NEGATIVE:
			return "A-";
		case B_POSITIVE:
			return "B+";
		case B_NEGATIVE:
			return "B-";
		case AB_POSITIVE:
			return "AB+";
		case AB_NEGATIVE:
			return "AB-";
		case O_POSITIVE:
			return "O+";
		case O_NEGATIVE:
			return "O-";
		}
		// The switch has no default, so Java needs this line; only a constant added without a case
		// reaches it.
		throw new IllegalArgumentException();
	}
}
