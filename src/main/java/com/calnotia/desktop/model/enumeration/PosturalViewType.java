/*
 * Four postural views, each listing the property names assessed from that side:
 * listOfMultProperties gives bare names, and listOfSingleProperties gives names followed by their
 * allowed options in square brackets.
 */
package com.calnotia.desktop.model.enumeration;

public enum PosturalViewType {
	LEFT, RIGHT, FRONT, BACK;

	/**
	 * LEFT and RIGHT share one list; every call builds a new array, so callers may change it
	 * without affecting later calls.
	 */
	public String[] listOfMultProperties() {
		if (this.equals(LEFT) || this.equals(RIGHT)) {
			return new String[] { "RETIFIC_CERVICAL", "HIPERLORDOSE_CERVICAL", "HIPERCIFOSE_TORACICA",
					"HIPERLORDOSE_LOMBAR", "RETIFICACAO_LOMBAR", "GENU_FLEXO", "GENU_RECURVADO", "ANTERVERSAO_QUADRIL",
					"RETROVERSAO_QUADRIAL", "PE_PLANO", "PE_CAVO", "PE_CALCANEO", "PE_EQUINO", "PROTUSAO_ABDMINAL",
					"ROTACAO_INTERNA_OMBROS" };
		} else if (this.equals(FRONT)) {
			return new String[] { "TRIANGLO_TALES_ASSIMETRICO", "PE_ADBUTO", "PE_ADUTO", "GENU_VALGO", "GENU_VARO" };
		} else if (this.equals(BACK)) {
			return new String[] { "ESCOLIOSE_CERVICAL", "ESCOLIOSE_TORACIA", "ESCOLIOSE_LOMBAR", "PE_VARO", "PE_VALGO",

			"ENCURTAMENTO_TRAPEZIO", "PROTACAO_ESCAPULAR", "RETRACAO_ESCAPULAR", "DEPRESSAO_ESCAPULAR" };
		}
		return new String[] {};
	}
	
	/**
	 * Each entry packs a name and its options as NAME[OPT1, OPT2, ...], so callers must split on
	 * the brackets and commas; LEFT and RIGHT get an empty array rather than null.
	 */
	public String[] listOfSingleProperties() {
		if (this.equals(FRONT)) {
			return new String[] {
					"ASSIMATRIA_QUADRIL[ELEV_PELVE_ESQUERDA, ELEV_PELVE_DIREITA, NENHUMA]",
					"OMBROS_ASSIMETRICOS[ELEV_ESQUERDA, ELEV_PELVE_DIREITA, NENHUMA]"
			};
		}else if (this.equals(BACK)) {
			return new String[] {
					"TIPOS_ESCOLIOSE[SIMPLES_ESQUERDA, SIMPLES_DIREITA, TOTAL_ESQUERDA, "
							+ "TOTAL_DIREITA, DUPLA_ESQUEDA, DUPLA_DIREITA, TRIPLA_ESQUERDA, TRIPLA_DIREITA]"
			};
		}
		return new String[] {};
	}
}
