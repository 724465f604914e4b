package com.calnotia.desktop.model.enumeration;

/**
 * Perceived exertion (Borg scale) of an aerobic cycle. The PDF looks the label up in the resource
 * bundle by constant name.
 */
public enum Effort {
	/**
	 * The PDF finds labels by constant name, so renaming a constant also means renaming its bundle
	 * keys. The toString labels are separate.
	 */
	VERY_VERY_LIGHT,
	VERY_LIGHT,
	LIGHT,
	SOMEWHAT_HARD,
	HARD,
	VERY_HARD,
	VERY_VERY_HARD;
	
	@Override
	public String toString() {
		if (this.equals(VERY_VERY_LIGHT)) return "Extremamente leve";
		else if (this.equals(VERY_LIGHT)) return "Muito leve";
		else if (this.equals(LIGHT)) return "Leve";
		else if (this.equals(SOMEWHAT_HARD)) return "Um pouco intenso";
		else if (this.equals(HARD)) return "Intenso";
		else if (this.equals(VERY_HARD)) return "Muito intenso";
		else if (this.equals(VERY_VERY_HARD)) return "Extremamente intenso";
		return "";
	}
}
