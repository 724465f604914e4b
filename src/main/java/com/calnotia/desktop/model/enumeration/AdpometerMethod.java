/*
 * Lists the body fat equations an evaluation can pick from, each shown by toString as a Portuguese
 * label.
 */
package com.calnotia.desktop.model.enumeration;

/**
 * Skinfold equations for the body fat percentage. Stored by constant name.
 */
public enum AdpometerMethod {
	POLLOCK_7,
	POLLOCK_3,
	FAULKNER_4,
	GUEDES,
	PREDICTION;
	
	@Override
	public String toString() {
		if (this.equals(POLLOCK_7)) return "Pollock 7 dobras";
		else if (this.equals(POLLOCK_3)) return "Pollock 3 dobras";
		else if (this.equals(FAULKNER_4)) return "Faulkner 4 dobras";
		else if (this.equals(GUEDES)) return "Guedes 3 dobras";
		else if (this.equals(PREDICTION)) return "Slaughter 2 dobras (crianças e adolescentes)";
		// Each constant returns above, so only a constant added without a label would get this
		// empty text.
		return "";
	}
}
