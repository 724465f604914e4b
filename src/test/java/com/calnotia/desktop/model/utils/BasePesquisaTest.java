/*
 * Runs BasePesquisa against a real database that every test shares. Before the first test,
 * user.home is pointed at a JUnit temporary folder, and one academy (id 1) and one athlete (id 10)
 * are saved; every evaluation built by novaAvaliacao belongs to that athlete. Because the rows and
 * the static id counter are shared, each test checks its results by the ids it created. After the
 * last test, Hibernate is shut down and user.home is restored.
 */
package com.calnotia.desktop.model.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.persistence.AcademyEntity;
import com.calnotia.desktop.persistence.AddressEntity;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;

/** BasePesquisa over HibernateUtil's Derby database, created fresh under a temporary user.home. */
class BasePesquisaTest {

	/**
	 * Because the field is static, JUnit creates one folder for the whole class before abrirBanco
	 * runs, so the database lives across all tests.
	 */
	@TempDir
	static Path home;

	/**
	 * Kept so that fecharBanco can undo this JVM-wide change for the test classes that run later.
	 */
	private static String homeOriginal;

	/**
	 * novaAvaliacao takes four values from this counter per call, offset by 100, 200 and 300.
	 * Starting at 1, the first call gives evaluation 101, composition 202 and perimeters 303 and
	 * 304; the next call gives 105, 206, 307 and 308.
	 */
	private static long proximoId = 1;

	@BeforeAll
	static void abrirBanco() throws Exception {
		homeOriginal = System.getProperty("user.home");
		// This must come before the first BasePesquisa call, because the first test expects the
		// database folder under this temporary home.
		System.setProperty("user.home", home.toString());

		AcademyEntity academia = new AcademyEntity();
		academia.setId(1L);
		academia.setName("Academia Teste");
		salvar(AcademyEntity.class, academia);

		AthleteEntity atleta = new AthleteEntity();
		atleta.setId(10L);
		atleta.setName("Maria");
		atleta.setSex(Sex.FEMALE);
		atleta.setAcademy(academia);
		atleta.setAddress(new AddressEntity(true));
		salvar(AthleteEntity.class, atleta);
	}

	@AfterAll
	static void fecharBanco() {
		HibernateUtil.shutdown();
		System.setProperty("user.home", homeOriginal);
	}

	/**
	 * salvarObjeto returns the stored object at index 0 and an error message at index 1, which is
	 * empty on success. This helper fails on any message and casts index 0.
	 */
	private static <T> T salvar(Class<T> classe, T objeto) {
		Object[] retorno = BasePesquisa.salvarObjeto(classe, objeto);
		assertEquals("", retorno[1]);
		return classe.cast(retorno[0]);
	}

	/**
	 * Builds an evaluation of athlete 10 dated mesesAtras months ago, with weight 62 and two
	 * perimeters: Cintura holds the given value and Quadril holds 98. The whole graph is saved
	 * through one call on the evaluation.
	 */
	private static BodyStateEntity novaAvaliacao(int mesesAtras, BodyStateStatus status, double cintura) throws Exception {
		BodyStateEntity avaliacao = new BodyStateEntity();
		avaliacao.setId(100 + proximoId++);
		avaliacao.setAthlete(BasePesquisa.recuperaObjeto(AthleteEntity.class, 10L));
		Calendar data = Calendar.getInstance();
		// A negative shift: 8 gives a date eight months back, which falls outside the period
		// test's six-month window.
		data.add(Calendar.MONTH, -mesesAtras);
		avaliacao.setDateEvaluation(data.getTime());
		avaliacao.setStatus(status);

		BodyCompositionEntity composicao = new BodyCompositionEntity();
		composicao.setId(200 + proximoId++);
		composicao.setWeight(62.0);
		List<PerimeterEntity> perimetros = new ArrayList<>();
		for (String nome : new String[] { "Cintura", "Quadril" }) {
			PerimeterEntity perimetro = new PerimeterEntity();
			perimetro.setId(300 + proximoId++);
			perimetro.setName(nome);
			perimetro.setValue1("Cintura".equals(nome) ? cintura : 98.0);
			perimetro.setBodyComposition(composicao);
			perimetros.add(perimetro);
		}
		composicao.setPerimeters(perimetros);
		avaliacao.setBodyComposition(composicao);
		return salvar(BodyStateEntity.class, avaliacao);
	}

	@Test
	void criaOBancoNaPastaDoUsuarioEGuardaUmaAvaliacao() throws Exception {
		assertTrue(Files.isDirectory(home.resolve(".appData/Local/Acme Software/Database_Pro-Treino_Desktop")));

		BodyStateEntity salva = novaAvaliacao(0, BodyStateStatus.IN_PROGRESS, 71.5);

		Map<String, Object> args = new HashMap<>();
		args.put("ID", salva.getId());
		// The named query takes the id under the key ID. It must return only this evaluation, with
		// its athlete, academy, address, composition and perimeters readable.
		List<?> lista = BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findByIDEager", args);
		assertEquals(1, lista.size());
		BodyStateEntity lida = (BodyStateEntity) lista.get(0);
		assertEquals("Maria", lida.getAthlete().getName());
		assertEquals(Sex.FEMALE, lida.getAthlete().getSex());
		assertEquals(Long.valueOf(1L), lida.getAthlete().getAcademy().getId());
		assertEquals(Long.valueOf(0L), lida.getAthlete().getAddress().getNumber());
		assertEquals(BodyStateStatus.IN_PROGRESS, lida.getStatus());
		assertEquals(62.0, lida.getBodyComposition().getWeight());
		assertEquals(2, lida.getBodyComposition().getPerimeters().size());
		double cintura = lida.getBodyComposition().getPerimeters().stream()
				.filter(p -> "Cintura".equals(p.getName())).findFirst().get().getValue1();
		assertEquals(71.5, cintura);
		assertTrue(lida.getLocalEntity());
	}

	@Test
	void pesquisaSimplesFiltraPorCampoEPeriodo() throws Exception {
		// Only recente passes every filter: antiga is outside the date window, and emAndamento
		// fails the status filter.
		BodyStateEntity recente = novaAvaliacao(1, BodyStateStatus.COMPLETED, 70.0);
		BodyStateEntity antiga = novaAvaliacao(8, BodyStateStatus.COMPLETED, 75.0);
		BodyStateEntity emAndamento = novaAvaliacao(1, BodyStateStatus.IN_PROGRESS, 69.0);

		Calendar inicio = Calendar.getInstance();
		inicio.add(Calendar.MONTH, -6);
		Map<String, Object> args = new HashMap<>();
		args.put("athlete.id", 10L);
		args.put("athlete.name", "Maria");
		args.put("status", BodyStateStatus.COMPLETED);
		// The _maior_data and _menor_data keys bound dateEvaluation from below and above, here
		// from six months ago until now.
		args.put("dateEvaluation_maior_data", inicio.getTime());
		args.put("dateEvaluation_menor_data", new java.util.Date());

		List<?> lista = BasePesquisa.pesquisaSimples(BodyStateEntity.class, "findAllEagerChartPrint", args);

		List<Long> ids = new ArrayList<>();
		for (Object o : lista) {
			ids.add(((BodyStateEntity) o).getId());
		}
		// The check uses contains, because other tests' evaluations of the same athlete may also
		// fall in the window.
		assertTrue(ids.contains(recente.getId()));
		assertFalse(ids.contains(antiga.getId()));
		assertFalse(ids.contains(emAndamento.getId()));
	}

	@Test
	void salvarComErroDevolveAMensagemNoIndice1() {
		// This entity has no date, athlete or composition, and saving it is expected to fail.
		BodyStateEntity semData = new BodyStateEntity();
		semData.setId(999L);
		semData.setStatus(BodyStateStatus.IN_PROGRESS);

		Object[] retorno = BasePesquisa.salvarObjeto(BodyStateEntity.class, semData);

		// On failure, the message is non-empty and index 0 equals the object that was passed in.
		assertNotEquals("", retorno[1]);
		assertEquals(semData, retorno[0]);
	}

	@Test
	void excluirObjetoApagaAAvaliacaoEAComposicao() throws Exception {
		BodyStateEntity salva = novaAvaliacao(2, BodyStateStatus.COMPLETED, 72.0);
		Long idComposicao = salva.getBodyComposition().getId();
		Map<String, Object> args = new HashMap<>();
		args.put("ID", salva.getId());
		BodyStateEntity lida = (BodyStateEntity) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class,
				"findByIDEagerDesktopSync", args).get(0);

		// An empty string means the delete succeeded. The checks that follow expect the
		// composition and its perimeters to be gone along with the evaluation.
		assertEquals("", BasePesquisa.excluirObjeto(lida));

		assertNull(BasePesquisa.recuperaObjeto(BodyStateEntity.class, salva.getId()));
		assertNull(BasePesquisa.recuperaObjeto(BodyCompositionEntity.class, idComposicao));
		assertNull(BasePesquisa.recuperaObjeto(PerimeterEntity.class, salva.getBodyComposition().getPerimeters().get(0).getId()));
	}

	@Test
	void asTabelasFicamNoSchemaLidoPeloDatabaseCleaner() {
		// listarConstraints prints to System.out, so its output is captured here. The finally
		// block restores the console even if the call throws.
		PrintStream saida = System.out;
		ByteArrayOutputStream impresso = new ByteArrayOutputStream();
		System.setOut(new PrintStream(impresso));
		try {
			DatabaseCleaner.listarConstraints();
		} finally {
			System.setOut(saida);
		}
		// The DROP statements must name the PROTREINODESKTOP schema, which shows that both tables
		// were created there.
		assertTrue(impresso.toString().contains("DROP TABLE PROTREINODESKTOP.TB_BODY_STATE;"));
		assertTrue(impresso.toString().contains("DROP TABLE PROTREINODESKTOP.TB_PERIMETER;"));
	}
}
