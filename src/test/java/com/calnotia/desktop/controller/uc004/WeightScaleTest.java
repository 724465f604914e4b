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
	void scanDevolveOsValoresDaBalanca() throws IOException {
		balanca("peso=72.5\nporcentagemGordura=18.4\nporcentagemAgua=55.2\nmassaMuscular=45.23\n"
				+ "taxaFisica=5\nmassaOssea=3.1\ntaxaGorduraVisceral=7\nidadeMetabolica=31\n");

		Object[] retorno = new WeightScale().scan(new WeightScale.Perfil(175, 30, "M"));

		assertEquals("Dados recebidos com sucesso!", retorno[1]);
		assertEquals("success", retorno[2]);
		Map<String, Double> medidas = (Map<String, Double>) retorno[0];
		assertEquals(8, medidas.size());
		assertEquals(72.5, medidas.get("peso"), 1e-9);
		assertEquals(18.4, medidas.get("porcentagemGordura"), 1e-9);
		assertEquals(55.2, medidas.get("porcentagemAgua"), 1e-9);
		assertEquals(45.23, medidas.get("massaMuscular"), 1e-9);
		assertEquals(5.0, medidas.get("taxaFisica"), 1e-9);
		assertEquals(3.1, medidas.get("massaOssea"), 1e-9);
		assertEquals(7.0, medidas.get("taxaGorduraVisceral"), 1e-9);
		assertEquals(31.0, medidas.get("idadeMetabolica"), 1e-9);
	}

	@SuppressWarnings("unchecked")
	@Test
	void balancaQueEncerraSemTodosOsDadosDevolveOsRecebidos() throws IOException {
		balanca("peso=80.25\nporcentagemGordura=20\nporcentagemAgua=50\n");

		Object[] retorno = new WeightScale().scan(new WeightScale.Perfil(180, 40, "F"));

		assertEquals("Balança não enviou todos os dados.", retorno[1]);
		assertEquals("alert", retorno[2]);
		Map<String, Double> medidas = (Map<String, Double>) retorno[0];
		assertEquals(80.25, medidas.get("peso"), 1e-9);
		assertEquals(20.0, medidas.get("porcentagemGordura"), 1e-9);
		assertFalse(medidas.containsKey("idadeMetabolica"));
	}

	@Test
	void semConectorUsb() {
		Object[] retorno = new WeightScale().scan(new WeightScale.Perfil(175, 30, "M"));

		assertArrayEquals(new Object[] {null, "Conector Ant+ USB não encontrado.", "error"}, retorno);
	}
}
