/*
 * Checks a server for a newer desktop release and, if the user accepts, downloads an installer and
 * an update worker jar, then hands over to that worker while closing the app. procurarAtualizacoes
 * runs a background Task against the version endpoint, parses the JSON with Gson and shows the
 * result or a download offer. Accepting calls atualizar, which downloads both files in another
 * Task while feeding a progress alert. A completed download leads to finalizarAtualizacao, which
 * launches the worker through a command shell and asks the main window to close.
 */
package com.calnotia.desktop.model.utils;

import com.google.gson.Gson;
import com.calnotia.desktop.MainApp;
import com.calnotia.desktop.to.VersionInfoTO;

import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class UpdateService{

	private Stage mainStage;
	private String URL_APLICACAO;
	/**
	 * Download folder, set inside atualizar's task and read later by finalizarAtualizacao, so the
	 * latter only has a folder to use after a download has run in this instance.
	 */
	private String fileLocation;
	/**
	 * Shared between threads: the progress alert's cancel handler sets it on the FX thread, and
	 * the download loop polls it every 100 ms on the worker thread; each atualizar call resets it
	 * to false.
	 */
	private Boolean cancelarDownload;
	
	public UpdateService(Stage mainStage, String URL_APLICACAO,
			ToastController toastController) {
		this.mainStage = mainStage;
		this.URL_APLICACAO = URL_APLICACAO;
	}
	
	
	
	/**
	 * Returns at once; every outcome is reported through Alert dialogs from the Task handlers,
	 * which JavaFX runs on the application thread.
	 */
	public void procurarAtualizacoes(){

		// Verifica se existe nova versão na url especificada
		try {
			System.out.println("Procurando atualizações...");

			Timer timer = new Timer();
			// The connection is created on the background thread; the succeeded handler below
			// reads its response code and body.
			final Task<HttpConnection> task = new Task<HttpConnection>() {
				@Override
				public HttpConnection call() throws Exception {
					HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/getLastVersionDesktop");
					return con;
				}
			};

			task.setOnRunning(e1 -> { 
				Alert.showCustomWaitAlert(mainStage, "Aguarde...", "Procurando atualizações...");
			});
			
			// Hides the wait alert first so the result alert replaces it; a non-200 code, or any
			// exception while reading or parsing the body, ends in the generic error alert.
			task.setOnSucceeded(e1 -> { 
				Alert.hideAlert();
				try {
					HttpConnection con = task.get();
					Integer responseCode = con.getResponseCode();
					System.out.println("responseCode: " + responseCode);
					if (responseCode == 200) {
						
						String responseString = con.getResponseString();
						System.out.println("PROCURAR ATUALIZAÇÃO: Response string: " + responseString);
						
						Gson gson = new Gson();
						VersionInfoTO versionInfo = gson.fromJson(responseString, VersionInfoTO.class);
						
						// Se não houver nova versão, apenas informa o usuário
						if (1.5 == versionInfo.getVersion().doubleValue()) {
							Alert.showIconAlert(mainStage, "Você já possui a última versão instalada!", "success", null);
						}
						// Se houver nova versão, exibe o alerta com um listener que ativa o processo de download
						else if (1.5 < versionInfo.getVersion()) {
							EventHandler<ActionEvent> eventHandler = new EventHandler<ActionEvent>() {
								@Override
								public void handle(ActionEvent arg0) {
									Alert.hideAlert();
									atualizar(versionInfo);
								}
							};
							Alert.showNewVersionAlert(mainStage, versionInfo.getVersion().toString(), versionInfo.getDescription(), eventHandler);
						}
					}
					else {
						mostrarAlertaErro();
					}
				}catch (Exception e11) {
					e11.printStackTrace();
					mostrarAlertaErro();
				}
			});
			// Failure and cancellation, including the timeout cancel below, both end in the same
			// error alert.
			task.setOnFailed(e1 -> {mostrarAlertaErro();});
			task.setOnCancelled(e1 -> {mostrarAlertaErro();});
			Thread th = new Thread(task);
			// A daemon thread does not keep the JVM alive if the app exits while the request is
			// pending.
			th.setDaemon(true);
			th.start();
			// Cancela a busca se ainda estiver em andamento após 10 segundos
			timer.schedule(new TimerTask() {
				@Override
				public void run(){
					Platform.runLater(()->{
						if (task != null && task.isRunning()){
							task.cancel();
						}
					});
				}
			}, 10000);
		} 
		catch(Exception e) {
			e.printStackTrace();
			mostrarAlertaErro();
		}
		
		System.gc();
		
	}
	
	/**
	 * Used by both the check and the download flows for their failure paths; hiding first closes
	 * any wait or progress alert still open.
	 */
	private void mostrarAlertaErro() {
		Alert.hideAlert();
		Alert.showIconAlert(mainStage, "Não foi possível procurar atualizações.;Verifique sua conexão e tente novamente.", "error", null);
	}
	
	
	/**
	 * Downloads the installer first and the worker jar only if the installer reaches status 2,
	 * both into the same folder. The task returns the last Download it started, so that object's
	 * status decides which alert the succeeded handler shows.
	 */
	private void atualizar(VersionInfoTO versionInfo) {
		cancelarDownload = false;
		
		// Handler para lidar com o cancelamento do download
		EventHandler<ActionEvent> eventHandler = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				cancelarDownload = true;
			}
		};
		
		// Task para controlar o download
		final Task<Download> task = new Task<Download>() {
			@Override
			public Download call() throws Exception {
				fileLocation = getAppData() + "\\desktop_new_version\\";
				URL url = new URL(versionInfo.getDownloadUrl());
				
				// Download do instalador
				Download download = new Download(url, fileLocation, "Pro-Treino Desktop.exe");
				download.start();
				System.out.println("Baixando exe...");
				
				// Status 0: download em andamento
				while (download.getStatus() == 0) {
					if (cancelarDownload) {
						download.cancel();
						break;
					}
					
					Float progresso = download.getProgress();
					
					// Progress is truncated before display and scaling: 42.7 becomes "42 %" and a
					// bar value of 0.42.
					Alert.updateProgress("Progresso:  " + progresso.intValue() + " %", progresso.intValue() / 100.0);
					Thread.sleep(100);
				}
				
				// Status 2: download concluído
				if (download.getStatus() == 2) {
					// Download  do arquivo UpdateDesktopWorker.jar que realiza a atualização do app
					url = new URL(versionInfo.getDownloadUpdateWorkerUrl());
					download = new Download(url, fileLocation, "UpdateDesktopWorker.jar");
					download.start();
					System.out.println("Baixando updateWorker...");
					
					while (download.getStatus() == 0) {
						if (cancelarDownload) {
							download.cancel();
							return download;
						}
						
						Float progresso = download.getProgress();
						Alert.updateProgress("Progresso:  " + progresso.intValue() + " %", progresso.intValue() / 100.0);
						Thread.sleep(100);
					}
				}
				
				return download;

			}
		};
		
		// The cancel action of this progress alert is the handler that sets cancelarDownload.
		task.setOnRunning(e -> { 
			Alert.showProgressWaitAlert(mainStage, "Baixando versão " + versionInfo.getVersion().toString(), "Progresso: 0 %", eventHandler);;
		});
		
		task.setOnSucceeded(e -> {
			Alert.hideAlert();
			
			try {
				Download download = task.get();
				// Status 2 here means both files finished, since the worker download only starts
				// after the installer completed. A status other than 2, 3 or 4 leaves no alert
				// shown.
				if (download.getStatus() == 2) {
					Alert.hideAlert();
					
					// Handler para lidar com o clique do OK do Alert para fechar o app e iniciar o UpdateDesktopWorker.jar
					EventHandler<ActionEvent> eventHandler2 = new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent arg0) {
							try {
								Alert.hideAlert();
								finalizarAtualizacao();
							} catch (Exception e) {
								e.printStackTrace();
								Alert.showIconAlert(mainStage, "Erro durante a atualização." + ";" + e.getMessage(), "error", null);
							}
						}
					};

					Alert.showIconAlert(mainStage, "Download completo!; Clique em OK para reiniciar o aplicativo e finalizar a instalação.", "success", eventHandler2);
				}
				// Status 3: download cancelado
				else if (download.getStatus() == 3) {
					Alert.hideAlert();
					Alert.showIconAlert(mainStage, "Download cancelado.", "error", null);
				}
				// Status 4: erro no download
				else if (download.getStatus() == 4) {
					mostrarAlertaErro();
				}
			} 
			catch (Exception e1) {
				e1.printStackTrace();
				Alert.hideAlert();
				Alert.showIconAlert(mainStage, "Erro durante a atualização." + ";" + e1.getMessage(), "error", null);
			}
		});
		
		task.setOnFailed(e -> {mostrarAlertaErro();});
		task.setOnCancelled(e -> {mostrarAlertaErro();});
		
		Thread th = new Thread(task);
		th.setDaemon(true);
		th.start();
		
	}



	/**
	 * Takes the folder that holds the running code's jar or class directory and passes it to the
	 * worker as its argument, then asks the main stage to close.
	 */
	private void finalizarAtualizacao() throws Exception {
		
		String exePath = new File(UpdateService.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				PrintWriter stdin = null;
				try {
					// The commands are written to a command shell's standard input; closing the
					// writer in finally flushes them and ends that input, so the shell receives
					// both lines.
					String[] command = {"cmd",};
					Process p = Runtime.getRuntime().exec(command);
					stdin = new PrintWriter(p.getOutputStream());
					
					stdin.println("cd \"" + fileLocation + "\"");
					stdin.println("java -jar UpdateDesktopWorker.jar \"" + exePath + "\"");
					
				} catch (Exception e) {
					e.printStackTrace();
					if (stdin != null) {
						stdin.println("mshta javascript:alert(\"Erro durante a atualização.\");close();");
					}
				}finally{
					if ( stdin != null ) {
						stdin.close();
					}
				}
			}
		});
		// This thread is not a daemon, so the JVM does not cut it off when the window closes.
		thread.start();
		
		
		// Sinaliza a atualização e fecha o app
		MainApp.updatingVersion = true;
		mainStage.fireEvent(new WindowEvent(mainStage,WindowEvent.WINDOW_CLOSE_REQUEST));
	}



	/**
	 * Builds the download base folder under user.home. An os.name containing "nux" selects the
	 * .appData variant and any other value the AppData one; a missing os.name falls back to
	 * "generic", which takes the second branch.
	 */
	private String getAppData(){
		String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
		if ((os.indexOf("nux") >= 0)) {
			return System.getProperty("user.home") + "\\.appData\\Local\\StartJob Tecnologia"; 
		}else {
			return System.getProperty("user.home") + "\\AppData\\Local\\StartJob Tecnologia"; 
		}
	}
	
}
