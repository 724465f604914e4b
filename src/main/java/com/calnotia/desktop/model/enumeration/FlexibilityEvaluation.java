/*
 * Four flexibility grades whose toString gives Portuguese display text; the empty string is
 * returned only for a constant that has no branch of its own.
 */
package com.calnotia.desktop.model.enumeration;

public enum FlexibilityEvaluation {
	NAO_ENCURTAMENTO, LEVE, MODERADO, SEVERO;
	
	@Override
	public String toString() {
		if (this.equals(NAO_ENCURTAMENTO)) {
			return "Não apresenta";
		}else if (this.equals(LEVE)) {
			return "Leve";
		}else if (this.equals(MODERADO)) {
			return "Moderado";
		}else if (this.equals(SEVERO)) {
			return "Severo";
		}
		return "";
	}
}
