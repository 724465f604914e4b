package com.calnotia.desktop.model.enumeration;

public enum CicleProtocol {
	ASTRAND_5,
	ASTRAND_6,
	BRUCE,
	COOPER;
	
	/**
	 * Callers test the label for "ASTRAND" (case-insensitive), so the Astrand labels must keep
	 * that word.
	 */
	@Override
	public String toString() {
		if (this.equals(ASTRAND_5)) return "Astrand - 5 estágios (bicicleta)";
		else if (this.equals(ASTRAND_6)) return "Astrand - 6 estágios (bicicleta)";
		else if (this.equals(BRUCE)) return "Bruce (esteira)";
		else if (this.equals(COOPER)) return "Cooper - 12 minutos";
		return "";
	}
	
	/**
	 * Treadmill speed in km/h of a Bruce stage, numbered from 1 (1.7, 2.5, 3.4, 4.2, 5.0, 5.5 and
	 * 6.0 mph). Any other stage gives null.
	 */
	public static Double speedTable(int stage) {
		// Stage 1 is 1.7 mph × 1.609 ≈ 2.7 km/h. Stage 0 or 8 gives null, which throws if unboxed
		// to double.
		switch (stage) {
		case 1:
			return 2.7;
		case 2:
			return 4.0;
		case 3:
			return 5.5;
		case 4:
			return 6.8;
		case 5:
			return 8.0;
		case 6:
			return 8.9;
		case 7:
			return 9.7;
		}
		return null;
	}
	
	/**
	 * Treadmill inclination in percent of a Bruce stage, numbered from 1: 10% rising 2% per stage.
	 * Any other stage gives null.
	 */
	public static Double inclinationTable(int stage) {
		// Stage n is 8 + 2n percent, e.g. stage 3 gives 14.0.
		switch (stage) {
		case 1:
			return 10.0;
		case 2:
			return 12.0;
		case 3:
			return 14.0;
		case 4:
			return 16.0;
		case 5:
			return 18.0;
		case 6:
			return 20.0;
		case 7:
			return 22.0;
		}
		return null;
	}
}
