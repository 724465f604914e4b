/*
 * Runs user search, registration and editing through the program's own screens, with one login
 * made before all tests and the tests run in a fixed order. Test 1 creates a student that test 2
 * finds and edits. Tests 3 to 6 each reopen the registration form through abreNovoCadastro, which
 * first backs out of a form left open by the test before. Each check looks both at the screen
 * (messages, the count label, the table) and at the local database, through BasePesquisa named
 * queries whose parameters go in a map built by email.
 */
package com.calnotia.desktop.controller.uc003;

import static com.calnotia.desktop.ProgramaEmTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnotia.desktop.entity.view.UserEntityView;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.persistence.UserEntity;
import com.jfoenix.controls.JFXTreeTableView;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Pesquisa, cadastro e edição de usuários nas telas do programa, atrás da verificação da licença. */
@TestMethodOrder(OrderAnnotation.class)
class CadastroUsuarioControllerTest {

	/**
	 * Expected both for an email already in the local database (test 3) and for one that only the
	 * service knows is taken (test 4).
	 */
	static final String JA_EXISTE = "Já existe um usuario cadastrado com esse email.";

	@BeforeAll
	static void abrePrograma() throws Exception {
		inicia();
		entraNaTelaPrincipal();
	}

	@Test
	@Order(1)
	void novoAlunoSalvoEAchadoNaPesquisa() throws Exception {
		abrePesquisa();
		abreNovoCadastro();
		preencheAluno("Maria Teste", "maria.teste@exemplo.com.br");
		naFx(() -> { ((TextInputControl) procura("#cityTextField")).setText("Campinas"); return null; });
		salva();
		esperaTexto("Usuário salvo com sucesso!", 30);

		// porEmail fails unless exactly one user has this email, so a duplicate save would also
		// fail here.
		UserEntity salvo = porEmail("maria.teste@exemplo.com.br");
		assertEquals("Maria Teste", salvo.getAthlete().getName());
		assertEquals("Campinas", salvo.getAthlete().getAddress().getCity());
		assertEquals(ID_ACADEMIA, salvo.getAthlete().getAcademy().getId());
		// a sincronização envia o que é local e foi alterado
		assertTrue(salvo.getLocalEntity());
		assertNotNull(salvo.getDataAlteracao());

		LocalDate hoje = LocalDate.now();
		// All four filters are set at once: a partial email, a partial name, and both dates set to
		// today so a record created moments ago falls in range.
		naFx(() -> {
			((TextInputControl) procura("#emailTextField")).setText("maria.teste");
			((TextInputControl) procura("#nameTextField")).setText("maria");
			((DatePicker) procura("#firstDatePicker")).setValue(hoje);
			((DatePicker) procura("#lastDatePicker")).setValue(hoje);
			return null;
		});
		esperaQuantidade("1");
		// Tree item 0 is the first row left by the filters, here the only one.
		assertEquals("Maria Teste", naFx(() -> tabela().getTreeItem(0).getValue().getNome().get()));

		// The new student is active, so filtering by "Inativo" empties the table and "Ativo"
		// brings it back.
		naFx(() -> { combo("#statusComboBox").setValue("Inativo"); return null; });
		esperaQuantidade("0");
		naFx(() -> { combo("#statusComboBox").setValue("Ativo"); return null; });
		esperaQuantidade("1");
		// a coluna do subtipo só aparece para funcionário; a data do cadastro sempre
		assertEquals("Subtipo", naFx(() -> tabela().getColumns().get(4).getText()));
		assertFalse(naFx(() -> tabela().getColumns().get(4).isVisible()));
		// Switching the user type to "Funcionário" drops the student from the results while it
		// makes the subtype column visible.
		naFx(() -> { combo("#userTypeComboBox").setValue("Funcionário"); return null; });
		esperaQuantidade("0");
		assertTrue(naFx(() -> tabela().getColumns().get(4).isVisible() && tabela().getColumns().get(5).isVisible()));

		// The clean button resets every filter set above.
		naFx(() -> { ((ButtonBase) procura("#cleanButton")).fire(); return null; });
		// sem filtros: os usuários que não são a academia (3 da carga inicial e o novo)
		esperaQuantidade("4");
	}

	@Test
	@Order(2)
	void alunoEditadoPeloDuploClique() throws Exception {
		// Test 1 ended with the filters cleared; typing the email up to the "@" leaves only the
		// student saved there.
		naFx(() -> { ((TextInputControl) procura("#emailTextField")).setText("maria.teste@"); return null; });
		esperaQuantidade("1");
		// The change date is read before editing so the save can be shown to move it forward.
		Date antes = porEmail("maria.teste@exemplo.com.br").getDataAlteracao();
		naFx(() -> {
			tabela().getSelectionModel().select(0);
			// clique(2) builds a double-click event; fired on the table with row 0 selected, it
			// opens that user's edit form.
			tabela().fireEvent(clique(2));
			return null;
		});
		espera(() -> procura("#nameAthleteTextField"), 30);
		assertEquals("Maria Teste", naFx(() -> ((TextInputControl) procura("#nameAthleteTextField")).getText()));
		assertEquals(LocalDate.of(1990, 3, 15), naFx(() -> ((DatePicker) procura("#birthdayAthleteDatePicker")).getValue()));
		assertEquals("Campinas", naFx(() -> ((TextInputControl) procura("#cityTextField")).getText()));
		// On an existing user the email field is read-only.
		assertFalse(naFx(() -> ((TextInputControl) procura("#emailTextField")).isEditable()));

		// Waiting over a second before saving lets the after() check hold even if the stored
		// change date keeps only whole seconds.
		Thread.sleep(1100);
		naFx(() -> { ((TextInputControl) procura("#occupationTextField")).setText("Arquiteta"); return null; });
		salva();
		esperaTexto("Usuário salvo com sucesso!", 30);
		UserEntity editado = porEmail("maria.teste@exemplo.com.br");
		assertEquals("Arquiteta", editado.getAthlete().getOcupation());
		assertTrue(editado.getDataAlteracao().after(antes));
	}

	@Test
	@Order(3)
	void emailDeUsuarioLocalRecusado() throws Exception {
		abreNovoCadastro();
		preencheAluno("Outra Ana", "ana.souza@exemplo.com.br");
		salva();
		esperaTexto(JA_EXISTE, 30);
		// The form still being open shows the save was refused; the database keeps a single user
		// with that email.
		assertNotNull(procura("#nameAthleteTextField"));
		assertEquals(1, BasePesquisa.pesquisaArgFixos(UserEntity.class, "findByEmail", email("ana.souza@exemplo.com.br")).size());
	}

	@Test
	@Order(4)
	void emailBloqueadoPeloServicoRecusado() throws Exception {
		// no serviço o aluno 14 trocou de e-mail; o banco local ainda tem o antigo
		servico.registro("UserEntity", 14).addProperty("email", "bruno.web@exemplo.com.br");
		// Nothing changed in the local database, so only the service's check can refuse this
		// email, and the empty result confirms nothing was saved.
		abreNovoCadastro();
		preencheAluno("Outro Bruno", "bruno.web@exemplo.com.br");
		salva();
		esperaTexto(JA_EXISTE, 30);
		assertNotNull(procura("#nameAthleteTextField"));
		assertTrue(BasePesquisa.pesquisaArgFixos(UserEntity.class, "findByEmail", email("bruno.web@exemplo.com.br")).isEmpty());
	}

	@Test
	@Order(5)
	void nomeVazioRecusado() throws Exception {
		abreNovoCadastro();
		// Sex is filled by preencheAluno, so only the name message may appear.
		preencheAluno("", "sem.nome@exemplo.com.br");
		salva();
		esperaTexto("O campo NOME é obrigatório.", 30);
		assertFalse(naFx(() -> textos().contains("O campo SEXO é obrigatório.")));
		assertTrue(BasePesquisa.pesquisaArgFixos(UserEntity.class, "findByEmail", email("sem.nome@exemplo.com.br")).isEmpty());
	}

	@Test
	@Order(6)
	void alunoComAcentoSemEmailGanhaEmailGerado() throws Exception {
		abreNovoCadastro();
		// With no email given, the program generates one on save.
		preencheAluno("Júlia Araújo", "");
		salva();
		esperaTexto("Usuário salvo com sucesso!", 30);
		UserEntity salvo = (UserEntity) BasePesquisa.pesquisaArgFixos(UserEntity.class, "findAll", null).stream()
				.filter(u -> ((UserEntity) u).getAthlete() != null && "Júlia Araújo".equals(((UserEntity) u).getAthlete().getName()))
				.findFirst().orElseThrow();
		// The accented first name must come back without accents, followed by digits, "@" and a
		// ".com" domain; the generated email is also the failure message.
		assertTrue(salvo.getEmail().matches("Julia\\d+@\\w+\\.com"), salvo.getEmail());
	}

	// ------------------------------------------------------------------ ajudantes

	/** Menu lateral "Usuários", como o usuário faz. */
	static void abrePesquisa() throws Exception {
		abreMenu("usuarios");
		espera(() -> procura("#resultTable"), 30);
	}

	/** "Novo usuário" na pesquisa; se a tela de cadastro já está aberta, volta antes sem salvar. */
	static void abreNovoCadastro() throws Exception {
		// A back button means a registration form is still open from an earlier test. Leaving asks
		// for confirmation, and "Não" is waited for because the dialog may not be there right
		// after the click.
		if (naFx(() -> procura("#backButton")) != null) {
			naFx(() -> { ((ButtonBase) procura("#backButton")).fire(); return null; });
			ButtonBase nao = espera(() -> botao("Não"), 30);
			naFx(() -> { nao.fire(); return null; });
		}
		// The add button is waited for because the search screen returns only after the form
		// closes.
		ButtonBase novo = espera(() -> (ButtonBase) procura("#addButton"), 30);
		naFx(() -> { novo.fire(); return null; });
		espera(() -> procura("#nameAthleteTextField"), 30);
	}

	/**
	 * Fills the form's required fields with the name and email given, a fixed birthday of
	 * 1990-03-15 and female sex; test 2 checks that birthday on the edit form.
	 */
	static void preencheAluno(String nome, String email) throws Exception {
		naFx(() -> {
			((TextInputControl) procura("#nameAthleteTextField")).setText(nome);
			((DatePicker) procura("#birthdayAthleteDatePicker")).setValue(LocalDate.of(1990, 3, 15));
			@SuppressWarnings("unchecked")
			ComboBox<Sex> sexo = (ComboBox<Sex>) procura("#sexAthleteComboBox");
			sexo.setValue(Sex.FEMALE);
			((TextInputControl) procura("#emailTextField")).setText(email);
			return null;
		});
	}

	/** Tira as mensagens da tela e clica em Salvar. */
	static void salva() throws Exception {
		naFx(() -> {
			// Clearing old messages first keeps esperaTexto from matching a message left by a
			// previous save.
			limpaMensagens();
			((ButtonBase) procura("#saveButton")).fire();
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	static JFXTreeTableView<UserEntityView> tabela() {
		return (JFXTreeTableView<UserEntityView>) procura("#resultTable");
	}

	@SuppressWarnings("unchecked")
	static ComboBox<String> combo(String id) {
		return (ComboBox<String>) procura(id);
	}

	/** A tabela filtra fora da chamada: espera a contagem mostrada. */
	static void esperaQuantidade(String quantidade) throws Exception {
		// The label holds the count as text, so the string is compared.
		espera(() -> quantidade.equals(((Label) procura("#quantidadeRegistrosLabel")).getText()), 30);
	}

	static Map<String, Object> email(String email) {
		// The key "EMAIL" is the parameter name the findByEmail query expects.
		Map<String, Object> arg = new HashMap<>();
		arg.put("EMAIL", email);
		return arg;
	}

	static UserEntity porEmail(String email) throws Exception {
		List<?> lista = BasePesquisa.pesquisaArgFixos(UserEntity.class, "findByEmail", email(email));
		// Exactly one match is required.
		assertEquals(1, lista.size());
		return (UserEntity) lista.get(0);
	}
}
