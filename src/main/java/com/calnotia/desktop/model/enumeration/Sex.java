/*
 * Two sexes with Portuguese display names and a parser for imported text.
 */
package com.calnotia.desktop.model.enumeration;

public enum Sex {
	
	FEMALE,
	MALE;
	
	public static Sex valueFromImport(String importValue){
		// Only exact "Masculino" gives MALE; other text gives FEMALE, and null throws.
		if(importValue.equals("Masculino")){
			return Sex.MALE;
		} else {
			return Sex.FEMALE;
		}
	}
	
	@Override
	public String toString() {
		switch (this) {
		case FEMALE:
			return "Feminino";
		case MALE:
			return "Masculino";
		}
		throw new IllegalArgumentException();
	}
}
