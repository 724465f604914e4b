/*
 * Grades an average strength value into labelled bands by sex, using either one combined table or
 * separate left and right hand tables. referencia returns the range text for the hand-specific
 * grades. The two-argument defini uses the first seven grades. The three-argument one uses
 * EXCELENTE, BOM, MEDIA, REGULAR and BAIXO, the same five referencia describes. Any sex other than
 * MALE, null included, uses the female thresholds.
 */
package com.calnotia.desktop.model.enumeration;

public enum StrengthTest {

	EXCELENTE,
	MUITO_BOM,
	ACIMA_DA_MEDIA,
	MEDIA,
	ABAIXO_DA_MEDIA,
	RUIM,
	MUITO_RUIM,
	NAO_DEFINIDO,
	
	/**
	 * These three grades are returned only by the hand-specific overload.
	 */
	BOM,
	REGULAR,
	BAIXO;

	/**
	 * Bands are half-open, so a lower bound belongs to the higher grade: male 56 gives MUITO_BOM,
	 * while 55.9 gives ACIMA_DA_MEDIA. A null or zero average returns null, not NAO_DEFINIDO. The
	 * last branch of each table is open below, so NAO_DEFINIDO is reached only for NaN.
	 */
	public static StrengthTest defini(Double media, Sex sex) {
		if(media == null || media == 0D){
			return null;
		}
		
		if(Sex.MALE.equals(sex)){
			// Masculino
			if(media >= 64){
				return EXCELENTE;
			} else if(media < 64 && media >= 56){
				return MUITO_BOM;
			} else if(media < 56 && media >= 52){
				return ACIMA_DA_MEDIA;
			} else if(media < 52 && media >= 48){
				return MEDIA;
			} else if(media < 48 && media >= 44){
				return ABAIXO_DA_MEDIA;
			} else if(media < 44 && media >= 40){
				return RUIM;
			} else if(media < 40){
				return MUITO_RUIM;
			}
		} else {
			// Feminino
			if(media >= 38){
				return EXCELENTE;
			} else if(media < 38 && media >= 34){
				return MUITO_BOM;
			} else if(media < 34 && media >= 30){
				return ACIMA_DA_MEDIA;
			} else if(media < 30 && media >= 26){
				return MEDIA;
			} else if(media < 26 && media >= 22){
				return ABAIXO_DA_MEDIA;
			} else if(media < 22 && media >= 20){
				return RUIM;
			} else if(media < 20){
				return MUITO_RUIM;
			}
		}
		
		return NAO_DEFINIDO;
	}

	/**
	 * Thresholds for the left or right hand. Indexes 6 and 7 are equal, so BAIXO includes the
	 * REGULAR lower bound, e.g. left male 39. Fractional values between integer bounds, such as
	 * 67.5 left male, fall into the lower band.
	 */
	public static StrengthTest defini(Double media, Sex sex, boolean left) {
		
		if(media == null || media == 0D){
			return null;
		}
		
		// Even indexes hold the lower bounds of EXCELENTE, BOM, MEDIA and REGULAR in order. For
		// example, right female 23 is below index 4 (25) and at least index 6 (22), so REGULAR.
		Double[] valoresReferencia = new Double[8];
		
		if(Sex.MALE.equals(sex)){
			valoresReferencia[0] = left ? 68D : 70D;
			valoresReferencia[1] = left ? 67D : 69D;
			valoresReferencia[2] = left ? 56D : 62D;
			valoresReferencia[3] = left ? 55D : 61D;
			valoresReferencia[4] = left ? 46D : 48D;
			valoresReferencia[5] = left ? 45D : 47D;
			valoresReferencia[6] = left ? 39D : 41D;
			valoresReferencia[7] = left ? 39D : 41D;
		} else {
			valoresReferencia[0] = left ? 37D : 41D;
			valoresReferencia[1] = left ? 36D : 40D;
			valoresReferencia[2] = left ? 34D : 38D;
			valoresReferencia[3] = left ? 33D : 37D;
			valoresReferencia[4] = left ? 22D : 25D;
			valoresReferencia[5] = left ? 21D : 24D;
			valoresReferencia[6] = left ? 18D : 22D;
			valoresReferencia[7] = left ? 18D : 22D;
		}
		
		if(media >= valoresReferencia[0]){ //68
			return EXCELENTE;
		} else if(media < valoresReferencia[0] && media >= valoresReferencia[2]){ //56-67
			return BOM;
		} else if(media < valoresReferencia[2] && media >= valoresReferencia[4]){ //46-55
			return MEDIA;
		} else if(media < valoresReferencia[4] && media >= valoresReferencia[6]){ //39-45
			return REGULAR;
		} else if(media <= valoresReferencia[7]){ //<=39
			return BAIXO;
		}
		
		return NAO_DEFINIDO;
	}

	/**
	 * Picks the text by sex, then grade, then hand. Grades the hand-specific defini never returns
	 * fall through to the default string.
	 */
	public String referencia(boolean left, Sex sex) {
		if(Sex.MALE.equals(sex)){
			if(this.equals(EXCELENTE)){
				return left ? "> 68" : "> 70" ;
			} else if(this.equals(BOM)){
				return left ? "56 - 67" : "62 - 69";
			} else if(this.equals(MEDIA)){
				return left ? "46 - 55" : "48 - 61";
			} else if(this.equals(REGULAR)){
				return left ? "39 - 45" : "41 - 47";
			} else if(this.equals(BAIXO)){
				return left ? "< 39" : "< 41";
			}
		} else {
			if(this.equals(EXCELENTE)){
				return left ? "> 37" : "> 41" ;
			} else if(this.equals(BOM)){
				return left ? "34 - 36" : "38 - 40";
			} else if(this.equals(MEDIA)){
				return left ? "22 - 33" : "25 - 37";
			} else if(this.equals(REGULAR)){
				return left ? "18 - 21" : "22 - 24";
			} else if(this.equals(BAIXO)){
				return left ? "< 18" : "< 22";
			}
		}
		
		return "NÃ£o definido";
	}
	
}
