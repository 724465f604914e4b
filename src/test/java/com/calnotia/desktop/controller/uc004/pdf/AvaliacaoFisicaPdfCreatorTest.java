/*
 * Drives the desktop program through its own screens to print a completed physical evaluation to
 * PDF, then reads each PDF back with iText's PdfTextExtractor and checks its text. The @BeforeAll
 * setup starts the program in a temporary home folder, changes the configuration of profile 201
 * and saves three evaluations for one athlete. The tests run in @Order because they share state:
 * the same home folder, the open evaluation screen, and the " (1)" and " (2)" suffixes that
 * earlier prints of the same evaluation cause. Later tests also change profile 201 again. The
 * helper methods reproduce user steps (open an evaluation, open the print dialog, press Imprimir),
 * and avaliacao() builds the persisted fixtures.
 */
package com.calnotia.desktop.controller.uc004.pdf;

import static com.calnotia.desktop.ProgramaEmTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import com.calnotia.desktop.entity.view.BodyStateEntityView;
import com.calnotia.desktop.model.enumeration.AthleteLevel;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.MainGoal;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.model.enumeration.StrengthTest;
import com.calnotia.desktop.model.enumeration.StrengthTestMethod;
import com.calnotia.desktop.model.utils.BaseConstant;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.AcademyEntity;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionGroupEntity;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.persistence.BodyStateConfigurationEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.BodyStateProfileEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.persistence.PersonalTrainerEntity;
import com.calnotia.desktop.persistence.PosturalEntity;
import com.calnotia.desktop.persistence.StrengthTestEntity;
import com.calnotia.desktop.persistence.StrengthTestEventEntity;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDialogLayout;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TreeTableCell;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Impressão da avaliação física (botão imprimir da avaliação concluída): diálogo "Configure a
 * impressão", relatório com comparativos e gráficos, arquivo em ~/Downloads/Pro-Treino/Avaliações.
 */
@TestMethodOrder(OrderAnnotation.class)
class AvaliacaoFisicaPdfCreatorTest {

	/**
	 * Id of the athlete that every fixture evaluation belongs to; the file names and report text
	 * checked below expect this athlete's name.
	 */
	private static final long BRUNO = 32L;
	/**
	 * Resolved against the temporary home, not the real user folder.
	 */
	private static final String PASTA = "Downloads/Pro-Treino/Avaliações";
	/**
	 * Base name of the report for evaluation number 2. Repeated prints of it get " (1)" and " (2)"
	 * before ".pdf", as tests 2 and 3 expect.
	 */
	private static final String ARQUIVO = "Avaliação Nº 2 - Bruno Lima";

	private static Path home;
	/**
	 * Whether relatorioCompleto.pdf already existed in the working directory before the run, so
	 * that limpa deletes only a file this run produced.
	 */
	private static boolean haviaRelatorio;

	@BeforeAll
	static void abrePrograma() throws Exception {
		// Checked before the program starts, because printing can create this file.
		haviaRelatorio = new File("relatorioCompleto.pdf").exists();
		// A fresh directory on each run, so the first report of evaluation 2 always gets the name
		// with no suffix.
		home = Files.createTempDirectory("protreino-home");
		inicia(home);
		// com o plano de automação, os modelos que a pedem mostram nível, dias e tempo
		servico.setTemPlanoAutomacao(true);
		entraNaTelaPrincipal();
		// O modelo das avaliações tem composição corporal e postural e pede a configuração da
		// impressão.
		BodyStateProfileEntity modelo = BasePesquisa.recuperaObjeto(BodyStateProfileEntity.class, 201L);
		// The configuration belongs to the profile that avaliacao() assigns to every fixture, so
		// these settings apply to all the evaluations below.
		BodyStateConfigurationEntity config = modelo.getConfiguration();
		config.setSteps("BODY_COMPOSITION;POSTURAL");
		// With this flag the print button opens the "Configure a impressão" dialog; test 5 uses an
		// evaluation without a profile to get a direct print.
		config.setPrintStepsConfig(Boolean.TRUE);
		// salvarObjeto returns an array whose second element is empty on success; every save in
		// the file asserts this.
		assertEquals("", BasePesquisa.salvarObjeto(BodyStateConfigurationEntity.class, config)[1]);
		// Uma avaliação anterior (2 meses atrás), a atual e uma em andamento, do mesmo aluno.
		salva(avaliacao(9001L, 1L, -2, BodyStateStatus.COMPLETED, 84.0, 25.0, 96.0));
		// 9001, two months back, gives the comparison data for 9002. 9002 is the evaluation
		// printed by tests 1 to 3.
		salva(avaliacao(9002L, 2L, 0, BodyStateStatus.COMPLETED, 80.0, 20.0, 90.0));
		// Same athlete and date as 9002 but IN_PROGRESS, for test 4.
		salva(avaliacao(9003L, 3L, 0, BodyStateStatus.IN_PROGRESS, 79.0, 19.0, 89.0));
	}

	@AfterAll
	static void limpa() {
		// O programa junta o relatório em relatorioCompleto.pdf na pasta de trabalho.
		if (!haviaRelatorio) {
			// Removes only what this run created, thanks to the flag read at startup.
			new File("relatorioCompleto.pdf").delete();
		}
	}

	@Test
	@Order(1)
	void imprimeComComparativosEGraficos() throws Exception {
		abreAvaliacao(9002L);
		abreConfiguracao();
		naFx(() -> {
			// Comparativo dos últimos 6 meses: medidas, gráficos e postural.
			@SuppressWarnings("unchecked")
			JFXComboBox<SelectItem> periodo = (JFXComboBox<SelectItem>) dialogo().lookup(".jfx-combo-box");
			// Index 5 is the period item whose value is "6". The 9001 evaluation, two months old,
			// falls inside it.
			periodo.getSelectionModel().select(5);
			assertEquals("6", periodo.getValue().getValue());
			return null;
		});
		imprime();

		// First print of this evaluation, so no suffix.
		File pdf = home.resolve(PASTA).resolve(ARQUIVO + ".pdf").toFile();
		assertTrue(pdf.isFile(), pdf.toString());
		PdfReader leitor = new PdfReader(pdf.getPath());
		// Read before texto(), because texto() closes the reader.
		int paginas = leitor.getNumberOfPages();
		String t = texto(leitor);
		// avaliação, tabela comparativa, gráficos e comparativo postural
		assertTrue(paginas >= 4, "páginas: " + paginas);
		assertTrue(t.contains("Bruno Lima"), t);
		// massa magra = 80 - 20% de 80, calculada pelo relatório
		assertTrue(t.contains("Massa magra (kg) 64,00"), t);
		assertTrue(t.contains("Perímetros (cm)"), t);
		// 90.0 is the waist value passed for 9002 in the setup.
		assertTrue(t.contains("Cintura 90,00"), t);
		assertTrue(t.contains("Visão frontal"), t);
		assertTrue(t.contains("Escoliose"), t);
		assertTrue(t.contains("Avaliação Física - Gráficos comparativos"), t);
		assertTrue(t.contains("Comparativo de Avaliação Postural"), t);
		// um gráfico por medida escolhida, até o último perímetro, com o nome do perímetro
		String graficos = t.substring(t.indexOf("Gráficos comparativos"), t.indexOf("Comparativo de Avaliação Postural"));
		assertTrue(graficos.contains("Teste de força média"), graficos);
		assertTrue(graficos.contains("Panturrilha"), graficos);
		// Perimeters are stored under keys such as "perimetro.cintura", so this fails if a raw key
		// reaches the report instead of its display name.
		assertFalse(t.contains("perimetro."), t);
	}

	@Test
	@Order(2)
	void semComparativoESemSecaoDesmarcada() throws Exception {
		// de novo na mesma tela: o diálogo volta a "Nenhum comparativo"
		abreConfiguracao();
		naFx(() -> {
			for (Node no : dialogo().lookupAll(".jfx-check-box")) {
				JFXCheckBox marca = (JFXCheckBox) no;
				// Matches by the visible label. fire() toggles the box, so the postural section is
				// left out of this report.
				if ("Avaliação postural".equals(marca.getText())) {
					marca.fire();
				}
			}
			return null;
		});
		imprime();

		// o segundo relatório da mesma avaliação não substitui o primeiro
		File pdf = home.resolve(PASTA).resolve(ARQUIVO + " (1).pdf").toFile();
		assertTrue(pdf.isFile(), pdf.toString());
		PdfReader leitor = new PdfReader(pdf.getPath());
		String t = PdfTextExtractor.getTextFromPage(leitor, 1);
		int paginas = leitor.getNumberOfPages();
		leitor.close();
		// With no comparison and no postural section, only the body composition page remains.
		assertEquals(1, paginas);
		assertTrue(t.contains("Composição corporal"), t);
		assertFalse(t.contains("Visão frontal"), t);
	}

	@Test
	@Order(3)
	void soComparativoPosturalSemMedidas() throws Exception {
		abreConfiguracao();
		naFx(() -> {
			@SuppressWarnings("unchecked")
			JFXComboBox<SelectItem> periodo = (JFXComboBox<SelectItem>) dialogo().lookup(".jfx-combo-box");
			// Chooses a shorter period than in test 1; the dialog is new, so the earlier choice
			// does not carry over.
			periodo.getSelectionModel().select(2);
			// desmarca todas as medidas; ficam as seções e o comparativo postural
			for (Node no : dialogo().lookupAll(".jfx-check-box")) {
				JFXCheckBox marca = (JFXCheckBox) no;
				String texto = marca.getText();
				// Only boxes that are checked are fired, so boxes already clear stay clear. The
				// two named sections stay checked.
				if (marca.isSelected() && !texto.equals("Composição corporal")
						&& !texto.equals("Comparativo da Avaliação Postural")) {
					marca.fire();
				}
			}
			return null;
		});
		imprime();

		// Third report of evaluation 2.
		File pdf = home.resolve(PASTA).resolve(ARQUIVO + " (2).pdf").toFile();
		PdfReader leitor = new PdfReader(pdf.getPath());
		int paginas = leitor.getNumberOfPages();
		// iText numbers pages from 1, so the page count is the index of the last page.
		String ultima = PdfTextExtractor.getTextFromPage(leitor, paginas);
		leitor.close();
		assertEquals(2, paginas);
		assertTrue(ultima.contains("Comparativo de Avaliação Postural"), ultima);
		// Evaluation number 1 is fixture 9001, which must still be inside the chosen period for
		// the postural comparison.
		assertTrue(ultima.contains("Avaliação: 1"), ultima);
	}

	@Test
	@Order(4)
	void avaliacaoEmAndamentoNaoImprime() throws Exception {
		abreAvaliacao(9003L);
		// naFx returns the lambda's value; an in-progress evaluation must show no print button at
		// all.
		assertNull(naFx(() -> procura("#imprimirButton")));
	}

	@Test
	@Order(5)
	void avaliacaoPadraoImprimeDireto() throws Exception {
		// sem modelo: usa a configuração padrão da academia, que o serviço manda no login
		BodyStateEntity padrao = avaliacao(9004L, 4L, 0, BodyStateStatus.COMPLETED, 78.0, 18.0, 88.0);
		// With no profile, the program uses the academy's default configuration.
		padrao.setProfile(null);
		salva(padrao);
		abreAvaliacao(9004L);
		naFx(() -> {
			// Clears earlier notices, so the success message from test 3 cannot satisfy the wait
			// below.
			limpaMensagens();
			((ButtonBase) procura("#imprimirButton")).fire();
			return null;
		});
		esperaTexto("Arquivo gerado com sucesso! Veja na pasta Downloads do seu computador. ", 120);
		// No dialog was opened, so the file for number 4 shows that the click alone printed it.
		assertTrue(home.resolve(PASTA).resolve("Avaliação Nº 4 - Bruno Lima.pdf").toFile().isFile());
	}

	@Test
	@Order(6)
	void passosPuladosFicamForaEORestoImprime() throws Exception {
		// gravada só com anamnese (objetivo principal da automação, sem o texto do objetivo),
		// postural e bioimpedância; a reabertura recria vazias a composição, a flexibilidade e o
		// teste de força
		BodyStateConfigurationEntity config = BasePesquisa.recuperaObjeto(BodyStateProfileEntity.class, 201L).getConfiguration();
		// Six steps now. This configuration stays saved for tests 7 and 8, which also use profile
		// 201.
		config.setSteps("ANAMNESIS;BODY_COMPOSITION;FLEXIBILITY;POSTURAL;STRENGTH_TEST;BIOIMPEDANCE");
		assertEquals("", BasePesquisa.salvarObjeto(BodyStateConfigurationEntity.class, config)[1]);
		BodyStateEntity avaliacao = avaliacao(9005L, 5L, 0, BodyStateStatus.COMPLETED, 77.0, 17.0, 87.0);
		// With no composition saved, reopening recreates it empty, and the report must leave it
		// out.
		avaliacao.setBodyComposition(null);
		AnamnesisEntity anamnese = new AnamnesisEntity();
		anamnese.setId(9005L);
		anamnese.setMainGoal(MainGoal.HYPERTROPHY);
		avaliacao.setAnamnesis(anamnese);
		BioimpedanceEntity bio = new BioimpedanceEntity();
		bio.setId(9005L);
		bio.setWeight(77.0);
		// homem de 30 anos: 15,5 % fica entre "Muito bom" (12 a 15) e "Bom" (16 a 18)
		bio.setBodyFatPercentual(15.5);
		avaliacao.setBioimpedance(bio);
		Calendar nascimento = Calendar.getInstance();
		nascimento.add(Calendar.YEAR, -30);
		nascimento.add(Calendar.DAY_OF_MONTH, -40);
		// Thirty years and forty days back, so the computed age is 30 with a margin from the
		// birthday.
		avaliacao.getAthlete().setBirthday(nascimento.getTime());
		// Saved on the athlete itself, so the later fixtures for the same athlete also carry this
		// birthday.
		assertEquals("", BasePesquisa.salvarObjeto(AthleteEntity.class, avaliacao.getAthlete())[1]);
		salva(avaliacao);
		abreAvaliacao(9005L);
		abreConfiguracao();
		imprime();

		String t = texto(new PdfReader(home.resolve(PASTA).resolve("Avaliação Nº 5 - Bruno Lima.pdf").toString()));
		assertTrue(t.contains("Hipertrofia"), t);
		assertTrue(t.contains("Visão frontal"), t);
		assertTrue(t.contains("Bioimpedância"), t);
		// 15.5 falls in the gap between the two ranges, and the report rates it "Bom".
		assertTrue(t.contains("Nível percentual de gordura Bom"), t);
		assertFalse(t.contains("Composição corporal"), t);
		assertFalse(t.contains("Flexibilidade"), t);
		assertFalse(t.contains("Teste de força"), t);
	}

	@Test
	@Order(7)
	void diasGravadosVoltamAoReabrir() throws Exception {
		BodyStateConfigurationEntity config = BasePesquisa.recuperaObjeto(BodyStateProfileEntity.class, 201L).getConfiguration();
		// Turns on the level, days and time fields for this profile's evaluations.
		config.setUseAutomationLevel(Boolean.TRUE);
		assertEquals("", BasePesquisa.salvarObjeto(BodyStateConfigurationEntity.class, config)[1]);
		BodyStateEntity avaliacao = avaliacao(9006L, 6L, 0, BodyStateStatus.COMPLETED, 76.0, 16.0, 86.0);
		AnamnesisEntity anamnese = new AnamnesisEntity();
		anamnese.setId(9006L);
		anamnese.setLevel(AthleteLevel.INTERMEDIARY);
		// Stored as 3 and shown in the combo as "3x"; the time is stored as the text "60".
		anamnese.setDaysTrainByWeek(3L);
		anamnese.setTimeToTrain("60");
		avaliacao.setAnamnesis(anamnese);
		salva(avaliacao);
		abreAvaliacao(9006L);
		// List.toString gives the bracketed, comma-separated form, so the order of the three
		// combos matters.
		assertEquals("[Intermediário, 3x, 60]", naFx(() -> Arrays.asList(((ComboBox<?>) procura("#nivelTreinamentoComboBox")).getValue(),
				((ComboBox<?>) procura("#diasParaTreinarComboBox")).getValue(), ((ComboBox<?>) procura("#tempoParaTreinarComboBox")).getValue()).toString()));
	}

	@Test
	@Order(8)
	void camposQueATelaDeixaVaziosImprimem() throws Exception {
		// sem altura, só a meta de massa gorda, a coxa só do lado esquerdo, a força só da mão
		// esquerda e um "SIM" na pergunta do modelo
		BodyStateEntity avaliacao = avaliacao(9007L, 7L, 0, BodyStateStatus.COMPLETED, 75.0, 15.0, 85.0);
		BodyCompositionEntity composicao = avaliacao.getBodyComposition();
		// Both height and BMI are cleared, so the report has neither value to print.
		composicao.setHeight(null);
		composicao.setImc(null);
		composicao.setFatMassGoal(10.0);
		for (PerimeterEntity p : composicao.getPerimeters()) {
			if ("perimetro.coxa".equals(p.getName())) {
				p.setValue1(null);
				// Only the second value is set, and the report shows it as the left side,
				// "Esquerdo: 55,00".
				p.setValue2(55.0);
			}
		}
		StrengthTestEntity forca = new StrengthTestEntity(StrengthTestMethod.DINAMOMETRIA_MANUAL_INDIVIDUAL);
		forca.setId(9007L);
		for (StrengthTestEventEntity evento : forca.getEvents()) {
			// 90070 plus each event's number gives every event its own id.
			evento.setId(90070L + evento.getNumber());
			evento.setValueLeft(30.0);
			evento.setValue(0.0);
		}
		// The right-hand average is 0 because every right value was set to 0.0 above.
		forca.setAverage(30.0);
		forca.setAverageRight(0.0);
		// Result rated from the left-hand average of 30 for a male.
		forca.setResult(StrengthTest.defini(30.0, Sex.MALE, true));
		avaliacao.setStrengthTest(forca);
		AnamnesisEntity anamnese = new AnamnesisEntity();
		anamnese.setId(9007L);
		AnamnesisGroupAnswerEntity grupo = new AnamnesisGroupAnswerEntity();
		grupo.setId(9007L);
		grupo.setAnamnesis(anamnese);
		grupo.setGroup(BasePesquisa.recuperaObjeto(AnamnesisQuestionGroupEntity.class, 311L));
		AnamnesisAnswerEntity resposta = new AnamnesisAnswerEntity();
		resposta.setId(9007L);
		resposta.setGroupAnswer(grupo);
		// Group 311 and question 322 come from the seeded data; the stored "true" must print as
		// "Sim".
		resposta.setQuestion(BasePesquisa.recuperaObjeto(AnamnesisQuestionEntity.class, 322L));
		resposta.setValue("true");
		// The setter keeps its name as it stands in the entity.
		grupo.setAnswes(new ArrayList<>(Arrays.asList(resposta)));
		anamnese.setGroupAnswers(new ArrayList<>(Arrays.asList(grupo)));
		avaliacao.setAnamnesis(anamnese);
		salva(avaliacao);
		abreAvaliacao(9007L);
		abreConfiguracao();
		imprime();

		String t = texto(new PdfReader(home.resolve(PASTA).resolve("Avaliação Nº 7 - Bruno Lima.pdf").toString()));
		assertTrue(t.contains("Pratica atividade física regularmente? Sim"), t);
		assertTrue(t.contains("Esquerdo: 55,00"), t);
		assertTrue(t.contains("Teste de força"), t);
	}

	// ---- passos do usuário ----

	/** Menu lateral "Avaliações físicas" e a coluna "Editar" da linha da avaliação. */
	private static void abreAvaliacao(long id) throws Exception {
		abreMenu("avaliacoesFisicas");
		// Polls until the list screen is up (its expiringInComboBox exists) and a row's edit
		// button matches the id; otherwise it returns null and is tried again.
		ButtonBase editar = espera(() -> {
			if (procura("#expiringInComboBox") == null) {
				return null;
			}
			for (Node no : janelaPrincipal().getScene().getRoot().lookupAll(".jfx-button-table-embedded")) {
				// Each embedded button sits in a TreeTableCell, and the row can be missing for
				// cells not yet bound, hence the null check.
				TreeTableCell<?, ?> celula = (TreeTableCell<?, ?>) no.getParent();
				Object linha = celula.getTableRow() == null ? null : celula.getTableRow().getItem();
				if (linha instanceof BodyStateEntityView
						&& String.valueOf(id).equals(((BodyStateEntityView) linha).getId().getValue())) {
					return (ButtonBase) no;
				}
			}
			return null;
		}, 30);
		naFx(() -> { editar.fire(); return null; });
		// The save button shows that the edit screen has finished opening.
		espera(() -> procura("#salvarButton"), 60);
	}

	private static void abreConfiguracao() throws Exception {
		// o diálogo da impressão anterior termina de fechar antes de abrir o novo
		espera(() -> dialogo() == null, 20);
		naFx(() -> { ((ButtonBase) procura("#imprimirButton")).fire(); return null; });
		esperaTexto("Configure a impressão", 20);
		// como o usuário, só mexe no diálogo depois que a animação de abertura termina
		espera(() -> {
			// Walks from the dialog up through its parents; any node still scaled or faded means
			// the opening animation has not finished.
			for (Node no = dialogo(); no != null; no = no.getParent()) {
				if (no.getScaleX() != 1 || no.getOpacity() != 1) {
					return false;
				}
			}
			return true;
		}, 20);
	}

	/** Botão "Imprimir" do diálogo, e o aviso do arquivo gerado. */
	private static void imprime() throws Exception {
		naFx(() -> {
			// o aviso do relatório anterior não pode valer por este
			limpaMensagens();
			// Fires every button labelled Imprimir inside the print dialog.
			for (Node no : dialogo().lookupAll(".button")) {
				if (no instanceof ButtonBase && "Imprimir".equals(((ButtonBase) no).getText())) {
					((ButtonBase) no).fire();
				}
			}
			return null;
		});
		// Uses the largest wait limit in the file, because building the report can take much
		// longer than the UI steps.
		esperaTexto("Arquivo gerado com sucesso! Veja na pasta Downloads do seu computador. ", 120);
	}

	/** O texto de todas as páginas do relatório. */
	private static String texto(PdfReader leitor) throws Exception {
		StringBuilder texto = new StringBuilder();
		// Pages are numbered from 1; a newline keeps the end of one page from joining the start of
		// the next.
		for (int i = 1; i <= leitor.getNumberOfPages(); i++) {
			texto.append(PdfTextExtractor.getTextFromPage(leitor, i)).append('\n');
		}
		// The reader is closed here, so callers must read anything else from it first.
		leitor.close();
		return texto.toString();
	}

	private static Node dialogo() {
		for (Node no : janelaPrincipal().getScene().getRoot().lookupAll(".jfx-dialog-layout")) {
			// Other dialogs may be open; only the one whose texts include the print title counts.
			if (no instanceof JFXDialogLayout && textosDe(no).contains("Configure a impressão")) {
				return no;
			}
		}
		return null;
	}

	// ---- dados ----

	private static void salva(BodyStateEntity avaliacao) {
		assertEquals("", BasePesquisa.salvarObjeto(BodyStateEntity.class, avaliacao)[1]);
	}

	private static BodyStateEntity avaliacao(long id, long numero, int meses, BodyStateStatus status, double peso,
			double gordura, double cintura) throws Exception {
		BodyStateEntity avaliacao = new BodyStateEntity();
		avaliacao.setId(id);
		avaliacao.setEvaluationNumber(numero);
		avaliacao.setStatus(status);
		avaliacao.setAcademy(BasePesquisa.recuperaObjeto(AcademyEntity.class, 1L));
		avaliacao.setAthlete(BasePesquisa.recuperaObjeto(AthleteEntity.class, BRUNO));
		avaliacao.setAppraiser(BasePesquisa.recuperaObjeto(PersonalTrainerEntity.class, 21L));
		avaliacao.setProfile(BasePesquisa.recuperaObjeto(BodyStateProfileEntity.class, 201L));
		Calendar data = Calendar.getInstance();
		// Moves the date by the given number of months, then one hour back, so an evaluation of
		// the current month is dated just before now.
		data.add(Calendar.MONTH, meses);
		data.add(Calendar.HOUR_OF_DAY, -1);
		avaliacao.setDateEvaluation(data.getTime());
		// Valid until three months after the evaluation date.
		data.add(Calendar.MONTH, 3);
		avaliacao.setValidate(data.getTime());

		BodyCompositionEntity composicao = new BodyCompositionEntity();
		composicao.setId(id);
		composicao.setWeight(peso);
		composicao.setHeight(1.80);
		// BMI is weight over height squared; for 80 kg, 80 / 3.24 ≈ 24.69.
		composicao.setImc(peso / (1.80 * 1.80));
		composicao.setPercentualFat(gordura);
		composicao.setPercentualMuscle(gordura - 100);
		List<PerimeterEntity> perimetros = new ArrayList<>();
		long i = 0;
		for (String nome : BaseConstant.LISTA_PERIMETROS_PADRAO) {
			PerimeterEntity p = new PerimeterEntity();
			// id × 100 plus a counter, so 9002 gives 900200, 900201 and on; the ids stay unique
			// while there are fewer than 100 perimeters.
			p.setId(id * 100 + i++);
			p.setName(nome);
			// i was already incremented on the line above, so the first perimeter gets 31.0, the
			// next 32.0, and so on. The waist alone takes the given value.
			p.setValue1("perimetro.cintura".equals(nome) ? cintura : 30.0 + i);
			// Only the relaxed arm gets a second value, 31.0.
			if ("perimetro.braco.relaxado".equals(nome)) {
				p.setValue2(31.0);
			}
			p.setBodyComposition(composicao);
			perimetros.add(p);
		}
		composicao.setPerimeters(perimetros);
		avaliacao.setBodyComposition(composicao);

		PosturalEntity postural = new PosturalEntity();
		postural.setId(id);
		postural.setBodyFrontalView(foto());
		// Each deviation is written as name:TRUE or name:FALSE; the true "Escoliose" is what test
		// 1 finds in the report.
		postural.setOffwayFrontalView("[Escoliose:TRUE,Joelho valgo:FALSE]");
		postural.setBodyFrontalViewObs("Ombro direito mais alto.");
		avaliacao.setPostural(postural);
		avaliacao.setDataAlteracao(new Date());
		return avaliacao;
	}

	private static byte[] foto() throws Exception {
		// Draws a 120 × 200 grey image with a dark circle over a dark bar and encodes it as JPEG
		// bytes, giving the postural section a picture to print.
		BufferedImage imagem = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imagem.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, 120, 200);
		g.setColor(Color.DARK_GRAY);
		g.fillOval(40, 10, 40, 40);
		g.fillRect(45, 50, 30, 100);
		g.dispose();
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		ImageIO.write(imagem, "jpg", saida);
		return saida.toByteArray();
	}
}
