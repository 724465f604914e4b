package com.calnotia.desktop.model.enumeration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ActivityLevelTest {

	@Test
	void consumoDiarioEhATaxaBasalVezesOFator() {
		// As in CadastroAvaliacaoFisicaController: basal rate 1500 at the default level gives 2325.
		assertEquals(2325.0, 1500 * ActivityLevel.MODERATELY_ACTIVE.getFactor(), 1e-9);
		assertEquals(1.2, ActivityLevel.SEDENTARY.getFactor());
		assertEquals(1.9, ActivityLevel.EXTRA_ACTIVE.getFactor());
	}
}
