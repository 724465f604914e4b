/*
 * Three flexibility test choices; toString supplies the Portuguese label, and a constant added
 * without its own branch would print as an empty string.
 */
package com.calnotia.desktop.model.enumeration;

public enum FlexibilityType {
	ENCURTAMENTO, TESTE_BANCO, COMPLETO;
	
	@Override
	public String toString() {
		if (this.equals(ENCURTAMENTO)) return "Encurtamento / Admensional";
		else if (this.equals(TESTE_BANCO)) return "Teste de Banco de Wells e Dilon";
		else if (this.equals(COMPLETO)) return "Completo (Encurtamento + Teste Banco)";
		return "";
	}
}
