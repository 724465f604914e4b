/*
 * Keeps the local database of the academy user in step with a remote HTTP service, running in a
 * background JavaFX Task that sincronizar creates. Each run has three phases in a fixed order.
 * First it downloads the records changed since lastSync, relinks them to local entities and saves
 * them through BasePesquisa. Then it deletes local server-origin records that the server no longer
 * lists. Last it uploads local users and completed body states, and for locally created ones it
 * swaps the local copy for the copy the server returns. The phases share static state: status,
 * errorMessage, the received id lists and a ping flag that a one-minute watchdog uses to cancel a
 * stalled run. config must be called before sincronizar.
 */
package com.calnotia.desktop.model.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.LinkedTreeMap;
import com.calnotia.desktop.MainApp;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.SyncStatus;
import com.calnotia.desktop.persistence.AcademyEntity;
import com.calnotia.desktop.persistence.AddressEntity;
import com.calnotia.desktop.persistence.AerobicCicleEntity;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionGroupEntity;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BaseEntity;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldValueEntity;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.persistence.BodyStateConfigurationEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.BodyStateProfileEntity;
import com.calnotia.desktop.persistence.CardiorespiratoryEntity;
import com.calnotia.desktop.persistence.ExerciseEntity;
import com.calnotia.desktop.persistence.FileEntity;
import com.calnotia.desktop.persistence.FlexibilityEntity;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;
import com.calnotia.desktop.persistence.ObjectWithId;
import com.calnotia.desktop.persistence.ParameterEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.persistence.PersonalTrainerEntity;
import com.calnotia.desktop.persistence.PosturalEntity;
import com.calnotia.desktop.persistence.StrengthTestEntity;
import com.calnotia.desktop.persistence.StrengthTestEventEntity;
import com.calnotia.desktop.persistence.UsedMusclesExerciseEntity;
import com.calnotia.desktop.persistence.UserEntity;
import com.calnotia.desktop.persistence.UserTypeEntity;
import com.calnotia.desktop.to.ParametersServiceTO;
import com.calnotia.desktop.to.ResponseServiceBodyStateTO;
import com.calnotia.desktop.to.ResponseServiceTO;
import com.calnotia.desktop.to.ResponseServiceUserTO;

import java.io.IOException;
import java.lang.reflect.Type;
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
import javafx.concurrent.Task;

import org.apache.commons.beanutils.BeanUtils;

public final class Syncronization {
	
	/**
	 * Set to true after each successful server reply or save. The watchdog sets it back to false
	 * every minute and cancels the task if it is still false at the next check, so no single step
	 * may take more than about a minute without setting it.
	 */
	private static Boolean ping = false;
	/**
	 * Holds the task from the most recent sincronizar call. The watchdog and getSyncTask read this
	 * field, so replacing it through setSyncTask changes which task the watchdog checks.
	 */
	private static Task<String> syncTask;
	/**
	 * Written from the worker thread inside call and from the FX handlers below. It stays null
	 * until sincronizar runs for the first time.
	 */
	private static SyncStatus status;
	/**
	 * Cleared at the start of each run. buscaObjetoCompleto fills it from a server 500 reply, the
	 * receive phases append it to their exception messages, and onFailed overwrites it with the
	 * final exception message.
	 */
	private static String errorMessage = "";
	/**
	 * Filled by receberDadosServidor and read by enviarDadosServidor in the same run, so received
	 * users are not sent straight back. The receive phase must run before the send phase.
	 */
	private static List<Long> idsUserRecebidos;
	/**
	 * Plays the same role as idsUserRecebidos, but for body states.
	 */
	private static List<Long> idsBodyStateRecebidos;
	
	/**
	 * Prefix for every endpoint URL in this class. Until config is called it is null, and the URLs
	 * would start with the text "null".
	 */
	private static String URL_APLICACAO;
	/**
	 * Inside each receive loop, System.gc() runs after every 100 saved records, and the counter
	 * then restarts at zero.
	 */
	private static int limiteGc = 100;
	
	/**
	 * Must be called before sincronizar, because every request reads URL_APLICACAO when its URL is
	 * built.
	 */
	public static void config(String urlApplication) {
		URL_APLICACAO = urlApplication;
	}

	/**
	 * Returns at once and does the work on a daemon thread. The token must hold at least three
	 * parts separated by "-", because atualizarToken rebuilds it from parts 1 and 2. A call made
	 * while MainApp.deletingDatabase is set does nothing and leaves status as it was.
	 */
	public static void sincronizar(String token) {

		if (MainApp.deletingDatabase) {
			return;
		}

		// Set before the thread starts, so a caller that polls getStatus right after this call does
		// not read the outcome of the previous run.
		status = SyncStatus.RUNNING;

		// A new timer is made for each run. The success and failure handlers cancel it, and so
		// does the watchdog when it cancels the task.
		final Timer timerPing = new Timer();

		syncTask = new Task<String>() {
			@Override
			public String call() throws Exception {

				status = SyncStatus.RUNNING;
				// Clears the message of the previous run, so a later failure reports only what
				// happened in this run.
				errorMessage = "";

				// When no academy user is found, call returns a non-empty message instead of
				// throwing. onSucceeded then turns that into FAILED while errorMessage stays
				// empty.
				UserEntity usuarioAcademia = BasePesquisa.recuperaUsuarioAcademia();

				if (usuarioAcademia != null) {

					AcademyEntity academia = usuarioAcademia.getAcademy();

					// Keeps the original lastSync, so the catch block can write it back after a
					// failure. The variable calendar is reused later for the new value.
					Calendar lastSyncCalendar = Calendar.getInstance();
					lastSyncCalendar.setTimeInMillis(usuarioAcademia.getLastSync());
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(usuarioAcademia.getLastSync());

					// The pattern gives day, month, four-digit year, a dash, then 24-hour hours,
					// minutes and seconds, in the default time zone. The server endpoints receive
					// lastSync in this text form.
					SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy-HHmmss");
					String lastSync = df.format(calendar.getTime());
					System.out.println("\nLast sync: " + calendar.getTime().toString());

					try {
						receberDadosServidor(usuarioAcademia, academia, lastSync, token);
						
						// Queries with the account creation date instead of lastSync. The id lists
						// that come back are then treated as the full set of server ids, and local
						// server-origin records missing from them are deleted.
						sincronizarExclusoes(academia, df.format(usuarioAcademia.getDataCriacao()));

						// Receives the old lastSync as a Date. Local users and body states changed
						// after it are picked up for upload.
						enviarDadosServidor(usuarioAcademia, academia, calendar.getTime(), token);

						// Atualiza a data de sincronização para agora
						usuarioAcademia = BasePesquisa.recuperaUsuarioAcademia();
						// The new lastSync is the current time plus one second, taken only after
						// all three phases have finished. The academy user is loaded again first,
						// so this save starts from the row as it stands after the phases.
						calendar = Calendar.getInstance();
						calendar.add(Calendar.SECOND, 1);
						System.out.println("Dados sincronizados! newLastSync: " + calendar.getTime().toString());
						usuarioAcademia.setLastSync(calendar.getTimeInMillis());
						// salvarObjeto returns the saved entity in slot 0 and an error text in
						// slot 1. Every caller in this class treats an empty slot 1 as success.
						Object[] retorno = BasePesquisa.salvarObjeto(UserEntity.class, usuarioAcademia);
						if (!"".equals(retorno[1])) {
							throw new Exception("Erro ao atualizar o lastSync. ");
						}
						
					} catch (Throwable e) {
						// se falhou fica com o ultimo lastSync ate executar a sincronizacao com sucesso
						usuarioAcademia.setLastSync(lastSyncCalendar.getTimeInMillis());
						Object[] retorno = BasePesquisa.salvarObjeto(UserEntity.class, usuarioAcademia);
						if (!"".equals(retorno[1])) {
							throw new Exception("Erro ao atualizar o lastSync. ");
						}
						throw e;
					}

					// Set here on the worker thread and again in onSucceeded, so a poller can see
					// FINISHED before the FX handler has run.
					status = SyncStatus.FINISHED;
					return "";
				}

				// The task succeeds with this text. onSucceeded reports it as FAILED because the
				// text is not empty.
				return "Usuário Academia é nulo.";
			}
		};

		// JavaFX runs these handlers on the FX Application Thread, not on the worker thread.
		syncTask.setOnRunning(e -> {
			status = SyncStatus.RUNNING;
		});

		syncTask.setOnSucceeded(e -> {
			timerPing.cancel();
			try {
				// get() returns at once here, because the task has already finished when
				// onSucceeded fires.
				String retorno = syncTask.get();
				if ("".equals(retorno)) {
					status = SyncStatus.FINISHED;
					System.out.println(status);
				} else {
					status = SyncStatus.FAILED;
					System.out.println(status + " concluiu mas o retorno nao foi vazio");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		});

		syncTask.setOnFailed(e -> {
			timerPing.cancel();
			status = SyncStatus.FAILED;
			// The message of the thrown exception becomes errorMessage. For receive failures it
			// already contains any server message that was appended earlier.
			System.out.println(status + " falha: " + e.getSource().getException().getMessage());
			errorMessage = e.getSource().getException().getMessage();
			e.getSource().getException().printStackTrace();
		});

		// This handler is reached after the watchdog cancels the task. It sets the status but does
		// not touch the timer, which the watchdog has already cancelled.
		syncTask.setOnCancelled(e -> {
			status = SyncStatus.CANCELLED;
			System.out.println(status);
		});

		// Inicia sincronização
		Thread th = new Thread(syncTask);
		// A daemon thread does not keep the JVM running, so closing the application does not wait
		// for a sync to finish.
		th.setDaemon(true);
		th.start();

		// ping
		timerPing.schedule(new TimerTask() {
			@Override
			public void run() {

				Platform.runLater(() -> {
					if (syncTask != null && syncTask.isRunning()) {
						if (ping == false) {
							syncTask.cancel();
							timerPing.cancel();
						} else {
							ping = false;
						}
					}
				});
			}
		}, 60000, 60000);

	}

	/**
	 * Fetches the changed ids of eight entity types, then each full object, and saves them in
	 * dependency order: parameters, user types, default configuration, profiles, users, question
	 * groups, questions, bio fields and finally body states. Later steps look up earlier ones by
	 * id, for example a personal trainer's user type or a body state's athlete and profile. In
	 * every phase except body states, the first failing record aborts the whole receive.
	 */
	private static void receberDadosServidor(UserEntity usuarioAcademia, AcademyEntity academia, String lastSync,
			String token) throws Exception {

		Alert.updateProgress("Recebendo dados do servidor...", 0d);

		Long idAcademia = academia.getId();
		// All id lists are fetched before any object, so the total for the progress bar is known
		// up front. These list requests do not send the token.
		List<Long> idsParameter = buscaListaIds(idAcademia, "ParameterEntity", lastSync);
		List<Long> idsUserType = buscaListaIds(idAcademia, "UserTypeEntity", lastSync);
		idsUserRecebidos = buscaListaIds(idAcademia, "UserEntity", lastSync);
		List<Long> idsBodyStateProfile = buscaListaIds(idAcademia, "BodyStateProfileEntity", lastSync);
		idsBodyStateRecebidos = buscaListaIds(idAcademia, "BodyStateEntity", lastSync);
		List<Long> idsQuestionGroup = buscaListaIds(idAcademia, "AnamnesisQuestionGroupEntity", lastSync);
		List<Long> idsQuestion = buscaListaIds(idAcademia, "AnamnesisQuestionEntity", lastSync);
		List<Long> idsBioFields = buscaListaIds(idAcademia, "BioimpedanceFieldEntity", lastSync);

		System.out.println("Registros para receber: " 
				+ "Parameter: " + idsParameter.size() +
				"  UserType: " + idsUserType.size() +
				"  User: " + idsUserRecebidos.size() +
				"  BS Profile: " + idsBodyStateProfile.size() +
				"  BS: " + idsBodyStateRecebidos.size() + 
				"  QuestionGroup: " + idsQuestionGroup.size() + 
				"  Question: " + idsQuestion.size() + 
				"  BioFields: " + idsBioFields.size());
		
		
		// When every list is empty the progress fraction is 0 / 0.0, which is NaN in Java floating
		// point.
		Integer totalDeRegistros = idsParameter.size() + idsUserType.size() + idsUserRecebidos.size()
				+ idsBodyStateProfile.size() + idsBodyStateRecebidos.size() + idsQuestionGroup.size() + 
				idsQuestion.size() + idsBioFields.size();
		
		Integer registrosBuscados = 0;
		Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
				registrosBuscados / Double.valueOf(totalDeRegistros));
		
		Gson gson = getGson();

		// PARAMETER
		try {
			int recebidos = 0;
			int contGc = 0;
			for (Long id : idsParameter) {
				// On any reply other than 200, buscaObjetoCompleto returns null and Gson turns
				// null into null. The call on the next line then throws, and the catch below wraps
				// that with errorMessage, which holds the server text after a 500.
				String objeto = buscaObjetoCompleto("Parameter", id, token);
				ParameterEntity parameter = gson.fromJson(objeto, ParameterEntity.class);
				parameter.setUser(usuarioAcademia);
				// A false localEntity marks the record as coming from the server. The prepara
				// methods keep the ids of such records when sending, and the findAllNotLocal query
				// used by sincronizarExclusoes selects them.
				parameter.setLocalEntity(false);

				Object[] retorno = BasePesquisa.salvarObjeto(ParameterEntity.class, parameter);

				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar o parâmetro");
				}

				ping = true;
				
				registrosBuscados++;
				recebidos++;
				Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
						registrosBuscados / Double.valueOf(totalDeRegistros));
				
				contGc++;
				if (contGc == limiteGc) {
					System.gc();
					contGc = 0;
				}
			}
			
			System.out.println("Parameters recebidos: " + recebidos);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Erro ao buscar os Tipos de Usuário. " + errorMessage);
		}
		
		// USER TYPE
		try {

			int recebidos = 0;
			int contGc = 0;
			for (Long id : idsUserType) {
				String objeto = buscaObjetoCompleto("UserType", id, token);
				UserTypeEntity userType = gson.fromJson(objeto, UserTypeEntity.class);
				userType.setAcademy(academia);
				userType.setLocalEntity(false);

				Object[] retorno = BasePesquisa.salvarObjeto(UserTypeEntity.class, userType);

				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar o tipo de usuário");
				}
				
				ping = true;
				
				registrosBuscados++;
				recebidos++;
				Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
						registrosBuscados / Double.valueOf(totalDeRegistros));
				
				contGc++;
				if (contGc == limiteGc) {
					System.gc();
					contGc = 0;
				}
			}
			
			System.out.println("UserTypes recebidos: " + recebidos);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Erro ao buscar os Tipos de Usuário. " + errorMessage);
		}

		// Body State Configuration Padrão
		try {
			String objeto = buscaConfiguracaoPadrao(idAcademia, token, lastSync);
			// The check covers both the empty string returned on a 404 and the null returned on
			// other replies, so in both cases the step is skipped without error.
			if (objeto != null && !"".equals(objeto)) {
				BodyStateConfigurationEntity configPadrao = gson.fromJson(objeto, BodyStateConfigurationEntity.class);
				configPadrao = ajustaConfigPadrao(configPadrao, academia);
				
				Object[] retorno = BasePesquisa.salvarObjeto(BodyStateConfigurationEntity.class, configPadrao);
				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar o modelo de avaliacao padrao");
				}
				ping = true;
				
				// The default configuration is counted in registrosBuscados but is not among the
				// id lists that make up totalDeRegistros.
				registrosBuscados++;
				
				System.out.println("Modelo de avaliacao Padrão recebido.");
				Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
						registrosBuscados / Double.valueOf(totalDeRegistros));

				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Erro ao buscar o Modelo de avaliação padrão. " + errorMessage);
		}
		
		// BODY STATE PROFILE
		try {
			// From this phase on, the token timestamp is refreshed before each phase, because the
			// phases can run for a long time.
			token = atualizarToken(token);

			int recebidos = 0;
			int contGc = 0;
			for (Long id : idsBodyStateProfile) {
				String objeto = buscaObjetoCompleto("BodyStateProfile", id, token);
				BodyStateProfileEntity profile = gson.fromJson(objeto, BodyStateProfileEntity.class);
				
				// Links the nested configuration, question groups, questions and bio fields back
				// to their parents and to this academy before the save.
				profile = ajustaBodyStateProfileRecebido(profile, academia, usuarioAcademia);

				Object[] retorno = BasePesquisa.salvarObjeto(BodyStateProfileEntity.class, profile);

				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar o modelo de avaliacao");
				}
				ping = true;
				
				registrosBuscados++;
				recebidos++;
				Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
						registrosBuscados / Double.valueOf(totalDeRegistros));
				
				contGc++;
				if (contGc == limiteGc) {
					System.gc();
					contGc = 0;
				}
			}
			
			System.out.println("BodyStateProfiles recebidos: " + recebidos);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Erro ao buscar os Modelos de avaliação. " + errorMessage);
		}
		
		// USER
		token = atualizarToken(token);
		
		int recebidos = 0;
		int contGc = 0;
		// The try sits inside the loop, but its catch rethrows, so the first failing user still
		// ends the whole receive.
		for (Long id : idsUserRecebidos) {
			try {
				String objeto = buscaObjetoCompleto("User", id, token);
				UserEntity user = gson.fromJson(objeto, UserEntity.class);

				// ajustaUserRecebido looks up UserTypeEntity by id, so the user types saved in the
				// earlier phase must already be stored.
				user = ajustaUserRecebido(user, academia);

				Object[] retorno = BasePesquisa.salvarObjeto(UserEntity.class, user);

				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar o usuário");
				}
				ping = true;
				
				registrosBuscados++;
				recebidos++;
				Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
						registrosBuscados / Double.valueOf(totalDeRegistros));
				
				contGc++;
				if (contGc == limiteGc) {
					System.gc();
					contGc = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("Erro ao buscar os Usuários. " + errorMessage);
			}
		}
		
		System.out.println("Users recebidos: " + recebidos);
		
		// Question Group
		try {
			token = atualizarToken(token);

			recebidos = 0;
			contGc = 0;
			for (Long id : idsQuestionGroup) {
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

				Object[] retorno = null;
				
				// A group without a configuration first gets a new empty configuration with a
				// time-based id. The stored instance from retorno[0] is attached, so the group
				// points at the saved row.
				if (questionGroup.getConfiguration() == null) {
					BodyStateConfigurationEntity config = new BodyStateConfigurationEntity();
					config.setId(buscaMaiorId(BodyStateConfigurationEntity.class));

					retorno = BasePesquisa.salvarObjeto(BodyStateConfigurationEntity.class, config);
					if (!"".equals(retorno[1])) {
						throw new Exception("Erro ao salvar o grupo de perguntas");
					}
					config = (BodyStateConfigurationEntity) retorno[0];
					questionGroup.setConfiguration(config);
				}

				retorno = BasePesquisa.salvarObjeto(AnamnesisQuestionGroupEntity.class, questionGroup);

				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar o grupo de perguntas");
				}
				ping = true;

				registrosBuscados++;
				recebidos++;
				Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
						registrosBuscados / Double.valueOf(totalDeRegistros));
				
				contGc++;
				if (contGc == limiteGc) {
					System.gc();
					contGc = 0;
				}
			}
			
			System.out.println("Question Groups recebidos: " + recebidos);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Erro ao buscar os Grupos de perguntas da anamnese. " + errorMessage);
		}

		// Question
		try {
			token = atualizarToken(token);

			recebidos = 0;
			contGc = 0;
			for (Long id : idsQuestion) {
				String objeto = buscaObjetoCompleto("AnamnesisQuestion", id, token);
				AnamnesisQuestionEntity question = gson.fromJson(objeto, AnamnesisQuestionEntity.class);

				if (question.getIdGroup() != null) {
					// Relinks the question to a group that is already stored locally, by its id.
					// Groups received in the phase above are found here.
					AnamnesisQuestionGroupEntity questionGroup = BasePesquisa.recuperaObjeto(AnamnesisQuestionGroupEntity.class, question.getIdGroup());
					question.setGroup(questionGroup);
				}
				
				question.setLocalEntity(false);

				if (question.getFile() != null) {
					question.getFile().setLocalEntity(false);
				}

				Object[] retorno = BasePesquisa.salvarObjeto(AnamnesisQuestionEntity.class, question);

				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar a pergunta da anamnese");
				}
				ping = true;

				registrosBuscados++;
				recebidos++;
				Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
						registrosBuscados / Double.valueOf(totalDeRegistros));
				
				contGc++;
				if (contGc == limiteGc) {
					System.gc();
					contGc = 0;
				}
			}

			System.out.println("Questions recebidos: " + recebidos);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Erro ao buscar as Perguntas da anamnese. " + errorMessage);
		}

		// Bio Fields
		try {
			token = atualizarToken(token);

			recebidos = 0;
			contGc = 0;
			for (Long id : idsBioFields) {
				String objeto = buscaObjetoCompleto("BioimpedanceField", id, token);
				BioimpedanceFieldEntity field = gson.fromJson(objeto, BioimpedanceFieldEntity.class);
				field.setAcademy(academia);
				field.setLocalEntity(false);

				Object[] retorno = null;
				
				if (field.getConfiguration() == null) {
					BodyStateConfigurationEntity config = new BodyStateConfigurationEntity();
					config.setId(buscaMaiorId(BodyStateConfigurationEntity.class));

					retorno = BasePesquisa.salvarObjeto(BodyStateConfigurationEntity.class, config);
					if (!"".equals(retorno[1])) {
						throw new Exception("Erro ao salvar o campo da bioimpedância");
					}
					config = (BodyStateConfigurationEntity) retorno[0];
					field.setConfiguration(config);
				}

				retorno = BasePesquisa.salvarObjeto(BioimpedanceFieldEntity.class, field);

				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar o campo da bioimpedância");
				}
				ping = true;

				registrosBuscados++;
				recebidos++;
				Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
						registrosBuscados / Double.valueOf(totalDeRegistros));
				
				contGc++;
				if (contGc == limiteGc) {
					System.gc();
					contGc = 0;
				}
			}
			
			System.out.println("Fields Bio recebidos: " + recebidos);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Erro ao buscar os Campos específicos de bioimpedância. " + errorMessage);
		}
		
		// BODY STATES
		token = atualizarToken(token);
		
		recebidos = 0;
		contGc = 0;
		// Unlike the other phases, a failing body state is only logged and skipped, and the loop
		// goes on with the next id. The skipped record is not counted.
		for (Long id : idsBodyStateRecebidos) {
			try {
				String objeto = buscaObjetoCompleto("BodyState", id, token);
				BodyStateEntity bodyState = gson.fromJson(objeto, BodyStateEntity.class);
				
				bodyState = ajustaBodyStateRecebido(bodyState, academia);
				
				Object[] retorno = BasePesquisa.salvarObjeto(BodyStateEntity.class, bodyState);

				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar a avaliacao.");
				}
				ping = true;
				
				registrosBuscados++;
				recebidos++;
				Alert.updateProgress("Recebendo dados do servidor: " + registrosBuscados + " / " + totalDeRegistros,
						registrosBuscados / Double.valueOf(totalDeRegistros));
				
				contGc++;
				if (contGc == limiteGc) {
					System.gc();
					contGc = 0;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("BodyStates recebidos: " + recebidos);
	}

	/**
	 * Keeps parts 1 and 2 and replaces part 0 with the current time in milliseconds, so "old-A-B"
	 * becomes "<now>-A-B". Any parts after index 2 are dropped, and a token with fewer than three
	 * parts throws ArrayIndexOutOfBoundsException.
	 */
	private static String atualizarToken(String token) {
		// atualiza o timestamp do token
		String[] partes = token.split("-");
		return Calendar.getInstance().getTimeInMillis() + "-" + partes[1] + "-" + partes[2];
	}

	/**
	 * Ties a received exercise to the academy, marks it and its files and muscles as
	 * server-origin, and points each muscle back at the exercise.
	 */
	private static ExerciseEntity ajustaExerciseRecebido(ExerciseEntity exercise, AcademyEntity academia) throws Exception {
		exercise.setAcademy(academia);
		exercise.setLocalEntity(false);

		if (exercise.getFiles() != null) {
			for (FileEntity file : exercise.getFiles()) {
				file.setLocalEntity(false);
			}
		}

		if (exercise.getUsedMuscles() != null) {
			for (UsedMusclesExerciseEntity usedMuscle : exercise.getUsedMuscles()) {
				usedMuscle.setLocalEntity(false);
				usedMuscle.setExercise(exercise);
			}
		} else {
			return exercise;
		}
		return exercise;
	}
	
	/**
	 * Marks the default configuration and its nested groups and questions as server-origin. It
	 * also sets each group's back-reference to the configuration, which Gson does not fill.
	 */
	private static BodyStateConfigurationEntity ajustaConfigPadrao(BodyStateConfigurationEntity configPadrao, AcademyEntity academia) throws Exception {
		configPadrao.setLocalEntity(false);
		configPadrao.setAcademy(academia);
		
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
		} else {
			return configPadrao;
		}
		return configPadrao;
	}
	
	/**
	 * Gson builds only the downward links, so this method sets each child's parent. The
	 * configuration, its groups, questions and bio fields all point back to their owners and to
	 * this academy.
	 */
	private static BodyStateProfileEntity ajustaBodyStateProfileRecebido(BodyStateProfileEntity profile, AcademyEntity academia, UserEntity usuarioAcademia) throws Exception {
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
		return profile;
	}
	
	/**
	 * The server's parameters are dropped. If the user has an athlete, only the athlete branch
	 * runs, even if a personal trainer is also set. A missing address is replaced by a new
	 * AddressEntity.
	 */
	private static UserEntity ajustaUserRecebido(UserEntity user, AcademyEntity academia) throws Exception {
		// descarta os parametros do usuario recebido do servidor
		user.setParameters(null);
		
		if (user.getAthlete() != null) {

			AthleteEntity atleta = user.getAthlete();
			atleta.setAcademy(academia);
			atleta.setLocalEntity(false);

			if (atleta.getAddress() == null) {
				atleta.setAddress(new AddressEntity(true));
			}

			atleta.getAddress().setLocalEntity(false);

			// Trunca o telefone quando passar de 20 caracteres
			if (atleta.getPhone() != null && !"".equals(atleta.getPhone()) && atleta.getPhone().length() > 20) {
				// substring(0, 19) keeps 19 characters, so a 25-character number becomes 19
				// characters. A number of exactly 20 characters fails the check and is kept as it
				// is.
				String phone = atleta.getPhone().substring(0, 19);
				atleta.setPhone(phone);
			}

			// Trunca o celular quando passar de 20 caracteres
			if (atleta.getCelphone() != null && !"".equals(atleta.getCelphone()) && atleta.getCelphone().length() > 20) {
				String cellphone = atleta.getCelphone().substring(0, 19);
				atleta.setCelphone(cellphone);
			}

			// Trunca o telefone de notificacao quando passar de 20 caracteres
			if (atleta.getPhoneNotification() != null && !"".equals(atleta.getPhoneNotification())
					&& atleta.getPhoneNotification().length() > 20) {
				String phoneNotification = atleta.getPhoneNotification().substring(0, 19);
				atleta.setPhoneNotification(phoneNotification);
			}

		} else if (user.getPersonalTrainer() != null) {

			PersonalTrainerEntity personal = user.getPersonalTrainer();
			personal.setAcademy(academia);

			if (personal.getIdUserType() != null) {
				// The user type is found by the id the server sent. If the user types were not
				// received first, this lookup runs against older local data.
				UserTypeEntity userType = BasePesquisa.recuperaObjeto(UserTypeEntity.class, personal.getIdUserType());
				personal.setUserType(userType);
			}

			personal.setLocalEntity(false);

			if (personal.getAddress() == null) {
				personal.setAddress(new AddressEntity(true));
			}

			personal.getAddress().setLocalEntity(false);
		}

		user.setLocalEntity(false);
		return user;
	}

	/**
	 * Replaces the ids that came from the server with local entities found through BasePesquisa:
	 * athlete, appraiser, profile, question groups, questions and bio fields. It also sets every
	 * child's back-reference and marks each part as server-origin. Those referenced records must
	 * already be stored, which the receive order ensures.
	 */
	private static BodyStateEntity ajustaBodyStateRecebido(BodyStateEntity bodyState, AcademyEntity academia) throws Exception {
		bodyState.setLocalEntity(false);
		bodyState.setAcademy(academia);

		if (bodyState.getIdAthlete() != null) {
			AthleteEntity athlete = BasePesquisa.recuperaObjeto(AthleteEntity.class, bodyState.getIdAthlete());
			bodyState.setAthlete(athlete);
		}

		if (bodyState.getIdAppraiser() != null) {
			PersonalTrainerEntity personal = BasePesquisa.recuperaObjeto(PersonalTrainerEntity.class, bodyState.getIdAppraiser());
			bodyState.setAppraiser(personal);
		}

		if (bodyState.getIdProfile() != null) {
			BodyStateProfileEntity profile = BasePesquisa.recuperaObjeto(BodyStateProfileEntity.class, bodyState.getIdProfile());
			bodyState.setProfile(profile);
		}

		// Anamnese
		if (bodyState.getAnamnesis() != null) {
			AnamnesisEntity anamnesis = bodyState.getAnamnesis();
			anamnesis.setLocalEntity(false);

			if (anamnesis.getGroupAnswers() != null) {
				for (AnamnesisGroupAnswerEntity groupAnswer : anamnesis.getGroupAnswers()) {
					groupAnswer.setLocalEntity(false);
					groupAnswer.setAnamnesis(anamnesis);
					
					if (groupAnswer.getIdQuestionGroup() != null) {
						AnamnesisQuestionGroupEntity questionGroup = BasePesquisa.recuperaObjeto(AnamnesisQuestionGroupEntity.class, groupAnswer.getIdQuestionGroup());
						groupAnswer.setGroup(questionGroup);
					}
					
					if (groupAnswer.getAnswes() != null) {
						for (AnamnesisAnswerEntity answer : groupAnswer.getAnswes()) {
							answer.setLocalEntity(false);
							answer.setGroupAnswer(groupAnswer);
							
							if (answer.getIdQuestion() != null) {
								AnamnesisQuestionEntity question = BasePesquisa.recuperaObjeto(AnamnesisQuestionEntity.class, answer.getIdQuestion());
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

		// Composição corporal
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

		// Cardiorespiratório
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

		// Flexibilidade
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

		// Postural
		if (bodyState.getPostural() != null) {
			PosturalEntity postural = bodyState.getPostural();
			postural.setLocalEntity(false);
		}

		// Teste de força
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

		// Bioimpedância
		if (bodyState.getBioimpedance() != null) {
			BioimpedanceEntity bioimpedancia = bodyState.getBioimpedance();
			bioimpedancia.setLocalEntity(false);

			if (bioimpedancia.getBioFieldValues() != null) {
				for (BioimpedanceFieldValueEntity fieldValue : bioimpedancia.getBioFieldValues()) {
					fieldValue.setLocalEntity(false);
					fieldValue.setBio(bioimpedancia);
					// Each field value gets the locally stored field with the same idField, so bio
					// fields have to be received before body states.
					BioimpedanceFieldEntity field = BasePesquisa.recuperaObjeto(BioimpedanceFieldEntity.class, fieldValue.getIdField());
					fieldValue.setField(field);
				}
			} else {
				return bodyState;
			}
		}

		return bodyState;
	}
	
	/**
	 * Deletes local server-origin records that are absent from the server lists. Body states go
	 * first, then users, profiles and user types, so records that reference others are removed
	 * before the records they reference. A null server list, returned when the server has no ids
	 * or the request failed, skips that type entirely.
	 */
	@SuppressWarnings("unchecked")
	private static void sincronizarExclusoes(AcademyEntity academia, String lastSync) throws Exception {

		Alert.updateProgress("Sincronizando exclusões...", 0d);

		// Verifica inclusões e apaga o que não existir mais
		Long idAcademia = academia.getId();
		List<Long> idsUserType = buscaListaIdsExclusoes(idAcademia, "UserTypeEntity", lastSync);
		List<Long> idsUser = buscaListaIdsExclusoes(idAcademia, "UserEntity", lastSync);
		List<Long> idsBodyStateProfile = buscaListaIdsExclusoes(idAcademia, "BodyStateProfileEntity", lastSync);
		List<Long> idsBodyState = buscaListaIdsExclusoes(idAcademia, "BodyStateEntity", lastSync);

		List<Long> idsUserTypeNotLocal = buscaListaIdsNotLocal(idAcademia, UserTypeEntity.class);
		List<Long> idsUserNotLocal = buscaListaIdsNotLocal(idAcademia, UserEntity.class);
		List<Long> idsBodyStateProfileNotLocal = buscaListaIdsNotLocal(idAcademia, BodyStateProfileEntity.class);
		List<Long> idsBodyStateNotLocal = buscaListaIdsNotLocal(idAcademia, BodyStateEntity.class);

		// Estimates the count for the progress text as local minus server. It is zero when the
		// server list is null.
		Integer userTypeQueSeraoApagados = idsUserType != null ? idsUserTypeNotLocal.size() - idsUserType.size() : 0;
		Integer userQueSeraoApagados = idsUser != null ? idsUserNotLocal.size() - idsUser.size() : 0;
		Integer bSProfileQueSeraoApagados = idsBodyStateProfile != null
				? idsBodyStateProfileNotLocal.size() - idsBodyStateProfile.size()
				: 0;
		Integer bSTypeQueSeraoApagados = idsBodyState != null ? idsBodyStateNotLocal.size() - idsBodyState.size() : 0;
		
		Integer totalDeRegistros = userTypeQueSeraoApagados + userQueSeraoApagados + bSProfileQueSeraoApagados + bSTypeQueSeraoApagados;
		
		Integer registrosApagados = 0;
		Alert.updateProgress("Sincronizando exclusões: " + registrosApagados++ + " / " + totalDeRegistros,
				registrosApagados / Double.valueOf(totalDeRegistros));
		
		System.out.println("Registros que serao apagados: " 
				+ "UserType: " + userTypeQueSeraoApagados +
				"  User: " + userQueSeraoApagados +
				"   BS Profile: " + bSProfileQueSeraoApagados + 
				"   BS: " + bSTypeQueSeraoApagados);
		

		// BODY STATES

		// Se o tamanho da lista do servidor for menor que o tamanho da lista local
		// apaga os registros locais
		if (idsBodyState != null && idsBodyStateNotLocal.size() > idsBodyState.size()) {

			// Compares each local id with every server id one by one. For example, with local [5,
			// 7, 9] and server [5, 9], the size check passes (3 > 2) and only 7 is deleted.
			for (Long idLocal : idsBodyStateNotLocal) {
				Boolean encontrado = false;

				for (Long idServidor : idsBodyState) {
					if (idLocal.longValue() == idServidor.longValue()) {
						encontrado = true;
						break;
					}
				}

				if (!encontrado) {
					String retorno = BasePesquisa.excluirObjetoPeloId(BodyStateEntity.class, idLocal);
					if (!"".equals(retorno)) {
						throw new Exception("Erro ao excluir a avaliacao. ");
					}
					
					registrosApagados++;
					Alert.updateProgress("Sincronizando exclusões: " + registrosApagados++ + " / " + totalDeRegistros,
							registrosApagados / Double.valueOf(totalDeRegistros));
				}
			}
		}

		// USERS

		// Se o tamanho da lista do servidor for menor que o tamanho da lista local
		// apaga os registros locais
		if (idsUser != null && idsUserNotLocal.size() > idsUser.size()) {

			for (Long idLocal : idsUserNotLocal) {
				Boolean encontrado = false;

				for (Long idServidor : idsUser) {
					if (idLocal.longValue() == idServidor.longValue()) {
						encontrado = true;
						break;
					}
				}

				if (!encontrado) {
					// A local user whose id is not in the server list is deleted. Body states were
					// already handled above, so any that the server still lists keep their
					// references.
					String retorno = BasePesquisa.excluirObjetoPeloId(UserEntity.class, idLocal);
					if (!"".equals(retorno)) {
						throw new Exception("Erro ao excluir o usuário. ");
					}
					
					registrosApagados++;
					Alert.updateProgress("Sincronizando exclusões: " + registrosApagados++ + " / " + totalDeRegistros,
							registrosApagados / Double.valueOf(totalDeRegistros));
				}
			}
		}

		// BODY STATE PROFILES

		// Se o tamanho da lista do servidor for menor que o tamanho da lista local
		// apaga os registros locais
		if (idsBodyStateProfile != null && idsBodyStateProfileNotLocal.size() > idsBodyStateProfile.size()) {

			for (Long idLocal : idsBodyStateProfileNotLocal) {
				Boolean encontrado = false;

				for (Long idServidor : idsBodyStateProfile) {
					if (idLocal.longValue() == idServidor.longValue()) {
						encontrado = true;
						break;
					}
				}

				if (!encontrado) {
					String retorno = BasePesquisa.excluirObjetoPeloId(BodyStateProfileEntity.class, idLocal);
					if (!"".equals(retorno)) {
						throw new Exception("Erro ao excluir o modelo de avaliacao. ");
					}
					
					registrosApagados++;
					Alert.updateProgress("Sincronizando exclusões: " + registrosApagados++ + " / " + totalDeRegistros,
							registrosApagados / Double.valueOf(totalDeRegistros));
				}
			}
		}

		// USER TYPES

		// Se o tamanho da lista do servidor for menor que o tamanho da lista local
		// apaga os registros locais
		if (idsUserType != null && idsUserTypeNotLocal.size() > idsUserType.size()) {

			for (Long idLocal : idsUserTypeNotLocal) {
				Boolean encontrado = false;

				for (Long idServidor : idsUserType) {
					if (idLocal.longValue() == idServidor.longValue()) {
						encontrado = true;
						break;
					}
				}

				if (!encontrado) {
					String retorno = BasePesquisa.excluirObjetoPeloId(UserTypeEntity.class, idLocal);
					if (!"".equals(retorno)) {
						throw new Exception("Erro ao excluir o tipo de usuário. ");
					}
					
					registrosApagados++;
					Alert.updateProgress("Sincronizando exclusões: " + registrosApagados++ + " / " + totalDeRegistros,
							registrosApagados / Double.valueOf(totalDeRegistros));
				}
			}
		}
	}

	/**
	 * Collects local users and completed body states changed since the old lastSync, minus those
	 * received in this run, and posts each one. When the server accepts a record that was created
	 * locally, the local copy is replaced by the copy the server returns, so it takes the server
	 * ids. Any rejected record aborts the run.
	 */
	private static void enviarDadosServidor(UserEntity usuarioAcademia, AcademyEntity academia, Date lastSync,
			String token) throws Exception {

		Alert.updateProgress("Enviando dados para o servidor...", 0d);

		Long idAcademia = academia.getId();
		List<Long> idsUserNaoSincronizados = buscaListaUserLastSync(idAcademia, lastSync);
		List<Long> idsBodyStateNaoSincronizados = buscaListaBodyStateLastSync(idAcademia, lastSync);
		
		// remove os registros recebidos do servidor
		for (Long idRecebido : idsUserRecebidos) {
			// Uses equals on Long values, so matching is by value. For example, received [4]
			// removes 4 from [2, 4, 6], leaving [2, 6].
			idsUserNaoSincronizados.removeIf(id -> id.equals(idRecebido));
		}
		
		for (Long idRecebido : idsBodyStateRecebidos) {
			idsBodyStateNaoSincronizados.removeIf(id -> id.equals(idRecebido));
		}
		
		Integer registrosEnviar = idsUserNaoSincronizados.size() + idsBodyStateNaoSincronizados.size();
		Integer registrosEnviados = 0;

		Alert.updateProgress("Enviando dados para o servidor: " + registrosEnviados++ + " / " + registrosEnviar,
				registrosEnviados / Double.valueOf(registrosEnviar));

		System.out.println("Registros para enviar: " + registrosEnviar);

		Gson gson = getGson();
		

		// USERS
		for (Long id : idsUserNaoSincronizados) {
			// Consulta cada usuario individualmente
			Map<String, java.lang.Object> arg = new HashMap<>();
			arg.put("ID", id);
			// Loads the user with a dedicated query, one user at a time. A user that no longer
			// exists locally is skipped, but still counted in the progress.
			List<UserEntity> list = (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class, "findByIdDesktopSync", arg);

			if (list != null && !list.isEmpty()) {

				UserEntity user = list.get(0);

				// The flag and the athlete or personal ids are read before preparaUser, because
				// preparaUser sets local ids to null and the local rows have to be found again by
				// their old ids.
				Boolean novaEntidade = user.getLocalEntity();

				Long idAtleta = null;
				Long idPersonal = null;
				if (user.getAthlete() != null) {
					idAtleta = user.getAthlete().getId();
				} else {
					// A user without an athlete is assumed to have a personal trainer.
					idPersonal = user.getPersonalTrainer().getId();
				}

				preparaUser(user);

				HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/saveUser");
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("token", token);
				// The user is sent as a JSON string inside the outer object. The request body
				// therefore holds token, object as text and the new flag.
				jsonObject.addProperty("object", gson.toJson(user));
				jsonObject.addProperty("new", user.getLocalEntity());

				int responseCode = con.sendResponse(gson.toJson(jsonObject));
				
				con.getHttpURLConnection().setConnectTimeout(0);

				if (responseCode == 200) {

					ping = true;

					// The order is required. First, the reply is read, so a reply that cannot be
					// read leaves the local user as it is. Then references from body states are
					// detached, the local user is deleted, and the server copy is saved with its new
					// ids. Finally, the references are reattached to the saved entities, so the
					// delete is not blocked and no body state is lost.
					if (novaEntidade) {
						
						ResponseServiceTO respostaServidor = gson.fromJson(con.getResponseString(),
								ResponseServiceTO.class);
						if (respostaServidor == null) {
							throw new Exception(
									"Erro ao receber o usuário de volta. " + con.getErrorString());
						}

						// Gson parses the untyped object field of ResponseServiceTO into a
						// LinkedTreeMap. The map is turned back into JSON so it can be parsed
						// again as a UserEntity.
						String objeto = gson.toJson((LinkedTreeMap) respostaServidor.getObject());
						UserEntity userRecebido = gson.fromJson(objeto, UserEntity.class);

						// Limpa as avaliacoes
						List<Long> idsAvaliacoesVinculadas = null;
						if (idAtleta != null) {
							idsAvaliacoesVinculadas = limparReferencias("atleta", idAtleta);
						} else {
							idsAvaliacoesVinculadas = limparReferencias("personal", idPersonal);
						}

						// The local user is deleted by its old local id. limparReferencias has
						// already freed it from its body states.
						String retornoExclusao = BasePesquisa.excluirObjetoPeloId(UserEntity.class, id);
						if (!"".equals(retornoExclusao)) {
							throw new Exception("Erro ao excluir o usuario. ");
						}

						userRecebido = ajustaUserRecebido(userRecebido, academia);

						// retorno[0] is used, not the object that was passed in. voltarReferencias
						// needs the stored athlete or personal trainer with its new id.
						Object[] retorno = BasePesquisa.salvarObjeto(UserEntity.class, userRecebido);
						userRecebido = (UserEntity) retorno[0];

						if (!"".equals(retorno[1])) {
							throw new Exception("Erro ao salvar o usuario. ");
						}
	
						// Volta as referencias
						if (idAtleta != null) {
							voltarReferencias("atleta", idsAvaliacoesVinculadas, userRecebido.getAthlete());
						} else {
							voltarReferencias("personal", idsAvaliacoesVinculadas, userRecebido.getPersonalTrainer());
						}
					}
				} else {
					throw new Exception("Erro ao enviar usuário " + user.getNome() + " para o servidor. " + con.getErrorString());
				}
			}

			registrosEnviados++;
			Alert.updateProgress("Enviando dados para o servidor: " + registrosEnviados++ + " / " + registrosEnviar,
					registrosEnviados / Double.valueOf(registrosEnviar));
		}
		

		// BODY STATES
		for (Long id : idsBodyStateNaoSincronizados) {

			// Consulta cada avaliacao individualmente
			Map<String, java.lang.Object> arg = new HashMap<>();
			arg.put("ID", id);

			// The eager query loads the whole body state tree, which preparaBodyState walks and
			// detaches.
			List<BodyStateEntity> list = (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findByIDEagerDesktopSync", arg);

			if (list != null && !list.isEmpty()) {
				
				BodyStateEntity bodyState = list.get(0);
				Boolean novaEntidade = bodyState.getLocalEntity();
				
				preparaBodyState(bodyState);
				
				// The last argument tells the server whether the body state was created locally.
				ParametersServiceTO to = new ParametersServiceTO(token, bodyState, bodyState.getLocalEntity());
				
				HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/saveBodyState");
				int responseCode = con.sendResponseText(gson.toJson(to));
				
				if (responseCode == 200) {
					
					ping = true;
					
					if (novaEntidade) {
						
						// The body state is loaded again by its local id, because preparaBodyState
						// changed the object in memory. Once the reply is read, the fresh copy is
						// deleted, and the server copy is saved in its place.
						list = (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findByIDEagerDesktopSync", arg);
						
						if (list != null && !list.isEmpty()) {
							BodyStateEntity antiga = list.get(0);
							
							ResponseServiceTO respostaServidor = gson.fromJson(con.getResponseString(),
									ResponseServiceTO.class);
							if (respostaServidor == null) {
								throw new Exception(
										"Erro ao receber avaliacao de volta. " + con.getErrorString());
							}

							String objeto = gson.toJson((LinkedTreeMap) respostaServidor.getObject());
							// As with users, the untyped object in the reply is turned back into
							// JSON and parsed as a BodyStateEntity.
							BodyStateEntity bodyStateRecebido = gson.fromJson(objeto, BodyStateEntity.class);

							// The reloaded copy is deleted instead of the detached object that was
							// sent, because the one in memory no longer matches the stored row.
							String retornoExclusao = BasePesquisa.excluirObjeto(antiga);
							if (!"".equals(retornoExclusao)) {
								throw new Exception("Erro ao excluir a avaliacao. ");
							}

							// Relinks the server copy to local athlete, appraiser, profile and
							// questions by id before saving it.
							bodyStateRecebido = ajustaBodyStateRecebido(bodyStateRecebido, academia);

							Object[] retorno = BasePesquisa.salvarObjeto(BodyStateEntity.class, bodyStateRecebido);

							if (!"".equals(retorno[1])) {
								throw new Exception("Erro ao salvar a avaliacao. ");
							}
						}
					}
				} else {
					// The athlete name is read from the object after preparaBodyState has run, so
					// this branch finds the athlete set to null.
					throw new Exception("Erro ao enviar avaliação do aluno "
							+ (bodyState.getAthlete() != null ? bodyState.getAthlete().getName() : "Sem aluno")
							+ " para o servidor.");
				}
			}
			
			registrosEnviados++;
			Alert.updateProgress("Enviando dados para o servidor: " + registrosEnviados++ + " / " + registrosEnviar,
					registrosEnviados / Double.valueOf(registrosEnviar));
		}
	}

	/**
	 * Finds the body states of an athlete ("atleta") or, for any other tipo, of an appraiser. It
	 * clears that relation on each one, saves it and returns their ids, so the user can be deleted
	 * without losing those body states. Returns an empty list when none are found.
	 */
	private static List<Long> limparReferencias(String tipo, Long id) throws Exception {

		List<Long> idsAvaliacoes = new ArrayList<>();

		Map<String, java.lang.Object> arg = new HashMap<>();
		arg.put("ID", id);

		List<BodyStateEntity> list = (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class,
				"atleta".equals(tipo) ? "findByAthlete" : "findByAppraiser", arg);
		if (list != null && !list.isEmpty()) {
			for (BodyStateEntity bodyState : list) {

				idsAvaliacoes.add(bodyState.getId());

				if ("atleta".equals(tipo)) {
					bodyState.setAthlete(null);
				} else {
					bodyState.setAppraiser(null);
				}

				Object[] retorno = BasePesquisa.salvarObjeto(BodyStateEntity.class, bodyState);
				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar a avaliacao. ");
				}
			}
		} else {
			return idsAvaliacoes;
		}

		return idsAvaliacoes;
	}

	/**
	 * Loads each listed body state by id and points it at the new athlete or personal trainer,
	 * depending on tipo. Ids that no longer exist are skipped. entidade must match tipo, or the
	 * cast throws.
	 */
	private static void voltarReferencias(String tipo, List<Long> idsAvaliacoesVinculadas, BaseEntity entidade)
			throws Exception {
		for (Long idAvaliacao : idsAvaliacoesVinculadas) {

			Map<String, java.lang.Object> arg = new HashMap<>();
			arg.put("ID", idAvaliacao);

			List<BodyStateEntity> list = (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findById", arg);

			if (list != null && !list.isEmpty()) {

				BodyStateEntity bodyState = list.get(0);

				if ("atleta".equals(tipo)) {
					bodyState.setAthlete((AthleteEntity) entidade);
				} else {
					bodyState.setAppraiser((PersonalTrainerEntity) entidade);
				}

				Object[] retorno = BasePesquisa.salvarObjeto(BodyStateEntity.class, bodyState);
				if (!"".equals(retorno[1])) {
					throw new Exception("Erro ao salvar a avaliacao. ");
				}
			}
		}
	}

	/**
	 * The response object is a string of ids separated by semicolons. For example, "3;8;15" gives
	 * [3, 8, 15]. A 404 or an empty string gives an empty list. Any other code, or a body Gson
	 * reads as null, gives null. A piece that is not a number makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private static List<Long> buscaListaIds(Long idAcademia, String entityName, String lastSync) throws IOException {
		List<Long> listaIds = new ArrayList<>();

		HttpConnection con = new HttpConnection(URL_APLICACAO + "/desktop/getIdList?idAcademy=" + idAcademia
				+ "&entityName=" + entityName + "&lastSync=" + lastSync);

		int responseCode = con.getResponseCode();
		if (responseCode == 200) {

			Gson gson = getGson();
			ResponseServiceTO respostaServidor = gson.fromJson(con.getResponseString(), ResponseServiceTO.class);
			if (respostaServidor != null) {

				if (respostaServidor.getObject() != null && !((String) respostaServidor.getObject()).isEmpty()) {
					
					String[] ids = ((String) respostaServidor.getObject()).split(";");

					for (String s : ids) {
						listaIds.add(Long.parseLong(s));
					}
				}

				ping = true;
				return listaIds;
			}
		} else if (responseCode == 404) { // Não encontrou a chave. Retorna vazio.
			
			ping = true;
			return listaIds;
		}

		return null;
	}

	/**
	 * Turns an empty list into null, so the null checks in sincronizarExclusoes skip deletion both
	 * when the server has no ids and when the request failed.
	 */
	private static List<Long> buscaListaIdsExclusoes(Long idAcademia, String entityName, String lastSync)
			throws IOException {
		List<Long> listaIds = buscaListaIds(idAcademia, entityName, lastSync);
		if (listaIds != null && !listaIds.isEmpty()) {
			return listaIds;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Long> buscaListaIdsNotLocal(Long idAcademia, Class classeEntidade) {
		List<Long> listaIds = new ArrayList<>();

		try {
			List<ObjectWithId> list = (List<ObjectWithId>) (List) BasePesquisa.pesquisaArgFixos(classeEntidade, "findAllNotLocal", new HashMap<>());
			if (list != null && !list.isEmpty()) {
				for (ObjectWithId obj : list) {
					listaIds.add(obj.getId());
				}
				return listaIds;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listaIds;
	}

	@SuppressWarnings("unchecked")
	private static List<Long> buscaListaUserLastSync(Long idAcademia, Date lastSync) {
		List<Long> listaIds = new ArrayList<>();

		try {
			Map<String, java.lang.Object> arg = new HashMap<>();
			arg.put("LAST_SYNC", lastSync);

			List<ObjectWithId> list = (List<ObjectWithId>) (List) BasePesquisa.pesquisaArgFixos(UserEntity.class, "findIdListSync", arg);
			if (list != null && !list.isEmpty()) {
				for (ObjectWithId obj : list) {
					listaIds.add(obj.getId());
				}
				return listaIds;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listaIds;
	}
	
	@SuppressWarnings("unchecked")
	private static List<Long> buscaListaBodyStateLastSync(Long idAcademia, Date lastSync) {
		List<Long> listaIds = new ArrayList<>();

		try {
			Map<String, java.lang.Object> arg = new HashMap<>();
			arg.put("LAST_SYNC", lastSync);
			// Only completed body states are passed to the query, so body states that are still in
			// progress are not uploaded.
			arg.put("STATUS", BodyStateStatus.COMPLETED);

			List<ObjectWithId> list = (List<ObjectWithId>) (List) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findIdListSync", arg);
			if (list != null && !list.isEmpty()) {
				for (ObjectWithId obj : list) {
					listaIds.add(obj.getId());
				}
				return listaIds;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listaIds;
	}
	
	@SuppressWarnings("unchecked")
	private static List<Long> buscaListaExerciseLastSync(Long idAcademia, Date lastSync) {
		List<Long> listaIds = new ArrayList<>();

		try {
			Map<String, java.lang.Object> arg = new HashMap<>();
			arg.put("LAST_SYNC", lastSync);
			
			List<ObjectWithId> list = (List<ObjectWithId>) (List) BasePesquisa.pesquisaArgFixos(ExerciseEntity.class, "findIdListSync", arg);
			if (list != null && !list.isEmpty()) {
				for (ObjectWithId obj : list) {
					listaIds.add(obj.getId());
				}
				return listaIds;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listaIds;
	}

	/**
	 * Builds the endpoint from entityName, for example "getFullUser". On a 200 it turns the
	 * untyped object back into a JSON string. On a 500 it stores the server message in
	 * errorMessage. Every other case returns null.
	 */
	private static String buscaObjetoCompleto(String entityName, Long id, String token) throws IOException {

		HttpConnection con = new HttpConnection(
				URL_APLICACAO + "/desktop/getFull" + entityName + "?token=" + token + "&id=" + id);

		int responseCode = con.getResponseCode();
		if (responseCode == 200) {

			Gson gson = getGson();
			ResponseServiceTO respostaServidor = gson.fromJson(con.getResponseString(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				return gson.toJson((LinkedTreeMap) respostaServidor.getObject());
			}
		} else if (responseCode == 500) {
			Gson gson = getGson();
			ResponseServiceTO respostaServidor = gson.fromJson(con.getErrorString(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				errorMessage = respostaServidor.getMessage();
			}
		}

		return null;
	}
	
	/**
	 * Unlike buscaObjetoCompleto, this parses the reply with a typed TO straight from the stream
	 * reader, so the object needs no second JSON pass. It returns null on failure.
	 */
	private UserEntity buscaUsuarioCompleto(Long id, String token) throws Exception {

		HttpConnection con = new HttpConnection(
				URL_APLICACAO + "/desktop/getFullUser?token=" + token + "&id=" + id);

		int responseCode = con.getResponseCode();
		if (responseCode == 200) {

			Gson gson = getGson();
			ResponseServiceUserTO respostaServidor = gson.fromJson(con.getResponseReader(), ResponseServiceUserTO.class);
			if (respostaServidor != null) {
				return respostaServidor.getObject();
			}
		} else if (responseCode == 500) {

			Gson gson = getGson();
			ResponseServiceTO respostaServidor = gson.fromJson(con.getErrorReader(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				errorMessage = respostaServidor.getMessage();
			}
		}

		return null;
	}
	
	/**
	 * Works like buscaUsuarioCompleto, with ResponseServiceBodyStateTO for the body state
	 * endpoint.
	 */
	private BodyStateEntity buscaAvaliacaoCompleta(Long id, String token) throws Exception {

		HttpConnection con = new HttpConnection(
				URL_APLICACAO + "/desktop/getFullBodyState?token=" + token + "&id=" + id);

		int responseCode = con.getResponseCode();
		if (responseCode == 200) {
			
			Gson gson = getGson();
			ResponseServiceBodyStateTO respostaServidor 
				= gson.fromJson(con.getResponseReader(), ResponseServiceBodyStateTO.class);
			
			if (respostaServidor != null) {
				return respostaServidor.getObject();
			}
			
		} else if (responseCode == 500) {

			Gson gson = getGson();
			ResponseServiceTO respostaServidor = gson.fromJson(con.getErrorReader(), ResponseServiceTO.class);
			
			if (respostaServidor != null) {
				errorMessage = respostaServidor.getMessage();
			}
		}

		return null;
	}
	
	/**
	 * Returns "" on a 404 and null on other non-200 replies. The caller skips the default
	 * configuration in both cases.
	 */
	private static String buscaConfiguracaoPadrao(Long id, String token, String lastSync) throws IOException {

		HttpConnection con = new HttpConnection(
				URL_APLICACAO + "/desktop/getDefaultBodyStateConfiguration?token=" + token + "&id=" + id + "&lastSync=" + lastSync);

		int responseCode = con.getResponseCode();
		if (responseCode == 200) {

			Gson gson = getGson();
			ResponseServiceTO respostaServidor = gson.fromJson(con.getResponseString(), ResponseServiceTO.class);
			if (respostaServidor != null) {
				return gson.toJson((LinkedTreeMap) respostaServidor.getObject());
			}
		} else if (responseCode == 404) { // Não encontrou a chave. Retorna vazio.
			return "";
		}

		return null;
	}

	/**
	 * Builds a new Gson for each call. Byte arrays travel as Base64 text, and dates travel as
	 * epoch milliseconds, so a Date 1500 ms after the epoch is written as 1500.
	 */
	private static Gson getGson() {
		return new GsonBuilder().registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
				.registerTypeAdapter(Date.class, new DateToLongTypeAdapter()).create();
	}

	/**
	 * Changes the user in memory for upload and saves nothing. Local ids are set to null so the
	 * server assigns new ones. The academy and user type are replaced by their ids, and the wallet
	 * is dropped. The athlete or personal trainer must have an academy.
	 */
	private static void preparaUser(UserEntity user) {
		if (user.getLocalEntity()) {
			user.setId(null);
		}

		if (user.getAthlete() != null) {
			AthleteEntity athlete = user.getAthlete();
			user.setIdAcademia(athlete.getAcademy().getId());

			if (athlete.getLocalEntity()) {
				athlete.setId(null);
			}
			athlete.setAcademy(null);

			if (athlete.getAddress() != null && athlete.getAddress().getLocalEntity()) {
				athlete.getAddress().setId(null);
			}
		} else if (user.getPersonalTrainer() != null) {
			PersonalTrainerEntity personal = user.getPersonalTrainer();
			user.setIdAcademia(personal.getAcademy().getId());

			if (personal.getLocalEntity()) {
				personal.setId(null);
			}
			personal.setAcademy(null);

			if (personal.getUserType() != null) {
				personal.setIdUserType(personal.getUserType().getId());
				personal.setUserType(null);
			}

			personal.setWallet(null);

			if (personal.getAddress() != null && personal.getAddress().getLocalEntity()) {
				personal.getAddress().setId(null);
			}
		}
	}

	/**
	 * Prepares an exercise for upload. Local ids are set to null, the academy is replaced by its
	 * id, and the muscles' back-references are removed before serialization.
	 */
	private static void preparaExercise(ExerciseEntity exercise) throws Exception {

		if (exercise.getLocalEntity()) {
			exercise.setId(null);
		}

		exercise.setIdAcademy(exercise.getAcademy().getId());
		exercise.setAcademy(null);

		if (exercise.getFiles() != null) {

			for (FileEntity file : exercise.getFiles()) {
				if (file.getLocalEntity()) {
					file.setId(null);
				}
			}
		}

		if (exercise.getUsedMuscles() != null) {

			for (UsedMusclesExerciseEntity usedMuscle : exercise.getUsedMuscles()) {

				if (usedMuscle.getLocalEntity()) {
					usedMuscle.setId(null);
				}
				usedMuscle.setExercise(null);
			}
		} else {
			return;
		}
	}

	/**
	 * Detaches the body state tree for upload. Ids of local parts are set to null, references are
	 * replaced by ids, and back-references are removed. It requires an academy and an athlete, and
	 * every answer must have a question, or a NullPointerException is thrown.
	 */
	private static void preparaBodyState(BodyStateEntity bodyState) throws Exception {

		if (bodyState.getLocalEntity()) {
			bodyState.setId(null);
		}

		bodyState.setIdAcademy(bodyState.getAcademy().getId());
		bodyState.setAcademy(null);

		bodyState.setIdAthlete(bodyState.getAthlete().getId());
		bodyState.setAthlete(null);

		if (bodyState.getAppraiser() != null) {

			bodyState.setIdAppraiser(bodyState.getAppraiser().getId());
			bodyState.setAppraiser(null);
		}

		if (bodyState.getProfile() != null) {

			bodyState.setIdProfile(bodyState.getProfile().getId());
			bodyState.setProfile(null);
		}

		// Anamnese
		if (bodyState.getAnamnesis() != null) {
			AnamnesisEntity anamnesis = bodyState.getAnamnesis();

			if (anamnesis.getLocalEntity()) {
				anamnesis.setId(null);
			}

			if (anamnesis.getGroupAnswers() != null) {

				for (AnamnesisGroupAnswerEntity group : anamnesis.getGroupAnswers()) {

					if (group.getLocalEntity()) {
						group.setId(null);
					}

					group.setAnamnesis(null);
					
					if (group.getGroup() != null) {
						group.setIdQuestionGroup(group.getGroup().getId());
						group.setGroup(null);
					}
					
					if (group.getAnswes() != null) {

						for (AnamnesisAnswerEntity answer : group.getAnswes()) {

							if (answer.getLocalEntity()) {
								answer.setId(null);
							}

							answer.setIdQuestion(answer.getQuestion().getId());
							answer.setQuestion(null);
							answer.setGroupAnswer(null);

							if (answer.getFile() != null) {
								// The answer gets a new FileEntity copied from the stored file
								// with its id set to null. BeanUtils.copyProperties takes the
								// target first, so the stored file object is left as it was.
								FileEntity f = new FileEntity();
								BeanUtils.copyProperties(f, answer.getFile());
								f.setId(null);
								answer.setFile(f);
							}
						}
					}
				}
			}
		}

		// Composição corporal
		if (bodyState.getBodyComposition() != null) {
			BodyCompositionEntity bodyComposition = bodyState.getBodyComposition();

			if (bodyComposition.getLocalEntity()) {
				bodyComposition.setId(null);
			}

			if (bodyComposition.getPerimeters() != null) {

				for (PerimeterEntity perimeter : bodyComposition.getPerimeters()) {

					if (perimeter.getLocalEntity()) {
						perimeter.setId(null);
					}
					perimeter.setBodyComposition(null);
				}
			}
		}

		// Cardiorespiratório
		if (bodyState.getCardiorespiratory() != null) {
			CardiorespiratoryEntity cardio = bodyState.getCardiorespiratory();

			if (cardio.getLocalEntity()) {
				cardio.setId(null);
			}

			if (cardio.getAerobicCicles() != null) {

				for (AerobicCicleEntity cicle : cardio.getAerobicCicles()) {

					if (cicle.getLocalEntity()) {
						cicle.setId(null);
					}
					cicle.setCardiorespeiratory(null);
				}
			}
		}

		// Flexibilidade
		if (bodyState.getFlexibility() != null) {
			FlexibilityEntity flexibility = bodyState.getFlexibility();

			if (flexibility.getLocalEntity()) {
				flexibility.setId(null);
			}

			if (flexibility.getParts() != null) {

				for (FlexibilityPartEntity part : flexibility.getParts()) {

					if (part.getLocalEntity()) {
						part.setId(null);
					}
					part.setFlexibility(null);
				}
			}
		}

		// Postural
		if (bodyState.getPostural() != null) {

			if (bodyState.getPostural().getLocalEntity()) {
				bodyState.getPostural().setId(null);
			}
		}

		// Teste de força
		if (bodyState.getStrengthTest() != null) {
			StrengthTestEntity strengthTest = bodyState.getStrengthTest();

			if (strengthTest.getLocalEntity()) {
				strengthTest.setId(null);
			}

			if (strengthTest.getEvents() != null) {

				for (StrengthTestEventEntity event : strengthTest.getEvents()) {

					if (event.getLocalEntity()) {
						event.setId(null);
					}
					event.setTest(null);
				}
			}
		}

		// Bioimpedância
		if (bodyState.getBioimpedance() != null) {
			BioimpedanceEntity bioimpedancia = bodyState.getBioimpedance();

			if (bioimpedancia.getLocalEntity()) {
				bioimpedancia.setId(null);
			}

			if (bioimpedancia.getBioFieldValues() != null) {

				for (BioimpedanceFieldValueEntity fieldValue : bioimpedancia.getBioFieldValues()) {

					if (fieldValue.getLocalEntity()) {
						fieldValue.setId(null);
					}

					fieldValue.setBio(null);

					if (fieldValue.getField() != null) {
						fieldValue.setIdField(fieldValue.getField().getId());
						fieldValue.setField(null);
					}
				}
			}
		}
	}
	
	/**
	 * Ignores the class argument and returns the current time in milliseconds. The 1 ms sleep
	 * makes two calls in a row return different values.
	 */
	private static <T extends ObjectWithId> Long buscaMaiorId(Class<T> classeEntidade) {
		// espera 1 ms para que o ID baseado no horario seja diferente
		try {
			Thread.sleep(1L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		 
		return System.currentTimeMillis();
	}

	/**
	 * Returns null until sincronizar runs for the first time.
	 */
	public static SyncStatus getStatus() {
		return status;
	}

	/**
	 * Returns an empty string after a successful run or a run that has just started.
	 */
	public static String getErrorMessage() {
		return errorMessage;
	}

    /**
     * Lets Gson write byte arrays as Base64 strings and read them back the same way.
     */
    public static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return Base64.getDecoder().decode(json.getAsString());
        }
 
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.getEncoder().encodeToString(src));
        }
    }
    
    /**
     * Lets Gson write a Date as a JSON number of epoch milliseconds and read such a number back as
     * a Date.
     */
    public static class DateToLongTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        	return new Date(json.getAsJsonPrimitive().getAsLong());
        }
 
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime());
        }
    }

	public static Task<String> getSyncTask() {
		return syncTask;
	}

	/**
	 * Replaces the task that the watchdog and its handlers check, for example the one used to
	 * cancel a run.
	 */
	public static void setSyncTask(Task<String> syncTask) {
		Syncronization.syncTask = syncTask;
	}
}
