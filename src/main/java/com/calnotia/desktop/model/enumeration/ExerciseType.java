/*
 * Exercise kinds, each carrying a Portuguese display label; valueFromImport maps an imported label
 * back to its constant.
 */
package com.calnotia.desktop.model.enumeration;

public enum ExerciseType {
	AEROBIC("Aeróbico"), ELONGATION("Alogamento"), BODYBUILDER("Musculação"), FUNCTIONAL("Funcional");
	private String value;
	private ExerciseType(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	
	/**
	 * Matching is exact and case-sensitive against the same labels passed to the constructors, so
	 * renaming a label means changing both places; unknown text yields null, and a null argument
	 * throws NullPointerException.
	 */
	public static ExerciseType valueFromImport(String importValue) {
		if (importValue.equals("Musculação"))
			return BODYBUILDER;
		else if (importValue.equals("Aeróbico"))
			return AEROBIC;
		else if (importValue.equals("Funcional"))
			return FUNCTIONAL;
		else if (importValue.equals("Alogamento"))
			return ELONGATION;
		return null;
	}
}
