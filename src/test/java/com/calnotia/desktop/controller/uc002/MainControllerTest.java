/*
 * Drives the main window of the running program through its side menu, exit confirmation,
 * synchronization, update check and local database wipe, checking the screens and the records held
 * locally and by the HTTP service `servico`. All tests share one program and one database, so
 * @Order fixes the sequence: the sync tests build on records edited in earlier steps, test 7 stops
 * the service for the rest of the class, and test 8 must come last because a successful wipe
 * leaves the program on the login screen. Every step waits for the UI through espera and naFx.
 */
package com.calnotia.desktop.controller.uc002;

import static com.calnotia.desktop.ProgramaEmTeste.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Date;

import com.calnotia.desktop.controller.uc003.PesquisaUsuarioController;
import com.calnotia.desktop.controller.uc004.PesquisaAvaliacaoFisicaController;
import com.calnotia.desktop.controller.uc005.PesquisaExercicioController;
import com.calnotia.desktop.model.enumeration.Status;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.Download;
import com.calnotia.desktop.model.utils.EncryptionUtils;
import com.calnotia.desktop.model.utils.HibernateUtil;
import com.calnotia.desktop.model.utils.HttpConnection;
import com.calnotia.desktop.model.utils.Syncronization;
import com.calnotia.desktop.persistence.AddressEntity;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.PersonalTrainerEntity;
import com.calnotia.desktop.persistence.PersonalTrainerWalletEntity;
import com.calnotia.desktop.persistence.UserEntity;
import com.calnotia.desktop.to.VersionInfoTO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jfoenix.controls.JFXDrawer;
import com.sun.net.httpserver.HttpServer;
import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXPasswordField;

import io.datafx.controller.FXMLController;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import javax.persistence.metamodel.EntityType;

import org.hibernate.Session;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Tela principal: menu lateral, sincronização, atualização, saída e limpeza do banco local, contra o
 * substituto do serviço. A limpeza do banco fica por último porque volta ao login.
 */
@TestMethodOrder(OrderAnnotation.class)
class MainControllerTest {

	/**
	 * Runs once for the whole class: start the program and log in, so every test begins on the
	 * main window.
	 */
	@BeforeAll
	static void abrePrograma() throws Exception {
		inicia();
		entraNaTelaPrincipal();
	}

	@Test
	@Order(1)
	void telaPrincipalComMenuLateral() throws Exception {
		// The label shows the academy e-mail, the same constant used to log in.
		assertEquals(EMAIL_ACADEMIA, naFx(() -> ((Label) procura("#loggedUserLabel")).getText()));
		assertNotNull(janelaPrincipal());
		assertEquals("Pro-Treino Desktop", naFx(() -> ((Label) procura("#title")).getText()));
		esperaTexto("Bem-vindo ao Pro-Treino Desktop", 30);
		// os avisos de espera do login e da sincronização inicial não ficam na frente
		espera(() -> !textos().contains("Validando credenciais...") && !textos().contains("sincronizando"), 30);

		// The burger click opens the side drawer; waiting for isOpened keeps navega from clicking
		// items of a drawer that is still sliding in.
		naFx(() -> clica(procura("#titleBurgerContainer")));
		espera(() -> ((JFXDrawer) procura("#drawer")).isOpened(), 30);

		// Each screen is recognised by its window title, taken from the controller's
		// @FXMLController annotation, and by a control only that screen has; the dashboard has
		// none, so its welcome text is checked instead.
		navega("usuarios", PesquisaUsuarioController.class, "#userTypeComboBox");
		navega("avaliacoesFisicas", PesquisaAvaliacaoFisicaController.class, "#modelComboBox");
		navega("exercicios", PesquisaExercicioController.class, "#hasVideoComboBox");
		navega("dashboard", DashboardController.class, null);
		esperaTexto("Bem-vindo ao Pro-Treino Desktop", 30);
	}

	@Test
	@Order(2)
	@SuppressWarnings("unchecked")
	void sairPedeConfirmacaoPelaJanelaPeloMenuEPeloUsuario() throws Exception {
		// Exit is requested three ways (window close request, the side menu item and the
		// logged-user menu), and each time "Não" must leave the window open.
		Stage janela = janelaPrincipal();
		// o pedido de fechar espera a resposta (showAndWait): vai sem esperar
		Platform.runLater(() -> janela.fireEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSE_REQUEST)));
		respondeNaoAoSair();

		abreGaveta();
		Platform.runLater(() -> escolhe("sideList", "sair"));
		respondeNaoAoSair();

		naFx(() -> clica(procura("#loggedUserContainer")));
		// Clicking the logged-user area opens a popup list; espera retries listaComItem until a
		// showing list with a "Sair" label exists.
		ListView<?> opcoes = espera(() -> listaComItem("Sair"), 30);
		assertNotNull(listaComItem("Acessar site"));
		// Selection and click go through runLater rather than naFx because choosing "Sair" opens a
		// confirmation that blocks until it is answered.
		Platform.runLater(() -> {
			for (Object item : opcoes.getItems()) {
				if ("Sair".equals(((Label) item).getText())) {
					((ListView<Object>) opcoes).getSelectionModel().select(item);
				}
			}
			clica(opcoes);
		});
		respondeNaoAoSair();
	}

	@Test
	@Order(3)
	void sincronizacaoEnviaUsuarioAlteradoERecebeAlteracaoDoServico() throws Exception {
		// Local side of a two-way sync: user 13 is edited and stamped with the current time;
		// salvarObjeto returns an empty message at index 1 on success, as every save in these
		// tests expects.
		UserEntity ana = BasePesquisa.recuperaObjeto(UserEntity.class, 13L);
		Date agora = new Date();
		ana.getAthlete().setName("Ana Souza Lima");
		ana.getAthlete().setDataAlteracao(agora);
		ana.setDataAlteracao(agora);
		assertEquals("", BasePesquisa.salvarObjeto(UserEntity.class, ana)[1]);

		// Remote side: record 14 is edited directly in the service's data with a newer
		// dataAlteracao, so one sync must push user 13 up and bring user 14 down.
		JsonObject bruno = servico.registro("UserEntity", 14);
		bruno.getAsJsonObject("athlete").addProperty("name", "Bruno Lima Costa");
		bruno.addProperty("dataAlteracao", System.currentTimeMillis());

		naFx(() -> { ((ButtonBase) procura("#syncButton")).fire(); return null; });
		esperaTexto("Dados sincronizados!", 60);

		// After a single sync each change is visible on the opposite side.
		assertEquals("Ana Souza Lima", servico.registro("UserEntity", 13).getAsJsonObject("athlete").get("name").getAsString());
		assertEquals("Bruno Lima Costa", BasePesquisa.recuperaObjeto(UserEntity.class, 14L).getAthlete().getName());
	}

	@Test
	@Order(4)
	void sincronizacaoTrocaUsuarioNovoLocalPelaCopiaDoServico() throws Exception {
		// a sincronização anterior pôs o lastSync 1 s adiante: o cadastro vem depois dele
		long lastSync = BasePesquisa.recuperaUsuarioAcademia().getLastSync();
		espera(() -> System.currentTimeMillis() > lastSync, 10);
		// como o cadastro de usuários grava um aluno novo: ids locais pelo horário, localEntity
		UserEntity novo = new UserEntity();
		// The ids come from the clock, as the user registration screen does.
		novo.setId(System.currentTimeMillis());
		novo.setPassword(EncryptionUtils.getRandomPassword());
		novo.setStatus(Status.ACTIVE);
		novo.setEmail("carla.dias@exemplo.com.br");
		novo.setDataAlteracao(new Date());
		AthleteEntity atleta = new AthleteEntity();
		// The athlete gets the clock value plus one so the two ids differ even when both calls
		// read the same millisecond.
		atleta.setId(System.currentTimeMillis() + 1);
		atleta.setName("Carla Dias");
		atleta.setDataAlteracao(new Date());
		atleta.setAddress(new AddressEntity(true));
		atleta.setAcademy(BasePesquisa.recuperaObjeto(UserEntity.class, 13L).getAthlete().getAcademy());
		novo.setAthlete(atleta);
		assertEquals("", BasePesquisa.salvarObjeto(UserEntity.class, novo)[1]);

		// um serviço que aceita o usuário (200) mas responde o que não se lê: o local fica
		HttpServer ilegivel = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Port 0 lets the system pick a free port, read back below for the base URL; only a path
		// ending in /desktop/saveUser answers 200, with the body "erro" that the program cannot
		// read, and every other path answers 404 with length -1, which sends no body.
		ilegivel.createContext("/", troca -> {
			troca.getRequestBody().readAllBytes();
			byte[] corpo = "erro".getBytes();
			boolean salvar = troca.getRequestURI().getPath().endsWith("/desktop/saveUser");
			troca.sendResponseHeaders(salvar ? 200 : 404, salvar ? corpo.length : -1);
			if (salvar) {
				troca.getResponseBody().write(corpo);
			}
			troca.close();
		});
		ilegivel.start();
		// Sync is pointed at this server, and back at `servico` once the error is shown, so the
		// later steps use the real data again.
		Syncronization.config("http://localhost:" + ilegivel.getAddress().getPort() + "/restful-services");
		naFx(() -> { limpaMensagens(); ((ButtonBase) procura("#syncButton")).fire(); return null; });
		esperaTexto("Erro ao sincronizar os dados.", 60);
		ilegivel.stop(0);
		Syncronization.config(servico.getBaseUrl());
		// After the failed sync the user found by e-mail still has its clock-based id: the
		// unreadable reply neither replaced nor dropped the local record.
		assertEquals(novo.getId(), ((UserEntity) BasePesquisa.pesquisaUnicoArgFixos(UserEntity.class, "findByEmail",
				Collections.singletonMap("EMAIL", "carla.dias@exemplo.com.br"))).getId());

		naFx(() -> { ((ButtonBase) procura("#syncButton")).fire(); return null; });
		// The second sync against `servico` replaces the local record with the service copy;
		// espera polls until the user found by e-mail is no longer marked localEntity.
		UserEntity local = espera(() -> {
			UserEntity u = (UserEntity) BasePesquisa.pesquisaUnicoArgFixos(UserEntity.class, "findByEmail",
					Collections.singletonMap("EMAIL", "carla.dias@exemplo.com.br"));
			return u != null && !u.getLocalEntity() ? u : null;
		}, 60);
		// No local-only users remain, and the service record matches the local one by e-mail,
		// athlete id and athlete name.
		assertTrue(BasePesquisa.pesquisaArgFixos(UserEntity.class, "findAllLocal", null).isEmpty());
		JsonObject noServico = servico.registro("UserEntity", local.getId());
		assertEquals("carla.dias@exemplo.com.br", noServico.get("email").getAsString());
		assertEquals(noServico.getAsJsonObject("athlete").get("id").getAsLong(), local.getAthlete().getId().longValue());
		assertEquals("Carla Dias", local.getAthlete().getName());
	}

	@Test
	@Order(5)
	void sincronizacaoEAtualizacaoRecusadasDuranteCadastro() throws Exception {
		// Opens the exercise search and its add form; while that form is open both sync and update
		// must refuse with a message.
		navega("exercicios", PesquisaExercicioController.class, "#hasVideoComboBox");
		naFx(() -> { ((ButtonBase) procura("#addButton")).fire(); return null; });
		espera(() -> procura("#salvarButton"), 30);

		naFx(() -> { ((ButtonBase) procura("#syncButton")).fire(); return null; });
		esperaTexto("Não é possível realizar a sincronização durante o cadastro.", 30);
		abreGaveta();
		naFx(() -> escolhe("sideListBottom", "atualizar"));
		esperaTexto("Não é possível atualizar durante o cadastro.", 30);

		// Leaving the form asks whether to save; "Não" discards and returns to the exercise
		// search, recognised by its video filter combo.
		naFx(() -> { ((ButtonBase) procura("#voltarButton")).fire(); return null; });
		esperaTexto("Deseja salvar as alterações feitas?", 30);
		naFx(() -> { botao("Não").fire(); return null; });
		espera(() -> procura("#hasVideoComboBox"), 30);
	}

	@Test
	@Order(6)
	void atualizacaoJaNaUltimaVersaoEDownloadDosArquivosDoServico() throws Exception {
		// The update check finds nothing newer than the installed version and says so.
		abreGaveta();
		naFx(() -> escolhe("sideListBottom", "atualizar"));
		esperaTexto("Você já possui a última versão instalada!", 30);
		naFx(() -> { botao("OK").fire(); return null; });
		espera(() -> !textos().contains("Você já possui a última versão instalada!"), 30);

		// The same version data is then read straight from the service, and both files it lists
		// are downloaded and compared byte for byte by baixa.
		HttpConnection con = new HttpConnection(servico.getBaseUrl() + "/desktop/getLastVersionDesktop");
		assertEquals(200, con.getResponseCode());
		VersionInfoTO versao = new Gson().fromJson(con.getResponseString(), VersionInfoTO.class);
		assertEquals(1.5, versao.getVersion());
		Path pasta = Files.createTempDirectory("nova-versao");
		baixa(versao.getDownloadUrl(), pasta, "Pro-Treino Desktop.exe", "ProTreinoDesktop.exe");
		baixa(versao.getDownloadUpdateWorkerUrl(), pasta, "UpdateDesktopWorker.jar", "UpdateDesktopWorker.jar");

		// A URL with no file behind it must end with status 4, while baixa expects status 2 for a
		// finished download; espera only waits for the status to leave 0.
		Download inexistente = new Download(new URL(servico.getBaseUrl() + "/files/naoExiste.exe"), pasta + "/", "x.exe");
		inexistente.start();
		espera(() -> inexistente.getStatus() != 0, 30);
		assertEquals(4, inexistente.getStatus());
	}

	@Test
	@Order(7)
	void semServicoSincronizacaoEAtualizacaoAvisamErro() throws Exception {
		// Stops the service for the rest of the class, so both sync and the update check must show
		// their error messages.
		servico.stop();
		naFx(() -> { ((ButtonBase) procura("#syncButton")).fire(); return null; });
		esperaTexto("Erro ao sincronizar os dados.", 60);

		abreGaveta();
		naFx(() -> escolhe("sideListBottom", "atualizar"));
		esperaTexto("Não foi possível procurar atualizações.", 30);
		naFx(() -> { botao("OK").fire(); return null; });
	}

	@Test
	@Order(8)
	void limparBancoPedeASenhaEApagaTudo() throws Exception {
		// This user count is the reference for checking that the failed and the refused wipes
		// leave the data untouched.
		int usuarios = BasePesquisa.pesquisaArgFixos(UserEntity.class, "findAll", null).size();
		assertTrue(usuarios > 0);

		// uma exclusão que falha (a carteira ainda aponta para o personal) desfaz as anteriores e
		// não deixa o banco preso
		PersonalTrainerWalletEntity carteira = new PersonalTrainerWalletEntity();
		// A wallet row linking personal trainer 21 and athlete 31 makes one deletion of the wipe
		// fail; the test expects the error, an unchanged user count and a database still usable to
		// delete that row afterwards.
		carteira.setPersonalTrainer(BasePesquisa.recuperaObjeto(PersonalTrainerEntity.class, 21L));
		carteira.setAthlete(BasePesquisa.recuperaObjeto(AthleteEntity.class, 31L));
		carteira.setDate(new Date());
		carteira = (PersonalTrainerWalletEntity) BasePesquisa.salvarObjeto(PersonalTrainerWalletEntity.class, carteira)[0];
		JFXPasswordField senhaAntes = abreLimpezaDoBanco();
		naFx(() -> { senhaAntes.setText(SENHA); ((ButtonBase) procura(".jfx-button-danger")).fire(); return null; });
		esperaTexto("Não foi possível apagar o banco local.", 60);
		naFx(() -> { botao("OK").fire(); return null; });
		assertEquals(usuarios, BasePesquisa.pesquisaArgFixos(UserEntity.class, "findAll", null).size());
		assertEquals("", BasePesquisa.excluirObjeto(carteira));

		// A wrong password is refused with "Senha inválida." and nothing is deleted.
		JFXPasswordField senha = abreLimpezaDoBanco();
		// "Apagar banco local" perde a classe .button: só tem .jfx-button-danger
		ButtonBase apagar = naFx(() -> (ButtonBase) procura(".jfx-button-danger"));
		naFx(() -> { senha.setText("outraSenha"); apagar.fire(); return null; });
		esperaTexto("Senha inválida.", 30);
		assertEquals(usuarios, BasePesquisa.pesquisaArgFixos(UserEntity.class, "findAll", null).size());

		naFx(() -> { senha.setText(SENHA); apagar.fire(); return null; });
		// With the right password the program goes back to login, recognised by the e-mail field.
		espera(() -> procura("#emailTextField"), 60);

		// Every entity type known to Hibernate is counted inside one transaction on the current
		// session; each must have zero rows, and the entity name is the assertion message.
		Session sessao = HibernateUtil.getSessionFactory().getCurrentSession();
		sessao.beginTransaction();
		for (EntityType<?> entidade : HibernateUtil.getSessionFactory().getMetamodel().getEntities()) {
			Long linhas = sessao.createQuery("select count(obj) from " + entidade.getName() + " obj", Long.class).getSingleResult();
			assertEquals(0L, linhas, entidade.getName());
		}
		sessao.getTransaction().commit();
	}

	// ------------------------------------------------------------------ ajudantes

	/** Um clique do mouse no nó (os tratadores do programa são de clique). */
	private static Void clica(Node no) {
		// Returns Void so the call fits inside a naFx lambda, which must produce a value.
		no.fireEvent(clique());
		return null;
	}

	/** "Limpar banco de dados" no menu lateral; devolve o campo da senha do diálogo. */
	private static JFXPasswordField abreLimpezaDoBanco() throws Exception {
		abreGaveta();
		naFx(() -> escolhe("sideListBottom", "limparBancoDados"));
		return espera(() -> (JFXPasswordField) procura(".jfx-password-field"), 30);
	}

	private static void abreGaveta() throws Exception {
		naFx(() -> {
			// Clicks the burger only when the drawer is closed, since a click on an open drawer
			// would close it.
			if (!((JFXDrawer) procura("#drawer")).isOpened()) {
				clica(procura("#titleBurgerContainer"));
			}
			return null;
		});
		espera(() -> ((JFXDrawer) procura("#drawer")).isOpened(), 30);
	}

	/** Seleciona o item (Label com esse id) de uma lista do menu lateral e clica nela. */
	@SuppressWarnings("unchecked")
	private static Void escolhe(String lista, String idItem) {
		// Items are matched by the Label's id, not its text; selecting alone does nothing, the
		// program reacts to the click fired on the list afterwards.
		JFXListView<Label> l = (JFXListView<Label>) procura("#" + lista);
		for (Label item : l.getItems()) {
			if (idItem.equals(item.getId())) {
				l.getSelectionModel().select(item);
			}
		}
		return clica(l);
	}

	private static void navega(String idItem, Class<?> tela, String idNaTela) throws Exception {
		abreGaveta();
		abreMenu(idItem);
		// The expected title is the fixed window prefix plus the title declared in the screen's
		// @FXMLController annotation.
		String titulo = "Pro-Treino Desktop | " + tela.getAnnotation(FXMLController.class).title();
		espera(() -> titulo.equals(((Label) procura("#title")).getText()), 30);
		if (idNaTela != null) {
			espera(() -> procura(idNaTela), 30);
		}
		// Waits for the drawer to finish closing so the next drawer action does not meet it half
		// open.
		espera(() -> ((JFXDrawer) procura("#drawer")).isClosed(), 30);
	}

	private static void respondeNaoAoSair() throws Exception {
		esperaTexto("Deseja realmente sair?", 30);
		naFx(() -> { botao("Não").fire(); return null; });
		espera(() -> !textos().contains("Deseja realmente sair?"), 30);
		// The main window must still be showing after "Não".
		assertTrue(naFx(() -> janelaPrincipal().isShowing()));
	}

	/** A lista aberta (como a do menu do usuário) que tem um Label com esse texto. */
	private static ListView<?> listaComItem(String texto) {
		// Searches every showing window, popups included, and returns null when nothing matches so
		// a surrounding espera keeps retrying.
		for (Window janela : Window.getWindows()) {
			if (janela.isShowing() && janela.getScene() != null) {
				for (Node no : janela.getScene().getRoot().lookupAll(".list-view")) {
					for (Object item : ((ListView<?>) no).getItems()) {
						if (item instanceof Label && texto.equals(((Label) item).getText())) {
							return (ListView<?>) no;
						}
					}
				}
			}
		}
		return null;
	}

	private static void baixa(String url, Path pasta, String nome, String arquivoDoServico) throws Exception {
		Download download = new Download(new URL(url), pasta + "/", nome);
		download.start();
		// The download runs on its own; the wait ends when the status leaves 0, and success here
		// means status 2, progress 100 and saved bytes equal to the service's copy of the file.
		espera(() -> download.getStatus() != 0, 30);
		assertEquals(2, download.getStatus());
		assertEquals(100f, download.getProgress());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files", arquivoDoServico)), Files.readAllBytes(pasta.resolve(nome)));
	}
}
