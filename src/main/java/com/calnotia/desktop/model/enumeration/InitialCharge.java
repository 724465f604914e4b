/*
 * Starting-load categories by sex and conditioning; toString gives a label with its watt range,
 * and getCharge returns the upper bound of that range as a double.
 */
package com.calnotia.desktop.model.enumeration;

public enum InitialCharge {
	NON_CONDITIONED_MEN,
	CONDITIONED_MEN,
	NON_CONDITIONED_WOMEN,
	CONDITIONED_WOMEN;
	
	@Override
	public String toString() {
		if (this.equals(NON_CONDITIONED_MEN)) return "Homem não condicionado (50 - 100 Watts)";
		else if (this.equals(CONDITIONED_MEN)) return "Homem condicionado (100 - 150 Watts)";
		else if (this.equals(NON_CONDITIONED_WOMEN)) return "Mulher não condicionada (50 - 75 Watts)";
		else if (this.equals(CONDITIONED_WOMEN)) return "Mulher condicionada (75 - 100 Watts)";
		return "";
	}
	
	/**
	 * Each value is the top of the range shown in toString, e.g. CONDITIONED_WOMEN's "75 - 100
	 * Watts" gives 100; the final 150 is reached only for a constant with no branch.
	 */
	public double getCharge() {
		if (InitialCharge.NON_CONDITIONED_MEN.equals(this))
			return 100;
		else if (InitialCharge.CONDITIONED_MEN.equals(this))
			return 150;
		else if (InitialCharge.NON_CONDITIONED_WOMEN.equals(this))
			return 75;
		else if (InitialCharge.CONDITIONED_WOMEN.equals(this))
			return 100;
		return 150;
	}
}
