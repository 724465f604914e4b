package com.calnotia.desktop;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.robot.Robot;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;
import stub.service.RemoteServiceStub;

/**
 * Inicia o programa neste processo como MainApp.main o faz (banco e log num home temporário),
 * contra o substituto do serviço, e mexe nas suas telas pela thread do JavaFX.
 * Cada classe de teste roda numa JVM própria (surefire com reuseForks=false).
 */
public final class ProgramaEmTeste {

	public static final String EMAIL_ACADEMIA = "academia@exemplo.com.br";
	public static final String SENHA = "senha123";
	public static final long ID_ACADEMIA = 1L;

	/**
	 * Set by inicia. It is null until then.
	 */
	public static RemoteServiceStub servico;

	private ProgramaEmTeste() {
	}

	/** Sobe o substituto, aponta o teste de internet para ele e abre o programa na tela de login. */
	public static void inicia() throws Exception {
		inicia(Files.createTempDirectory("protreino-home"));
	}

	/** O mesmo, com o home já preparado pelo teste. */
	public static void inicia(Path home) throws Exception {
		// Set before main runs, so the program's database and log go in this home.
		System.setProperty("user.home", home.toString());
		// The port is read after start, for the proxy settings below.
		servico = RemoteServiceStub.start(0, Paths.get("stubs/data"));
		// The JDK's HTTP client sends plain http requests through this proxy, so the program's
		// requests reach the substitute.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(servico.getPort()));
		// main runs on its own thread, so inicia can go on to wait for the login screen.
		Thread programa = new Thread(() -> MainApp.main(new String[] { servico.getBaseUrl() }));
		// A daemon thread, so the JVM can exit when the tests end without closing the program.
		programa.setDaemon(true);
		programa.start();
		espera(() -> procura("#emailTextField"), 90);
	}

	/** Vencimento da conta no futuro (assinatura em dia, só por chamada do teste). */
	public static void contaEmDia() {
		Calendar vencimento = Calendar.getInstance();
		// Due one month from now. Example: called on the 10th, the account is due on the 10th of
		// next month.
		vencimento.add(Calendar.MONTH, 1);
		servico.setDueDateAccount(ID_ACADEMIA, vencimento.getTimeInMillis());
	}

	/** Preenche e-mail e senha e clica em Entrar. */
	public static void entra(String email, String senha) throws Exception {
		// All three steps run in one FX call, so login fires with both fields already set.
		naFx(() -> {
			((TextInputControl) procura("#emailTextField")).setText(email);
			((TextInputControl) procura("#passwordTextField")).setText(senha);
			((ButtonBase) procura("#loginButton")).fire();
			return null;
		});
	}

	/** Entra com a conta da academia em dia e espera a tela principal, com a janela em foco. */
	public static void entraNaTelaPrincipal() throws Exception {
		contaEmDia();
		entra(EMAIL_ACADEMIA, SENHA);
		espera(() -> procura("#syncButton"), 120);
		focaJanela();
	}

	/**
	 * Os campos gravam ao perder o foco: a janela precisa do foco, como a de um usuário. Sob o
	 * Xvfb ela começa sem foco; um clique do Robot na borda o dá.
	 */
	public static void focaJanela() throws Exception {
		// The Robot clicks only when the window lacks focus, so a focused window is left alone.
		if (!naFx(() -> janelaPrincipal().isFocused())) {
			naFx(() -> {
				Stage janela = janelaPrincipal();
				Robot robot = new Robot();
				// 3 pixels inside the lower-left corner. Example: a window at (100, 50), 600 high,
				// is clicked at (103, 647).
				robot.mouseMove(janela.getX() + 3, janela.getY() + janela.getHeight() - 3);
				robot.mouseClick(MouseButton.PRIMARY);
				return null;
			});
			espera(() -> janelaPrincipal().isFocused(), 10);
		}
	}

	/** Escolhe o item do menu lateral (o Label com esse id) e clica nele, como o usuário. */
	public static void abreMenu(String idItem) throws Exception {
		naFx(() -> {
			@SuppressWarnings("unchecked")
			ListView<Label> menu = (ListView<Label>) procura("#sideList");
			// With no matching id the selection stays as it was and the click still fires. With
			// duplicate ids the last match stays selected.
			for (Label item : menu.getItems()) {
				if (idItem.equals(item.getId())) {
					menu.getSelectionModel().select(item);
				}
			}
			// The click goes to the ListView, not to the Label.
			Event.fireEvent(menu, clique());
			return null;
		});
	}

	/** Tira os avisos da tela, para que o próximo aviso esperado seja o da ação seguinte. */
	public static void limpaMensagens() {
		// Changes the scene, so call it through naFx. Throws NullPointerException when the main
		// window is not open.
		for (Node no : janelaPrincipal().getScene().getRoot().lookupAll("#messageContainer")) {
			((VBox) no).getChildren().clear();
		}
	}

	/** Um clique simples do botão principal do mouse. */
	public static MouseEvent clique() {
		return clique(1);
	}

	/** Um clique do botão principal do mouse com essa contagem (2 = clique duplo). */
	public static MouseEvent clique(int vezes) {
		// At (0, 0), with no modifier keys, the primary button down and the mouse still since the
		// press. No pick result.
		return new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, vezes, false, false, false,
				false, true, false, false, true, false, false, null);
	}

	/** O botão visível com esse texto, em qualquer janela aberta. */
	public static ButtonBase botao(String texto) {
		// Scans open windows in Window.getWindows order and returns the first match. null if none
		// matches.
		for (Window janela : Window.getWindows()) {
			if (janela.isShowing() && janela.getScene() != null) {
				for (Node no : janela.getScene().getRoot().lookupAll(".button")) {
					if (no instanceof ButtonBase && no.isVisible() && texto.equals(((ButtonBase) no).getText())) {
						return (ButtonBase) no;
					}
				}
			}
		}
		return null;
	}

	/** Roda na thread do JavaFX e devolve o resultado. */
	public static <T> T naFx(Callable<T> acao) throws Exception {
		// Already on the FX thread: run the call directly, since waiting there for runLater would
		// never finish.
		if (Platform.isFxApplicationThread()) {
			return acao.call();
		}
		CompletableFuture<T> futuro = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				futuro.complete(acao.call());
			} catch (Throwable t) {
				// Any Throwable reaches the caller instead of being lost on the FX thread.
				futuro.completeExceptionally(t);
			}
		});
		// Throws TimeoutException after 60 seconds. An exception from acao arrives wrapped in
		// ExecutionException.
		return futuro.get(60, TimeUnit.SECONDS);
	}

	/** Espera até a condição dar um valor (nem null nem false) e o devolve. */
	public static <T> T espera(Callable<T> condicao, int segundos) throws Exception {
		// Computed in long. Example: 90 seconds gives 90000 ms.
		long limite = System.currentTimeMillis() + segundos * 1000L;
		Throwable ultimo = null;
		while (System.currentTimeMillis() < limite) {
			try {
				T valor = naFx(condicao);
				// null and FALSE mean "not yet". Any other value, such as TRUE or a node, ends the
				// wait.
				if (valor != null && !Boolean.FALSE.equals(valor)) {
					return valor;
				}
			} catch (Throwable t) {
				// Errors are retried, and the last one goes into the failure message.
				ultimo = t;
			}
			// Polls every 200 ms.
			Thread.sleep(200);
		}
		// fail throws, so the return below is never reached. The message lists every text on
		// screen.
		fail("Tempo esgotado esperando a tela." + (ultimo != null ? " " + ultimo : "") + " Textos: " + naFx(ProgramaEmTeste::textos));
		return null;
	}

	/** Espera um texto aparecer em qualquer janela (toasts, avisos, rótulos). */
	public static void esperaTexto(String texto, int segundos) throws Exception {
		// Plain substring match over the joined texts, so the text may be part of a longer label.
		espera(() -> textos().contains(texto), segundos);
	}

	/** Primeiro nó visível das janelas abertas com o seletor CSS. */
	public static Node procura(String seletor) {
		for (Window janela : Window.getWindows()) {
			if (janela.isShowing() && janela.getScene() != null) {
				for (Node no : janela.getScene().getRoot().lookupAll(seletor)) {
					// isVisible is the node's own flag, so a visible node under a hidden parent
					// still counts.
					if (no.isVisible()) {
						return no;
					}
				}
			}
		}
		return null;
	}

	/** Todos os textos das janelas abertas, separados por " | ". */
	public static String textos() {
		StringBuilder sb = new StringBuilder();
		for (Window janela : Window.getWindows()) {
			if (janela.isShowing() && janela.getScene() != null) {
				junta(janela.getScene().getRoot(), sb);
			}
		}
		return sb.toString();
	}

	/** Os textos de um nó e dos seus filhos. */
	public static String textosDe(Node no) {
		StringBuilder sb = new StringBuilder();
		junta(no, sb);
		return sb.toString();
	}

	private static void junta(Node no, StringBuilder sb) {
		// Only Labeled and Text nodes contribute. What is typed into text fields is not collected.
		String texto = no instanceof Labeled ? ((Labeled) no).getText() : no instanceof Text ? ((Text) no).getText() : null;
		// Empty texts are skipped, so no empty entries appear between separators.
		if (texto != null && !texto.isEmpty()) {
			sb.append(texto).append(" | ");
		}
		// No visibility check here, so hidden nodes' texts are collected too.
		if (no instanceof Parent) {
			for (Node filho : ((Parent) no).getChildrenUnmodifiable()) {
				junta(filho, sb);
			}
		}
	}

	/** A janela principal do programa. */
	public static Stage janelaPrincipal() {
		for (Window janela : Window.getWindows()) {
			// Matched by exact title. If the title changes this returns null, and focaJanela and
			// limpaMensagens throw NullPointerException.
			if (janela instanceof Stage && "Pro-Treino Desktop - v1.5".equals(((Stage) janela).getTitle())) {
				return (Stage) janela;
			}
		}
		return null;
	}
}
