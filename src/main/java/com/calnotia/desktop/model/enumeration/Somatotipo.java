package com.calnotia.desktop.model.enumeration;

public enum Somatotipo {
	ENDOMORFO_BALANCEADO,
	MESO_ENDOMORFO,
	MESOMORFO_ENDOMORFO,
	ENDO_MESOMORFO,
	MESOMORFO_BALANCEADO,
	ECTO_MESOMORFO,
	MESOMORFO_ECTOMORFO,
	MESO_ECTOMORFO,
	ECTOMORFO_BALANCEADO,
	ENDO_ECTOMORFO,
	ENDOMORFO_ECTOMORFO,
	ECTO_ENDOMORFO,
	CENTRAL,
	SEM_DEFINICAO;

	/**
	 * Branches are tried in order and the first match wins, so reordering them changes results.
	 * The == comparisons on Double are made after unboxing, and a null argument throws.
	 */
	public static Somatotipo defini(Double endomorfia, Double mesomorfia, Double ectomorfia) {

		// Endo > Meso = Ecto
		if ((endomorfia > mesomorfia && endomorfia > ectomorfia) && 
			(mesomorfia == ectomorfia || Math.abs(mesomorfia - ectomorfia) < 0.5)) {
			return Somatotipo.ENDOMORFO_BALANCEADO;
		} else
		
		// Endo > Meso > Ecto
		if (endomorfia > mesomorfia && endomorfia > ectomorfia
				&& mesomorfia > ectomorfia) {
			return Somatotipo.MESO_ENDOMORFO;
		} else
		
		// Meso/Endo/Ecto
		if ((endomorfia == mesomorfia || Math.abs(endomorfia - mesomorfia) < 0.5) &&
				(ectomorfia < endomorfia && ectomorfia < mesomorfia)) {
			return Somatotipo.MESOMORFO_ENDOMORFO;
		} else
		
		// Meso > Endo > Ecto
		if (mesomorfia > endomorfia && mesomorfia > ectomorfia
				&& endomorfia > ectomorfia) {
			return Somatotipo.ENDO_MESOMORFO;
		} else
		
		// Meso > Endo = Ecto
		if (mesomorfia > endomorfia && mesomorfia > ectomorfia
				&& (endomorfia == ectomorfia || Math.abs(endomorfia - ectomorfia) < 0.5)) {
			return Somatotipo.MESOMORFO_BALANCEADO;
		} else
		
		// Meso > Ecto > Endo
		if (mesomorfia > endomorfia && mesomorfia > ectomorfia
				&& ectomorfia > endomorfia) {
			return Somatotipo.ECTO_MESOMORFO;
		} else
		
		// Meso/Ecto/Endo
		if ((mesomorfia == ectomorfia || Math.abs(mesomorfia - ectomorfia) < 0.5) &&
				(endomorfia < mesomorfia && endomorfia < ectomorfia)) {
			return Somatotipo.MESOMORFO_ECTOMORFO;
		} else
		
		// Ecto > Meso > Endo
		if (ectomorfia > endomorfia && ectomorfia > mesomorfia
				&& mesomorfia > endomorfia) {
			return Somatotipo.MESO_ECTOMORFO;
		} else
		
		// Ecto > Endo = Meso
		if (ectomorfia > endomorfia && ectomorfia > mesomorfia
				&& (endomorfia == mesomorfia || Math.abs(endomorfia - mesomorfia) < 0.5)) {
			return Somatotipo.ECTOMORFO_BALANCEADO;
		} else
		
		// Ecto > Endo > Meso
		if (ectomorfia > endomorfia && ectomorfia > mesomorfia
				&& endomorfia > mesomorfia) {
			return Somatotipo.ENDO_ECTOMORFO;
		} else
		
		// Endo/Ecto/Meso

		if ((endomorfia == ectomorfia || Math.abs(endomorfia - ectomorfia) < 0.5) &&
				(mesomorfia < endomorfia && mesomorfia < ectomorfia)) {
			return Somatotipo.ENDOMORFO_ECTOMORFO;
		} else
		
		// Endo > Meso and Ecto > Meso
		if (endomorfia > mesomorfia && ectomorfia > mesomorfia) {
			return Somatotipo.ECTO_ENDOMORFO;
		} else
		
			// Central
		if((endomorfia - mesomorfia <= 1 && mesomorfia - ectomorfia <= 1 && endomorfia - ectomorfia <= 1 && endomorfia == 3)||
		   (endomorfia == 4 && mesomorfia == 3)	||
		   (mesomorfia == 4 && ectomorfia == 3) ||
		   (ectomorfia == 4)){
			return Somatotipo.CENTRAL;
		}

		return Somatotipo.SEM_DEFINICAO;
	}

}
