package com.calnotia.desktop.model.enumeration;

public enum ActivityLevel {
	SEDENTARY,
	LIGHTLY_ACTIVE,
	MODERATELY_ACTIVE,
	VERY_ACTIVE,
	EXTRA_ACTIVE;
	
	@Override
	public String toString() {
		if (this.equals(SEDENTARY)) return "Sedentário";
		else if (this.equals(LIGHTLY_ACTIVE)) return "Levemente ativo";
		else if (this.equals(MODERATELY_ACTIVE)) return "Moderadamente ativo";
		else if (this.equals(VERY_ACTIVE)) return "Muito ativo";
		else if (this.equals(EXTRA_ACTIVE)) return "Extremamente ativo";
		// Never reached while every constant has a branch. A constant added without one gets an
		// empty label.
		return "";
	}
	
	/**
	 * Multiplier of the basal metabolic rate that gives the daily caloric intake, e.g. a basal rate
	 * of 1500 at MODERATELY_ACTIVE (1.55) gives 2325.
	 */
	public Double getFactor() {
		if (this.equals(SEDENTARY)) return 1.2;
		else if (this.equals(LIGHTLY_ACTIVE)) return 1.375;
		else if (this.equals(MODERATELY_ACTIVE)) return 1.55;
		else if (this.equals(VERY_ACTIVE)) return 1.725;
		else if (this.equals(EXTRA_ACTIVE)) return 1.9;
		// Likewise, a constant without a branch falls back to the MODERATELY_ACTIVE factor, 1.55.
		return 1.55;
	}
}
