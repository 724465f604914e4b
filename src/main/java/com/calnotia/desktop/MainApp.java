package com.calnotia.desktop;

import com.jfoenix.controls.JFXAlert;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialogLayout;
import com.calnotia.desktop.controller.uc001.LoginController;
import com.calnotia.desktop.controller.uc002.MainController;
import com.calnotia.desktop.model.enumeration.OperationalSystem;
import com.calnotia.desktop.model.utils.HibernateUtil;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.to.SplashScreen;

import io.datafx.controller.flow.Flow;
import io.datafx.controller.flow.container.DefaultFlowContainer;
import io.datafx.controller.flow.context.FXMLViewFlowContext;
import io.datafx.controller.flow.context.ViewFlowContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.ImageIcon;

/**
 * Classe principal da aplicação
 */
public class MainApp extends Application {

    @FXMLViewFlowContext
    private ViewFlowContext viewFlowContext;

    private Stage splashStage = new Stage(StageStyle.UNDECORATED);
    private Image[] icons = {
    		new Image(getClass().getResource("/com/calnotia/desktop/resources/img/ic_launcher16.png").toExternalForm()),
    		new Image(getClass().getResource("/com/calnotia/desktop/resources/img/ic_launcher22.png").toExternalForm()),
    		new Image(getClass().getResource("/com/calnotia/desktop/resources/img/ic_launcher24.png").toExternalForm()),
    		new Image(getClass().getResource("/com/calnotia/desktop/resources/img/ic_launcher32.png").toExternalForm()),
    		new Image(getClass().getResource("/com/calnotia/desktop/resources/img/ic_launcher48.png").toExternalForm())
    };
    private ImageIcon logoImageIcon = new ImageIcon(getClass().getResource("/com/calnotia/desktop/resources/img/logo_splash.png"));
    private ToastController toastController;

    // CONFIGURAR AQUI O AMBIENTE DE TESTE
	private static String URL_application;

	private static FileOutputStream fileOutputStream;
	private static PrintStream printStream;
	private static PrintStream console;
	
	// CADA VEZ QUE UMA ATUALIZAÇÃO DE VERSÃO É FEITA, USAR ESSA FLAG
	// PARA FAZER COM QUE O USUÁRIO NÃO POSSA FECHAR A APLICAÇÃO
	// SE ISTO OCORRER, A VERSÃO SERÁ ATUALIZADA INCORRETAMENTE
	public static boolean updatingVersion = false;	
	public static boolean deletingDatabase = false;
	
    // FLAG QUE MUDA AS FUNCIONALIDADES PARA PRODUÇÃO OU DESENVOLVIMENTO
    public static Boolean FLAG_DEVELOPMENT = false;

    private static SplashScreen splash;

    /**
     * Método principal
     *  
     * @param args
     */
    public static void main(String[] args) {
        // The first program argument, when given, overrides the service base URL; with no
        // arguments the production URL is used.
        URL_application = (args.length>0) ? args[0] : "http://www.app-host.example/restful-services";

        // SE ESTIVER EM AMBIENTE DE DESENVOLVIMENTO
        if (FLAG_DEVELOPMENT) {
        	URL_application = "http://dev.app-host.example/restful-services";
		} 

        // Must run before launch so that everything printed during startup, including splash and
        // Hibernate output, goes to the log file.
        configLogFile();

		// Lança a aplicação
		launch(args);
    }

	@Override
	public void start(final Stage primaryStage) throws Exception {

		try{			
			splash = new SplashScreen();
			splash.showSplash(logoImageIcon);

	    	// With implicit exit on, the JavaFX runtime ends once the last window closes, which
	    	// lets stop run after the user confirms closing.
	    	Platform.setImplicitExit(true);
			
			// Ao fechar a janela, verificar se o usuário realmente deseja sair
			primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() { 
	    		public void handle(WindowEvent event) {
	    			// While a version update runs the close request is not consumed here, so the
	    			// window closes without asking the user.
	    			if (updatingVersion) {
	    				return;
	    			}
	    			closeAlert(primaryStage, event);
	    		}
			});

			// Criação do fluxo inicial
			Flow firstFlow = new Flow(LoginController.class).withLink(LoginController.class, "login", MainController.class);

			// O contexto compartilhado deve ser passado para todos os fluxos, ele permite a comunicação e o compartilhamento de dados
			DefaultFlowContainer flowContainer = new DefaultFlowContainer();

			// Controllers read these keys by name from the shared context, so renaming a key here
			// breaks them. SHUTDOWN is flipped to true in stop.
			viewFlowContext = new ViewFlowContext();
			viewFlowContext.register("SHUTDOWN", Boolean.valueOf(false));
			viewFlowContext.register("CADASTRANDO", Boolean.valueOf(false));
			viewFlowContext.register("MAIN_STAGE", primaryStage);
			viewFlowContext.register("URL_APLICACAO", URL_application);

			// Inicio o fluxo do sistema
			firstFlow.createHandler(viewFlowContext).start(flowContainer);

			// Empilha as telas em um StackPane, que será o raiz do sistema
			StackPane decorator = new StackPane(flowContainer.getView());

			// Cria a cena
			Scene scene = new Scene(decorator, 1000, 700);

			// Escolhe o tamanho da fonte conforme a largura da tela
			Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
			// Screens wider than 1024 pixels get the larger-font stylesheet; 1024 or narrower get
			// the smaller one.
			if (primaryScreenBounds.getWidth() > 1024) {
				scene.getStylesheets().add(getClass().getResource("/com/calnotia/desktop/resources/css/pro-treino-main-fonte-maior.css").toExternalForm());
			} else {
				scene.getStylesheets().add(getClass().getResource("/com/calnotia/desktop/resources/css/pro-treino-main-fonte-menor.css").toExternalForm());
			}

			// Configurações da cena
			primaryStage.setScene(scene);
			// initStyle must be called before the stage is first shown, or JavaFX throws
			// IllegalStateException.
			primaryStage.initStyle(StageStyle.DECORATED);
			primaryStage.setTitle("Pro-Treino Desktop - v1.5");
			primaryStage.setMinWidth(1000);
			primaryStage.setMinHeight(700);
			primaryStage.setMaximized(true);

			// Monta o StackPane do Splash Screen, onde uma imagem animada de
			// loading aparecerá na tela
			Parent splashContent = FXMLLoader.load(getClass()
					.getResource("/com/calnotia/desktop/resources/fxml/splash.fxml"));
			// Modality and owner must be set before the splash stage is shown; owning it by the
			// primary stage keeps it above the main window.
			splashStage.initModality(Modality.WINDOW_MODAL);
			splashStage.initOwner(primaryStage);
			splashStage.setScene(new Scene(splashContent));
			for (Image icon : this.icons) {
				primaryStage.getIcons().add(icon);
				splashStage.getIcons().add(icon);
			}

			// Inicializando o hibernate e acessando o DB
			final Task<Boolean> task = new Task<Boolean>() {
				@Override
				protected Boolean call() throws Exception 
				{
					// Opening the session factory here is what initializes Hibernate, so the first
					// real query does not pay that cost on the UI thread.
					if (HibernateUtil.getSessionFactory().getCurrentSession() != null) {
						return true;
					} else {
						return false;
					}
				}
				@Override 
				protected void succeeded() {
					// Closing the splash on both success and failure is what releases showAndWait
					// below; if neither ran, startup would block forever.
					splashStage.close();
				}

				@Override
				protected void failed() {
					splashStage.close();
					super.failed();
				}
			};

			// Inicializa o banco em outra Thread enquanto o loading é exibido
			Thread th = new Thread(task);
			// A daemon thread does not keep the JVM alive if the user quits during initialization.
			th.setDaemon(true);
			th.start();

			// Blocks here, while still processing UI events, until the background task closes the
			// splash.
			splashStage.showAndWait();

			// Mostra MainStage
			primaryStage.show();

			// A false or null value covers both a failed task and a null session; the user then
			// gets an error toast instead of a crash.
			if (task == null || task.getValue() == null || !task.getValue()) {
				// These casts follow the exact node tree built by the flow container and the login
				// FXML: the message VBox must be the second child of the AnchorPane. Changing that
				// layout makes these casts throw.
				StackPane stackPane = (StackPane) primaryStage.getScene().getRoot();
				StackPane innerStackPane = (StackPane) stackPane.getChildren().get(0);
				StackPane contentStackPane = (StackPane) innerStackPane.getChildren().get(0);
				AnchorPane anchorPane = (AnchorPane) contentStackPane.getChildren().get(0);

				// Criação do container de mensagens
				VBox messageContainer = (VBox) anchorPane.getChildren().get(1);

				// Criação da TOAST
				toastController = new ToastController(messageContainer);
				toastController.makeToast("Não foi possível acessar o banco de dados.", "error");
			}
			
			// LIBERA ESPAÇO OCUPADO PELO LOADING
			System.gc();	
			splash.dispose();

		}catch(Exception e){
			e.printStackTrace();
			
			// The Swing splash is disposed before rethrowing so it does not stay on screen after a
			// startup failure.
			if(splash!=null && splash.isVisible())
				splash.dispose();		
			throw e;
		}
	}

	@Override
	public void stop() throws Exception {
		
		// The log streams are closed first and then the original console is restored, so the
		// message below goes to the terminal.
		if(fileOutputStream!=null)
			fileOutputStream.close();
		if(printStream!=null)
			printStream.close();
		// Throws the console to terminal 
		System.out.println("Voltando as mensagens para o console.");
		System.setOut(console);
		System.setErr(console);
		
		// Sinaliza o desligamento
		viewFlowContext.register("SHUTDOWN", Boolean.valueOf(true));
		// Desliga Hibernate
		HibernateUtil.shutdown();
		// Destroi recursos JavaFX
		super.stop();
		// Fecha a aplicação
		Platform.exit();
		// Forces the JVM to end even if non-daemon threads, such as Hibernate's, are still
		// running.
		System.exit(0);
	}

	
	/**
	 * Sends stdout and stderr to a new timestamped file under the user's home. Any failure is only
	 * printed, and output then stays on the console.
	 */
	private static void configLogFile(){
		try {
			System.out.println("Enviando as mensagens do console para um arquivo.");
			// Saves console for backup
			console = System.out;
			OperationalSystem operationalSystem = null;
			// Recognize a OS
			String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
			// Only names containing "nux" count as Linux; every other OS, macOS included, gets the
			// Windows-style path.
			if (os.indexOf("nux") >= 0) {
				operationalSystem = OperationalSystem.LINUX;
			} else {
				operationalSystem = OperationalSystem.WINDOWS;
			}

			// Create the paths for the os
			String logPath = (operationalSystem.equals(OperationalSystem.LINUX) ? System.getProperty("user.home")+"/.appData/Local/Acme Software/Logs_Pro-Treino_Desktop/" : System.getProperty("user.home")+"/AppData/Local/Acme Software/Logs_Pro-Treino_Desktop/");
			// Create the folders
			(new File(logPath)).mkdirs();
			// Date format
			SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy__HH_mm_ss");
			
			// Create the folder path with the file name
			String fileName = logPath+"Log_Pro-Treino_Destop_"+df.format(Calendar.getInstance(new Locale("pt", "BR")).getTime())+".txt";
			
			// Creating a file
			File file = new File(fileName); 

			// The seconds-level timestamp in the file name, e.g. 05_03_2020__14_30_00, gives each
			// launch its own file; two launches in the same second write to the same file.
			fileOutputStream = new FileOutputStream(file);
			printStream = new PrintStream(fileOutputStream);

			// Printed while still on the console, so the terminal shows where the log went.
			System.out.println("Arquivo de destino: "+fileName);
			System.setOut(printStream);
			System.setErr(printStream);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Pergunta ao usuário se deseja realmente sair
	 *
	 * @param stage stage pai
	 * @param event do fechar
	 */
	private void closeAlert(final Stage stage, final WindowEvent event) {

		// Janela
		final JFXDialogLayout messageContent = new JFXDialogLayout();
		messageContent.setHeading(new Text("Sair"));
		messageContent.setBody(new Text("Deseja realmente sair?"));
		messageContent.setFocusTraversable(false);

		// Botao Sim
		final JFXButton yesButton = new JFXButton("Sim");
		yesButton.getStyleClass().add("JFXButton-login-screen");
		yesButton.setPadding(new Insets(5,15,5,15));

		// Botao Nao
		final JFXButton noButton = new JFXButton("Não");
		noButton.getStyleClass().add("JFXButton-login-screen");
		noButton.setPadding(new Insets(5,15,5,15));

		HBox hBox = new HBox(20);
		hBox.getChildren().add(noButton);
		hBox.getChildren().add(yesButton);
		hBox.setAlignment(Pos.BOTTOM_RIGHT);

		messageContent.setActions(hBox);

		final JFXAlert<Object> closeAlert = new JFXAlert<>(stage);
		closeAlert.setContent(messageContent);
		closeAlert.initModality(Modality.APPLICATION_MODAL);
		closeAlert.setOverlayClose(false);

		// BOTAO NAO
		noButton.setOnAction((e) -> {
			// Consuming the original close event is what keeps the window open; "Sim" only closes
			// the dialog, so the window close goes ahead.
			event.consume();
			closeAlert.close();
		});

		// BOTAO SIM
		yesButton.setOnAction((e) -> {
			closeAlert.close();
		});

		// Blocks the close handler until the user answers; the event must be consumed before the
		// handler returns.
		closeAlert.showAndWait();
	}

}
