package com.calnotia.desktop;

import static com.calnotia.desktop.ProgramaEmTeste.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Sem banco local o programa abre no login e avisa no container de mensagens. */
class BancoIndisponivelTest {

	@Test
	void avisaQueNaoAcessouOBanco() throws Exception {
		Path home = Files.createTempDirectory("protreino-home");
		// um arquivo no lugar da pasta do banco impede o Derby de criá-lo
		Path pasta = home.resolve(".appData/Local/Acme Software");
		// The database must live at this path under user.home. Otherwise it opens normally and the
		// wait below times out.
		Files.createDirectories(pasta);
		Files.writeString(pasta.resolve("Database_Pro-Treino_Desktop"), "não é uma pasta");
		inicia(home);
		// Up to 90 seconds, the same limit inicia allows for startup.
		espera(() -> {
			javafx.scene.Node container = procura("#messageContainer");
			return container != null && textosDe(container).contains("Não foi possível acessar o banco de dados.");
		}, 90);
	}
}
