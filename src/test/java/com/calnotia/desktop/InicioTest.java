/*
 * Starts the program in this process and checks that the login screen appears, with its e-mail and
 * password fields and its login button, inside a main window that is showing.
 */
package com.calnotia.desktop;

import static com.calnotia.desktop.ProgramaEmTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/** O programa abre como MainApp.main o inicia: janela principal com a tela de login. */
class InicioTest {

	@Test
	void abreNaTelaDeLogin() throws Exception {
		inicia();
		assertTrue(naFx(() -> procura("#emailTextField")) instanceof TextInputControl);
		assertTrue(naFx(() -> procura("#passwordTextField")) instanceof TextInputControl);
		assertTrue(naFx(() -> procura("#loginButton")) instanceof ButtonBase);
		Stage janela = naFx(ProgramaEmTeste::janelaPrincipal);
		assertTrue(naFx(janela::isShowing));
		// The database warning must be absent, so a failed local database also fails this test.
		assertFalse(naFx(ProgramaEmTeste::textos).contains("Não foi possível acessar o banco de dados."));
	}
}
