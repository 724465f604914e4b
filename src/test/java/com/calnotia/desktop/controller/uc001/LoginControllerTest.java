/*
 * Drives the program's login screen against the service that inicia starts, with the tests run in
 * a fixed order. They share one running program and its local database, so the order matters. The
 * refused logins (expired plan, wrong password, student account) come first. Test 4 then reaches
 * the main screen and fills the local database from the service. Test 5 stops the service and logs
 * in through a second window, using only what test 4 stored locally.
 */
package com.calnotia.desktop.controller.uc001;

import static com.calnotia.desktop.ProgramaEmTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.calnotia.desktop.controller.uc002.MainController;
import com.calnotia.desktop.model.utils.Alert;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BodyStateProfileEntity;
import com.calnotia.desktop.persistence.UserEntity;

import io.datafx.controller.flow.Flow;
import io.datafx.controller.flow.container.DefaultFlowContainer;
import io.datafx.controller.flow.context.ViewFlowContext;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Login contra o substituto do serviço, na tela do próprio programa. */
@TestMethodOrder(OrderAnnotation.class)
class LoginControllerTest {

	@BeforeAll
	static void abrePrograma() throws Exception {
		inicia();
	}

	@Test
	@Order(1)
	void contaVencidaRecusada() throws Exception {
		// The academy account is refused first because its plan is expired, and the alert must be
		// hidden before the next login attempt can use the screen.
		entra(EMAIL_ACADEMIA, SENHA);
		esperaTexto("Identificamos que o plano atualizado pela última vez neste aplicativo está vencido.", 60);
		naFx(() -> { Alert.hideAlert(); return null; });
		// A null lookup of the sync button shows that the main screen was never opened behind the
		// alert.
		assertNull(naFx(() -> procura("#syncButton")));
	}

	@Test
	@Order(2)
	void senhaErradaRecusada() throws Exception {
		entra(EMAIL_ACADEMIA, "outraSenha");
		esperaTexto("Senha incorreta.", 60);
	}

	@Test
	@Order(3)
	void alunoRecusado() throws Exception {
		entra("ana.souza@exemplo.com.br", SENHA);
		esperaTexto("Alunos não tem acesso à aplicação desktop.", 60);
	}

	@Test
	@Order(4)
	void primeiroLoginBaixaOsDadosDaAcademia() throws Exception {
		entraNaTelaPrincipal();
		// The logged-user label exists only on the main screen, so reading it also proves the
		// login finished.
		assertEquals(EMAIL_ACADEMIA, naFx(() -> ((Label) procura("#loggedUserLabel")).getText()));
		List<?> usuarios = BasePesquisa.pesquisaArgFixos(UserEntity.class, "findAll", null);
		// Four users and two athletes are the counts the service hands over on the first download;
		// changing the service's data changes these numbers.
		assertEquals(4, usuarios.size());
		assertEquals(2, BasePesquisa.pesquisaArgFixos(AthleteEntity.class, "findAll", null).size());
		List<?> modelos = BasePesquisa.pesquisaArgFixos(BodyStateProfileEntity.class, "findAll", null);
		assertEquals("Avaliação Completa", ((BodyStateProfileEntity) modelos.get(0)).getName());
	}

	@Test
	@Order(5)
	void loginSemInternetUsaOBancoLocal() throws Exception {
		// With the service stopped, the login must be served from the local database that test 4
		// filled, so this test only passes when run after it.
		servico.stop();
		// uma segunda janela com o mesmo fluxo de MainApp
		Stage janela = naFx(() -> {
			Stage stage = new Stage();
			ViewFlowContext contexto = new ViewFlowContext();
			// Both flags start false and the window is registered as MAIN_STAGE, as the existing
			// comment says the main flow does; URL_APLICACAO still points at the service that was
			// just stopped.
			contexto.register("SHUTDOWN", Boolean.FALSE);
			contexto.register("CADASTRANDO", Boolean.FALSE);
			contexto.register("MAIN_STAGE", stage);
			contexto.register("URL_APLICACAO", servico.getBaseUrl());
			DefaultFlowContainer container = new DefaultFlowContainer();
			// Only the "login" link to MainController is declared, which is the step the new
			// window must take after a successful login.
			new Flow(LoginController.class).withLink(LoginController.class, "login", MainController.class)
					.createHandler(contexto).start(container);
			stage.setScene(new Scene(new StackPane(container.getView()), 1000, 700));
			stage.show();
			return stage;
		});
		naFx(() -> {
			// Lookups use this window's root, so the first window's fields and label can't satisfy
			// them.
			Node raiz = janela.getScene().getRoot();
			((TextInputControl) raiz.lookup("#emailTextField")).setText(EMAIL_ACADEMIA);
			((TextInputControl) raiz.lookup("#passwordTextField")).setText(SENHA);
			((ButtonBase) raiz.lookup("#loginButton")).fire();
			return null;
		});
		Label usuario = espera(() -> (Label) janela.getScene().getRoot().lookup("#loggedUserLabel"), 60);
		assertEquals(EMAIL_ACADEMIA, naFx(usuario::getText));
	}
}
