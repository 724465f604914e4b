/*
 * Drives a form that creates or edits one user account as either an athlete or a professional,
 * with a profile photo, personal data and an address. init wires the controls. When the flow
 * context holds an "editingUser" entry, init fills the form from that entity and clears the entry;
 * otherwise it starts a new record with placeholder address text. save validates the required
 * fields, generates an e-mail if none was typed, and for new users checks it against the local
 * store and a remote endpoint. It then copies the form into user, athlete or trainer, and address
 * entities, persists them and navigates back. Photo picking, cropping and scaling share the
 * newPhoto and changedPhoto fields, which save reads to decide whether the stored photo changes.
 */
package com.calnotia.desktop.controller.uc003;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXPopup;
import com.jfoenix.controls.JFXRadioButton;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXToggleButton;
import com.jfoenix.controls.JFXTogglePane;
import com.calnotia.desktop.controller.BaseController;
import com.calnotia.desktop.model.enumeration.BloodType;
import com.calnotia.desktop.model.enumeration.CivilState;
import com.calnotia.desktop.model.enumeration.MaskType;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.model.enumeration.Status;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.EncryptionUtils;
import com.calnotia.desktop.model.utils.HttpConnection;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.AddressEntity;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.PersonalTrainerEntity;
import com.calnotia.desktop.persistence.UserEntity;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.util.VetoException;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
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
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Screen;
import javafx.stage.Window;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;

import org.controlsfx.control.SnapshotView;

@FXMLController(value="/com/calnotia/desktop/resources/fxml/cadastroUsuario.fxml", title="Pesquisa de usuários | Cadastro de usuário", iconPath="/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroUsuarioController extends BaseController
{
	@FXML private StackPane stackPane;
	@FXML private ScrollPane scrollPane;
	@FXML private VBox messageContainer;
	
	@FXML private JFXTabPane tabPane;
	@FXML private VBox leftSideContainer;
	@FXML private ImageView profileImageView;
	@FXML private HBox selecioneTipoUsuarioHbox;
	@FXML private JFXTogglePane userTypeTogglePane;
	@FXML private ToggleGroup toggleRadio;
	@FXML private HBox userTypeHBox; 
	@FXML private JFXRadioButton userTypeAthleteRadio;
	@FXML private JFXRadioButton userTypeEmployeeRadio;
	@FXML private JFXTextField emailTextField;
	@FXML private HBox userSubtypeComboBoxContainer;
	@FXML private JFXComboBox<String> userSubtypeComboBox;
	@FXML private HBox statusComboBoxContainer;
	@FXML private JFXComboBox<Status> statusComboBox;
	@FXML private JFXToggleButton accessPermissionToggle;
	
	@FXML private Tab tabAthleteData;
	@FXML private JFXTextField nameAthleteTextField;
	@FXML private JFXTextField cpfAthleteTextField;
	@FXML private JFXDatePicker birthdayAthleteDatePicker;
	@FXML private JFXComboBox<Sex> sexAthleteComboBox;
	@FXML private JFXTextField phoneAthleteTextField;
	@FXML private JFXTextField mobileAthleteTextField;
	@FXML private JFXComboBox<CivilState> maritalStatusAthleteComboBox;
	@FXML private JFXComboBox<BloodType> bloodAthleteComboBox;
	@FXML private JFXTextField occupationTextField;
	@FXML private JFXTextField helperNameTextField;
	@FXML private JFXTextField kinshipTextField;
	@FXML private JFXTextField helperPhoneTextField;
	
	@FXML private Tab tabEmployeeData;
	@FXML private JFXTextField nameEmployeeTextField;
	@FXML private JFXTextField cpfEmployeeTextField;
	@FXML private JFXDatePicker birthdayEmployeeDatePicker;
	@FXML private JFXTextField phoneEmployeeTextField;
	@FXML private JFXTextField mobileEmployeeTextField;
	@FXML private JFXComboBox<CivilState> maritalStatusEmployeeComboBox;
	@FXML private JFXComboBox<BloodType> bloodEmployeeComboBox;
	@FXML private JFXTextField registerEmployeeTextField;
	
	@FXML private Tab tabAddress;
	@FXML private JFXTextField streetTextField;
	@FXML private JFXTextField numberTextField;
	@FXML private JFXTextField additionalTextField;
	@FXML private JFXTextField cepTextField;
	@FXML private JFXTextField neighborhoodTextField;
	@FXML private JFXTextField cityTextField;
	@FXML private JFXTextField stateTextField;
	@FXML private JFXTextField countryTextField;
	
	@FXML private JFXButton backButton;
	@FXML private JFXButton saveButton;
	@FXML private HBox actionBar;
	
	/**
	 * Set once in init: true when no editingUser was registered. save uses it to choose between
	 * creating entities with fresh ids and updating the ones already held by editingUser, and to
	 * run the e-mail uniqueness checks only for new users.
	 */
	private boolean novoUsuario;
	
	/**
	 * JPEG bytes produced by scale, or null after the photo was removed or encoding failed; save
	 * copies it to the entity only when changedPhoto is true.
	 */
	private byte[] newPhoto = null;
	/**
	 * Set to true by scale and by the remove-photo popup; while false, save leaves the entity's
	 * stored photo as it is.
	 */
	private boolean changedPhoto = false;
	/**
	 * The entity taken from the context in init; when editing, save mutates this same instance and
	 * its athlete or trainer and address.
	 */
	private UserEntity editingUser;
	/**
	 * Side in pixels of the square box a photo is fitted into before it is encoded, so a 400x300
	 * source becomes 200x150.
	 */
	private int profImgSize = 200;
	/**
	 * Display size applied to profileImageView after each new photo; makeRound's fixed 200-pixel
	 * clip matches this value and profImgSize.
	 */
	private int imageViewSize = 200;
	
	/**
	 * Created in init over messageContainer; every validation and error message on this form is
	 * shown through it.
	 */
	private ToastController toastController;

	@Override
	@PostConstruct
	public void init() throws Exception
	{
		super.init();

		// Sets the CADASTRANDO entry in the shared flow context to true for as long as this form
		// is in use.
		context.register("CADASTRANDO", true);

		toastController = new ToastController(messageContainer);

		// The form starts in athlete mode: the employee tab and the subtype and status boxes are
		// detached here and re-added later only when needed, so the injected fields are what keeps
		// them alive.
		tabPane.getTabs().remove(tabEmployeeData);
		leftSideContainer.getChildren().remove(userSubtypeComboBoxContainer);
		leftSideContainer.getChildren().remove(statusComboBoxContainer);

		increaseScrollSpeed(scrollPane, 10D);
		
		setMaskedDatePicker(birthdayAthleteDatePicker);
		setMaskedDatePicker(birthdayEmployeeDatePicker);

		montaComboBoxes();

		// Only the newly selected radio acts (newValue true); a deselection does nothing, so each
		// radio's listener alone swaps the tabs and the subtype box for its mode.
		userTypeAthleteRadio.selectedProperty().addListener((observable, oldValue, newValue) ->
		{
			if(newValue)
			{
				tabPane.getTabs().add(0, tabAthleteData);
				tabPane.getTabs().remove(tabEmployeeData);
				leftSideContainer.getChildren().remove(userSubtypeComboBoxContainer);
			}
		});
		userTypeEmployeeRadio.selectedProperty().addListener((observable, oldValue, newValue) ->
		{
			if(newValue)
			{
				tabPane.getTabs().add(0, tabEmployeeData);
				tabPane.getTabs().remove(tabAthleteData);
				// Index 4 counts the current children of leftSideContainer, so it depends on the
				// FXML child order and on the two children removed in edit mode.
				leftSideContainer.getChildren().add(4, userSubtypeComboBoxContainer);
			}
		});
		// A logged-in personal trainer can register athletes only, so the professional option is
		// disabled for them.
		if(getUsuarioLogado().getPersonalTrainer() != null)
		{
			userTypeEmployeeRadio.setDisable(true);
		}

		makeRound(profileImageView);
		// Left click picks a JPG and opens the crop dialog; right click opens a one-item popup
		// that removes the photo.
		profileImageView.setOnMouseClicked(new EventHandler<MouseEvent>()
		{
			@Override
			public void handle(MouseEvent event)
			{
				MouseButton button = event.getButton();
				if(button == MouseButton.PRIMARY)
				{
					FileChooser fileChooser = new FileChooser();
					fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("JPG", "*.jpg"));
					// The owner window comes from the clicked view's scene, so the file chooser
					// opens over this window.
					Window owner = ((ImageView) event.getTarget()).getScene().getWindow();
					File selectedFile = fileChooser.showOpenDialog(owner);
					if (selectedFile != null)
					{
						try
						{
							// If no reader handles the file, ImageIO.read returns null, and the
							// resulting failure lands in the catch below, which only prints the
							// stack trace.
							BufferedImage bufferedImage = ImageIO.read(selectedFile);
							Image image = SwingFXUtils.toFXImage(bufferedImage, null);
							cropPhotoDialog(image);
						}
						catch(Exception exp)
						{
							exp.printStackTrace();
						}
					}
				}
				else if(button == MouseButton.SECONDARY)
				{

					JFXListView<Label> removePhotoList = new JFXListView<Label>();
					removePhotoList.getItems().add(new Label("Remover foto"));

					JFXPopup removePhotoPopup = new JFXPopup(removePhotoList);

					// Runs scale on the default image first, because scale fills newPhoto with the
					// encoded default; the next lines then null it and mark changedPhoto so save
					// writes a null photo.
					removePhotoList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Object>()
					{
						@Override
						public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue)
						{
							// A file: URL with a relative path resolves against the process
							// working directory.
							scale(new Image("file:src/com/calnotia/desktop/resources/img/ic_male_photo_2.png"));
							newPhoto = null;
							changedPhoto = true;
							removePhotoPopup.hide();
						}
					});

					// The popup is anchored at the click position inside the image view.
					removePhotoPopup.show(profileImageView, JFXPopup.PopupVPosition.TOP, JFXPopup.PopupHPosition.LEFT, event.getX(), event.getY());
				}
			}
		});

		// The address number accepts digits only, at most five of them, which preencheEndereco
		// relies on when it parses the value as a Long.
		setNumericLimitedField(numberTextField, 5);

		setMaskedField(cpfAthleteTextField, MaskType.CPF);
		setMaskedField(phoneAthleteTextField, MaskType.PHONE);
		setMaskedField(mobileAthleteTextField, MaskType.PHONE_MOBILE);
		setMaskedField(helperPhoneTextField, MaskType.PHONE_MOBILE);

		setMaskedField(cpfEmployeeTextField, MaskType.CPF);
		setMaskedField(phoneEmployeeTextField, MaskType.PHONE_MOBILE);
		setMaskedField(mobileEmployeeTextField, MaskType.PHONE_MOBILE);
		
		setMaskedField(cepTextField, MaskType.ZIP_CODE);
		
		// The state field holds at most two characters, matching the "UF" placeholder and
		// fallback.
		setLimitedField(stateTextField, 2);

		// Edit mode: the caller registered the entity to edit under "editingUser" before
		// navigating here.
		if(context.getRegisteredObject("editingUser") != null) // Editando dados
		{
			novoUsuario = false;
			try
			{
				// The user type cannot change while editing, so the type selector is removed from
				// the layout.
				leftSideContainer.getChildren().remove(selecioneTipoUsuarioHbox);
				leftSideContainer.getChildren().remove(userTypeTogglePane);

				editingUser = (UserEntity) context.getRegisteredObject("editingUser");

				emailTextField.setText(editingUser.getEmail());
				emailTextField.setEditable(false);
				accessPermissionToggle.setSelected(editingUser.getHaveSistemAccess());
				// The status box is inserted just before the last child and appears only in edit
				// mode; new users are always saved as ACTIVE.
				leftSideContainer.getChildren().add(leftSideContainer.getChildren().size() - 1, statusComboBoxContainer);
				statusComboBox.setValue(editingUser.getStatus());
				
				// Routing stored bytes through scale also sets changedPhoto and re-encodes
				// newPhoto, so saving an edited user writes the photo back as a freshly encoded
				// JPEG even if it was not touched.
				if(editingUser.getPhoto() != null)
					scale(new Image(new ByteArrayInputStream(editingUser.getPhoto())));

				// Atleta se não for nulo
				if(editingUser.getAthlete() != null)
				{
					// Selecting the radio fires its listener if it was not already selected;
					// either way the athlete tab ends up shown.
					userTypeAthleteRadio.setSelected(true);
					nameAthleteTextField.setText(editingUser.getAthlete().getName());
					cpfAthleteTextField.setText(editingUser.getAthlete().getDocNumber());
					// The stored Date is turned into a LocalDate in the system zone; a null
					// birthday or address makes a getter chain throw NullPointerException, which
					// the catch below turns into a toast.
					birthdayAthleteDatePicker.setValue(editingUser.getAthlete().getBirthday().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
					sexAthleteComboBox.setValue(editingUser.getAthlete().getSex());
					phoneAthleteTextField.setText(editingUser.getAthlete().getPhone());
					mobileAthleteTextField.setText(editingUser.getAthlete().getCelphone());
					maritalStatusAthleteComboBox.setValue(editingUser.getAthlete().getCivilState());
					bloodAthleteComboBox.setValue(editingUser.getAthlete().getBloodType());
					occupationTextField.setText(editingUser.getAthlete().getOcupation());
					helperNameTextField.setText(editingUser.getAthlete().getPersonNotificationName());
					kinshipTextField.setText(editingUser.getAthlete().getKinship());
					helperPhoneTextField.setText(editingUser.getAthlete().getPhoneNotification());

					streetTextField.setText(editingUser.getAthlete().getAddress().getStreet());
					numberTextField.setText(editingUser.getAthlete().getAddress().getNumber().toString());
					additionalTextField.setText(editingUser.getAthlete().getAddress().getComplement());
					cepTextField.setText(editingUser.getAthlete().getAddress().getZipCode());
					neighborhoodTextField.setText(editingUser.getAthlete().getAddress().getNeighborhood());
					cityTextField.setText(editingUser.getAthlete().getAddress().getCity());
					stateTextField.setText(editingUser.getAthlete().getAddress().getState());
					countryTextField.setText(editingUser.getAthlete().getAddress().getCountry());
				}
				else if(editingUser.getPersonalTrainer() != null) // Personal se não for nulo
				{
					// Marks the subtype container visible; selecting the professional radio on the
					// next line is what inserts it into leftSideContainer.
					userSubtypeComboBoxContainer.setVisible(true);
					userTypeEmployeeRadio.setSelected(true);
					
					// The combo is set by the subtype's name; save later maps the selected index
					// back into subtypeList, so subtypeListView and subtypeList must keep the same
					// order.
					if(editingUser.getPersonalTrainer() != null)
						userSubtypeComboBox.setValue(editingUser.getPersonalTrainer().getUserType().getName());
					
					nameEmployeeTextField.setText(editingUser.getPersonalTrainer().getName());
					cpfEmployeeTextField.setText(editingUser.getPersonalTrainer().getDocNumber());
					birthdayEmployeeDatePicker.setValue(editingUser.getPersonalTrainer().getBirthday().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
					phoneEmployeeTextField.setText(editingUser.getPersonalTrainer().getPhone());
					mobileEmployeeTextField.setText(editingUser.getPersonalTrainer().getCelphone());
					maritalStatusEmployeeComboBox.setValue(editingUser.getPersonalTrainer().getCivilState());
					bloodEmployeeComboBox.setValue(editingUser.getPersonalTrainer().getBloodType());
					registerEmployeeTextField.setText(editingUser.getPersonalTrainer().getLicenseNumber());

					streetTextField.setText(editingUser.getPersonalTrainer().getAddress().getStreet());
					numberTextField.setText(editingUser.getPersonalTrainer().getAddress().getNumber().toString());
					additionalTextField.setText(editingUser.getPersonalTrainer().getAddress().getComplement());
					cepTextField.setText(editingUser.getPersonalTrainer().getAddress().getZipCode());
					neighborhoodTextField.setText(editingUser.getPersonalTrainer().getAddress().getNeighborhood());
					cityTextField.setText(editingUser.getPersonalTrainer().getAddress().getCity());
					stateTextField.setText(editingUser.getPersonalTrainer().getAddress().getState());
					countryTextField.setText(editingUser.getPersonalTrainer().getAddress().getCountry());
				}
			}
			catch(NullPointerException e)
			{
				// Fields filled before the failing getter keep their values, later ones stay
				// empty, and novoUsuario remains false.
				toastController.makeToast("O registro possui campos nulos e inválidos.", "error");
			}
			finally
			{
				// Clears the context entry on every path so the next opening of this form starts
				// as a new user; the editingUser field still holds the entity.
				context.register("editingUser", null);
			}
		}
		else
		{
			// The placeholders are non-empty, so unless the user clears them they are saved
			// verbatim rather than replaced by preencheEndereco's fallbacks.
			novoUsuario = true;
			streetTextField.setText("<Nome da sua rua>");
			numberTextField.setText("0");
			cepTextField.setText("00000000");
			neighborhoodTextField.setText("<Nome do seu bairro>");
			cityTextField.setText("<Nome da sua cidade>");
			stateTextField.setText("UF");
			countryTextField.setText("<País>");
		}

		// Restores the normal cursor once the form is ready.
		mainStage.getScene().setCursor(Cursor.DEFAULT);
		// Only requests a collection; the JVM may ignore it.
		System.gc();
	}

	//<editor-fold desc="Monta combo boxes">
	private void montaComboBoxes()
	{
		// Fills the subtype list first and binds it to its combo; the enum combos get their values
		// in declaration order, and both tabs share the marital-status and blood-type value sets.
		montaSelectSubtipo();
		userSubtypeComboBox.setItems(subtypeListView);

		for(Status s : Status.values())
		{
			statusComboBox.getItems().add(s);
		}

		for(Sex s : Sex.values())
		{
			sexAthleteComboBox.getItems().add(s);
		}

		for(CivilState cs : CivilState.values())
		{
			maritalStatusAthleteComboBox.getItems().add(cs);
			maritalStatusEmployeeComboBox.getItems().add(cs);
		}

		for(BloodType bt : BloodType.values())
		{
			bloodAthleteComboBox.getItems().add(bt);
			bloodEmployeeComboBox.getItems().add(bt);
		}
	}
	//</editor-fold>

	//<editor-fold desc="Back">
	@FXML
	private void back(ActionEvent event)
	{
		// Asks whether to save before leaving: "Não" navigates back without saving, "Sim" fires
		// the save button, and overlay clicks cannot close the dialog, so one of the two must be
		// chosen.
		JFXDialogLayout messageContent = new JFXDialogLayout();
		messageContent.setHeading(new Text("Salvar"));
		messageContent.setBody( new Text("Deseja salvar as alterações feitas?"));
		JFXDialog exitDialog = new JFXDialog(stackPane, messageContent,JFXDialog.DialogTransition.CENTER);

		JFXButton yesButton = new JFXButton("Sim");
		yesButton.getStyleClass().add("JFXButton-login-screen");
		yesButton.setPadding(new Insets(5, 15, 5, 15));

		JFXButton noButton = new JFXButton("Não");
		noButton.getStyleClass().add("JFXButton-login-screen");
		noButton.setPadding(new Insets(5, 15, 5, 15));

		HBox hBox = new HBox(20);
		hBox.getChildren().add(yesButton);
		hBox.getChildren().add(noButton);
		hBox.setAlignment(Pos.BOTTOM_RIGHT);
		messageContent.setActions(hBox);

		noButton.setOnAction(e ->
		{
			exitDialog.close();
			try
			{
				mainStage.getScene().setCursor(Cursor.WAIT);
				goBack();
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}
		});

		yesButton.setOnAction(e ->
		{
			exitDialog.close();
			// Firing the button runs save, which navigates back only on success; on any failure
			// the form stays open with its error toasts.
			saveButton.fire();
		});

		exitDialog.setOverlayClose(false);
		exitDialog.show();
	}
	
	/**
	 * Waits 300 ms on a java.util.Timer thread, then hands the work to the FX thread with
	 * Platform.runLater, because the title and the flow navigation must be touched there.
	 */
	private void goBack()
	{
		new Timer().schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Platform.runLater(() ->
				{
					try
					{
						title.setText("Pro-Treino Desktop | Pesquisa de usuários");
						contentFlowHandler.navigateBack();
					}
					catch (VetoException | FlowException e)
					{
						e.printStackTrace();
					}
				});
			}
		}, 300);
	}
	//</editor-fold>

	@FXML
	private void save(ActionEvent event)
	{
		// The wait cursor set here is reset in finally on every path, including the early returns
		// below.
		try
		{
			mainStage.getScene().setCursor(Cursor.WAIT);
			
			// A false result means toasts were already shown for each missing field, and nothing
			// else is done.
			if(validateRequiredFields())
			{
				// With a blank e-mail, an address is generated from the first word of the name,
				// the current time in milliseconds, "@", the academy's simple first name and
				// ".com".
				if(emailTextField.getText().isEmpty())
				{
					StringBuilder emailAleatorio = new StringBuilder();
					// NFD splits accented letters into a base letter plus combining marks, and
					// removing \p{M} keeps the base letter, so a first name written "José"
					// contributes "Jose"; a name with leading whitespace yields an empty first
					// token.
					if(userTypeAthleteRadio.isSelected())
						emailAleatorio.append(Normalizer.normalize(nameAthleteTextField.getText().split("\\s+")[0], Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
					else
						emailAleatorio.append(Normalizer.normalize(nameEmployeeTextField.getText().split("\\s+")[0], Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
					// The millisecond count makes two generated addresses with the same first name
					// differ.
					emailAleatorio.append(Calendar.getInstance().getTimeInMillis());
					emailAleatorio.append("@");
					emailAleatorio.append(usuarioLogado.getAcademy() != null ? usuarioLogado.getAcademy().getSimpleFirstName() : usuarioLogado.getAcademy().getSimpleFirstName());
					emailAleatorio.append(".com");
					
					emailTextField.setText(emailAleatorio.toString());
				}
				
				if(emailTextField.getText().matches("^[a-zA-Z0-9][a-zA-Z0-9._-]+@([a-zA-Z0-9._-]+.)[a-zA-Z-0-9]{2,3}$"))
				{
					// Both uniqueness checks run only for new users, because an edited user's
					// e-mail field is read-only.
					if(novoUsuario)
					{
						// Valida e-mail localmente
						Map<String, Object> arg = new HashMap<>();
						arg.put("EMAIL", emailTextField.getText().toString());
						@SuppressWarnings("unchecked")
						List<UserEntity> list =  (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class, "findByEmail", arg);
						// Any row returned by the findByEmail query means the address is already
						// taken locally.
						if(list != null && list.size() > 0)
						{
							mainStage.getScene().setCursor(Cursor.DEFAULT);
							toastController.makeToast("Já existe um usuario cadastrado com esse email.", "error");
							return;
						}

						// Valida e-mail na API
						HttpConnection con = new HttpConnection(new StringBuilder(String.valueOf(URL_APLICACAO)).append("/desktop/emailValidation?email=").append(emailTextField.getText().toString()).toString());
						int responseCode = con.getResponseCode();

						if(responseCode == 200) // Sucesso
						{
							String resposta = con.getResponseString();
							if(resposta != null && !resposta.isEmpty() && resposta.contains("bloqueado"))
							{
								mainStage.getScene().setCursor(Cursor.DEFAULT);
								toastController.makeToast("Já existe um usuario cadastrado com esse email.", "error");
								return;
							}
						}
					}

					AthleteEntity athlete = null;
					PersonalTrainerEntity personal = null;
					AddressEntity address = null;

					// Milliseconds are zeroed, and the single resulting Date is stamped on the
					// user, the athlete or trainer, and the address.
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.MILLISECOND, 0);
					Date dataAlteracao = calendar.getTime();

					UserEntity user;
					if(novoUsuario)
					{
						user = new UserEntity();
						// A new user gets the next id from buscaMaiorId, a random password from
						// EncryptionUtils and ACTIVE status.
						user.setId(buscaMaiorId(UserEntity.class));
						user.setPassword(EncryptionUtils.getRandomPassword());
						user.setStatus(Status.ACTIVE);
					}
					else
					{
						// Editing reuses the same entity, so its id and password are kept; status
						// comes from the combo and is null if nothing is selected.
						user = editingUser;
						user.setStatus(statusComboBox.getSelectionModel().getSelectedItem());
					}

					user.setEmail(emailTextField.getText());
					user.setHaveSistemAccess(accessPermissionToggle.isSelected());
					user.setDataAlteracao(dataAlteracao);

					if(userTypeAthleteRadio.isSelected()) // Atleta
					{
						if(novoUsuario)
						{
							athlete = new AthleteEntity();
							athlete.setId(buscaMaiorId(AthleteEntity.class));
						}
						else
						{		
							// Reusing the existing athlete and its address keeps their ids;
							// preencheEndereco then updates that address in place.
							athlete = user.getAthlete();
							address = athlete.getAddress();
						}
						athlete.setDataAlteracao(dataAlteracao);
						athlete.setName(nameAthleteTextField.getText());
						athlete.setDocNumber(cpfAthleteTextField.getText());
						// LocalDate.toString gives ISO text that matches the yyyy-MM-dd pattern
						// exactly, so the parsed Date falls at local midnight of the chosen day.
						athlete.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(birthdayAthleteDatePicker.getValue().toString()));
						athlete.setSex(sexAthleteComboBox.getSelectionModel().getSelectedItem());
						athlete.setPhone(phoneAthleteTextField.getText());
						athlete.setCelphone(mobileAthleteTextField.getText());
						athlete.setCivilState(maritalStatusAthleteComboBox.getSelectionModel().getSelectedItem());
						athlete.setBloodType(bloodAthleteComboBox.getSelectionModel().getSelectedItem());
						athlete.setOcupation(occupationTextField.getText());
						athlete.setPersonNotificationName(helperNameTextField.getText());
						athlete.setKinship(kinshipTextField.getText());
						athlete.setPhoneNotification(helperPhoneTextField.getText());

						// For a new user address is still null here, so preencheEndereco creates
						// one with a fresh id.
						address = preencheEndereco(address);
						address.setDataAlteracao(dataAlteracao);

						athlete.setAddress(address);

						// The photo is written only when it was touched, so a removal stores null
						// while an untouched photo is left as it was.
						if(changedPhoto)
							athlete.setPhoto(newPhoto);

						// The academy is reset to the logged-in user's academy on every save,
						// edited records included.
						athlete.setAcademy(getAcademiaEntityUsuarioLogado());
						user.setAthlete(athlete);
					}
					else // Profissional
					{
						if(novoUsuario)
						{
							personal = new PersonalTrainerEntity();
							personal.setId(buscaMaiorId(PersonalTrainerEntity.class));
						}
						else
						{							
							// Same reuse as the athlete branch: the existing trainer and its
							// address keep their ids.
							personal = user.getPersonalTrainer();
							address = personal.getAddress();
						}

						personal.setDataAlteracao(dataAlteracao);
						personal.setName(nameEmployeeTextField.getText());
						personal.setDocNumber(cpfEmployeeTextField.getText());
						personal.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(birthdayEmployeeDatePicker.getValue().toString()));
						personal.setCivilState(maritalStatusEmployeeComboBox.getSelectionModel().getSelectedItem());
						personal.setBloodType(bloodEmployeeComboBox.getSelectionModel().getSelectedItem());
						// validateRequiredFields already rejected a null subtype in this branch;
						// the selected index is looked up in subtypeList, which must share the
						// combo's order.
						if(userSubtypeComboBox.getSelectionModel().getSelectedItem() != null)
							personal.setUserType(subtypeList.get(userSubtypeComboBox.getSelectionModel().getSelectedIndex()));
						personal.setPhone(phoneEmployeeTextField.getText());
						personal.setCelphone(mobileEmployeeTextField.getText());
						personal.setLicenseNumber(registerEmployeeTextField.getText());

						address = preencheEndereco(address);
						address.setDataAlteracao(dataAlteracao);

						personal.setAddress(address);
						
						if(changedPhoto)
							personal.setPhoto(newPhoto);

						personal.setAcademy(getAcademiaEntityUsuarioLogado());
						user.setPersonalTrainer(personal);
					}
					
					// Only the user is passed; the athlete or trainer and the address reach the
					// save through the references set above.
					Object[] retorno = BasePesquisa.salvarObjeto(UserEntity.class, user);

					// An empty string in element 1 of the result means success; any other value is
					// treated as a failure.
					if("".equals(retorno[1]))
					{
						// Leaves "salvo" set to "S" in the shared context before the delayed
						// navigation back.
						context.register("salvo", "S");
						goBack();
					}
					else
					{
						mainStage.getScene().setCursor(Cursor.DEFAULT);
						toastController.makeToast("Erro ao salvar o registro", "error");
					}
				}
				else
				{
					mainStage.getScene().setCursor(Cursor.DEFAULT);
					toastController.makeToast("E-mail inválido!", "error");
				}
			}
		}
		catch(Exception e)
		{
			// Parse errors, null values and connection failures all end here and are shown with
			// the exception's message appended.
			e.printStackTrace();
			toastController.makeToast(new StringBuilder("Erro ao salvar o registro. ").append(e.getMessage()).toString(), "error");
		}
		finally
		{
			mainStage.getScene().setCursor(Cursor.DEFAULT);
		}
	}

	/**
	 * Each rule is checked even after one fails, so every missing field gets its own toast; a name
	 * made only of spaces is not empty and passes.
	 */
	private boolean validateRequiredFields()
	{
		boolean validated = true;

		if(userTypeAthleteRadio.isSelected()) // Atleta
		{
			if(nameAthleteTextField.getText().isEmpty())
			{
				toastController.makeToast("O campo NOME é obrigatório.", "error");
				validated = false;
			}

			if(birthdayAthleteDatePicker.getValue() == null)
			{
				toastController.makeToast("O campo DATA DE NASCIMENTO é obrigatório.", "error");
				validated = false;
			}

			if(sexAthleteComboBox.getSelectionModel().getSelectedItem() == null)
			{
				toastController.makeToast("O campo SEXO é obrigatório.", "error");
				validated = false;
			}
		}
		else // Profissional
		{
			if(nameEmployeeTextField.getText().isEmpty())
			{
				toastController.makeToast("O campo NOME é obrigatório.", "error");
				validated = false;
			}

			if(birthdayEmployeeDatePicker.getValue() == null)
			{
				toastController.makeToast("O campo DATA DE NASCIMENTO é obrigatório.", "error");
				validated = false;
			}
			
			if(userSubtypeComboBox.getSelectionModel().getSelectedItem() == null)
			{
				toastController.makeToast("O campo SUBTIPO DE USUÁRIO é obrigatório.", "error");
				validated = false;
			}
		}

		return validated;
	}

	// Preenche registro atualmente aberto no campo address
	private AddressEntity preencheEndereco(AddressEntity address)
	{
		// A null address is replaced by a new entity with the next id; a given one is updated in
		// place and returned.
		if(address == null)
		{
			address = new AddressEntity();
			address.setId(buscaMaiorId(AddressEntity.class));
		}
		address.setZipCode(cepTextField.getText());
		address.setComplement(additionalTextField.getText());

		if(streetTextField.getText().isEmpty())
			address.setStreet("Nome da rua");
		else
			address.setStreet(streetTextField.getText());

		// An empty number becomes 9999; otherwise the digits-only, five-character field parses
		// without overflow, so "123" becomes 123.
		if(numberTextField.getText().isEmpty())
			address.setNumber(9999L);
		else
			address.setNumber(Long.valueOf(numberTextField.getText()));

		if(neighborhoodTextField.getText().isEmpty())
			address.setNeighborhood("Nome do bairro");
		else
			address.setNeighborhood(neighborhoodTextField.getText());

		if(cityTextField.getText().isEmpty())
			address.setCity("Nome da cidade");
		else
			address.setCity(cityTextField.getText());

		if(stateTextField.getText().isEmpty())
			address.setState("UF");
		else
			address.setState(stateTextField.getText());

		if(countryTextField.getText().isEmpty())
			address.setCountry("Nome do país");
		else
			address.setCountry(countryTextField.getText());

		return address;
	}
	
	/**
	 * Reverts any edit that exceeds maxLength and strips non-digits from shorter text; the setText
	 * call re-fires this listener with the corrected value, which then passes unchanged.
	 */
	private void setNumericLimitedField(JFXTextField field, int maxLength)
	{
		field.textProperty().addListener(new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				if(newValue != null)
				{
					// The length check comes first, so with maxLength 5 a pasted "12a3456" is
					// reverted whole, while a typed "12a" is cut down to "12".
					if(newValue.length() > maxLength)
					{
						field.setText(oldValue);
					}
					else
					{
						if(!newValue.matches("\\d*"))
							field.setText(newValue.replaceAll("[^\\d]", ""));
					}
				}
			}
		});
	}
	
	/**
	 * Reverts any edit longer than maxLength to the previous text, so with maxLength 2 typing a
	 * third letter after "AB" leaves "AB".
	 */
	private void setLimitedField(JFXTextField field, int maxLength)
	{
		field.textProperty().addListener(new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				if(newValue != null && newValue.length() > maxLength)
					field.setText(oldValue);
			}
		});
	}

	private void cropPhotoDialog(Image image)
	{
		Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
		// Primary screens wider than 1024 pixels get a 500-pixel preview bound, others 300.
		int maxDimension = visualBounds.getWidth() > 1024 ? 500 : 300;

		JFXButton cutButton = new JFXButton("Cortar");

		JFXDialogLayout messageContent = new JFXDialogLayout();
		messageContent.setHeading(new Text("Recorte a sua foto"));

		ImageView imageView = new ImageView(image);
		imageView.setPreserveRatio(true);

		// Only the longer side is bounded and the ratio is kept: a 1600x1200 image on a wide
		// screen is shown 500x375, and images already within the bound keep their natural size.
		if(image.getWidth() > image.getHeight())
		{
			if(image.getWidth() > maxDimension)
				imageView.setFitWidth(maxDimension);
		}
		else
		{
			if(image.getHeight() > maxDimension)
				imageView.setFitHeight(maxDimension);
		}

		VBox bodyContainer = new VBox(10);
		bodyContainer.setAlignment(Pos.CENTER);
		bodyContainer.getChildren().add(new Label("Clique e arraste sobre a foto para criar uma área de corte."));

		// The selection and the unselected shading are confined to the image node, and the
		// selection keeps a fixed ratio while dragging.
		SnapshotView snapshotView = new SnapshotView(imageView);
		snapshotView.setSelectionAreaBoundary(SnapshotView.Boundary.NODE);
		snapshotView.setUnselectedAreaBoundary(SnapshotView.Boundary.NODE);
		snapshotView.setSelectionRatioFixed(true);
		// "Cortar" is enabled only while a selection exists, so createSnapshot is never asked for
		// an empty area.
		snapshotView.selectionActiveProperty().addListener(new ChangeListener<Boolean>()
		{
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
			{
				if(newValue)
					cutButton.setDisable(false);
				else
					cutButton.setDisable(true);
			}
		});
		bodyContainer.getChildren().add(snapshotView);

		messageContent.setBody(bodyContainer);
		JFXDialog cropPhotoDialog = new JFXDialog(stackPane, messageContent, JFXDialog.DialogTransition.CENTER);

		cutButton.getStyleClass().add("JFXButton-login-screen");
		cutButton.setPadding(new Insets(5, 15, 5, 15));
		cutButton.setDisable(true);

		JFXButton originalButton = new JFXButton("Usar original");
		originalButton.getStyleClass().add("JFXButton-login-screen");
		originalButton.setPadding(new Insets(5, 15, 5, 15));

		JFXButton cancelButton = new JFXButton("Cancelar");
		cancelButton.getStyleClass().add("JFXButton-login-screen");
		cancelButton.setPadding(new Insets(5, 15, 5, 15));

		HBox hBox = new HBox(20);
		hBox.getChildren().add(cutButton);
		hBox.getChildren().add(originalButton);
		hBox.getChildren().add(cancelButton);
		hBox.setAlignment(Pos.BOTTOM_RIGHT);
		messageContent.setActions(hBox);

		// Cancel closes without calling scale, so newPhoto and changedPhoto stay as they were.
		cancelButton.setOnAction(e -> cropPhotoDialog.close());
		// Cropping scales only the selected area; "Usar original" scales the whole picked image.
		cutButton.setOnAction(e -> {scale(snapshotView.createSnapshot()); cropPhotoDialog.close();});
		originalButton.setOnAction(e -> {scale(image); cropPhotoDialog.close();});

		cropPhotoDialog.show();
	}

	/**
	 * Fits the image into the profImgSize box, encodes it as JPEG into newPhoto and shows it
	 * rounded; changedPhoto becomes true even when encoding fails.
	 */
	public void scale(Image source)
	{
		ImageView imageView = new ImageView(source);
		imageView.setPreserveRatio(true);
		imageView.setFitWidth(profImgSize);
		imageView.setFitHeight(profImgSize);

		// The snapshot renders the view at its fitted size, so the encoded photo is at most
		// profImgSize pixels on each side.
		Image cuttedImage = imageView.snapshot(null, null);

		BufferedImage bImage = SwingFXUtils.fromFXImage(cuttedImage, null);
		// Redrawing onto an opaque RGB image gives the JPEG writer an image without an alpha
		// channel; transparent pixels come out black.
		BufferedImage imageRGB = new BufferedImage(bImage.getWidth(), bImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = imageRGB.createGraphics();
		graphics.drawImage(bImage, 0, 0, null);

		ByteArrayOutputStream s = new ByteArrayOutputStream();
		try
		{
			// The view shows the fitted snapshot, not the RGB copy that was encoded.
			ImageIO.write(imageRGB, "jpg", s);			
			newPhoto = s.toByteArray();
			s.close();
			
			profileImageView.setImage(cuttedImage);
		}
		catch(IOException e1)
		{
			e1.printStackTrace();
			toastController.makeToast("Falha ao carregar a imagem.", "error");
			// On a write failure the default picture is shown and no bytes are kept, so a later
			// save stores a null photo.
			newPhoto = null;
			profileImageView.setImage(new Image("file:src/com/calnotia/desktop/resources/img/ic_male_photo_2.png"));
		}			
		finally
		{
			// Runs on both paths: the view is resized and rounded again each time a photo is set.
			changedPhoto = true;
			profileImageView.setFitWidth(imageViewSize);
			profileImageView.setFitHeight(imageViewSize);
			makeRound(profileImageView);
		}
	}
	
	private void makeRound(ImageView imageView)
	{
		// Arcs equal to the 200-pixel side turn the rectangle into a circle of the same size as
		// imageViewSize.
		Rectangle clip = new Rectangle(200.0, 200.0);
		clip.setArcWidth(200);
		clip.setArcHeight(200);
		imageView.setClip(clip);
		SnapshotParameters parameters = new SnapshotParameters();
		parameters.setFill(Color.TRANSPARENT);
		// The snapshot bakes the circle into the pixels over a transparent fill, so the clip can
		// be removed and the image replaced; each call re-rounds whatever the view shows at that
		// moment.
		WritableImage image = imageView.snapshot(parameters, null);
		imageView.setClip(null);
		imageView.setImage(image);
	}
}
