/*
 * Checks CicleProtocol's static stage tables and the labels of its constants. For stages 1 to 6,
 * the speed must match a fixed list and the inclination must be 8 plus twice the stage, while
 * stages 0 and 8 give null. Only the two ASTRAND constants may have a label containing that word,
 * in any case.
 */
package com.calnotia.desktop.model.enumeration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CicleProtocolTest {

	@Test
	void tabelaDeBruceSobeAVelocidadeEDoisPorCentoDeInclinacaoPorEstagio() {
		double[] velocidades = { 2.7, 4.0, 5.5, 6.8, 8.0, 8.9 };
		for (int estagio = 1; estagio <= 6; estagio++) {
			assertEquals(velocidades[estagio - 1], CicleProtocol.speedTable(estagio));
			// Stage 1 expects 10.0 and stage 6 expects 20.0.
			assertEquals(8.0 + 2 * estagio, CicleProtocol.inclinationTable(estagio));
		}
		assertNull(CicleProtocol.speedTable(0));
		assertNull(CicleProtocol.inclinationTable(8));
	}

	@Test
	void soOsRotulosDeAstrandContemAPalavraProcuradaPeloController() {
		assertTrue(CicleProtocol.ASTRAND_5.toString().toUpperCase().contains("ASTRAND"));
		assertTrue(CicleProtocol.ASTRAND_6.toString().toUpperCase().contains("ASTRAND"));
		assertFalse(CicleProtocol.BRUCE.toString().toUpperCase().contains("ASTRAND"));
		assertFalse(CicleProtocol.COOPER.toString().toUpperCase().contains("ASTRAND"));
	}
}
