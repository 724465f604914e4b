/*
 * Runs the desktop login screen: it checks that the e-mail and password fields are filled, then
 * authenticates on a background task, either against the server over HTTP or, when offline or on
 * an unexpected server reply, against users already stored locally. The task returns a string code
 * that the success handler decodes on the FX thread: empty means open the next view,
 * "Sincronizar;..." starts the first-time download, "Conta vencida..." shows an expired-account
 * alert, and any other text becomes an error toast. The sync task asks the server for changed ids
 * per entity, fetches each record, relinks it to the academy and to rows saved earlier, and
 * persists it through BasePesquisa, while a watchdog timer cancels it when no progress is
 * reported. The fields gson, URL_APLICACAO and toastController are set in init and are used by
 * every later handler.
 */
package com.calnotia.desktop.controller.uc001;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.LinkedTreeMap;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXPasswordField;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.validation.RequiredFieldValidator;
import com.calnotia.desktop.controller.BaseController;
import com.calnotia.desktop.model.utils.Alert;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.EncryptionUtils;
import com.calnotia.desktop.model.utils.HttpConnection;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.AcademyEntity;
import com.calnotia.desktop.persistence.AddressEntity;
import com.calnotia.desktop.persistence.AerobicCicleEntity;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionGroupEntity;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldValueEntity;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.persistence.BodyStateConfigurationEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.BodyStateProfileEntity;
import com.calnotia.desktop.persistence.CardiorespiratoryEntity;
import com.calnotia.desktop.persistence.FlexibilityEntity;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;
import com.calnotia.desktop.persistence.ParameterEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.persistence.PersonalTrainerEntity;
import com.calnotia.desktop.persistence.PosturalEntity;
import com.calnotia.desktop.persistence.StrengthTestEntity;
import com.calnotia.desktop.persistence.StrengthTestEventEntity;
import com.calnotia.desktop.persistence.UserEntity;
import com.calnotia.desktop.persistence.UserTypeEntity;
import com.calnotia.desktop.to.ResponseServiceBodyStateTO;
import com.calnotia.desktop.to.ResponseServiceTO;
import com.calnotia.desktop.to.ResponseServiceUserTO;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.flow.context.ActionHandler;
import io.datafx.controller.flow.context.FXMLViewFlowContext;
import io.datafx.controller.flow.context.FlowActionHandler;
import io.datafx.controller.flow.context.ViewFlowContext;
import io.datafx.controller.util.VetoException;

import java.awt.Desktop;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;

import org.controlsfx.control.textfield.AutoCompletionBinding;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/login.fxml", title = "Tela de Login", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class LoginController extends BaseController {

	/**
	 * Gson adapter that writes byte arrays as Base64 strings and reads them back; for example the
	 * bytes 1, 2, 3 become "AQID". It is registered for byte[] in init, so binary entity fields
	 * survive the map-to-JSON-to-entity round trips used for server replies.
	 */
	public static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
		@Override
		public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// The element must be a JSON string; text that is not valid Base64 makes the decoder
			// throw IllegalArgumentException.
			return Base64.getDecoder().decode(json.getAsString());
		}

		@Override
		public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
			return new JsonPrimitive(Base64.getEncoder().encodeToString(src));
		}

	}

	/**
	 * Gson adapter that writes a Date as its epoch milliseconds and reads a number back into a
	 * Date; a date 1500 ms after the epoch is written as 1500.
	 */
	public static class DateToLongTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// Needs a numeric primitive; a string that is not a plain number makes getAsLong throw
			// NumberFormatException.
			return new Date(json.getAsJsonPrimitive().getAsLong());
		}

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
			return new JsonPrimitive(src.getTime());
		}

	}

	/**
	 * Set on the e-mail field in the login success handler when the returned message says the
	 * e-mail format is invalid.
	 */
	public static final PseudoClass PSEUDO_CLASS_ERROR = PseudoClass.getPseudoClass("error");
	/**
	 * Shared flow context: init reads MAIN_STAGE and URL_APLICACAO from it, and both success paths
	 * register LOGGED_USER in it before switching views.
	 */
	@FXMLViewFlowContext
	private ViewFlowContext flowContext;

	/**
	 * Used by logar to fire the "login" flow action that leaves this view.
	 */
	@ActionHandler
	private FlowActionHandler flowActionHandler;

	@FXML
	private VBox messageContainer;

	@FXML
	private JFXButton loginButton;
	@FXML
	private StackPane rootPane;

	@FXML
	private JFXTextField emailTextField;
	@FXML
	private JFXPasswordField passwordTextField;

	/**
	 * Owner stage for the wait, progress and expired-account alerts and the target of the wait
	 * cursor.
	 */
	private Stage mainStage;
	private Gson gson;
	/**
	 * Watchdog flag for the sync task: every saved record sets it to true, and each 20-second
	 * timer tick either resets it to false or, if it is still false, cancels the sync.
	 */
	private Boolean ping = false;
	/**
	 * Written by the login task on its worker thread and read by the success handlers on the FX
	 * thread, which run only after the task has finished.
	 */
	private UserEntity loggedUser;
	/**
	 * Filled by the busca* helpers when the server answers 500, and appended to the exception text
	 * of a failing sync block; sincronizar clears it at the start of each run.
	 */
	private String errorMessage = ""; // mensagem de erro do servidor

	private ToastController toastController;
	/**
	 * Base server URL read from the flow context in init; every HTTP request here is built by
	 * appending a path and query to it.
	 */
	private String URL_APLICACAO;

	/**
	 * Formats the sync start date as day, month, year, a dash, then hours, minutes and seconds;
	 * the result travels as the lastSync query parameter.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * primeiroLogin is true when the local user table is empty and decides between the due-date
	 * check and the first full sync; temInternet holds the result of the connectivity probe.
	 */
	private Boolean temInternet, primeiroLogin;

	/**
	 * Set to the current time in milliseconds when the sync starts counting records.
	 */
	private Long inicio;

	/**
	 * Number of records each sync loop saves between explicit System.gc calls; with 100, a block
	 * of 250 records triggers two collections.
	 */
	private int limiteGc = 100;

	@Override
	@PostConstruct
	public void init() throws FlowException, VetoException, IOException, Exception {
		// Both values come from the shared flow context; the stage owns the alerts and the URL
		// prefixes every request.
		mainStage = (Stage) flowContext.getRegisteredObject("MAIN_STAGE");
		URL_APLICACAO = (String) flowContext.getRegisteredObject("URL_APLICACAO");
		System.out.println("URL_APLICACAO: " + URL_APLICACAO);
		emailTextField.requestFocus();
		toastController = new ToastController(messageContainer);

		// Validation runs only when the field loses focus (new value false), so the required-field
		// message appears as the user leaves an empty field.
		emailTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if (!newPropertyValue) {
					validateEmptyTextField(emailTextField, "O campo e-mail é obrigatório.");
				}
			}
		});

		passwordTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if (!newPropertyValue) {
					validateEmptyTextField(passwordTextField, "O campo senha é obrigatório.");
				}
			}
		});

		// When a suggestion is picked, only its e-mail is copied into the field; the password
		// still has to be typed.
		AutoCompletionBinding<UsuarioAutocomplete> autoCompletionBinding = configAutocompleteUsuario(emailTextField);
		autoCompletionBinding.setOnAutoCompleted(new EventHandler<AutoCompletionBinding.AutoCompletionEvent<UsuarioAutocomplete>>() {
			@Override
			public void handle(AutoCompletionBinding.AutoCompletionEvent<UsuarioAutocomplete> event) {
				UsuarioAutocomplete uSelecionado = event.getCompletion();
				emailTextField.setText(uSelecionado.getEmail());
			}
		});
		autoCompletionBinding.setMinWidth(300);
		autoCompletionBinding.setVisibleRowCount(10);
		autoCompletionBinding.setHideOnEscape(true);

		// One Gson instance is shared by login and sync; disableHtmlEscaping keeps characters such
		// as '<' or '=' literal when maps are re-serialized, and the two adapters decide how
		// byte[] and Date fields are parsed.
		gson = new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
				.registerTypeAdapter(Date.class, new DateToLongTypeAdapter()).create();

		// Used to build the lastSync value passed from the login task into sincronizar.
		dateFormat = new SimpleDateFormat("ddMMyyyy-HHmmss");
	}

	@FXML
	void loginButtonClick(ActionEvent event) throws Exception {
		// Watchdog for the login task: it fires once after 120 s and is cancelled by the success
		// and failure handlers.
		Timer timer = new Timer();
		// Both validators run on the FX thread before the task starts, so both fields show their
		// error state and the task only reads the captured booleans.
		boolean emailPreenchido = validateEmptyTextField(emailTextField, "O campo e-mail é obrigatório.");
		boolean senhaPreenchida = validateEmptyTextField(passwordTextField, "O campo senha é obrigatório.");
		String emailDigitado = emailTextField.getText();

		// The returned string is a result code, not a display text in every case; see the success
		// handler below for how each form is decoded.
		Task<String> loginTask = new Task<String>() {
			@Override
			public String call() throws Exception {
				try {
					// Empty fields end the task before any database or network access.
					if (!emailPreenchido
							| !senhaPreenchida) {
						return "Campos obrigatórios.";
					} else if (!emailDigitado.matches("^[a-zA-Z0-9][a-zA-Z0-9._-]+@([a-zA-Z0-9._-]+.)[a-zA-Z-0-9]{2,3}$")) {
						return "E-mail inválido. Por favor, digite um e-mail válido.";
					} else {
						// An empty local user table marks the first login, which requires the
						// server and ends in a full sync.
						List<UserEntity> usuariosCadastrados = (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class, "findAll", null);
						primeiroLogin = (usuariosCadastrados == null || usuariosCadastrados.size() <= 0);

						temInternet = verificaConexao();
						if (!temInternet) {
							// Offline, credentials can be checked only against users already
							// stored; on a first login nothing is stored yet, so the attempt is
							// refused.
							if (!primeiroLogin) {
								Object[] retorno = verificaLoginLocalmente();
								if ("".equals(retorno[0])) {
									loggedUser = (UserEntity) retorno[1];
									return "";
								} else
									return (String) retorno[0];
							} else
								return "Sem conexão com a internet.";
						} else {
							System.out.println("Buscando no servidor");
							HttpConnection con = new HttpConnection(URL_APLICACAO + "/login/do?email=" + URLEncoder.encode(emailTextField.getText().toString(), "UTF-8")
									+ "&passwd=" + URLEncoder.encode(passwordTextField.getText().toString(), "UTF-8"));
							Integer responseCode = con.getResponseCode();
							if (responseCode == HttpURLConnection.HTTP_OK) {
								String resposta = con.getResponseString();
								// The reply's object arrives as a generic map; serializing it back
								// to JSON and parsing it as UserEntity applies the Date and byte[]
								// adapters and yields a typed entity.
								ResponseServiceTO respostaServidor = gson.fromJson(resposta, ResponseServiceTO.class);
								if (respostaServidor != null) {
									LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap) respostaServidor.getObject();
									UserEntity user = gson.fromJson(gson.toJson(linkedTreeMap), UserEntity.class);

									// Athletes are refused even with valid credentials.
									if (user.getAthlete() != null) {
										return "Alunos não tem acesso à aplicação desktop.";
									} else {
										Calendar data = Calendar.getInstance();
										// The typed password is put on the entity;
										// verificaValidadeConta uses the entity password as the
										// last part of the token it builds.
										user.setPassword(passwordTextField.getText().toString());
										String token = user.getToken();

										// Returning users skip the sync and only need a due date
										// later than now, refreshed from the server when the
										// stored one has passed.
										if (!primeiroLogin) {
											// verifica a validade da conta
											Boolean contaValida = verificaValidadeConta(user);
											if (contaValida) {
												loggedUser = user;
												return "";
											} else {
												// se a conta estiver vencida, verificar se é personal ou academia para voltar o erro
												if (user.getAcademy() != null)
													return "Conta vencida academia;" + user.getId();
												else
													return "Conta vencida personal";
											}
										} else {
											// On a first login a personal trainer must be reported
											// by the server as MANAGER, and the sync start date
											// becomes the creation date of the trainer's academy.
											if (user.getPersonalTrainer() != null) {
												// verificar se e um usuário de nivel gerente
												con = new HttpConnection(
														URL_APLICACAO + "/desktop/getPersonalUserType?id=" + user.getPersonalTrainer().getId());
												if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
													return "Erro ao comunicar com o servidor: ERRO " + con.getResponseCode();

												resposta = con.getResponseString();
												if (resposta == null || resposta.isEmpty())
													return "Erro ao comunicar com o servidor: Resposta nula. ";
												else {
													if (!"MANAGER".equals(resposta))
														return "Acesso inicial permitido apenas para treinador com perfil de gerente. ";

													// Requires the trainer to carry its academy; the
													// date feeds the lastSync part of the result code.
													data.setTime(user.getPersonalTrainer().getAcademy().getDataCriacao());
												}
											} else
												data.setTime(user.getDataCriacao());

											Long agora = Calendar.getInstance().getTimeInMillis();
											// The academy id comes from the user's own academy or,
											// failing that, from the trainer's academy; one of the
											// two must be present.
											Long idAcademia = user.getAcademy() != null ? user.getAcademy().getId() : user.getPersonalTrainer().getAcademy().getId();

											// On a first login no academy is stored locally yet,
											// so the due date is asked from the server with the
											// token returned at login.
											Long validadeConta = atualizaValidadeConta(token, idAcademia);
											if (validadeConta != null && validadeConta > agora) {
												loggedUser = user;
												// Encodes four ';'-separated parts that the success
												// handler splits: "Sincronizar;7;<date>;<token>"
												// calls sincronizar with academy 7, so neither the
												// date nor the token may contain ';'.
												return "Sincronizar;" + user.getIdAcademy() + ";" + dateFormat.format(data.getTime()) + ";" + token;
											} else {
												// se a conta estiver vencida, verificar se é personal ou academia para voltar o erro
												if (user.getAcademy() != null)
													return "Conta vencida academia;" + user.getId();
												else
													return "Conta vencida personal";
											}
										}
									}
								} else {
									// A 200 reply whose body parses to null falls back to the
									// local credential check.
									Object[] retorno = verificaLoginLocalmente();
									if ("".equals(retorno[0])) {
										loggedUser = (UserEntity) retorno[1];
										return "";
									} else
										return (String) retorno[0];
								}
							} else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
								// On 500 the error body carries a message key; three known keys
								// become Portuguese texts and any other message is shown as sent.
								ResponseServiceTO respostaServidor = gson.fromJson(con.getErrorReader(), ResponseServiceTO.class);
								if (respostaServidor != null) {
									if (respostaServidor.getMessage().equals("msgs.account.usuario.nao.encontrado"))
										return "Usuário não encontrado.";
									else if (respostaServidor.getMessage().equals("msgs.account.usuario.senha.invalida"))
										return "Senha incorreta.";
									else if (respostaServidor.getMessage().equals("msg.account.conta.vencida"))
										return "Conta expirada.";
									else
										return respostaServidor.getMessage();
								} else
									return "Erro ao comunicar com o servidor: Resposta nula.";
							} else {
								// Any other status code is logged and the local credential check
								// decides instead.
								System.err.println("Servidor de login retornou o código: " + responseCode);
								Object[] retorno = verificaLoginLocalmente();
								if ("".equals(retorno[0])) {
									loggedUser = (UserEntity) retorno[1];
									return "";
								} else
									return (String) retorno[0];
							}
						}
					}
				} catch (Exception e) {
					// Rethrowing makes the task fail, so onFailed shows the exception message in a
					// toast.
					e.printStackTrace();
					throw e;
				}
			}
		};
		// Task handlers run on the FX thread, so alerts and toasts can be touched directly.
		loginTask.setOnRunning(e -> {
			Alert.showCustomWaitAlert(mainStage, "Aguarde...", "Validando credenciais...");
		});

		// Cancelling the timer here keeps the 120-second watchdog from firing after a finished
		// login.
		loginTask.setOnSucceeded(e -> {
			timer.cancel();
			Alert.hideAlert();
			try {
				String retorno = loginTask.get();
				if ("".equals(retorno)) {
					flowContext.register("LOGGED_USER", loggedUser);
					mainStage.getScene().setCursor(Cursor.WAIT);
					logar();
				} else {
					// The "Sincronizar" code is tested first; the academy expiry code carries the
					// user id after ';' for the "AC" alert, while the personal trainer code has no
					// id and gets "PT".
					if (retorno.contains("Sincronizar")) {
						String[] dados = retorno.split(";");
						sincronizar(mainStage, Long.parseLong(dados[1]), dados[2], dados[3]);
					} else if (retorno.contains("Conta vencida academia")) {
						String[] dados = retorno.split(";");
						Alert.showExpiredAccountAlert(mainStage, "AC", Long.parseLong(dados[1]));
					} else if ("Conta vencida personal".equals(retorno)) {
						Alert.showExpiredAccountAlert(mainStage, "PT", null);
					} else {
						toastController.makeToast(retorno, "error");
						// Only the format-check message contains this text, so only a malformed
						// e-mail turns the field red.
						if (retorno.contains("e-mail válido")) {
							emailTextField.pseudoClassStateChanged(PSEUDO_CLASS_ERROR, true);
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		});

		loginTask.setOnFailed(e -> {
			timer.cancel();
			Alert.hideAlert();
			toastController.makeToast("Erro durante o login. " + e.getSource().getException().getMessage(), "error");
		});

		// Reached when the watchdog cancels a login still running after 120 s.
		loginTask.setOnCancelled(e -> {
			Alert.hideAlert();
			toastController.makeToast("Excedido tempo de conexão. Tente novamente.", "error");
		});

		// A daemon thread does not keep the JVM alive if the window closes during a login.
		Thread th = new Thread(loginTask);
		th.setDaemon(true);
		th.start();

		// The check and the cancel run through runLater so they happen on the FX thread, where the
		// task's handlers also run.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Platform.runLater(() -> {
					if (loginTask != null && loginTask.isRunning()) {
						loginTask.cancel();
					}
				});
			}
		}, 120 * 1000l);
	}

	/**
	 * Returns a two-element array: slot 0 holds the message ("" on success) and slot 1 the
	 * matching local user or null. The typed password is encrypted with EncryptionUtils and
	 * compared with the stored value, so the stored password must be in that encrypted form. Any
	 * exception outside the encryption step yields the generic "Erro durante o login." message.
	 */
	private Object[] verificaLoginLocalmente() {
		try {
			System.out.println("Buscando localmente");
			Map<String, Object> arg = new HashMap<>();
			arg.put("EMAIL", emailTextField.getText().toString());
			// Runs the named query findByEmail with the EMAIL parameter on the local database.
			UserEntity user = (UserEntity) BasePesquisa.pesquisaUnicoArgFixos(UserEntity.class, "findByEmail", arg);
			if (user == null)
				return new Object[]{"E-mail não cadastrado.", null};

			if (user.getAthlete() != null) {
				return new Object[]{"Alunos não tem acesso à aplicação desktop.", null};
			}

			Boolean senhaIncorreta = true;
			try {
				// Equality of the two encrypted strings is the whole password check, so
				// EncryptionUtils must give the same output for the same input every time.
				if (user.getPassword().toString().equals(EncryptionUtils.encrypt(passwordTextField.getText().toString())))
					senhaIncorreta = false;
				else
					senhaIncorreta = true;
			} catch (Exception e) {
				e.printStackTrace();
				return new Object[]{"Erro ao descriptografar a senha.", null};
			}

			if (senhaIncorreta) {
				return new Object[]{"Senha incorreta.", null};
			}

			// verifica a validade da conta
			Boolean contaValida = verificaValidadeConta(user);
			if (!contaValida) {
				// se a conta estiver vencida, verificar se é personal ou academia para voltar o erro
				if (user.getAcademy() != null) {
					return new Object[]{"Conta vencida academia;" + user.getId(), null};
				} else {
					return new Object[]{"Conta vencida personal", null};
				}
			}

			return new Object[]{"", user};
		} catch (Exception e1) {
			return new Object[]{"Erro durante o login.", null};
		}
	}

	// executa a ação de login após uma breve espera
	private void logar() {
		// A new timer fires once after 300 ms; the flow action is handed to the FX thread with
		// runLater, and any exception is only printed.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Platform.runLater(() -> {
					try {
						flowActionHandler.handle("login");
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}
		}, 300);
	}

	/**
	 * Downloads the academy's data in dependency order: user types before users, because trainers
	 * look their user type up locally; users, profiles, question groups, questions and
	 * bioimpedance fields before evaluations, because evaluations resolve athletes, appraisers,
	 * profiles, questions and fields by id from rows already saved. The academy user and the user
	 * loops also use blocks that abort the whole sync on failure, except the user and evaluation
	 * loops, which skip single failing records.
	 */
	public void sincronizar(Stage mainStage, Long idAcademia, String lastSync, String _token) {
		Timer timer = new Timer();
		Task<String> syncTask = new Task<String>() {
			@Override
			public String call() throws Exception {
				errorMessage = "";
				String token = _token;
				// Each list holds the ids the server reports for that entity, academy and
				// lastSync, parsed by buscaListaIds from a ';'-separated string.
				List<Long> idsUserType = buscaListaIds(idAcademia, "UserTypeEntity", lastSync);
				List<Long> idsUser = buscaListaIds(idAcademia, "UserEntity", lastSync);
				List<Long> idsBodyStateProfile = buscaListaIds(idAcademia, "BodyStateProfileEntity", lastSync);
				List<Long> idsBodyState = buscaListaIds(idAcademia, "BodyStateEntity", lastSync);
				List<Long> idsQuestionGroup = buscaListaIds(idAcademia, "AnamnesisQuestionGroupEntity", lastSync);
				List<Long> idsQuestion = buscaListaIds(idAcademia, "AnamnesisQuestionEntity", lastSync);
				List<Long> idsBioFields = buscaListaIds(idAcademia, "BioimpedanceFieldEntity", lastSync);

				// The 2 counts the academy user and the default configuration steps. With 3 user
				// types, 10 users and no other ids the total is 15; the first update shows "0 /
				// 15" with fraction 1/15, because the post-increment runs before the division.
				Integer totalDeRegistros = 2 + idsUserType.size() + idsUser.size() + idsBodyStateProfile.size() + idsBodyState.size()
						+ idsQuestionGroup.size() + idsQuestion.size() + idsBioFields.size();
				inicio = System.currentTimeMillis();
				Integer registrosBuscados = 0;
				Alert.updateProgress("Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros,
						Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));

				UserEntity usuarioAcademia;
				AcademyEntity academia;
				try {
					// The academy user comes first because every later record is linked to it or
					// to its academy.
					String objeto = buscaUsuarioAcademia(idAcademia, token);
					usuarioAcademia = gson.fromJson(objeto, UserEntity.class);
					// Parameters get a back-reference to their user so they are saved together
					// with it.
					if (usuarioAcademia.getParameters() != null) {
						for (ParameterEntity parameter : usuarioAcademia.getParameters()) {
							parameter.setUser(usuarioAcademia);
							parameter.setLocalEntity(false);
						}
					}
					usuarioAcademia.setLocalEntity(false);
					usuarioAcademia.getAcademy().setLocalEntity(false);
					// A missing address is replaced with a new AddressEntity so the academy always
					// has one to save.
					if (usuarioAcademia.getAcademy().getAddress() == null) {
						usuarioAcademia.getAcademy().setAddress(new AddressEntity(true));
					}
					usuarioAcademia.getAcademy().getAddress().setLocalEntity(false);
					// The saved copy returned in slot 0 replaces the parsed object, and its
					// academy is the one linked to every later record.
					usuarioAcademia = (UserEntity) BasePesquisa.salvarObjeto(UserEntity.class, usuarioAcademia)[0];
					academia = usuarioAcademia.getAcademy();
					Alert.updateProgress("Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros + "\n" + "Buscando usuário da academia...",
							Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));
					// Feeds the watchdog; every save below does the same.
					ping = true;
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					// Failure here aborts the whole sync, and the message includes the last server
					// error collected in errorMessage.
					throw new Exception("Erro ao buscar o usuário da academia. " + errorMessage);
				}

				try {
					// Before each block the token's first dash-separated part is replaced with the
					// current time; see atualizarToken.
					token = atualizarToken(token);
					Integer contGc = 0;
					for (Long id : idsUserType) {
						System.out.println("UserType: " + id);
						String objeto = buscaObjetoCompleto("UserType", id, token);
						// If buscaObjetoCompleto returned null, parsing gives null and the next
						// line throws, which ends this block with an exception that includes
						// errorMessage.
						UserTypeEntity userType = gson.fromJson(objeto, UserTypeEntity.class);
						userType.setAcademy(academia);
						userType.setLocalEntity(false);
						BasePesquisa.salvarObjeto(UserTypeEntity.class, userType);
						Alert.updateProgress("Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros + "\n" + "Buscando tipos de usuário...",
								Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));
						ping = true;
						contGc++;

						if (contGc == limiteGc) {
							System.gc();
							contGc = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("Erro ao buscar os Tipos de Usuário. " + errorMessage);
				}

				// Unlike the other blocks, the user loop catches errors per record, so one failing
				// user is logged and the loop moves on.
				token = atualizarToken(token);
				Integer contGc = 0;
				for (Long id : idsUser) {
					try {
						System.out.println("User: " + id);
						UserEntity user = buscaUsuarioCompleto(id, token);
						// Parameters are dropped from every synced user before saving.
						user.setParameters(null);
						if (user.getAthlete() != null) {
							AthleteEntity atleta = user.getAthlete();
							atleta.setAcademy(academia);
							atleta.setLocalEntity(false);
							if (atleta.getAddress() == null) {
								atleta.setAddress(new AddressEntity(true));
							}
							atleta.getAddress().setLocalEntity(false);
						} else if (user.getPersonalTrainer() != null) {
							PersonalTrainerEntity personal = user.getPersonalTrainer();
							personal.setAcademy(academia);
							// The user type is looked up in the local database, which the previous
							// block has just filled.
							if (personal.getIdUserType() != null) {
								UserTypeEntity userType = (UserTypeEntity) BasePesquisa.recuperaObjeto(UserTypeEntity.class, personal.getIdUserType());
								personal.setUserType(userType);
							}
							personal.setLocalEntity(false);
							if (personal.getAddress() == null) {
								personal.setAddress(new AddressEntity(true));
							}
							personal.getAddress().setLocalEntity(false);
						}
						user.setLocalEntity(false);
						BasePesquisa.salvarObjeto(UserEntity.class, user);
						Alert.updateProgress("Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros + "\n" + "Buscando usuários...",
								Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));
						ping = true;
						contGc++;

						if (contGc == limiteGc) {
							System.gc();
							contGc = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				try {
					token = atualizarToken(token);
					contGc = 0;
					// The server may return no default configuration; then nothing is saved here
					// but the step still counts toward progress.
					String objeto = buscaConfiguracaoPadrao(idAcademia, token, lastSync);
					if (objeto != null) {
						BodyStateConfigurationEntity configPadrao = gson.fromJson(objeto, BodyStateConfigurationEntity.class);
						configPadrao.setLocalEntity(false);
						configPadrao.setAcademy(academia);
						// Each group and question gets a back-reference to its parent and is
						// marked non-local before the configuration is saved with them.
						if (configPadrao.getQuestionsGroup() != null) {
							for (AnamnesisQuestionGroupEntity questionGroup : configPadrao.getQuestionsGroup()) {
								questionGroup.setAcademy(academia);
								if (questionGroup.getQuestions() != null) {
									for (AnamnesisQuestionEntity question : questionGroup.getQuestions()) {
										question.setGroup(questionGroup);
										question.setLocalEntity(false);
										if (question.getFile() != null) {
											question.getFile().setLocalEntity(false);
										}
									}
								}
								questionGroup.setConfiguration(configPadrao);
								questionGroup.setLocalEntity(false);
							}
						}
						BasePesquisa.salvarObjeto(BodyStateConfigurationEntity.class, configPadrao);
					}
					Alert.updateProgress(
							"Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros + "\n" + "Buscando modelo padrão...",
							Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));
					ping = true;
					contGc++;

					if (contGc == limiteGc) {
						System.gc();
						contGc = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("Erro ao buscar o Modelo de avaliação padrão. " + errorMessage);
				}

				try {
					token = atualizarToken(token);
					contGc = 0;
					// Each profile is linked to the academy user and academy, and its
					// configuration's groups, questions and bioimpedance fields get their
					// back-references before the single save.
					for (Long id : idsBodyStateProfile) {
						System.out.println("BodyStateProfile: " + id);
						String objeto = buscaObjetoCompleto("BodyStateProfile", id, token);
						BodyStateProfileEntity profile = gson.fromJson(objeto, BodyStateProfileEntity.class);
						profile.setUser(usuarioAcademia);
						profile.setAcademy(academia);
						if (profile.getConfiguration() != null) {
							BodyStateConfigurationEntity config = profile.getConfiguration();
							config.setAcademy(academia);
							if (config.getQuestionsGroup() != null) {
								for (AnamnesisQuestionGroupEntity questionGroup : config.getQuestionsGroup()) {
									questionGroup.setAcademy(academia);
									if (questionGroup.getQuestions() != null) {
										for (AnamnesisQuestionEntity question : questionGroup.getQuestions()) {
											question.setGroup(questionGroup);
											question.setLocalEntity(false);
											if (question.getFile() != null) {
												question.getFile().setLocalEntity(false);
											}
										}
									}
									questionGroup.setConfiguration(config);
									questionGroup.setLocalEntity(false);
								}
							}
							if (config.getBioFields() != null) {
								for (BioimpedanceFieldEntity field : config.getBioFields()) {
									field.setAcademy(academia);
									field.setConfiguration(config);
									field.setLocalEntity(false);
								}
							}
							config.setLocalEntity(false);
						}
						profile.setLocalEntity(false);
						BasePesquisa.salvarObjeto(BodyStateProfileEntity.class, profile);
						Alert.updateProgress("Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros + "\n"
								+ "Buscando modelos de avaliação...", Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));
						ping = true;
						contGc++;

						if (contGc == limiteGc) {
							System.gc();
							contGc = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("Erro ao buscar os Modelos de avaliação. " + errorMessage);
				}

				try {
					token = atualizarToken(token);
					contGc = 0;
					for (Long id : idsQuestionGroup) {
						System.out.println("AnamnesisQuestionGroup: " + id);
						String objeto = buscaObjetoCompleto("AnamnesisQuestionGroup", id, token);
						AnamnesisQuestionGroupEntity questionGroup = gson.fromJson(objeto, AnamnesisQuestionGroupEntity.class);
						questionGroup.setAcademy(academia);
						questionGroup.setLocalEntity(false);
						if (questionGroup.getQuestions() != null) {
							for (AnamnesisQuestionEntity question : questionGroup.getQuestions()) {
								question.setGroup(questionGroup);
								question.setLocalEntity(false);
								if (question.getFile() != null) {
									question.getFile().setLocalEntity(false);
								}
							}
						}
						// Each standalone question group gets a newly created configuration whose
						// id comes from buscaMaiorId; the group is saved only when slot 1 of the
						// configuration save result is "".
						BodyStateConfigurationEntity config = new BodyStateConfigurationEntity();
						config.setId(buscaMaiorId(BodyStateConfigurationEntity.class));
						Object[] retorno = BasePesquisa.salvarObjeto(BodyStateConfigurationEntity.class, config);
						if ("".equals(retorno[1])) {
							config = (BodyStateConfigurationEntity) retorno[0];
							questionGroup.setConfiguration(config);
							BasePesquisa.salvarObjeto(AnamnesisQuestionGroupEntity.class, questionGroup);
						}
						Alert.updateProgress(
								"Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros + "\n" + "Grupos de perguntas da anamnese...",
								Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));
						ping = true;
						contGc++;

						if (contGc == limiteGc) {
							System.gc();
							contGc = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("Erro ao buscar os Grupos de perguntas da anamnese. " + errorMessage);
				}

				try {
					token = atualizarToken(token);
					contGc = 0;
					for (Long id : idsQuestion) {
						System.out.println("AnamnesisQuestion: " + id);
						String objeto = buscaObjetoCompleto("AnamnesisQuestion", id, token);
						AnamnesisQuestionEntity question = gson.fromJson(objeto, AnamnesisQuestionEntity.class);
						// The group is looked up locally, so questions rely on the groups saved in
						// the previous block.
						if (question.getIdGroup() != null) {
							AnamnesisQuestionGroupEntity questionGroup = (AnamnesisQuestionGroupEntity) BasePesquisa
									.recuperaObjeto(AnamnesisQuestionGroupEntity.class, question.getIdGroup());
							question.setGroup(questionGroup);
						}
						question.setLocalEntity(false);
						if (question.getFile() != null) {
							question.getFile().setLocalEntity(false);
						}
						BasePesquisa.salvarObjeto(AnamnesisQuestionEntity.class, question);
						Alert.updateProgress("Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros + "\n"
								+ "Perguntas da anamnese...", Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));
						ping = true;
						contGc++;

						if (contGc == limiteGc) {
							System.gc();
							contGc = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("Erro ao buscar as Perguntas da anamnese. " + errorMessage);
				}

				try {
					token = atualizarToken(token);
					contGc = 0;
					for (Long id : idsBioFields) {
						System.out.println("BioimpedanceField: " + id);
						String objeto = buscaObjetoCompleto("BioimpedanceField", id, token);
						BioimpedanceFieldEntity field = gson.fromJson(objeto, BioimpedanceFieldEntity.class);
						field.setAcademy(academia);
						field.setLocalEntity(false);
						// Same pattern as the question groups: a new configuration is saved first
						// and the field is saved only if slot 1 of that result is "".
						BodyStateConfigurationEntity config = new BodyStateConfigurationEntity();
						config.setId(buscaMaiorId(BodyStateConfigurationEntity.class));
						Object[] retorno = BasePesquisa.salvarObjeto(BodyStateConfigurationEntity.class, config);
						if ("".equals(retorno[1])) {
							config = (BodyStateConfigurationEntity) retorno[0];
							field.setConfiguration(config);
							BasePesquisa.salvarObjeto(BioimpedanceFieldEntity.class, field);
						}
						Alert.updateProgress("Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros + "\n"
								+ "Campos específicos de bioimpedância...", Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));
						ping = true;
						contGc++;

						if (contGc == limiteGc) {
							System.gc();
							contGc = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("Erro ao buscar os Campos específicos de bioimpedância. " + errorMessage);
				}

				token = atualizarToken(token);
				contGc = 0;
				// Per-record catch, as in the user loop: a failing evaluation is logged and the
				// loop continues.
				for (Long id : idsBodyState) {
					try {
						System.out.println("BodyState: " + id);
						BodyStateEntity bodyState = buscaAvaliacaoCompleta(id, token);
						bodyState.setLocalEntity(false);
						bodyState.setAcademy(academia);
						// Athlete, appraiser and profile are resolved by id from rows saved in the
						// earlier blocks.
						if (bodyState.getIdAthlete() != null) {
							AthleteEntity athlete = (AthleteEntity) BasePesquisa.recuperaObjeto(AthleteEntity.class, bodyState.getIdAthlete());
							bodyState.setAthlete(athlete);
						}
						if (bodyState.getIdAppraiser() != null) {
							PersonalTrainerEntity personal = (PersonalTrainerEntity) BasePesquisa.recuperaObjeto(PersonalTrainerEntity.class, bodyState.getIdAppraiser());
							bodyState.setAppraiser(personal);
						}
						if (bodyState.getIdProfile() != null) {
							BodyStateProfileEntity profile = (BodyStateProfileEntity) BasePesquisa.recuperaObjeto(BodyStateProfileEntity.class, bodyState.getIdProfile());
							bodyState.setProfile(profile);
						}
						// Walks the anamnesis tree, setting each group answer's and answer's
						// parent and resolving question groups and questions by id from local
						// rows.
						if (bodyState.getAnamnesis() != null) {
							AnamnesisEntity anamnesis = bodyState.getAnamnesis();
							anamnesis.setLocalEntity(false);
							if (anamnesis.getGroupAnswers() != null) {
								for (AnamnesisGroupAnswerEntity groupAnswer : anamnesis.getGroupAnswers()) {
									groupAnswer.setLocalEntity(false);
									groupAnswer.setAnamnesis(anamnesis);
									if (groupAnswer.getIdQuestionGroup() != null) {
										AnamnesisQuestionGroupEntity questionGroup = (AnamnesisQuestionGroupEntity) BasePesquisa
												.recuperaObjeto(AnamnesisQuestionGroupEntity.class, groupAnswer.getIdQuestionGroup());
										groupAnswer.setGroup(questionGroup);
									}
									if (groupAnswer.getAnswes() != null) {
										for (AnamnesisAnswerEntity answer : groupAnswer.getAnswes()) {
											answer.setLocalEntity(false);
											answer.setGroupAnswer(groupAnswer);
											if (answer.getIdQuestion() != null) {
												AnamnesisQuestionEntity question = (AnamnesisQuestionEntity) BasePesquisa
														.recuperaObjeto(AnamnesisQuestionEntity.class, answer.getIdQuestion());
												answer.setQuestion(question);
											}
											if (answer.getFile() != null) {
												answer.getFile().setLocalEntity(false);
											}
										}
									}
								}
							}
						}
						// Each nested part below (composition, cardio, flexibility, posture,
						// strength, bioimpedance) is marked non-local and its children get
						// back-references so the evaluation is saved as one tree.
						if (bodyState.getBodyComposition() != null) {
							BodyCompositionEntity bodyComposition = bodyState.getBodyComposition();
							bodyComposition.setLocalEntity(false);
							if (bodyComposition.getPerimeters() != null) {
								for (PerimeterEntity perimeter : bodyComposition.getPerimeters()) {
									perimeter.setBodyComposition(bodyComposition);
									perimeter.setLocalEntity(false);
								}
							}
						}
						if (bodyState.getCardiorespiratory() != null) {
							CardiorespiratoryEntity cardio = bodyState.getCardiorespiratory();
							cardio.setLocalEntity(false);
							if (cardio.getAerobicCicles() != null) {
								for (AerobicCicleEntity cicle : cardio.getAerobicCicles()) {
									cicle.setCardiorespeiratory(cardio);
									cicle.setLocalEntity(false);
								}
							}
						}
						if (bodyState.getFlexibility() != null) {
							FlexibilityEntity flexibility = bodyState.getFlexibility();
							flexibility.setLocalEntity(false);
							if (flexibility.getParts() != null) {
								for (FlexibilityPartEntity part : flexibility.getParts()) {
									part.setLocalEntity(false);
									part.setFlexibility(flexibility);
								}
							}
						}
						if (bodyState.getPostural() != null) {
							PosturalEntity postural = bodyState.getPostural();
							postural.setLocalEntity(false);
						}
						if (bodyState.getStrengthTest() != null) {
							StrengthTestEntity testeForca = bodyState.getStrengthTest();
							testeForca.setLocalEntity(false);
							if (testeForca.getEvents() != null) {
								for (StrengthTestEventEntity event : testeForca.getEvents()) {
									event.setLocalEntity(false);
									event.setTest(testeForca);
								}
							}
						}
						if (bodyState.getBioimpedance() != null) {
							BioimpedanceEntity bioimpedancia = bodyState.getBioimpedance();
							bioimpedancia.setLocalEntity(false);
							if (bioimpedancia.getBioFieldValues() != null) {
								for (BioimpedanceFieldValueEntity fieldValue : bioimpedancia.getBioFieldValues()) {
									fieldValue.setLocalEntity(false);
									fieldValue.setBio(bioimpedancia);
									// The field is resolved by getIdField from the bioimpedance
									// fields saved earlier.
									BioimpedanceFieldEntity field = (BioimpedanceFieldEntity) BasePesquisa.recuperaObjeto(BioimpedanceFieldEntity.class, fieldValue.getIdField());
									fieldValue.setField(field);
								}
							}
						}
						BasePesquisa.salvarObjeto(BodyStateEntity.class, bodyState);
						Alert.updateProgress("Buscando registros no servidor: " + (registrosBuscados++) + " / " + totalDeRegistros + "\n" + "Buscando avaliações...",
								Double.valueOf(registrosBuscados.intValue()) / Double.valueOf(totalDeRegistros.intValue()));
						ping = true;
						contGc++;

						if (contGc == limiteGc) {
							System.gc();
							contGc = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The academy user is reloaded from the local database and stamped with the
				// current time in milliseconds as its last sync.
				usuarioAcademia = BasePesquisa.recuperaUsuarioAcademia();
				usuarioAcademia.setLastSync(Calendar.getInstance().getTimeInMillis());
				BasePesquisa.salvarObjeto(UserEntity.class, usuarioAcademia);
				return "";
			}
		};
		syncTask.setOnRunning(e -> {
			Alert.showProgressWaitAlert(mainStage, "Aguarde, sincronizando dados iniciais...", "Buscando dados no servidor...", null);
		});
		syncTask.setOnSucceeded(e -> {
			timer.cancel();
			Alert.hideAlert();
			try {
				String retorno = syncTask.get();
				if ("".equals(retorno)) {
					// Registers the user stored by the login task, which set loggedUser before
					// returning the "Sincronizar" code.
					flowContext.register("LOGGED_USER", loggedUser);
					mainStage.getScene().setCursor(Cursor.WAIT);
					logar();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		});
		syncTask.setOnFailed(e -> {
			timer.cancel();
			Alert.hideAlert();
			toastController.makeToast("Erro durante a sincronização. " + e.getSource().getException().getMessage(), "error");
		});
		syncTask.setOnCancelled(e -> {
			Alert.hideAlert();
			toastController.makeToast("Excedido tempo de conexão. Tente novamente.", "error");
		});
		Thread th = new Thread(syncTask);
		th.setDaemon(true);
		th.start();
		// Checks every 20 s, first after 20 s, and cancels the sync only when no record was saved
		// since the previous tick. If a save happens at 5 s, the tick at 20 s resets the flag; if
		// the next save comes after 40 s, the tick at 40 s cancels.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Platform.runLater(() -> {
					if (syncTask != null && syncTask.isRunning()) {
						if (!ping) {
							syncTask.cancel();
							timer.cancel();
						} else {
							ping = false;
						}
					}
				});
			}
		}, 20 * 1000l, 20 * 1000l);
	}

	/**
	 * Keeps parts 1 and 2 and replaces part 0 with the current time: "123-45-abc" becomes
	 * "<now>-45-abc". The token needs at least three dash-separated parts, and any parts after the
	 * third are dropped, so "1-2-3-4" becomes "<now>-2-3".
	 */
	private String atualizarToken(String token) {
		String[] partes = token.split("-");
		return Calendar.getInstance().getTimeInMillis() + "-" + partes[1] + "-" + partes[2];
	}

	/**
	 * Returns the parsed ids on 200: an empty or null object gives an empty list and "4;9" gives
	 * [4, 9]. A 404 also gives an empty list, while any other status, or a body that parses to
	 * null, returns null. The object must be a String.
	 */
	private List<Long> buscaListaIds(Long idAcademia, String entityName, String lastSync) throws IOException {
		HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/getIdList?idAcademy=" + idAcademia + "&entityName=" + entityName + "&lastSync=" + lastSync);
		Integer responseCode = con.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			ResponseServiceTO respostaServidor = gson.fromJson(con.getResponseString(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				List<Long> listaIds = new ArrayList<Long>();
				if (respostaServidor.getObject() != null && !((String) respostaServidor.getObject()).isEmpty()) {
					String[] ids = ((String) respostaServidor.getObject()).split(";");
					for (String s : ids) {
						listaIds.add(Long.parseLong(s));
					}
					return listaIds;
				} else {
					return listaIds;
				}
			}
		} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
			return new ArrayList<Long>();
		}
		return null;
	}

	/**
	 * The entity name is appended to the path, so "UserType" calls getFullUserType. On 200 the
	 * object map is returned as JSON text; on 500 the server message is stored in errorMessage and
	 * null is returned.
	 */
	private String buscaObjetoCompleto(String entityName, Long id, String token) throws Exception {
		HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/getFull" + entityName + "?token=" + token + "&id=" + id);
		Integer responseCode = con.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			ResponseServiceTO respostaServidor = gson.fromJson(con.getResponseString(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				return gson.toJson((LinkedTreeMap) respostaServidor.getObject());
			}
		} else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			ResponseServiceTO respostaServidor = gson.fromJson(con.getErrorReader(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				errorMessage = respostaServidor.getMessage();
			}
		}
		return null;
	}

	/**
	 * Parses straight from the reader into a typed transfer object, so no map round trip is
	 * needed; a null return on failure is caught by the per-record catch in the user loop.
	 */
	private UserEntity buscaUsuarioCompleto(Long id, String token) throws Exception {
		HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/getFullUser?token=" + token + "&id=" + id);
		Integer responseCode = con.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			ResponseServiceUserTO respostaServidor = gson.fromJson(con.getResponseReader(), ResponseServiceUserTO.class);
			if (respostaServidor != null) {
				return respostaServidor.getObject();
			}
		} else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			ResponseServiceTO respostaServidor = gson.fromJson(con.getErrorReader(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				errorMessage = respostaServidor.getMessage();
			}
		}
		return null;
	}

	/**
	 * Same scheme as buscaUsuarioCompleto, typed for evaluations.
	 */
	private BodyStateEntity buscaAvaliacaoCompleta(Long id, String token) throws Exception {
		HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/getFullBodyState?token=" + token + "&id=" + id);
		Integer responseCode = con.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			ResponseServiceBodyStateTO respostaServidor = gson.fromJson(con.getResponseReader(), ResponseServiceBodyStateTO.class);
			if (respostaServidor != null) {
				return respostaServidor.getObject();
			}
		} else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			ResponseServiceTO respostaServidor = gson.fromJson(con.getErrorReader(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				errorMessage = respostaServidor.getMessage();
			}
		}
		return null;
	}

	/**
	 * Returns the academy user as JSON text on 200 and null otherwise; no server error message is
	 * collected here.
	 */
	private String buscaUsuarioAcademia(Long id, String token) throws IOException {
		HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/getAcademyUser?token=" + token + "&id=" + id);
		Integer responseCode = con.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			ResponseServiceTO respostaServidor = gson.fromJson(con.getResponseString(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				return gson.toJson((LinkedTreeMap) respostaServidor.getObject());
			}
		}
		return null;
	}

	/**
	 * Passes lastSync so the server can decide what to send; null is returned on any status other
	 * than 200.
	 */
	private String buscaConfiguracaoPadrao(Long id, String token, String lastSync) throws IOException {
		HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/getDefaultBodyStateConfiguration?token=" + token + "&id=" + id + "&lastSync=" + lastSync);
		Integer responseCode = con.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			ResponseServiceTO respostaServidor = gson.fromJson(con.getResponseString(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				return gson.toJson((LinkedTreeMap) respostaServidor.getObject());
			}
		}
		return null;
	}

	/**
	 * Picks the JFoenix type by style class, replaces any earlier validators with a new
	 * required-field validator and returns the validate() result; fields of any other type return
	 * false.
	 */
	private boolean validateEmptyTextField(TextField field, String message) {
		RequiredFieldValidator validatorEmptyField = new RequiredFieldValidator();
		validatorEmptyField.setMessage(message);
		if (field.getStyleClass().contains("jfx-text-field")) {
			JFXTextField jFXTextField = (JFXTextField) field;
			jFXTextField.setValidators(validatorEmptyField);
			return jFXTextField.validate();
		} else if (field.getStyleClass().contains("jfx-password-field")) {
			JFXPasswordField jFXPasswordField = (JFXPasswordField) field;
			jFXPasswordField.setValidators(validatorEmptyField);
			return jFXPasswordField.validate();
		}
		return false;
	}

	@FXML
	private void goToSite(ActionEvent event) throws IOException, URISyntaxException {
		// Opens a fixed site in the system's default browser.
		Desktop.getDesktop().browse(new URI("http://www.fitnessapp.example"));
	}

	/**
	 * Checks the locally stored due date first; only when it is null or past does it ask the
	 * server. The token it builds is "<now>-<user id>-<entity password>", and a newer due date
	 * from the server is written to the local academy before returning true.
	 */
	private boolean verificaValidadeConta(UserEntity user) throws Exception {
		// verifica a validade da conta
		Long validadeConta = user.getAcademy() != null ? user.getAcademy().getDueDateAccount() : user.getPersonalTrainer().getAcademy().getDueDateAccount();
		// The time is taken before any server call, so the refreshed due date is compared with
		// this same moment.
		Long agora = Calendar.getInstance().getTimeInMillis();
		if (validadeConta != null && validadeConta > agora) {
			// já está tudo certo
			return true;
		} else {
			// atualiza a validade da conta
			Long idAcademia = user.getAcademy() != null ? user.getAcademy().getId() : user.getPersonalTrainer().getAcademy().getId();
			String token = Calendar.getInstance().getTimeInMillis() + "-" + user.getId() + "-" + user.getPassword();

			validadeConta = atualizaValidadeConta(token, idAcademia);
			if (validadeConta != null && validadeConta > agora) {
				// atualiza a validade na academia
				AcademyEntity academiaUsuario = (AcademyEntity) BasePesquisa.recuperaObjeto(AcademyEntity.class, idAcademia);
				academiaUsuario.setDueDateAccount(validadeConta);
				BasePesquisa.salvarObjeto(AcademyEntity.class, academiaUsuario);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * The server answers the due date as plain-text milliseconds; a non-200 status or an empty
	 * body gives null, and non-numeric text makes parseLong throw.
	 */
	private Long atualizaValidadeConta(String token, Long idAcademia) throws Exception {
		HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/getDueDateAccount?token=" + token + "&id=" + idAcademia);
		Integer responseCode = con.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			String resposta = con.getResponseString();
			if (resposta != null && !resposta.isEmpty()) {
				return Long.parseLong(resposta);
			} else
				return null;
		} else
			return null;
	}

	/**
	 * Counts as online when opening and connecting to a fixed external URL succeeds; any
	 * IOException means offline.
	 */
	private Boolean verificaConexao() {
		try {
			URL url = new URL("http://www.google.com.br");
			URLConnection connection = url.openConnection();
			connection.connect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
