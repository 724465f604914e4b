/*
 * Exercises physical evaluations end to end through the program's screens, then checks the
 * evaluation controller's calculation rules directly. Tests 1 to 6 run in order on one program and
 * database: model choice, a refused save, a completed evaluation for athlete 32, a second
 * in-progress one compared with it, a full evaluation for athlete 31, and search filters that
 * count those three. Tests 7 to 14 fill a Calculo, an AvaliacaoFisicaController holding an
 * in-memory evaluation, run its calc methods on the FX thread and compare with values worked by
 * hand.
 */
package com.calnotia.desktop.controller.uc004;

import static com.calnotia.desktop.ProgramaEmTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnotia.desktop.entity.view.BodyStateEntityView;
import com.calnotia.desktop.model.enumeration.AdpometerMethod;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.CicleProtocol;
import com.calnotia.desktop.model.enumeration.FlexibilityEvaluation;
import com.calnotia.desktop.model.enumeration.InitialCharge;
import com.calnotia.desktop.model.enumeration.SeatTestResult;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.model.enumeration.Somatotipo;
import com.calnotia.desktop.model.enumeration.StrengthTest;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.BodyStateProfileEntity;
import com.calnotia.desktop.persistence.CardiorespiratoryEntity;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.persistence.UserEntity;
import com.github.sarxos.webcam.Webcam;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTreeTableView;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeItem;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

import org.controlsfx.control.SnapshotView;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stub.webcam.CameraDeArquivo;

/**
 * Avaliações físicas pelas telas do programa: pesquisa, nova avaliação a partir de um modelo,
 * preenchimento, gravação, comparativo; depois as regras de cálculo das seções.
 */
@TestMethodOrder(OrderAnnotation.class)
class AvaliacaoFisicaTest {

	/**
	 * Athlete ids; the expected values treat ANA as a woman and BRUNO as a man.
	 */
	static final long ANA = 31L;
	static final long BRUNO = 32L;

	@BeforeAll
	static void abrePrograma() throws Exception {
		// The webcam driver must be set before the program starts, so the postural camera in test
		// 5 reads from CameraDeArquivo.
		Webcam.setDriver(new CameraDeArquivo());
		inicia();
		entraNaTelaPrincipal();
		// idade fixa de 30 anos para os dois alunos, para os valores esperados não mudarem com o tempo
		Date nascimento = Date.from(LocalDate.now().minusYears(30).minusDays(40).atStartOfDay(ZoneId.systemDefault()).toInstant());
		for (long id : new long[] { ANA, BRUNO }) {
			AthleteEntity atleta = BasePesquisa.recuperaObjeto(AthleteEntity.class, id);
			atleta.setBirthday(nascimento);
			assertEquals("", BasePesquisa.salvarObjeto(AthleteEntity.class, atleta)[1]);
		}
	}

	@Test
	@Order(1)
	void pesquisaENovaAvaliacaoPeloModelo() throws Exception {
		// um modelo de automação: sem o plano de automação ele não é oferecido
		BodyStateProfileEntity automacao = new BodyStateProfileEntity();
		// Profile 202 belongs to user 11 and has no automation plan: findAll now returns 2
		// profiles, yet the model dialog lists only the two ordinary models.
		automacao.setId(202L);
		automacao.setName("Treino AUTO");
		automacao.setUser(BasePesquisa.recuperaObjeto(UserEntity.class, 11L));
		assertEquals("", BasePesquisa.salvarObjeto(BodyStateProfileEntity.class, automacao)[1]);
		assertEquals(2, BasePesquisa.pesquisaSimples(BodyStateProfileEntity.class, "findAll", new HashMap<>()).size());
		abrePesquisa();
		// The search starts empty: no evaluation exists before this test.
		assertEquals("0", texto("#quantidadeRegistrosLabel"));
		clica("#addButton");
		esperaTexto("Selecione um modelo de avaliação", 20);
		ComboBox<SelectItem> modelos = espera(() -> (ComboBox<SelectItem>) dialogo().lookup(".combo-box"), 10);
		assertEquals("[Padrão, Avaliação Completa]", naFx(() -> modelos.getItems().toString()));
		// Index 1 is the complete model, which opens all seven steps checked below.
		naFx(() -> { modelos.getSelectionModel().select(1); return null; });
		clicaTexto("Continuar");
		abas(7);
		assertEquals("[Anamnese, Composição corporal, Cardiorrespiratória, Flexibilidade, Postural, Teste de força, Bioimpedância]",
				naFx(() -> nomesDasAbas().toString()));
	}

	@Test
	@Order(2)
	void salvarSemAlunoRecusado() throws Exception {
		// The save is refused while no athlete is chosen, and the form (#stepsTabPane) stays open
		// for test 3 to continue.
		clica("#salvarButton");
		esperaTexto("É necessário selecionar um aluno.", 20);
		assertNotNull(procura("#stepsTabPane"));
	}

	@Test
	@Order(3)
	void criaESalvaAvaliacaoConcluidaComDobrasEPerimetros() throws Exception {
		// Picking the athlete fills the evaluation number (the first for this athlete) and the
		// age, 30 as set in abrePrograma.
		escolheAluno("Bru", "Bruno Lima");
		assertEquals("1", texto("#numeroAvaliacaoTextField"));
		assertEquals("30", texto("#idadeTextField"));
		escolhe("#avaliadorComboBox", "Carlos Pereira");
		// anamnese: campos da configuração e perguntas configuradas
		preenche("#objetivosAtividadeFisicaTextField", "Hipertrofia");
		preenche("#praticaAtividadeTextField", "Musculação");
		preenche("#usaMedicamentoTextField", "Nenhum");
		preenche("#doencasFamiliaTextField", "Nenhuma");
		preenchePergunta("Qual o seu principal objetivo?", "Ganhar massa");
		escolhe("#heartProblemComboBox", "SIM");
		// composição corporal por Faulkner (4 dobras) e perímetros
		abre("Composição corporal");
		preenche("#pesoTextField", "80,00");
		preenche("#alturaTextField", "1,80");
		escolhe("#escolhaMetodoComboBox", "Faulkner 4 dobras");
		preenche("#dobraTricipitalTextField", "10,00");
		preenche("#dobraSupraIliacaTextField", "12,00");
		preenche("#dobraAbdominalTextField", "14,00");
		preenche("#dobraSubescapularTextField", "16,00");
		preenche("#perimetroCinturaTextField", "85,00");
		preenche("#perimetroAbdomenTextField", "90,00");
		preenche("#perimetroBracoContraidoDTextField", "36,00");
		preenche("#perimetroBracoContraidoETextField", "35,50");
		// só um lado: a coxa direita e a panturrilha esquerda
		preenche("#perimetroCoxaDTextField", "58,00");
		preenche("#perimetroPanturrilhaETextField", "37,00");
		clica("#calcularPercentuaisButton");
		// (10+12+14+16) * 0,153 + 5,783 = 13,739
		assertEquals(13.74, numero("#gorduraAtualTextField"), 0.001);
		// Fat and lean mass follow from the weight: 80 × 13.739 % = 10.99 kg fat, and 80 − 10.99 =
		// 69.01 kg lean.
		assertEquals(10.99, numero("#massaGordaTextField"), 0.001);
		assertEquals(69.01, numero("#massaMagraTextField"), 0.001);

		clica("#salvarButton");
		esperaTexto("Avaliação salva com sucesso!", 30);
		// The search behind the form updates its record count after the save.
		espera(() -> "1".equals(texto("#quantidadeRegistrosLabel")), 10);

		// Reloaded from the database: status COMPLETED, marked localEntity until synced, and IMC
		// 80 / 1.80² = 24.69.
		BodyStateEntity salva = avaliacoesDe(BRUNO).get(0);
		assertEquals(BodyStateStatus.COMPLETED, salva.getStatus());
		assertNotNull(salva.getDataAlteracao());
		assertEquals(Boolean.TRUE, salva.getLocalEntity());
		assertEquals("Carlos Pereira", salva.getAppraiser().getName());
		assertEquals("Hipertrofia", salva.getAnamnesis().getGoal());
		assertEquals(Boolean.TRUE, salva.getAnamnesis().getHeartProblem());
		BodyCompositionEntity composicao = salva.getBodyComposition();
		assertEquals(80.0, composicao.getWeight(), 0.0);
		assertEquals(24.69, composicao.getImc(), 0.0);
		assertEquals(13.739, composicao.getPercentualFat(), 1e-9);
		// Paired perimeters are stored under one key, value1 for the right side and value2 for the
		// left, as the arm fields 36 and 35.5 show.
		assertEquals(85.0, perimetro(composicao, "perimetro.cintura").getValue1(), 0.0);
		assertEquals(36.0, perimetro(composicao, "perimetro.braco.contraido").getValue1(), 0.0);
		assertEquals(35.5, perimetro(composicao, "perimetro.braco.contraido").getValue2(), 0.0);
		// o lado vazio grava 0 e o preenchido fica
		assertEquals("58.0/0.0", perimetro(composicao, "perimetro.coxa").getValue1() + "/" + perimetro(composicao, "perimetro.coxa").getValue2());
		assertEquals("0.0/37.0", perimetro(composicao, "perimetro.panturrilha").getValue1() + "/" + perimetro(composicao, "perimetro.panturrilha").getValue2());
		// passos vazios não são gravados
		assertNull(salva.getCardiorespiratory());
		assertNull(salva.getStrengthTest());
		assertNull(salva.getBioimpedance());
	}

	@Test
	@Order(4)
	void segundaAvaliacaoPeloPadraoComparadaComAPrimeira() throws Exception {
		// The default model is preselected in the dialog and opens only three steps.
		clica("#addButton");
		ComboBox<SelectItem> modelos = espera(() -> (ComboBox<SelectItem>) dialogo().lookup(".combo-box"), 10);
		assertEquals("Padrão", naFx(() -> modelos.getValue().getLabel()));
		clicaTexto("Continuar");
		// a configuração padrão da academia: anamnese, composição corporal e cardiorrespiratória
		abas(3);
		escolheAluno("Bru", "Bruno Lima");
		// Choosing the same athlete again loads the last anamnesis, so the goal text and the
		// heart-problem answer come from test 3, and the evaluation number becomes 2.
		esperaTexto("Dados da última anamnese carregados.", 10);
		assertEquals("2", texto("#numeroAvaliacaoTextField"));
		assertEquals("Hipertrofia", texto("#objetivosAtividadeFisicaTextField"));
		// a resposta copiada do PAR-Q não volta ao "NÃO" do início
		assertEquals("SIM", naFx(() -> ((ComboBox<?>) no("#heartProblemComboBox")).getValue().toString()));
		// os campos mostram, em dica, o valor da avaliação anterior
		assertTrue(dica("#perimetroCinturaTextField").contains("85"), dica("#perimetroCinturaTextField"));
		// Tooltips carry the previous evaluation's values, one per side for paired perimeters.
		assertTrue(dica("#perimetroBracoContraidoDTextField").contains(": --- 36 cm"), dica("#perimetroBracoContraidoDTextField"));
		assertTrue(dica("#perimetroBracoContraidoETextField").contains(": --- 35"), dica("#perimetroBracoContraidoETextField"));
		escolhe("#avaliadorComboBox", "Carlos Pereira");
		// sem adipômetro: percentual pelas circunferências
		abre("Composição corporal");
		// With the adipometer combo on "Não", the fat percentage comes from circumferences: neck,
		// abdomen and height here.
		assertEquals("Não", naFx(() -> ((ComboBox<?>) no("#usarAdpometroComboBox")).getValue().toString()));
		preenche("#pesoTextField", "78,00");
		preenche("#alturaTextField", "1,80");
		preenche("#perimetroPescocoTextField", "40,00");
		preenche("#perimetroAbdomenTextField", "88,00");
		preenche("#perimetroCinturaTextField", "83,00");
		clica("#calcularPercentuaisButton");
		// 86,010·log10(88 − 40) − 70,041·log10(180) + 30,2952103800 = 16,9372
		assertEquals(16.94, numero("#gorduraAtualTextField"), 0.001);

		clica("#comparativosButton");
		// The comparison charts appear after the button; espera polls until the main chart is in
		// the scene.
		BarChart<String, Double> principais = espera(() -> (BarChart<String, Double>) procura("#principaisChart"), 20);
		// Each series becomes name=first X label:current value,previous value, so one string
		// checks names, order and both evaluations: 78 × 16.94 % = 13.21 kg fat and 78 − 13.21 =
		// 64.79 kg lean.
		List<String> series = naFx(() -> {
			List<String> s = new ArrayList<>();
			for (XYChart.Series<String, Double> serie : principais.getData()) {
				s.add(serie.getName() + "=" + serie.getData().get(0).getXValue() + ":" + serie.getData().get(0).getYValue()
						+ "," + serie.getData().get(1).getYValue());
			}
			return s;
		});
		// atual (78 kg, 16,94 %) e a primeira (80 kg, 13,739 %)
		assertEquals("[Peso (kg)=ATUAL:78.0,80.0, Massa magra (kg)=ATUAL:64.79,69.01, Massa gorda (kg)=ATUAL:13.21,10.99]",
				series.toString());
		// Perimetry shows waist, abdomen and hip by default; ticking #pescocoCheckBox adds the
		// neck series first, with 40 now and 0 for the first evaluation, which had no neck value.
		BarChart<String, Double> perimetria = (BarChart<String, Double>) procura("#perimetriaChart");
		assertEquals("[Cintura (cm), Abdomen (cm), Quadril (cm)]", naFx(() -> nomesSeries(perimetria)).toString());
		naFx(() -> { ((ButtonBase) procura("#pescocoCheckBox")).fire(); return null; });
		assertEquals("[Pescoço (cm), Cintura (cm), Abdomen (cm), Quadril (cm)]", naFx(() -> nomesSeries(perimetria)).toString());
		assertEquals("40.0,0.0", naFx(() -> perimetria.getData().get(0).getData().get(0).getYValue() + ","
				+ perimetria.getData().get(0).getData().get(1).getYValue()));
		naFx(() -> { ((Parent) procura("#rootStackPane")).getParent().getParent().fireEvent(clique()); return null; });

		// voltar pergunta se salva; "Salvar incompleto" grava EM ANDAMENTO
		clica("#voltarButton");
		esperaTexto("Deseja salvar as alterações feitas?", 10);
		// "Salvar incompleto" stores status IN_PROGRESS; the default model leaves the profile
		// null, and the record keeps number 2 and the circumference result 16.9372.
		clicaTexto("Salvar incompleto");
		esperaTexto("Avaliação salva com sucesso!", 30);
		espera(() -> "2".equals(texto("#quantidadeRegistrosLabel")), 10);
		// avaliacoesDe keeps the order of findAllByAthlete; index 1 is taken as the newer
		// evaluation.
		BodyStateEntity segunda = avaliacoesDe(BRUNO).get(1);
		assertEquals(BodyStateStatus.IN_PROGRESS, segunda.getStatus());
		assertNull(segunda.getProfile());
		assertEquals(2L, segunda.getEvaluationNumber().longValue());
		assertEquals(16.9372, segunda.getBodyComposition().getPercentualFat(), 1e-4);
		assertEquals(Boolean.TRUE, segunda.getAnamnesis().getHeartProblem());
	}

	@Test
	@Order(5)
	void demaisSecoesGravadasEReabertasPelaPesquisa() throws Exception {
		// o modelo passa a usar o simetrógrafo (grade sobre a foto postural)
		BodyStateProfileEntity perfil = BasePesquisa.recuperaObjeto(BodyStateProfileEntity.class, 201L);
		// Turning on the symmetrograph for profile 201 before opening the form makes the crop
		// mandatory for the postural photo.
		perfil.getConfiguration().setUseSymetrograph(true);
		assertEquals("", BasePesquisa.salvarObjeto(BodyStateProfileEntity.class, perfil)[1]);

		clica("#addButton");
		ComboBox<SelectItem> modelos = espera(() -> (ComboBox<SelectItem>) dialogo().lookup(".combo-box"), 10);
		naFx(() -> { modelos.getSelectionModel().select(1); return null; });
		clicaTexto("Continuar");
		abas(7);
		escolheAluno("Ana", "Ana Souza");
		escolhe("#avaliadorComboBox", "Carlos Pereira");
		preenche("#objetivosAtividadeFisicaTextField", "Condicionamento");
		preenche("#praticaAtividadeTextField", "Não");
		preenche("#usaMedicamentoTextField", "Não");
		preenche("#doencasFamiliaTextField", "Não");
		preenchePergunta("Qual o seu principal objetivo?", "Saúde");
		escolhe("#faintComboBox", "SIM");
		// The date question has no id; it is found among all date pickers by its prompt text.
		DatePicker exame = naFx(() -> (DatePicker) raiz().lookupAll(".date-picker").stream()
				.filter(n -> "Data do último exame médico".equals(((DatePicker) n).getPromptText())).findFirst().get());
		naFx(() -> { exame.setValue(LocalDate.of(2024, 3, 15)); return null; });

		// flexibilidade: banco de Wells, mulher de 30 anos, 30 cm = regular (27-31)
		abre("Flexibilidade");
		// The classification label updates once the field loses focus, which preenche ensures.
		preenche("#alcanceTesteBancoTextField", "30,00");
		assertEquals("Classificação: REGULAR", texto("#classificacaoTesteBancoLabel"));
		// encurtamento dos rotadores dos ombros
		naFx(() -> { grau("Rotadores externos", DIREITO, "Moderado").fire(); grau("Rotadores externos", ESQUERDO, "Leve").fire();
			// grau finds a radio button by muscle label, side column and degree text; DIREITO and
			// ESQUERDO are the grid column indexes 1 and 2.
			grau("Rotadores internos", DIREITO, "Severo").fire(); return null; });

		// postural: a foto pela câmera (o substituto da webcam, ligado no início da classe)
		abre("Postural");
		// The rear camera opens the webcam and Cancelar must close it, leaving the button text
		// unchanged since no photo was taken.
		clica("#cameraPosteriorButton");
		espera(() -> Webcam.getWebcams().get(0).isOpen(), 20);
		clicaTexto("Cancelar");
		espera(() -> !Webcam.getWebcams().get(0).isOpen(), 10);
		assertEquals("Selecionar arquivo", naFx(() -> ((ButtonBase) no("#selecionarPosteriorButton")).getText()));
		// The next camera dialog is opened only after the previous one is gone, so dialogo() finds
		// the new one.
		espera(() -> dialogo() == null, 10);
		clica("#cameraFrontalButton");
		esperaTexto("Selecione a câmera", 10);
		// The camera combo defaults to the webcam the driver provides.
		assertEquals(CameraDeArquivo.NOME, naFx(() -> ((ComboBox<?>) dialogo().lookup(".combo-box")).getValue()));
		// captura depois de ver a imagem da câmera
		espera(() -> ((ImageView) dialogo().lookup(".image-view")).getImage(), 20);
		clicaTexto("Capturar");
		esperaTexto("Corte a imagem", 10);
		assertFalse(naFx(() -> textos().contains("Usar original")), "com simetrógrafo só o recorte é aceito");
		clicaTexto("OK");
		// OK with no selection is refused with this prompt; a 40 × 40 selection at 5,5 is then set
		// directly on the SnapshotView.
		esperaTexto("Crie uma área de seleção.", 10);
		naFx(() -> {
			SnapshotView recorteView = (SnapshotView) raiz().lookup(".snapshot-view");
			recorteView.setSelection(5, 5, 40, 40);
			return null;
		});
		clicaTexto("OK");
		// After the crop the photo button reads "Trocar foto", the image is shown and the webcam
		// has been released.
		espera(() -> "Trocar foto".equals(((ButtonBase) no("#selecionarFrontalButton")).getText()), 10);
		assertNotNull(naFx(() -> ((ImageView) no("#frontalImageView")).getImage()));
		espera(() -> !Webcam.getWebcams().get(0).isOpen(), 10);
		// a aba cresce com a foto: botões, foto e desvios ficam um abaixo do outro
		espera(() -> ((VBox) no("#frontalVBox")).getHeight() >= ((VBox) no("#frontalVBox")).prefHeight(-1), 5);
		// Ticks the first and last deviation boxes and keeps the last one's text to find it in the
		// saved deviation string.
		String ultimoDesvio = naFx(() -> {
			List<Node> desvios = ((Parent) no("#desviosFrontalGrid")).getChildrenUnmodifiable();
			((CheckBox) desvios.get(0)).setSelected(true);
			CheckBox ultimo = (CheckBox) desvios.get(desvios.size() - 1);
			ultimo.setSelected(true);
			return ultimo.getText();
		});

		// teste de força, média individual
		abre("Teste de força");
		escolhe("#metodoTesteForcaCombobox", "Dinamometria manual - média individual");
		// Each grid row takes four children starting at child 5; the left and right inputs are
		// base + 1 and base + 2, that is children 6/7, 10/11 and 14/15, all set to 30.
		for (int linha = 0; linha < 3; linha++) {
			int base = 5 + linha * 4;
			TextInputControl esquerda = naFx(() -> (TextInputControl) ((Parent) no("#mediaIndividualGrid")).getChildrenUnmodifiable().get(base + 1));
			TextInputControl direita = naFx(() -> (TextInputControl) ((Parent) no("#mediaIndividualGrid")).getChildrenUnmodifiable().get(base + 2));
			preenche(esquerda, "30,00");
			preenche(direita, "30,00");
		}
		// mulher: esquerda 22-33 e direita 25-37 = média
		assertEquals("MEDIA", texto("#resultadoEsquerdaForcaLabel"));
		assertEquals("MEDIA", texto("#resultadoDireitaForcaLabel"));
		// uma média entre dois limites inteiros, (30 + 30 + 40) / 3, fica na faixa de baixo
		preenche(naFx(() -> (TextInputControl) ((Parent) no("#mediaIndividualGrid")).getChildrenUnmodifiable().get(14)), "40,00");
		assertEquals("MEDIA", texto("#resultadoEsquerdaForcaLabel"));

		// bioimpedância: campos manuais
		abre("Bioimpedância");
		preenche("#pesoBioTextField", "61,50");
		// mulher de 30 anos: 26,5 % fica entre "Médio" (24 a 26) e "Razoável" (27 a 29)
		preenche("#massaGordaPercentualBioTextField", "26,50");
		assertEquals("Razoável", texto("#nivelGorduraBioLabel"));
		// 24 is the value saved; the 26.5 above only checked the level label.
		preenche("#massaGordaPercentualBioTextField", "24,00");
		// campos de bioimpedância da configuração: a idade corporal fica vazia
		preenchePergunta("Água intracelular (L)", "20,50");

		// The complete model stores every filled section, checked below on the reloaded record.
		clica("#salvarButton");
		esperaTexto("Avaliação salva com sucesso!", 30);
		BodyStateEntity salva = avaliacoesDe(ANA).get(0);
		assertEquals(BodyStateStatus.COMPLETED, salva.getStatus());
		assertEquals(SeatTestResult.REGULAR, salva.getFlexibility().getResultSeatTest());
		assertEquals("Moderado/Leve", parte(salva, "flex.rotadoresExternosOmbros").getRight() + "/"
				+ parte(salva, "flex.rotadoresExternosOmbros").getLeft());
		assertEquals(FlexibilityEvaluation.SEVERO, parte(salva, "flex.rotadresInternosOmbros").getRight());
		assertEquals(Boolean.TRUE, salva.getAnamnesis().getFaint());
		assertEquals(StrengthTest.MEDIA, salva.getStrengthTest().getResult());
		assertEquals(61.5, salva.getBioimpedance().getWeight(), 0.0);
		// Field values are mapped to name=value and sorted so the check does not depend on stored
		// order; the unfilled body-age field is kept with a null value.
		assertEquals("[Idade corporal=null, Água intracelular (L)=20.5]", salva.getBioimpedance().getBioFieldValues().stream()
				.map(v -> v.getField().getName() + "=" + v.getValue()).sorted().toList().toString());
		assertNotNull(salva.getPostural().getBodyFrontalView());
		// Frontal deviations are stored as one string whose last entry is the last checkbox text
		// marked TRUE.
		assertTrue(salva.getPostural().getOffwayFrontalView().endsWith(ultimoDesvio + ":TRUE]"),
				salva.getPostural().getOffwayFrontalView());
		assertEquals(LocalDate.of(2024, 3, 15), respostaData(salva).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());

		// reaberta pela pesquisa (duplo clique na linha), com os desvios e a foto de volta
		naFx(() -> {
			// A double click on the chosen row reopens the evaluation; the athlete field comes
			// back disabled, and the photo, deviations, flexibility degrees and anamnesis answer
			// are restored.
			JFXTreeTableView<BodyStateEntityView> tabela = (JFXTreeTableView<BodyStateEntityView>) no("#resultTable");
			for (TreeItem<BodyStateEntityView> linha : tabela.getRoot().getChildren()) {
				if ("Ana Souza".equals(linha.getValue().getAtleta().get())) {
					tabela.getSelectionModel().select(linha);
				}
			}
			tabela.fireEvent(clique(2));
			return null;
		});
		abas(7);
		assertEquals("Ana Souza", texto("#nomeAtletaTextField"));
		assertTrue(naFx(() -> no("#nomeAtletaTextField").isDisabled()));
		assertEquals("Trocar foto", naFx(() -> ((ButtonBase) no("#selecionarFrontalButton")).getText()));
		assertEquals(Arrays.asList(true, true), naFx(() -> {
			List<Node> desvios = ((Parent) no("#desviosFrontalGrid")).getChildrenUnmodifiable();
			return Arrays.asList(((CheckBox) desvios.get(0)).isSelected(), ((CheckBox) desvios.get(desvios.size() - 1)).isSelected());
		}));
		assertEquals("Classificação: REGULAR", texto("#classificacaoTesteBancoLabel"));
		assertEquals(Arrays.asList(true, true, true), naFx(() -> Arrays.asList(grau("Rotadores externos", DIREITO, "Moderado").isSelected(),
				grau("Rotadores externos", ESQUERDO, "Leve").isSelected(), grau("Rotadores internos", DIREITO, "Severo").isSelected())));
		assertEquals("SIM", naFx(() -> ((ComboBox<?>) no("#faintComboBox")).getValue().toString()));
		assertTrue(naFx(() -> no("#imprimirButton").isVisible()));
		clica("#voltarButton");
		// "Não" at the save question returns to the search, recognised by its expiry filter.
		clicaTexto("Não");
		espera(() -> procura("#expiringInComboBox") != null, 20);
	}

	@Test
	@Order(6)
	void pesquisaFiltraELimpa() throws Exception {
		// Three evaluations exist now, two for athlete 32 and one for 31; the name filter "bru"
		// keeps the two of athlete 32, and IN_PROGRESS leaves only the second.
		contagem("3");
		preenche("#nameAthleteTextField", "bru");
		contagem("2");
		escolhe("#statusComboBox", BodyStateStatus.IN_PROGRESS.toString());
		contagem("1");
		clica("#cleanButton");
		contagem("3");
		// todas vencem em 2 ou 3 meses: nenhuma vence em 30 dias
		escolhe("#expiringInComboBox", "Em 30 dias");
		contagem("0");
		// Choosing an expiry window fills and locks the last due date at today plus 30 days; clean
		// unlocks it again.
		assertTrue(naFx(() -> no("#lastDueDateDatePicker").isDisabled()));
		assertEquals(LocalDate.now().plusDays(30), naFx(() -> ((DatePicker) no("#lastDueDateDatePicker")).getValue()));
		clica("#cleanButton");
		contagem("3");
		assertFalse(naFx(() -> no("#lastDueDateDatePicker").isDisabled()));
		// A limit of two months and a day includes only the evaluation due in two months.
		naFx(() -> { ((DatePicker) no("#lastDueDateDatePicker")).setValue(LocalDate.now().plusMonths(2).plusDays(1)); return null; });
		// só a do modelo Padrão vence em 2 meses; as do modelo vencem em 3
		contagem("1");
	}

	// ------------------------------------------------------------------ regras de cálculo
	// Valores esperados calculados à mão pelas fórmulas do código, para alunos de 30 anos.

	@Test
	@Order(7)
	void pollock7DaMulherComSeteDobras() throws Exception {
		// Skinfolds go in dobras' parameter order (subscapular, triceps, supra-iliac, abdominal,
		// mid-axillary, pectoral, thigh, calf); null leaves calf empty. Sum 15+12+14+20+10+8+25 =
		// 104; fat mass 60 × 20.8895 % = 12.5337 kg, lean 47.4663 kg.
		Calculo c = new Calculo(ANA, AdpometerMethod.POLLOCK_7, 60.0);
		c.dobras(15.0, 12.0, 14.0, 20.0, 10.0, 8.0, 25.0, null);
		// soma 104; D = 1,097 − 0,00046971·104 + 0,00000056·104² − 0,00012828·30 = 1,05035872
		// %G = (4,570 / D − 4,142) · 100
		assertEquals(20.8895, c.percentual(), 1e-4);
		assertEquals(12.5337, c.getFatMass(), 1e-4);
		assertEquals(47.4663, c.getLeanMass(), 1e-4);
	}

	@Test
	@Order(8)
	void pollock3DoHomemComPeitoralAbdomenECoxa() throws Exception {
		// For the man only pectoral 10, abdominal 20 and thigh 15 count, sum 45; the 99 values
		// would change the result if they were read.
		Calculo c = new Calculo(BRUNO, AdpometerMethod.POLLOCK_3, 80.0);
		// as dobras que o homem não usa não entram na soma
		c.dobras(99.0, 99.0, 99.0, 20.0, 99.0, 10.0, 15.0, null);
		// soma 45; D = 1,10938 − 0,0008267·45 + 0,0000016·45² − 0,0002574·30; %G = (4,95 / D − 4,5) · 100
		assertEquals(13.6149, c.percentual(), 1e-4);
	}

	@Test
	@Order(9)
	void guedesDaMulherComSubescapularSupraIliacaECoxa() throws Exception {
		Calculo c = new Calculo(ANA, AdpometerMethod.GUEDES, 60.0);
		// For the woman only subscapular 12, supra-iliac 14 and thigh 25 count, sum 51; the 99
		// entries are ignored.
		c.dobras(12.0, 99.0, 14.0, 99.0, 99.0, 99.0, 25.0, null);
		// D = 1,1665 − 0,07063·log10(12 + 14 + 25); %G = (4,95 / D − 4,5) · 100
		assertEquals(23.2792, c.percentual(), 1e-4);
	}

	@Test
	@Order(10)
	void slaughterDoJovemComDuasDobrasAte35() throws Exception {
		Calculo c = new Calculo(BRUNO, AdpometerMethod.PREDICTION, 80.0);
		// Subscapular 10 plus triceps 12 gives 22: 1.21·22 = 26.62 and 0.008·22² = 3.872, so 26.62
		// − 3.872 − 5.5 = 17.248.
		c.dobras(10.0, 12.0, 99.0, 99.0, 99.0, 99.0, 99.0, null);
		// soma 22 (≤ 35), 15 anos ou mais: 1,21·22 − 0,008·22² − 5,5
		assertEquals(17.248, c.percentual(), 1e-9);
	}

	@Test
	@Order(11)
	void vo2AstrandCincoEstagiosPelaMediaDosEstagios4E5() throws Exception {
		Calculo c = new Calculo(BRUNO, null, 80.0);
		// cardio builds the cycle list through the controller's criaCiclos: five stages for
		// ASTRAND_5, with workload 150 for conditioned men.
		CardiorespiratoryEntity cardio = c.cardio(CicleProtocol.ASTRAND_5, InitialCharge.CONDITIONED_MEN);
		assertEquals(5, cardio.getAerobicCicles().size());
		assertEquals(150.0, cardio.getWork(), 0.0);
		cardio.getAerobicCicles().get(3).setCardiacFrequency(140.0);
		cardio.getAerobicCicles().get(4).setCardiacFrequency(150.0);
		// Stages 4 and 5 (indexes 3 and 4) average 145 bpm; the deficit below is (49 − 36.0669) /
		// 49 = 26.394 %.
		naFx(() -> { c.calcVOMax(); return null; });
		// VO2 carga = 0,013·150 + 0,129; (134 / (145 − 61))·carga · 0,87 (30 anos) · 1000 / 80 kg
		assertEquals(36.0669, cardio.getMaxVoObtained(), 1e-4);
		assertEquals(49.0, cardio.getMaxVoExpected(), 0.0);
		assertEquals(26.3940, cardio.getAerobicFunctionalDeficit(), 1e-4);
		assertEquals("Regular", cardio.getEvaluation());
	}

	@Test
	@Order(12)
	void vo2AstrandSeisEstagiosPelosEstagios5E6EACargaDoSexto() throws Exception {
		Calculo c = new Calculo(BRUNO, null, 80.0);
		CardiorespiratoryEntity cardio = c.cardio(CicleProtocol.ASTRAND_6, InitialCharge.CONDITIONED_MEN);
		// ASTRAND_6 creates seven cycle entries; the result uses stages 5 and 6, average 155, and
		// the sixth stage's workload 125, which becomes the test workload.
		assertEquals(7, cardio.getAerobicCicles().size());
		cardio.getAerobicCicles().get(3).setCardiacFrequency(100.0);
		cardio.getAerobicCicles().get(4).setCardiacFrequency(150.0);
		cardio.getAerobicCicles().get(5).setCardiacFrequency(160.0);
		cardio.getAerobicCicles().get(5).setWork(125.0);
		naFx(() -> { c.calcVOMax(); return null; });
		// média 155, carga 125: (134 / 94)·(0,013·125 + 0,129) · 0,87 · 1000 / 80
		assertEquals(125.0, cardio.getWork(), 0.0);
		assertEquals(27.1917, cardio.getMaxVoObtained(), 1e-4);
		assertEquals("Fraca", cardio.getEvaluation());
	}

	@Test
	@Order(13)
	void somatotipoDeHeathCarter() throws Exception {
		// Height is stored in metres; the formulas in the comments use it as 180 cm.
		Calculo c = new Calculo(BRUNO, null, 80.0);
		BodyCompositionEntity bc = c.composicao();
		bc.setHeight(1.80);
		bc.setSkinfoldTricipital(10.0);
		bc.setSkinfoldSubescapular(12.0);
		bc.setSkinfoldSupraEspinhal(8.0);
		bc.setSkinfoldCalf(9.0);
		bc.setBoneDiameterFemur(9.5);
		bc.setBoneDiameterUmero(7.0);
		bc.setPerimeterRightArm(35.0);
		bc.setPerimeterRightLeg(38.0);
		naFx(() -> { c.calcSomatotipo(); return null; });
		// X = 30·170,18/180; endo = −0,7182 + 0,1451X − 0,00068X² + 0,0000014X³
		assertEquals(2.8822, bc.getEndomorfia(), 1e-4);
		// 0,858·7 + 0,601·9,5 + 0,188·(35 − 1) + 0,161·(38 − 0,9) − 0,131·180 + 4,5
		assertEquals(5.0006, bc.getMesomorfia(), 1e-4);
		// 180 / ∛80 = 41,77 (≥ 40,75): 0,732·41,77 − 28,58
		assertEquals(1.9988, bc.getEctomorfia(), 1e-4);
		assertEquals(Somatotipo.ENDO_MESOMORFO, bc.getSomatotipo());
	}

	@Test
	@Order(14)
	void tabelasDeReferenciaIguaisAsClassificacoes() throws Exception {
		Calculo c = new Calculo(BRUNO, null, 80.0);
		StrengthTest[] linhasForca = { StrengthTest.EXCELENTE, StrengthTest.BOM, StrengthTest.MEDIA, StrengthTest.REGULAR,
				StrengthTest.BAIXO };
		for (Sex sexo : new Sex[] { Sex.MALE, Sex.FEMALE }) {
			// For each sex the controller fills tabelaTesteForca (five classes × left and right)
			// and tabelaTesteBanco (five classes × six age bands); each cell must equal what the
			// StrengthTest and SeatTestResult enums return, with sex, row and band as the failure
			// message.
			c.montaTabelaReferenciaTesteForca(sexo);
			c.montaTabelaReferenciaTesteBanco(sexo);
			for (int linha = 0; linha < 5; linha++) {
				assertEquals(linhasForca[linha].referencia(true, sexo), c.tabelaTesteForca[linha][0], sexo + " " + linha);
				assertEquals(linhasForca[linha].referencia(false, sexo), c.tabelaTesteForca[linha][1], sexo + " " + linha);
				for (int faixa = 0; faixa < 6; faixa++) {
					assertEquals(SeatTestResult.values()[linha].getValores(faixa, sexo), c.tabelaTesteBanco[linha][faixa],
							sexo + " " + linha + " " + faixa);
				}
			}
		}
	}

	/** O controlador de avaliação com uma avaliação em memória, como a tela o prepara. */
	static class Calculo extends AvaliacaoFisicaController {

		/**
		 * Sets what the screen prepares: the evaluation with athlete, body composition, skinfold
		 * method and weight, the fat-percentage flag, age "30", and a toast controller built on
		 * the FX thread.
		 */
		Calculo(long idAtleta, AdpometerMethod metodo, Double peso) throws Exception {
			avaliacao = new BodyStateEntity();
			avaliacao.setAthlete(BasePesquisa.recuperaObjeto(AthleteEntity.class, idAtleta));
			avaliacao.setBodyComposition(new BodyCompositionEntity());
			avaliacao.getBodyComposition().setPercentualMuscleMethod(metodo);
			avaliacao.getBodyComposition().setWeight(peso);
			percentualFatMethod = Boolean.TRUE;
			idade = "30";
			toastController = naFx(() -> new ToastController(new VBox()));
		}

		BodyCompositionEntity composicao() {
			return avaliacao.getBodyComposition();
		}

		void dobras(Double subescapular, Double tricipital, Double supraIliaca, Double abdominal, Double axilarMedia,
				Double peitoral, Double coxa, Double panturrilha) {
			BodyCompositionEntity bc = composicao();
			bc.setSkinfoldSubescapular(subescapular);
			bc.setSkinfoldTricipital(tricipital);
			bc.setSkinfoldSupraIliaca(supraIliaca);
			bc.setSkinfoldAbdominal(abdominal);
			bc.setSkinfoldMediumAxilar(axilarMedia);
			bc.setSkinfoldPectoral(peitoral);
			bc.setSkinfoldThigh(coxa);
			bc.setSkinfoldCalf(panturrilha);
		}

		/**
		 * Runs calcPercentualFat on the FX thread and reads the value it wrote back into the body
		 * composition.
		 */
		Double percentual() throws Exception {
			naFx(() -> { calcPercentualFat(); return null; });
			return composicao().getPercentualFat();
		}

		CardiorespiratoryEntity cardio(CicleProtocol protocolo, InitialCharge carga) {
			CardiorespiratoryEntity cardio = new CardiorespiratoryEntity();
			cardio.setCicleProtocol(protocolo);
			avaliacao.setCardiorespiratory(cardio);
			initialCharge = carga;
			cardio.setAerobicCicles(criaCiclos());
			return cardio;
		}
	}

	// ------------------------------------------------------------------ ajudantes

	static final int DIREITO = 1;
	static final int ESQUERDO = 2;

	/** O botão do grau de encurtamento na linha do músculo, na coluna do lado. */
	static RadioButton grau(String musculo, int lado, String grau) {
		// Takes the Label with the muscle text inside a GridPane, then the cell in the same row
		// and in column lado, and in it the radio button with the degree text; fail ends the test
		// when none matches.
		for (Node rotulo : raiz().lookupAll(".label")) {
			if (rotulo instanceof Label && musculo.equals(((Label) rotulo).getText()) && rotulo.getParent() instanceof GridPane) {
				for (Node celula : rotulo.getParent().getChildrenUnmodifiable()) {
					if (GridPane.getRowIndex(rotulo).equals(GridPane.getRowIndex(celula))
							&& Integer.valueOf(lado).equals(GridPane.getColumnIndex(celula))) {
						for (Node botao : ((Parent) celula).getChildrenUnmodifiable()) {
							if (grau.equals(((RadioButton) botao).getText())) {
								return (RadioButton) botao;
							}
						}
					}
				}
			}
		}
		return fail(musculo + " " + grau);
	}

	static FlexibilityPartEntity parte(BodyStateEntity avaliacao, String nome) {
		// Returns null when no part has that name, so the caller fails at its use.
		for (FlexibilityPartEntity p : avaliacao.getFlexibility().getParts()) {
			if (nome.equals(p.getName())) {
				return p;
			}
		}
		return null;
	}

	static Date respostaData(BodyStateEntity avaliacao) {
		for (AnamnesisGroupAnswerEntity grupo : avaliacao.getAnamnesis().getGroupAnswers()) {
			for (AnamnesisAnswerEntity resposta : grupo.getAnswes()) {
				// Only the first answer whose question type is "DATA" is returned; null when there
				// is none.
				if ("DATA".equals(resposta.getQuestion().getType())) {
					return resposta.getDateValue();
				}
			}
		}
		return null;
	}

	static List<String> nomesSeries(BarChart<String, Double> grafico) {
		List<String> nomes = new ArrayList<>();
		for (XYChart.Series<String, Double> serie : grafico.getData()) {
			nomes.add(serie.getName());
		}
		return nomes;
	}

	/** A tabela filtra em segundo plano: espera a contagem de registros. */
	static void contagem(String quantidade) throws Exception {
		espera(() -> quantidade.equals(texto("#quantidadeRegistrosLabel")), 10);
	}

	static Parent raiz() {
		// Lookups start from the main window's scene root, so nodes in separate popup windows are
		// not found through here.
		return janelaPrincipal().getScene().getRoot();
	}

	/** Menu lateral "Avaliações físicas", como o usuário faz. */
	static void abrePesquisa() throws Exception {
		abreMenu("avaliacoesFisicas");
		espera(() -> procura("#expiringInComboBox") != null, 30);
	}

	static Node no(String seletor) {
		return raiz().lookup(seletor);
	}

	static String texto(String seletor) throws Exception {
		return naFx(() -> {
			Node no = no(seletor);
			// Labels and text inputs expose text through different classes; any other node type
			// fails the cast.
			return no instanceof Label ? ((Label) no).getText() : ((TextInputControl) no).getText();
		});
	}

	/** Valor de um campo formatado ("13,74" ou "13.74" conforme o idioma da máquina). */
	static double numero(String seletor) throws Exception {
		String valor = texto(seletor);
		// Turns a decimal comma into a point so the value parses under any locale.
		return Double.parseDouble(valor.replace(',', '.'));
	}

	static String dica(String seletor) throws Exception {
		return naFx(() -> ((javafx.scene.control.Control) no(seletor)).getTooltip().getText());
	}

	static void clica(String seletor) throws Exception {
		// fire runs the button's action directly, without a mouse event.
		naFx(() -> { ((ButtonBase) no(seletor)).fire(); return null; });
	}

	/** Botão pelo texto, em qualquer janela (diálogos). */
	static void clicaTexto(String rotulo) throws Exception {
		// botao searches every window, so dialog buttons are found; espera waits for the dialog to
		// show.
		ButtonBase botao = espera(() -> botao(rotulo), 10);
		naFx(() -> { botao.fire(); return null; });
	}

	static Node dialogo() {
		// Dialogs are looked up in the main scene by their layout class; null when none is open.
		return raiz().lookup(".jfx-dialog-layout");
	}

	/** Digita no campo e sai dele (o programa grava no foco perdido). */
	static void preenche(String seletor, String valor) throws Exception {
		preenche((TextInputControl) naFx(() -> no(seletor)), valor);
	}

	static void preenche(TextInputControl campo, String valor) throws Exception {
		// Focus must move into the field and then away, because the program stores values on focus
		// lost; the 100 ms sleep lets the field's formatting, queued with runLater, finish first.
		focaJanela();
		naFx(() -> { campo.requestFocus(); return null; });
		espera(campo::isFocused, 5);
		naFx(() -> { campo.setText(valor); return null; });
		Thread.sleep(100); // formatações do campo correm em runLater
		// Focus goes to #scrollPane on the form or to #resultTable on the search screen, whichever
		// is present.
		naFx(() -> { (no("#scrollPane") != null ? no("#scrollPane") : no("#resultTable")).requestFocus(); return null; });
		espera(() -> !campo.isFocused(), 5);
	}

	/** Pergunta configurada da anamnese (campo de texto com o rótulo como prompt). */
	static void preenchePergunta(String rotulo, String valor) throws Exception {
		TextInputControl campo = naFx(() -> {
			for (Node no : raiz().lookupAll(".text-field")) {
				// Configured questions have no id; the field is matched by prompt text, and the
				// first match wins.
				if (no instanceof TextInputControl && rotulo.equals(((TextInputControl) no).getPromptText())) {
					return (TextInputControl) no;
				}
			}
			return null;
		});
		assertNotNull(campo, rotulo);
		preenche(campo, valor);
	}

	@SuppressWarnings("unchecked")
	static void escolhe(String seletor, String rotulo) throws Exception {
		naFx(() -> {
			ComboBox<Object> combo = (ComboBox<Object>) no(seletor);
			for (Object item : combo.getItems()) {
				if (rotulo.equals(item.toString())) {
					combo.getSelectionModel().select(item);
					return null;
				}
			}
			// A label missing from the combo fails the test and lists the available items.
			fail(rotulo + " não está em " + combo.getItems());
			return null;
		});
	}

	/** Digita parte do nome e escolhe a sugestão do auto-completar com Enter. */
	@SuppressWarnings("unchecked")
	static void escolheAluno(String parte, String nome) throws Exception {
		TextInputControl campo = (TextInputControl) naFx(() -> no("#nomeAtletaTextField"));
		focaJanela();
		naFx(() -> { campo.requestFocus(); campo.setText(parte); return null; });
		// Suggestions appear in a separate popup window; espera retries until a showing popup
		// holds a non-empty list.
		ListView<Object> sugestoes = espera(() -> {
			for (Window janela : Window.getWindows()) {
				if (janela instanceof PopupWindow && janela.isShowing() && janela.getScene() != null) {
					Node lista = janela.getScene().getRoot().lookup(".list-view");
					if (lista != null && !((ListView<Object>) lista).getItems().isEmpty()) {
						return (ListView<Object>) lista;
					}
				}
			}
			return null;
		}, 10);
		naFx(() -> {
			// Selects the first suggestion and presses Enter on the list; the field must then hold
			// the full name.
			sugestoes.getSelectionModel().select(0);
			sugestoes.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
			return null;
		});
		espera(() -> nome.equals(campo.getText()), 10);
	}

	static List<String> nomesDasAbas() {
		List<String> nomes = new ArrayList<>();
		for (Tab aba : ((JFXTabPane) no("#stepsTabPane")).getTabs()) {
			nomes.add(aba.getText());
		}
		return nomes;
	}

	static void abas(int quantidade) throws Exception {
		// Waits until the form is built with the step count of the chosen model.
		espera(() -> no("#stepsTabPane") != null && nomesDasAbas().size() == quantidade, 30);
	}

	static void abre(String aba) throws Exception {
		naFx(() -> {
			JFXTabPane abas = (JFXTabPane) no("#stepsTabPane");
			for (Tab t : abas.getTabs()) {
				if (aba.equals(t.getText())) {
					// The tab text must match exactly; an unknown name leaves the selection
					// unchanged.
					abas.getSelectionModel().select(t);
				}
			}
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	static List<BodyStateEntity> avaliacoesDe(long idAtleta) throws Exception {
		// Lists the athlete's evaluations, then reloads each by id with findByIDEager and keeps
		// its first result, in the order of the first query.
		Map<String, Object> arg = new HashMap<>();
		arg.put("ID_ATLETA", idAtleta);
		List<BodyStateEntity> lista = new ArrayList<>();
		for (BodyStateEntity id : (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class,
				"findAllByAthlete", arg)) {
			Map<String, Object> porId = new HashMap<>();
			porId.put("ID", id.getId());
			lista.add(((List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findByIDEager",
					porId)).get(0));
		}
		return lista;
	}

	static PerimeterEntity perimetro(BodyCompositionEntity composicao, String nome) {
		for (PerimeterEntity p : composicao.getPerimeters()) {
			// Matches on the stored perimeter key; null when absent.
			if (nome.equals(p.getName())) {
				return p;
			}
		}
		return null;
	}
}
