/*
 * Runs exercise search, registration and editing through the program's screens, with one login
 * made before all tests and the tests run in a fixed order. Test 1 creates an exercise with two
 * muscles and exercises the search filters, and test 2 edits it. Tests 3 to 5 work on one
 * new-exercise form that stays open, since refused saves keep it on screen. Helpers find
 * muscle-grid cells by row and column, and table buttons by column title. The database is checked
 * through BasePesquisa queries.
 */
package com.calnotia.desktop.controller.uc005;

import static com.calnotia.desktop.ProgramaEmTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnotia.desktop.entity.view.ExerciseEntityView;
import com.calnotia.desktop.model.enumeration.ExerciseType;
import com.calnotia.desktop.model.enumeration.MuscleGroup;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.persistence.ExerciseEntity;
import com.calnotia.desktop.persistence.UsedMusclesExerciseEntity;
import com.jfoenix.controls.JFXTreeTableView;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Slider;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.GridPane;
import javafx.scene.web.HTMLEditor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Pesquisa, cadastro e edição de exercícios nas telas do programa, atrás da verificação da licença.
 * As imagens não entram aqui: o arquivo escolhido é lido dentro de selectImage, logo depois do
 * FileChooser nativo, sem um método próprio que o teste possa chamar.
 */
@TestMethodOrder(OrderAnnotation.class)
class CadastroExercicioControllerTest {

	/**
	 * Test 3 reuses this name in mixed case to show that duplicate names are compared without
	 * case.
	 */
	static final String NOME = "Supino reto teste";
	static final String SALVO = "Exercício salvo com sucesso!";

	@BeforeAll
	static void abrePrograma() throws Exception {
		inicia();
		entraNaTelaPrincipal();
	}

	@Test
	@Order(1)
	void novoExercicioComDoisMusculosSalvoEAchadoNaPesquisa() throws Exception {
		abrePesquisa();
		// The editor toolbar is adjusted after the form opens; once bold is present and cut is
		// gone, that setup is over and filling can start.
		abreNovoCadastro();
		// a barra do editor da descrição é ajustada pela tela (sem recortar/copiar/colar)
		espera(() -> procura(".html-editor-bold") != null && procura(".html-editor-cut") == null, 30);
		naFx(() -> {
			((TextInputControl) procura("#nameTextField")).setText(NOME);
			combo("#typeExerciseComboBox").setValue("Musculação");
			combo("#muscleGroupComboBox").setValue("Peitorais");
			((TextInputControl) procura("#linkVideoTextField")).setText("https://www.youtube.com/watch?v=abc123XYZ&t=10");
			((ButtonBase) procura("#sendVideoButton")).fire();
			((HTMLEditor) procura("#descriptionHtmlEditor")).setHtmlText("<p>Deitado no banco, empurrar a barra.</p>");
			// a escolha de Musculação já trouxe a primeira linha; o botão acrescenta a segunda
			((ButtonBase) procura("#addMuscleButton")).fire();
			// Grid rows 1 and 2 get the two muscles, with percentages 80 and 20.
			preencheMusculo(1, "Peitorais", "Peitoral maior", 80);
			preencheMusculo(2, "Tríceps", "Tríceps braquial", 20);
			return null;
		});
		// Sending the video turns the watch link into an embed link without the time parameter,
		// and only the video id "abc123XYZ" is stored.
		assertEquals("https://www.youtube.com/embed/abc123XYZ", naFx(() -> ((Hyperlink) procura("#linkVideoHyperlink")).getText()));
		salva();
		esperaTexto(SALVO, 30);

		ExerciseEntity salvo = porNome(NOME);
		assertEquals(ExerciseType.BODYBUILDER, salvo.getType());
		assertEquals(MuscleGroup.PEITORAIS, salvo.getMuscleGroup());
		assertEquals("abc123XYZ", salvo.getUrlVideoExecution());
		assertTrue(salvo.getExecution().contains("Deitado no banco, empurrar a barra."));
		Map<String, Object> id = new HashMap<>();
		id.put("ID", salvo.getId());
		// The exercise reloaded by id through findByIdDesktopSync must carry the logged academy.
		assertEquals(ID_ACADEMIA, ((ExerciseEntity) BasePesquisa.pesquisaArgFixos(ExerciseEntity.class, "findByIdDesktopSync", id)
				.get(0)).getAcademy().getId());
		List<UsedMusclesExerciseEntity> musculos = salvo.getUsedMuscles();
		assertEquals(2, musculos.size());
		UsedMusclesExerciseEntity peitoral = musculo(musculos, "Peitoral maior");
		assertEquals(MuscleGroup.PEITORAIS, peitoral.getMuscleGroup());
		assertEquals(80.0, peitoral.getPercentualUse());
		UsedMusclesExerciseEntity triceps = musculo(musculos, "Tríceps braquial");
		assertEquals(MuscleGroup.TRICEPS, triceps.getMuscleGroup());
		assertEquals(20.0, triceps.getPercentualUse());

		// de volta à pesquisa, com os filtros que a tela traz ("Elegível" = Não) o novo aparece
		espera(() -> tabela().getExpandedItemCount() == 1, 30);
		// The expanded item count is the number of rows shown; 1 means only the new exercise
		// passes the default filters.
		ExerciseEntityView linha = naFx(() -> tabela().getTreeItem(0).getValue());
		assertEquals(NOME, linha.getNome().get());
		assertEquals("Musculação", linha.getTipoExercicio().get());
		assertEquals("Peitorais", linha.getGrupoMuscularPrincipal().get());
		assertEquals("Sim", linha.getPossuiVideo().get());
		assertEquals("Não", naFx(() -> combo("#ableAutomationGroupComboBox").getValue()));

		naFx(() -> {
			((TextInputControl) procura("#nameTextField")).setText("SUPINO");
			// The name filter is typed in capitals and still matches, so the name filter ignores
			// case.
			combo("#exerciseTypeComboBox").setValue("Musculação");
			combo("#muscleGroupComboBox").setValue("Peitorais");
			combo("#hasVideoComboBox").setValue("Sim");
			return null;
		});
		espera(() -> tabela().getExpandedItemCount() == 1, 30);

		// "Visualizar": o diálogo com o nome do exercício, que não tem imagens
		naFx(() -> { botaoDaColuna("Visualizar").fire(); return null; });
		// botaoDaColuna found the "Visualizar" button of the first row; the dialog shows the
		// exercise's name along with this message.
		esperaTexto("O exercício não possui imagens cadastradas.", 30);
		assertTrue(naFx(() -> textos().contains(NOME)));
		// The dialog is closed before the filters change again.
		naFx(() -> { botao("OK").fire(); return null; });

		// "Costas" excludes the exercise. After "Elegível" is set to "Sim", cleaning empties the
		// video filter and brings "Elegível" back to "Não", so the row returns.
		naFx(() -> { combo("#muscleGroupComboBox").setValue("Costas"); return null; });
		espera(() -> tabela().getExpandedItemCount() == 0, 30);
		naFx(() -> { combo("#ableAutomationGroupComboBox").setValue("Sim"); return null; });
		naFx(() -> { ((ButtonBase) procura("#cleanButton")).fire(); return null; });
		espera(() -> tabela().getExpandedItemCount() == 1, 30);
		assertNull(naFx(() -> combo("#hasVideoComboBox").getValue()));
		assertEquals("Não", naFx(() -> combo("#ableAutomationGroupComboBox").getValue()));
	}

	@Test
	@Order(2)
	void exercicioEditadoComOMesmoNome() throws Exception {
		// The id is kept to show that the edit updated the same record instead of adding one.
		Long id = porNome(NOME).getId();
		naFx(() -> {
			tabela().getSelectionModel().select(0);
			tabela().fireEvent(clique(2));
			return null;
		});
		espera(() -> procura("#typeExerciseComboBox"), 30);
		assertEquals(NOME, naFx(() -> ((TextInputControl) procura("#nameTextField")).getText()));
		assertEquals("Peitorais", naFx(() -> combo("#muscleGroupComboBox").getValue()));
		// In row 2, column 2 holds the muscle's name, column 3 its percentage slider and column 4
		// its remove button.
		assertEquals("Tríceps braquial", naFx(() -> ((TextInputControl) celula(2, 2)).getText()));
		assertEquals(20.0, naFx(() -> ((Slider) celula(2, 3)).getValue()));

		naFx(() -> {
			((HTMLEditor) procura("#descriptionHtmlEditor")).setHtmlText("<p>Descer a barra até o peito.</p>");
			// tira a linha do tríceps
			((ButtonBase) celula(2, 4)).fire();
			return null;
		});
		salva();
		// Saving under an unchanged name must not count as a duplicate of itself.
		esperaTexto(SALVO, 30);

		ExerciseEntity editado = porNome(NOME);
		assertEquals(id, editado.getId());
		assertTrue(editado.getExecution().contains("Descer a barra até o peito."));
		// Only the chest row remains after the triceps row was removed.
		assertEquals(1, editado.getUsedMuscles().size());
		assertEquals("Peitoral maior", editado.getUsedMuscles().get(0).getName());
	}

	@Test
	@Order(3)
	void nomeRepetidoRecusado() throws Exception {
		abreNovoCadastro();
		// The name differs from the saved one only in case.
		preencheAerobico("supino RETO teste");
		salva();
		esperaTexto("Exercício com o mesmo nome já foi cadastrado.", 30);
		// The form stays open after the refusal, and test 4 goes on using it.
		assertNotNull(procura("#salvarButton"));
		assertEquals(1, BasePesquisa.pesquisaArgFixos(ExerciseEntity.class, "findAll", null).size());
	}

	@Test
	@Order(4)
	void nomeVazioRecusado() throws Exception {
		// Type and description are still filled from test 3, so only the name message may appear.
		naFx(() -> { ((TextInputControl) procura("#nameTextField")).setText(""); return null; });
		salva();
		esperaTexto("O campo NOME é obrigatório.", 30);
		assertFalse(naFx(() -> textos().contains("O campo TIPO EXERCICIO é obrigatório.")));
		assertFalse(naFx(() -> textos().contains("O campo DESCRIÇÃO é obrigatório.")));
		assertNotNull(procura("#salvarButton"));
		assertEquals(1, BasePesquisa.pesquisaArgFixos(ExerciseEntity.class, "findAll", null).size());
	}

	@Test
	@Order(5)
	void musculoComOSliderParadoSalvaCinquenta() throws Exception {
		// Test 5 reuses the open form, and choosing "Musculação" brings the first muscle row.
		naFx(() -> {
			((TextInputControl) procura("#nameTextField")).setText("Remada teste");
			combo("#typeExerciseComboBox").setValue("Musculação");
			combo("#muscleGroupComboBox").setValue("Costas");
			// o slider começa em 50 e fica onde está
			preencheMusculo(1, "Costas", "Grande dorsal", 50);
			return null;
		});
		salva();
		esperaTexto(SALVO, 30);
		// Setting the slider to 50 leaves its value unchanged, and the save still stores 50.
		assertEquals(50.0, musculo(porNome("Remada teste").getUsedMuscles(), "Grande dorsal").getPercentualUse());
	}

	// ------------------------------------------------------------------ ajudantes

	/** Menu lateral "Exercícios", como o usuário faz. */
	static void abrePesquisa() throws Exception {
		abreMenu("exercicios");
		espera(() -> procura("#ableAutomationGroupComboBox"), 30);
	}

	/** "Novo exercício" na pesquisa. */
	static void abreNovoCadastro() throws Exception {
		ButtonBase novo = espera(() -> (ButtonBase) procura("#addButton"), 30);
		naFx(() -> { novo.fire(); return null; });
		// The type combo box appears only once the form is open.
		espera(() -> procura("#typeExerciseComboBox"), 30);
	}

	static void preencheAerobico(String nome) throws Exception {
		naFx(() -> {
			((TextInputControl) procura("#nameTextField")).setText(nome);
			// An aerobic type with a description fills the other required fields, so a refusal
			// here can only be about the name.
			combo("#typeExerciseComboBox").setValue("Aeróbico");
			((HTMLEditor) procura("#descriptionHtmlEditor")).setHtmlText("<p>Correr.</p>");
			return null;
		});
	}

	/** Preenche uma linha de músculos como o usuário: o nome só vai para o exercício ao sair do campo. */
	@SuppressWarnings("unchecked")
	static void preencheMusculo(int linha, String grupo, String nome, double percentual) {
		((ComboBox<String>) celula(linha, 1)).setValue(grupo);
		// Touches nodes directly, so callers run it inside naFx. The name field is focused before
		// typing, and focus moves to the exercise name at the end so the muscle's name is sent to
		// the exercise.
		TextInputControl campo = (TextInputControl) celula(linha, 2);
		campo.requestFocus();
		campo.setText(nome);
		((Slider) celula(linha, 3)).setValue(percentual);
		procura("#nameTextField").requestFocus();
	}

	/** O nó da grade de músculos utilizados na linha e coluna dadas. */
	static Node celula(int linha, int coluna) {
		// Nodes without a row or column constraint give null and are skipped; the null checks also
		// keep the Integer comparison from failing. Null is returned when no cell matches.
		GridPane grade = (GridPane) procura("#musculosUtilizadosGrid");
		for (Node no : grade.getChildren()) {
			Integer l = GridPane.getRowIndex(no);
			Integer c = GridPane.getColumnIndex(no);
			if (l != null && l == linha && c != null && c == coluna) {
				return no;
			}
		}
		return null;
	}

	/** Tira as mensagens da tela e clica em Salvar. */
	static void salva() throws Exception {
		naFx(() -> {
			limpaMensagens();
			((ButtonBase) procura("#salvarButton")).fire();
			return null;
		});
	}

	/** O botão da primeira linha na coluna de botões com o título dado. */
	static ButtonBase botaoDaColuna(String titulo) {
		// Climbs from each embedded button to its TreeTableCell and compares that column's header;
		// the first button found in lookup order is taken as the first row's.
		for (Node no : tabela().lookupAll(".jfx-button-table-embedded")) {
			Node pai = no.getParent();
			while (pai != null && !(pai instanceof TreeTableCell)) {
				pai = pai.getParent();
			}
			if (pai != null && titulo.equals(((TreeTableCell<?, ?>) pai).getTableColumn().getText())) {
				return (ButtonBase) no;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static JFXTreeTableView<ExerciseEntityView> tabela() {
		return (JFXTreeTableView<ExerciseEntityView>) procura("#resultTable");
	}

	@SuppressWarnings("unchecked")
	static ComboBox<String> combo(String id) {
		return (ComboBox<String>) procura(id);
	}

	static ExerciseEntity porNome(String nome) throws Exception {
		ExerciseEntity achado = null;
		// Only exact, case-sensitive matches count; a second match fails assertNull and none fails
		// assertNotNull.
		for (Object o : BasePesquisa.pesquisaArgFixos(ExerciseEntity.class, "findAll", null)) {
			if (nome.equals(((ExerciseEntity) o).getName())) {
				assertNull(achado);
				achado = (ExerciseEntity) o;
			}
		}
		assertNotNull(achado);
		return achado;
	}

	static UsedMusclesExerciseEntity musculo(List<UsedMusclesExerciseEntity> musculos, String nome) {
		for (UsedMusclesExerciseEntity m : musculos) {
			if (nome.equals(m.getName())) {
				return m;
			}
		}
		// Fails with the name sought and the number of saved rows; the return after it is never
		// reached.
		fail("Músculo não salvo: " + nome + " em " + musculos.size() + " linhas");
		return null;
	}
}
