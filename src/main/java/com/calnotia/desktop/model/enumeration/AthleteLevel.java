/*
 * Athlete training levels from beginner to advanced, each shown by toString in Portuguese.
 */
package com.calnotia.desktop.model.enumeration;

public enum AthleteLevel {
	INITIATING,
	INTERMEDIARY,
	ADVANCED;
	
	@Override
	public String toString() {
		if (this.equals(INITIATING)) return "Iniciante";
		else if (this.equals(INTERMEDIARY)) return "Intermediário";
		else if (this.equals(ADVANCED)) return "Avançado";
		return "";
	}
}
