/*
 * Checks that the scale button fills the bioimpedance fields of a new assessment. Before all
 * tests, a properties file holding the scale's readings is written and ant.balanca is pointed at
 * it. The program is then opened, a new assessment is created from the "Avaliação Completa" model,
 * a student is picked through the autocomplete and the bioimpedance tab is selected. Test 1 types
 * a height and reads the scale. Test 2 clears the height and checks that no reading starts. The
 * property is cleared after all tests.
 */
package com.calnotia.desktop.controller.uc004;

import static com.calnotia.desktop.ProgramaEmTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import com.calnotia.desktop.model.utils.SelectItem;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextInputControl;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Botão "Recuperar dados da balança" da aba Bioimpedância de uma nova avaliação (modelo
 * "Avaliação Completa", aluno Bruno Lima), com a balança ANT+ substituta (stub.ant.BalancaAnt)
 * apontada por -Dant.balanca.
 */
@TestMethodOrder(OrderAnnotation.class)
class BalancaBioimpedanciaTest {

	@BeforeAll
	static void abreAbaBioimpedancia() throws Exception {
		Path balanca = Files.createTempFile("balanca", ".properties");
		Files.writeString(balanca, "peso=81.3\nporcentagemGordura=22.5\nporcentagemAgua=52.8\nmassaMuscular=58.47\n"
				+ "taxaFisica=4\nmassaOssea=3.25\ntaxaGorduraVisceral=9\nidadeMetabolica=42\n");
		// The property is set before the program starts, so it is in place whenever the scale is
		// read.
		System.setProperty("ant.balanca", balanca.toString());

		inicia();
		entraNaTelaPrincipal();
		abreMenu("avaliacoesFisicas");
		espera(() -> procura("#addButton"), 60);
		naFx(() -> { ((ButtonBase) procura("#addButton")).fire(); return null; });
		esperaTexto("Selecione um modelo de avaliação", 30);
		naFx(() -> {
			// Every combo box on the main window is scanned, and whichever lists a SelectItem
			// labelled with the model gets that item selected before "Continuar" is pressed.
			for (Node no : janelaPrincipal().getScene().getRoot().lookupAll(".combo-box-base")) {
				if (!(no instanceof ComboBox<?> combo)) {
					continue;
				}
				for (Object item : combo.getItems()) {
					if (item instanceof SelectItem modelo && "Avaliação Completa".equals(modelo.getLabel())) {
						combo.getSelectionModel().select(combo.getItems().indexOf(item));
					}
				}
			}
			botao("Continuar").fire();
			return null;
		});
		espera(() -> procura("#recuperarDadosBalancaBioButton"), 60);

		// aluno pelo autocompletar, como o usuário escolhe
		focaJanela();
		// Focus goes to the main window before the field is focused and three letters are typed to
		// trigger the suggestions.
		naFx(() -> {
			TextInputControl aluno = (TextInputControl) procura("#nomeAtletaTextField");
			aluno.requestFocus();
			aluno.setText("Bru");
			return null;
		});
		// The suggestions open in a separate popup window, so every showing window is searched for
		// a list with exactly one item starting with the expected student; returning null keeps
		// espera waiting.
		ListView<?> sugestoes = espera(() -> {
			for (Window janela : Window.getWindows()) {
				if (janela.isShowing() && janela.getScene() != null) {
					for (Node no : janela.getScene().getRoot().lookupAll(".list-view")) {
						ListView<?> lista = (ListView<?>) no;
						if (lista.getItems().size() == 1 && lista.getItems().get(0).toString().startsWith("Bruno Lima")) {
							return lista;
						}
					}
				}
			}
			return null;
		}, 30);
		naFx(() -> {
			sugestoes.getSelectionModel().select(0);
			// Selecting item 0 and firing a click on the list accepts the suggestion, which then
			// fills the field with the full name.
			Event.fireEvent(sugestoes, clique());
			return null;
		});
		espera(() -> "Bruno Lima".equals(texto("#nomeAtletaTextField")), 30);

		naFx(() -> {
			TabPane abas = (TabPane) procura("#stepsTabPane");
			// The tab is chosen by its id, not by position.
			abas.getTabs().stream().filter(a -> "bioimpedanciaTab".equals(a.getId())).findFirst()
					.ifPresent(abas.getSelectionModel()::select);
			return null;
		});
	}

	@AfterAll
	static void limpa() {
		System.clearProperty("ant.balanca");
	}

	@Test
	@Order(1)
	void balancaPreencheOsCamposDaBioimpedancia() throws Exception {
		naFx(() -> {
			TextInputControl altura = (TextInputControl) procura("#alturaBioTextField");
			altura.requestFocus();
			// The height is typed in centimetres and the field shows it in metres with a comma, so
			// "178" becomes "1,78".
			altura.setText("178");
			return null;
		});
		espera(() -> "1,78".equals(texto("#alturaBioTextField")), 10);
		// Focus moves off the height field before the button is pressed.
		naFx(() -> { procura("#pesoBioTextField").requestFocus(); return null; });

		naFx(() -> { ((ButtonBase) procura("#recuperarDadosBalancaBioButton")).fire(); return null; });

		// Readings come back with two decimals and a comma: 81.3 becomes "81,30".
		espera(() -> "81,30".equals(texto("#pesoBioTextField")), 60);
		esperaTexto("Dados recebidos com sucesso!", 10);
		espera(() -> "42".equals(texto("#idadeMetabolicaBioTextField")), 10);
		assertEquals("22,50", texto("#massaGordaPercentualBioTextField"));
		// The fat mass is derived from the weight and fat percentage: 81.3 × 22.5 % = 18.2925,
		// shown as "18,29".
		assertEquals("18,29", texto("#massaGordaBioTextField"));
		assertEquals("58,47", texto("#massaMagraBioTextField"));
		assertEquals("3,25", texto("#massaOsseaBioTextField"));
		assertEquals("9,00", texto("#gorduraVisceralBioTextField"));
		// Hydration 52.8 shows as "52,80"; the BMI check below works out as 81.3 / 3.1684 ≈ 25.66,
		// and the pattern accepts either decimal separator.
		assertEquals("52,80", texto("#hidratacaoBioTextField"));
		// IMC com a altura digitada: 81,3 / 1,78²
		assertTrue(texto("#imcBioTextField").matches("25[.,]66"), texto("#imcBioTextField"));
		// The basal metabolic rate is only checked for being filled.
		assertFalse(texto("#taxaMetabolicaBasalBioTextField").isEmpty());
	}

	@Test
	@Order(2)
	void semAlturaABalancaNaoELida() throws Exception {
		// o aviso de espera da leitura é outra janela: ao fechar, o foco não volta sozinho
		focaJanela();
		naFx(() -> {
			TextInputControl altura = (TextInputControl) procura("#alturaBioTextField");
			altura.requestFocus();
			altura.clear();
			procura("#pesoBioTextField").requestFocus();
			((ButtonBase) procura("#recuperarDadosBalancaBioButton")).fire();
			return null;
		});

		esperaTexto("Informe a altura do aluno.", 10);
		// The one-second pause gives a waiting dialog time to appear if a reading had started,
		// before checking that none did.
		Thread.sleep(1000);
		// a balança não foi procurada: nenhum aviso de espera com "Cancelar"
		assertFalse(naFx(() -> textos().contains("Cancelar")));
	}

	private static String texto(String seletor) throws Exception {
		// Null text is mapped to "" so the equals checks inside espera never get null.
		String texto = naFx(() -> ((TextInputControl) procura(seletor)).getText());
		return texto != null ? texto : "";
	}
}
