package com.calnotia.desktop.model.enumeration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EvaluationStepTest {

	@Test
	void textoDoPassoEhONomeGuardadoNaConfiguracao() {
		// AvaliacaoFisicaController.contemPasso looks step.toString() up in the configuration's
		// list of step names.
		for (EvaluationStep passo : EvaluationStep.values()) {
			assertEquals(passo.name(), passo.toString());
		}
	}
}
