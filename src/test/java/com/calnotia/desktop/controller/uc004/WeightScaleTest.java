/*
 * Calls WeightScale.scan directly, with no screen. Each test writes the readings into a file in a
 * temporary folder and points ant.balanca at it. The property is cleared after each test, so a
 * test that writes no file runs with it unset. scan returns three elements: the map of readings, a
 * message and a level.
 */
package com.calnotia.desktop.controller.uc004;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WeightScale against the stand-in ANT+ scale (stub.ant.BalancaAnt), fed through -Dant.balanca. */
class WeightScaleTest {

	@TempDir
	Path pasta;

	@AfterEach
	void limpar() {
		System.clearProperty("ant.balanca");
	}

	private void balanca(String valores) throws IOException {
		Path arquivo = pasta.resolve("balanca.properties");
		Files.writeString(arquivo, valores);
		System.setProperty("ant.balanca", arquivo.toString());
	}

	@SuppressWarnings("unchecked")
	@Test
	void balancaQueEncerraSemTodosOsDadosDevolveOsRecebidos() throws IOException {
		// Only three readings are written, so the scale ends with data missing.
		balanca("peso=80.25\nporcentagemGordura=20\nporcentagemAgua=50\n");

		Object[] retorno = new WeightScale().scan(new WeightScale.Perfil(180, 40, "F"));

		// Incomplete data gives an "alert" message, yet the readings received are still returned
		// in the map.
		assertEquals("Balança não enviou todos os dados.", retorno[1]);
		assertEquals("alert", retorno[2]);
		Map<String, Double> medidas = (Map<String, Double>) retorno[0];
		assertEquals(80.25, medidas.get("peso"), 1e-9);
		assertEquals(20.0, medidas.get("porcentagemGordura"), 1e-9);
		assertFalse(medidas.containsKey("idadeMetabolica"));
	}

	@Test
	void semConectorUsb() {
		// With ant.balanca unset, scan returns no readings, the connector message and the level
		// "error".
		Object[] retorno = new WeightScale().scan(new WeightScale.Perfil(175, 30, "M"));

		assertArrayEquals(new Object[] {null, "Conector Ant+ USB não encontrado.", "error"}, retorno);
	}
}
