/*
 * Lists three manual dynamometry variants. toString gives each a Portuguese display label, and the
 * last label adds a note about two tests.
 */
package com.calnotia.desktop.model.enumeration;

public enum StrengthTestMethod {

	DINAMOMETRIA_MANUAL,
	DINAMOMETRIA_MANUAL_INDIVIDUAL,
	DINAMOMETRIA_MANUAL_INDIVIDUAL_2;
	
	@Override
	public String toString() {
		if(this.equals(DINAMOMETRIA_MANUAL)){
			return "Dinamometria manual - média global";
		} else if (this.equals(DINAMOMETRIA_MANUAL_INDIVIDUAL)){
			return "Dinamometria manual - média individual";
		} else if (this.equals(DINAMOMETRIA_MANUAL_INDIVIDUAL_2)){
			return "Dinamometria manual - média individual (2 testes)";
		} 
		return "";
	}
	
}
