/*
 * Classifies a test score into one of five bands by sex and age, and supplies the range text for
 * each band. avalia picks the male or female table. Each table splits age into six groups: up to
 * 19, each decade from 20 to 59, and 60 or over. Each age group has five score bands. getValores
 * returns a band's range string for an age index from 0 to 5. Its strings repeat the numeric
 * thresholds in avaliaMasc and avaliaFem, so the two must change together.
 */
package com.calnotia.desktop.model.enumeration;

public enum SeatTestResult {

	FRACO,
	REGULAR,
	MEDIO,
	BOM,
	EXCELENTE,
	/**
	 * Returned by avalia when genero is neither MALE nor FEMALE, null included, and by the helpers
	 * when no score band in the chosen age group accepts the value.
	 */
	NAO_DEFINIDO;
	

	/**
	 * Calls equals on the constant, so a null genero reaches the fallback instead of throwing. The
	 * helpers unbox idade and valueSeatTest, so either being null throws NullPointerException once
	 * a sex has matched.
	 */
	public static SeatTestResult avalia(Sex genero, Long idade, Double valueSeatTest) {
		
		if(Sex.MALE.equals(genero)){
			return avaliaMasc(idade, valueSeatTest);
		} else if(Sex.FEMALE.equals(genero)){
			return avaliaFem(idade, valueSeatTest);
		}
		
		return SeatTestResult.NAO_DEFINIDO;
	}

	/**
	 * Age groups are tested top to bottom. The first test has no lower bound, so any idade up to
	 * 19, negatives included, uses the youngest table. Score bands are inclusive integer ranges;
	 * for example, age 35 with score 30 is not <= 22 and not 23-27, but is inside 28-32, so MEDIO.
	 */
	private static SeatTestResult avaliaMasc(Long idade, Double valueSeatTest) {
		
		if(idade <= 19){ // 0 á 19 anos
			
			if(valueSeatTest <= 23) {
				return FRACO;
			} 
			if(valueSeatTest >= 24 && valueSeatTest <= 28) {
				return REGULAR;
			} 
			if(valueSeatTest >= 29 && valueSeatTest <= 33) {
				return MEDIO;
			} 
			if(valueSeatTest >= 34 && valueSeatTest <= 38) {
				return BOM;
			} 
			if(valueSeatTest >= 39){
				return EXCELENTE;
			}
		} else if(idade >= 20 && idade <= 29) {
			
			if(valueSeatTest <= 24) {
				return FRACO;
			} 
			if(valueSeatTest >= 25 && valueSeatTest <= 29) {
				return REGULAR;
			} 
			if(valueSeatTest >= 30 && valueSeatTest <= 33) {
				return MEDIO;
			} 
			if(valueSeatTest >= 34 && valueSeatTest <= 39) {
				return BOM;
			} 
			if(valueSeatTest >= 40){
				return EXCELENTE;
			}
		} else if(idade >= 30 && idade <= 39) {
			
			
			if(valueSeatTest <= 22) {
				return FRACO;
			} 
			if(valueSeatTest >= 23 && valueSeatTest <= 27) {
				return REGULAR;
			} 
			if(valueSeatTest >= 28 && valueSeatTest <= 32) {
				return MEDIO;
			} 
			if(valueSeatTest >= 33 && valueSeatTest <= 37) {
				return BOM;
			} 
			if(valueSeatTest >= 38){
				return EXCELENTE;
			}
		} else if(idade >= 40 && idade <= 49) {
			
			if(valueSeatTest <= 17) {
				return FRACO;
			} 
			if(valueSeatTest >= 18 && valueSeatTest <= 23) {
				return REGULAR;
			} 
			if(valueSeatTest >= 24 && valueSeatTest <= 28) {
				return MEDIO;
			} 
			if(valueSeatTest >= 29 && valueSeatTest <= 34) {
				return BOM;
			} 
			if(valueSeatTest >= 35){
				return EXCELENTE;
			}
		} else if(idade >= 50 && idade <= 59) {
			
			if(valueSeatTest <= 15) {
				return FRACO;
			} 
			if(valueSeatTest >= 16 && valueSeatTest <= 23) {
				return REGULAR;
			} 
			if(valueSeatTest >= 24 && valueSeatTest <= 27) {
				return MEDIO;
			} 
			if(valueSeatTest >= 28 && valueSeatTest <= 34) {
				return BOM;
			} 
			if(valueSeatTest >= 35){
				return EXCELENTE;
			}
		} else if(idade >= 60) {
			
			if(valueSeatTest <= 14) {
				return FRACO;
			} 
			if(valueSeatTest >= 15 && valueSeatTest <= 19) {
				return REGULAR;
			} 
			if(valueSeatTest >= 20 && valueSeatTest <= 24) {
				return MEDIO;
			} 
			if(valueSeatTest >= 25 && valueSeatTest <= 32) {
				return BOM;
			} 
			if(valueSeatTest >= 33){
				return EXCELENTE;
			}
		}
		
		// Reached only when no score test in the selected age group returned.
		return SeatTestResult.NAO_DEFINIDO;
	}

	/**
	 * Same structure as avaliaMasc, but every threshold is higher. For example, age 25 with score
	 * 30 gives REGULAR here (28-32) but MEDIO for males (30-33).
	 */
	private static SeatTestResult avaliaFem(Long idade, Double valueSeatTest) {
		
		if(idade <= 19){ // 0 á 19 anos
			
			if(valueSeatTest <= 28) {
				return FRACO;
			} 
			if(valueSeatTest >= 29 && valueSeatTest <= 33) {
				return REGULAR;
			} 
			if(valueSeatTest >= 34 && valueSeatTest <= 37) {
				return MEDIO;
			} 
			if(valueSeatTest >= 38 && valueSeatTest <= 42) {
				return BOM;
			} 
			if(valueSeatTest >= 43){
				return EXCELENTE;
			}
			
		} else if(idade >= 20 && idade <= 29) {
			
			if(valueSeatTest <= 27) {
				return FRACO;
			} 
			if(valueSeatTest >= 28 && valueSeatTest <= 32) {
				return REGULAR;
			} 
			if(valueSeatTest >= 33 && valueSeatTest <= 36) {
				return MEDIO;
			} 
			if(valueSeatTest >= 37 && valueSeatTest <= 40) {
				return BOM;
			} 
			if(valueSeatTest >= 41){
				return EXCELENTE;
			}
			
		} else if(idade >= 30 && idade <= 39) {
			
			if(valueSeatTest <= 26) {
				return FRACO;
			} 
			if(valueSeatTest >= 27 && valueSeatTest <= 31) {
				return REGULAR;
			} 
			if(valueSeatTest >= 32 && valueSeatTest <= 35) {
				return MEDIO;
			} 
			if(valueSeatTest >= 36 && valueSeatTest <= 40) {
				return BOM;
			} 
			if(valueSeatTest >= 41){
				return EXCELENTE;
			}
			
		} else if(idade >= 40 && idade <= 49) {
			
			if(valueSeatTest <= 24) {
				return FRACO;
			} 
			if(valueSeatTest >= 25 && valueSeatTest <= 29) {
				return REGULAR;
			} 
			if(valueSeatTest >= 30 && valueSeatTest <= 33) {
				return MEDIO;
			} 
			if(valueSeatTest >= 34 && valueSeatTest <= 37) {
				return BOM;
			} 
			if(valueSeatTest >= 38){
				return EXCELENTE;
			}
			
		} else if(idade >= 50 && idade <= 59) {
			
			if(valueSeatTest <= 24) {
				return FRACO;
			} 
			if(valueSeatTest >= 25 && valueSeatTest <= 29) {
				return REGULAR;
			} 
			if(valueSeatTest >= 30 && valueSeatTest <= 32) {
				return MEDIO;
			} 
			if(valueSeatTest >= 33 && valueSeatTest <= 38) {
				return BOM;
			} 
			if(valueSeatTest >= 39){
				return EXCELENTE;
			}
			
		} else if(idade >= 60) {
			
			if(valueSeatTest <= 23) {
				return FRACO;
			} 
			if(valueSeatTest >= 24 && valueSeatTest <= 26) {
				return REGULAR;
			} 
			if(valueSeatTest >= 27 && valueSeatTest <= 30) {
				return MEDIO;
			} 
			if(valueSeatTest >= 31 && valueSeatTest <= 34) {
				return BOM;
			} 
			if(valueSeatTest >= 35){
				return EXCELENTE;
			}
		}
		
		return SeatTestResult.NAO_DEFINIDO;
	}

	/**
	 * Fills all six range strings for this band and returns the one at faixa. Index 0 is age up to
	 * 19, 1 to 4 are the 20s through the 50s, and 5 is 60 or over. A faixa outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException. Any genero other than MALE, null included, gets the female
	 * strings. For example, REGULAR with faixa 3 and MALE gives "18-23", the 40-49 male band in
	 * avaliaMasc.
	 */
	public String getValores(int faixa, Sex genero) {
		String[] valores = new String[6];
		
		if(this.equals(FRACO)){
			
			valores[0] = Sex.MALE.equals(genero) ? "<= 23" : "<= 28";
			valores[1] = Sex.MALE.equals(genero) ? "<= 24" : "<= 27";
			valores[2] = Sex.MALE.equals(genero) ? "<= 22" : "<= 26";
			valores[3] = Sex.MALE.equals(genero) ? "<= 17" : "<= 24";
			valores[4] = Sex.MALE.equals(genero) ? "<= 15" : "<= 24";
			valores[5] = Sex.MALE.equals(genero) ? "<= 14" : "<= 23";
			
		} else if(this.equals(REGULAR)){
			
			valores[0] = Sex.MALE.equals(genero) ? "24-28" : "29-33";
			valores[1] = Sex.MALE.equals(genero) ? "25-29" : "28-32";
			valores[2] = Sex.MALE.equals(genero) ? "23-27" : "27-31";
			valores[3] = Sex.MALE.equals(genero) ? "18-23" : "25-29";
			valores[4] = Sex.MALE.equals(genero) ? "16-23" : "25-29";
			valores[5] = Sex.MALE.equals(genero) ? "15-19" : "24-26";
			
		} else if(this.equals(MEDIO)){
			
			valores[0] = Sex.MALE.equals(genero) ? "29-33" : "34-37";
			valores[1] = Sex.MALE.equals(genero) ? "30-33" : "33-36";
			valores[2] = Sex.MALE.equals(genero) ? "28-32" : "32-35";
			valores[3] = Sex.MALE.equals(genero) ? "24-28" : "30-33";
			valores[4] = Sex.MALE.equals(genero) ? "24-27" : "30-32";
			valores[5] = Sex.MALE.equals(genero) ? "20-24" : "27-30";
			
		} else if(this.equals(BOM)){
			
			valores[0] = Sex.MALE.equals(genero) ? "34-38" : "38-42";
			valores[1] = Sex.MALE.equals(genero) ? "34-39" : "37-40";
			valores[2] = Sex.MALE.equals(genero) ? "33-37" : "36-40";
			valores[3] = Sex.MALE.equals(genero) ? "29-34" : "34-37";
			valores[4] = Sex.MALE.equals(genero) ? "28-34" : "33-38";
			valores[5] = Sex.MALE.equals(genero) ? "25-32" : "31-34";
			
		} else {
			
			valores[0] = Sex.MALE.equals(genero) ? ">= 39" : ">= 43";
			valores[1] = Sex.MALE.equals(genero) ? ">= 40" : ">= 41";
			valores[2] = Sex.MALE.equals(genero) ? ">= 38" : ">= 41";
			valores[3] = Sex.MALE.equals(genero) ? ">= 35" : ">= 38";
			valores[4] = Sex.MALE.equals(genero) ? ">= 35" : ">= 39";
			valores[5] = Sex.MALE.equals(genero) ? ">= 33" : ">= 35";
			
		}
		
		return valores[faixa];
	}
}
