/*
 * Shared base for the desktop screens' controllers. init reads the stage, content flow handler,
 * flow, title label, logged user and application URL from the DataFX flow context, then works out
 * the automation-plan flag, so it must run before any helper that uses those fields. Table helpers
 * build JFoenix tree-table columns whose cell values come from reflective getter calls. Filter
 * helpers attach listeners to the fields in fieldsList that call back into a subclass's IFilter,
 * whose row test can use filterTest over the same list. Other helpers fill select and
 * autocompletion lists through BasePesquisa queries, attach listeners that reformat typed text
 * later on the FX thread, read files into bytes, adjust scrolling and produce time-based ids.
 */
package com.calnotia.desktop.controller;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTreeTableColumn;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.calnotia.desktop.entity.view.FieldView;
import com.calnotia.desktop.model.enumeration.Comparation;
import com.calnotia.desktop.model.enumeration.MaskType;
import com.calnotia.desktop.model.enumeration.Perfil;
import com.calnotia.desktop.model.enumeration.Status;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.AcademyEntity;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BaseEntity;
import com.calnotia.desktop.persistence.ObjectWithId;
import com.calnotia.desktop.persistence.ParameterEntity;
import com.calnotia.desktop.persistence.PersonalTrainerEntity;
import com.calnotia.desktop.persistence.UserEntity;
import com.calnotia.desktop.persistence.UserTypeEntity;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.Flow;
import io.datafx.controller.flow.FlowHandler;
import io.datafx.controller.flow.context.FXMLViewFlowContext;
import io.datafx.controller.flow.context.ViewFlowContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ScrollEvent;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;

public abstract class BaseController {

	/**
	 * Injected by DataFX because of the annotation; init reads every shared object from it, so it
	 * must be set before init runs.
	 */
	@FXMLViewFlowContext
	protected ViewFlowContext context;

	protected Stage mainStage;

	protected UserEntity usuarioLogado;

	protected FlowHandler contentFlowHandler;

	protected Flow contentFlow;

	protected Label title;

	protected Map<String, Object> args;

	protected List<UserTypeEntity> subtypeList;

	protected List<BaseEntity> subsidiariesList;

	protected ObservableList<String> subtypeListView;

	protected List<FieldView> fieldsList;

	protected List<SelectItem> selectStatus;

	protected List<SelectItem> selectPersonalTrain;

	protected List<SelectItem> selectFiliais;

	protected List<AthleteEntity> listaAtletas;

	protected List<UserEntity> listaUsuarios;

	protected List<AtletaAutocomplete> listaAtletasAutocomplete;

	protected List<UsuarioAutocomplete> listaUsuariosAutocomplete;

	/**
	 * Set by init through verificaTipoAcesso; stays null until then.
	 */
	protected Boolean planoAutomatizacao;

	protected Perfil perfil;

	/**
	 * The pseudo-class is created once here, and subclasses can toggle it on nodes to style empty
	 * inputs from CSS.
	 */
	protected PseudoClass empty = PseudoClass.getPseudoClass("empty");

	protected String URL_APLICACAO;

	/**
	 * The lookup keys must match the names under which the objects were registered. LOGGED_USER
	 * has to be present, because verificaTipoAcesso dereferences usuarioLogado right after these
	 * reads.
	 */
	public void init() throws Exception {

		mainStage = (Stage) context.getRegisteredObject("MAIN_STAGE");

		contentFlowHandler = (FlowHandler) context.getRegisteredObject("ContentFlowHandler");

		contentFlow = (Flow) context.getRegisteredObject("ContentFlow");

		title = (Label) context.getRegisteredObject("RootTitle");

		usuarioLogado = (UserEntity) context.getRegisteredObject("LOGGED_USER");

		URL_APLICACAO = (String) context.getRegisteredObject("URL_APLICACAO");

		verificaTipoAcesso();

		System.gc();
	}

	/**
	 * A user with an academy uses its own flag. Otherwise the academy is reached through the
	 * user's personal trainer, and the flag of the first user returned for that academy is used. A
	 * null flag or an empty result gives false. A user with neither an academy nor a personal
	 * trainer throws here.
	 */
	private void verificaTipoAcesso() throws Exception {

		if (usuarioLogado.getAcademy() != null) {
			planoAutomatizacao = usuarioLogado.getTemPlanoAutomacao() != null ? usuarioLogado.getTemPlanoAutomacao()
					: false;
		} else {
			Long idAcademia = usuarioLogado.getPersonalTrainer().getAcademy().getId();

			Map<String, Object> arg = new HashMap<>();

			arg.put("ID", idAcademia);

			List<UserEntity> list = (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class,
					"findByAcademyId", arg);

			if (list != null && !list.isEmpty()) {
				UserEntity userAcademia = list.get(0);

				planoAutomatizacao = userAcademia.getTemPlanoAutomacao() != null ? userAcademia.getTemPlanoAutomacao()
						: false;
			} else {
				planoAutomatizacao = false;
			}
		}

	}

	/**
	 * The global link is keyed by the node's id, and the click handler passes that same id to the
	 * flow handler, so the node needs a non-null id that is unique across the linked nodes.
	 */
	protected void bindNodeToController(Node node, Class<?> controllerClass) {
		contentFlow.withGlobalLink(node.getId(), controllerClass);

		node.setOnMouseClicked(e -> {
			try {

				FXMLController aController = null;

				// The title suffix is taken from the target controller's FXMLController
				// annotation. Without that annotation the bare application title is shown.
				for (Annotation annotation : controllerClass.getAnnotations()) {
					if (annotation instanceof FXMLController) {
						aController = (FXMLController) annotation;
						break;
					}
				}

				if (aController != null && aController.title() != null && !"".endsWith(aController.title())) {
					title.setText(new StringBuilder("Pro-Treino Desktop | ").append(aController.title()).toString());
				} else {
					title.setText("Pro-Treino Desktop");
				}

				contentFlowHandler.handle(node.getId());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
	}

	/**
	 * The cell value is fetched by reflection. For propertyName "nome", the row object must have a
	 * public getNome() that returns an ObservableValue<String>. If the lookup or call fails, the
	 * stack trace is printed and the cell shows nothing.
	 */
	protected <T extends RecursiveTreeObject<T>> void addColumnToTable(final JFXTreeTableView<T> table,
			String columnName, final String propertyName, double prefWidth, Double... fixedWidth) {

		JFXTreeTableColumn<T, String> column = new JFXTreeTableColumn<>(columnName);
		column.setPrefWidth(prefWidth);

		// Cells in these columns are compared as long numbers, so "10" sorts after "9" instead of
		// before it, as plain text would sort. Every value in such a column must parse as a long.
		if ("id".equals(propertyName) || "numero".equals(propertyName)) {
			column.setComparator(new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					long l1 = Long.parseLong(o1);
					long l2 = Long.parseLong(o2);
					return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
				}
			});
		}

		// Only the first fixed width is used, and it pins both the minimum and maximum widths.
		// Without one, the column can only shrink to 50.
		if (fixedWidth != null && fixedWidth.length > 0) {
			column.setMinWidth(fixedWidth[0]);
			column.setMaxWidth(fixedWidth[0]);
		} else {
			column.setMinWidth(50);
		}

		column.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<T, String>, ObservableValue<String>>() {
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<T, String> param) {

				String propertyNameCapitalized = new StringBuilder(propertyName.substring(0, 1).toUpperCase())
						.append(propertyName.substring(1)).toString();

				Method method = null;

				ObservableValue<String> returnValue = null;

				try {
					method = (param.getValue().getValue().getClass().getMethod("get" + propertyNameCapitalized));
					returnValue = (ObservableValue<String>) method.invoke(param.getValue().getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}

				return returnValue;
			}
		});

		table.getColumns().add(column);
	}

	/**
	 * Each cell reuses its own button and image. The row handed to the handler is looked up by the
	 * cell's current index when the button is clicked, so it follows sorting and filtering.
	 */
	protected <T extends RecursiveTreeObject<T>> void addButtonColumnToTable(final JFXTreeTableView<T> table,
			String columnName, double prefWidth, final TableButtonHandler handler, final Image image,
			Double... fixedWidth) {
		JFXTreeTableColumn<T, String> column = new JFXTreeTableColumn<T, String>(columnName);
		column.setPrefWidth(prefWidth);

		if (fixedWidth != null && fixedWidth.length > 0) {
			column.setMinWidth(fixedWidth[0]);
			column.setMaxWidth(fixedWidth[0]);
		}

		column.setSortable(false);
		// Every row gets a value, so a cell that comes back after filtering is redrawn with its button.
		column.setCellValueFactory(param -> new SimpleStringProperty(columnName));

		column.setCellFactory(
				new Callback<TreeTableColumn<T, String>, TreeTableCell<T, String>>() {

					@Override
					public TreeTableCell<T, String> call(TreeTableColumn<T, String> param) {
						TreeTableCell<T, String> cell = new TreeTableCell<T, String>() {
							final JFXButton button;

							{
								button = new JFXButton("", new ImageView(image));
							}

							@Override
							public void updateItem(String item, boolean empty) {
								super.updateItem(item, empty);
								// Empty cells, such as rows beyond the data, drop the button so no
								// handler can fire for a missing row.
								if (empty) {
									setGraphic(null);
									setText(null);
								} else {
									button.getStyleClass().add("jfx-button-table-embedded");
									button.setOnAction(event -> {
										try {
											handler.handle(getTreeTableView().getTreeItem(getIndex()).getValue());
										} catch (Exception e) {
											e.printStackTrace();
										}
									});
									setGraphic(button);
									setText(null);
								}
							}
						};
						return cell;
					}
				});
		table.getColumns().add(column);
	}

	/**
	 * Every TextField, ComboBox or DatePicker in fieldsList triggers doFilter on any value change,
	 * and controls of other types are ignored. fieldsList must be filled before this call, and
	 * calling it twice adds a second listener to each field.
	 */
	protected void configureFilters(IFilter filter) {
		for (FieldView fieldView : this.fieldsList) {
			Control field = fieldView.getField();
			if (field instanceof TextField) {
				((TextField) field).textProperty().addListener(new ChangeListener<String>() {

					@Override
					public void changed(ObservableValue<? extends String> observable, String oldValue,
							String newValue) {
						filter.doFilter();
					}
				});
			} else if (field instanceof ComboBox) {
				((ComboBox) field).valueProperty().addListener(new ChangeListener<String>() {

					@Override
					public void changed(ObservableValue<? extends String> observable, String oldValue,
							String newValue) {
						filter.doFilter();
					}
				});
			} else if (field instanceof DatePicker) {
				((DatePicker) field).valueProperty().addListener(new ChangeListener<LocalDate>() {
					@Override
					public void changed(ObservableValue<? extends LocalDate> observable, LocalDate oldValue,
							LocalDate newValue) {
						filter.doFilter();
					}
				});
			}
		}
	}

	/**
	 * Fields combine with AND. Once one field rejects the row, the tested guard skips the checks
	 * of the rest. Blank fields do not restrict anything. If a getter lookup or a date parse
	 * throws, the trace is printed and the value reached so far is returned, so the row can still
	 * pass.
	 */
	protected <T extends RecursiveTreeObject<T>> boolean filterTest(TreeItem<T> arg0) {
		boolean tested = true;
		try {
			for (FieldView fieldView : this.fieldsList) {
				Control field = fieldView.getField();
				if (field instanceof TextField) {
					TextField textField = (TextField) field;
					if (tested && textField.getText() != null && !"".equals(textField.getText())) {
						Method method = arg0.getValue().getClass().getMethod(fieldView.getMethodName());
						ObservableValue<String> returnValue = (ObservableValue<String>) method
								.invoke(arg0.getValue());
						// Text fields match case-insensitively as a substring. Typing "an" keeps a
						// row whose value is "Ana Silva". Combo boxes, below, need a
						// case-insensitive whole-value match.
						tested = returnValue.getValue().toLowerCase().contains(textField.getText().toLowerCase());
					}
				} else if (field instanceof ComboBox) {
					ComboBox<String> comboBox = (ComboBox<String>) field;
					if (tested && comboBox.getValue() != null && !"".equals(comboBox.getValue())) {
						Method method = arg0.getValue().getClass().getMethod(fieldView.getMethodName());
						ObservableValue<String> returnValue = (ObservableValue<String>) method
								.invoke(arg0.getValue());
						tested = returnValue.getValue().toLowerCase().equals(comboBox.getValue().toLowerCase());
					}
				} else if (field instanceof DatePicker) {
					DatePicker datePicker = (DatePicker) field;
					if (tested && datePicker.getValue() != null) {
						// The row's getter must return its date as text in dd/MM/yyyy, for example
						// "05/03/2024", or the parse throws and the test ends early.
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
						Method method = arg0.getValue().getClass().getMethod(fieldView.getMethodName());
						ObservableValue<String> returnValue = (ObservableValue<String>) method
								.invoke(arg0.getValue());
						LocalDate date = LocalDate.parse(returnValue.getValue(), formatter);
						// LESS_THAN_OR_EQUAL_TO keeps rows whose date is on or after the picked
						// date. With 01/03 picked, a row dated 05/03 passes.
						// GREATER_THAN_OR_EQUAL_TO keeps rows on or before it. Any other
						// comparation leaves tested true.
						if (Comparation.LESS_THAN_OR_EQUAL_TO.equals(fieldView.getComparation())) {
							tested = datePicker.getValue().isBefore(date) || datePicker.getValue().isEqual(date);
						} else if (Comparation.GREATER_THAN_OR_EQUAL_TO.equals(fieldView.getComparation())) {
							tested = datePicker.getValue().isAfter(date) || datePicker.getValue().isEqual(date);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tested;
	}

	/**
	 * If configureFilters has run, each field whose value actually changes here fires doFilter
	 * once more.
	 */
	protected void clearFields() {
		for (FieldView fieldView : this.fieldsList) {
			Control field = fieldView.getField();
			if (field instanceof TextField) {
				((TextField) field).clear();
			} else if (field instanceof ComboBox) {
				((ComboBox<String>) field).setValue(null);
			} else if (field instanceof DatePicker) {
				((DatePicker) field).setValue(null);
			}
		}
	}

	/**
	 * A fresh observable list is built on each call, holding the type names in query order. If the
	 * query fails, the list stays empty and the trace is printed.
	 */
	protected void montaSelectSubtipo() {
		subtypeListView = FXCollections.observableArrayList();

		try {
			subtypeList = (List<UserTypeEntity>) BasePesquisa.pesquisaArgFixos(UserTypeEntity.class, "findAll",
					new HashMap<String, Object>());

			if (subtypeList != null && !subtypeList.isEmpty()) {
				for (UserTypeEntity type : subtypeList) {
					subtypeListView.add(type.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when getAcademiaUsuarioLogado finds no academy id. Otherwise the entity is
	 * loaded by that id.
	 */
	protected AcademyEntity getAcademiaEntityUsuarioLogado() throws Exception {
		AcademyEntity academy = null;

		Long id = getAcademiaUsuarioLogado();

		if (id != null && academy == null) {
			academy = (AcademyEntity) BasePesquisa.recuperaObjeto(AcademyEntity.class, id);
		}

		return academy;
	}

	/**
	 * Only the user types "AC" and "PT" resolve an academy: "AC" through the user's own academy,
	 * "PT" through the personal trainer's academy id. Any other type, or no logged user, gives
	 * null.
	 */
	protected Long getAcademiaUsuarioLogado() {
		UserEntity user = getUsuarioLogado();

		Long idAcademy = null;

		if (user != null) {
			if ("AC".equals(user.getUserType())) {
				idAcademy = user.getAcademy().getId();
			} else if ("PT".equals(user.getUserType())) {
				idAcademy = user.getPersonalTrainer().getAcademyId();
			}
		}
		return idAcademy;
	}

	protected UserEntity getUsuarioLogado() {
		return usuarioLogado;
	}

	/**
	 * The user's own parameters are checked first. On a miss, every parameter of the user's
	 * academy is queried and handed to the user, and the lookup is retried. The result is still
	 * null if the academy has no parameter by that name. The local args shadows the field of the
	 * same name.
	 */
	protected ParameterEntity getUserParameter(String parameterName) throws Exception {
		UserEntity user = getUsuarioLogado();

		ParameterEntity p = null;

		p = user.getParameter(parameterName);

		if (p == null) {

			Map<String, Object> args = new HashMap<>();
			args.put("ID_ACADEMY", getAcademiaUsuarioLogado());

			List<ParameterEntity> list = (List<ParameterEntity>) BasePesquisa
					.pesquisaArgFixos(ParameterEntity.class, "findByAcademyId", args);

			user.setParametersNotStandAlone(list);

			p = user.getParameter(parameterName);
		}

		return p;
	}

	/**
	 * Each suggestion is labelled "name - dd/MM/yyyy", for example "Ana - 05/03/1990". Because
	 * toString returns that label, it is the text the popup shows.
	 */
	protected AutoCompletionBinding<AtletaAutocomplete> configAutocompleteAtleta(JFXTextField field) throws Exception {
		listaAtletas = (List<AthleteEntity>) BasePesquisa.pesquisaArgFixos(AthleteEntity.class, "findAll",
				new HashMap<String, Object>());

		listaAtletasAutocomplete = new ArrayList<>();

		if (listaAtletas != null && !listaAtletas.isEmpty()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

			int index = 0;

			for (AthleteEntity atleta : listaAtletas) {
				if (atleta != null) {
					listaAtletasAutocomplete.add(new AtletaAutocomplete(index, atleta.getId(),
							new StringBuilder(String.valueOf(atleta.getName())).append(" - ")
									.append(dateFormat.format(atleta.getBirthday())).toString()));
				}
				// The index advances even for null entries, so each suggestion's index stays equal
				// to the athlete's position in listaAtletas.
				index++;
			}
		}

		AutoCompletionBinding<AtletaAutocomplete> autoCompletionBinding = TextFields
				.bindAutoCompletion(field, listaAtletasAutocomplete);

		return autoCompletionBinding;
	}

	/**
	 * Users linked to an athlete are left out, and the remaining users are suggested by email.
	 */
	protected AutoCompletionBinding<UsuarioAutocomplete> configAutocompleteUsuario(JFXTextField field)
			throws Exception {
		listaUsuarios = (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class, "findAll",
				new HashMap<String, Object>());

		listaUsuariosAutocomplete = new ArrayList<>();

		if (listaUsuarios != null && !listaUsuarios.isEmpty()) {
			int index = 0;

			for (UserEntity u : listaUsuarios) {
				if (u != null && u.getAthlete() == null) {
					listaUsuariosAutocomplete.add(new UsuarioAutocomplete(index, u.getId(), u.getEmail()));
				}
				// As with athletes, the index counts every entry. For [userWithAthlete,
				// plainUser], the one suggestion gets index 1, its position in listaUsuarios.
				index++;
			}
		}

		AutoCompletionBinding<UsuarioAutocomplete> autoCompletionBinding = TextFields
				.bindAutoCompletion(field, listaUsuariosAutocomplete);

		return autoCompletionBinding;
	}

	/**
	 * The list starts with a null-id "<Selecione>" entry, so a screen can offer no choice. After
	 * it come the active trainers of the logged user's academy, in query order.
	 */
	protected void montaSelectPersonalTrainer() throws Exception {
		selectPersonalTrain = new ArrayList<SelectItem>();

		selectPersonalTrain.add(new SelectItem(null, "<Selecione>"));

		Map<String, Object> args = new HashMap<>();

		args.put("ID_ACADEMY", getAcademiaUsuarioLogado());
		args.put("STATUS", Status.ACTIVE);

		List<BaseEntity> treinadores = (List<BaseEntity>) BasePesquisa.pesquisaArgFixos(PersonalTrainerEntity.class,
				"findAllActive", args);

		if (treinadores != null && !treinadores.isEmpty()) {

			for (BaseEntity baseEntity : treinadores) {
				PersonalTrainerEntity p = (PersonalTrainerEntity) baseEntity;

				selectPersonalTrain.add(new SelectItem(p.getId(), p.getName()));
			}
		}
	}

	/**
	 * Autocompletion entry for an athlete, holding its position in listaAtletas, its id and its
	 * display label.
	 */
	public class AtletaAutocomplete {
		int index;
		String name;
		Long id;

		public AtletaAutocomplete(int index, Long id, String name) {
			this.index = index;
			this.id = id;
			this.name = name;
		}

		public String toString() {
			return name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	/**
	 * Implemented by screens to re-run their table filter whenever a filter field changes.
	 */
	public interface IFilter {
		void doFilter();
	}

	/**
	 * Receives the row value behind the clicked button of an addButtonColumnToTable column.
	 */
	public interface TableButtonHandler {
		void handle(Object item);
	}

	/**
	 * Autocompletion entry for a user, showing the email and keeping the user's id and its
	 * position in listaUsuarios.
	 */
	public class UsuarioAutocomplete {
		int index;
		String email;
		Long id;

		public UsuarioAutocomplete(int index, Long id, String email) {
			this.index = index;
			this.id = id;
			this.email = email;
		}

		public String toString() {
			return email;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	/**
	 * Non-digits are stripped and the digits are re-laid over the mask, where each '#' takes one
	 * digit and other characters are copied as literals. With a mask such as "(##) ####", input
	 * 1234 becomes "(12) 34". Literals after the last digit are not added until another digit
	 * arrives.
	 */
	protected void setMaskedField(JFXTextField textField, MaskType maskType) {
		textField.textProperty().addListener(new ChangeListener<String>() {
			// The text is set from inside runLater, which fires this listener again. The ignore
			// flag makes that re-entry return instead of formatting its own output a second time.
			private boolean ignore;

			@Override
			public void changed(ObservableValue<? extends String> observable, final String oldValue,
					final String newValue) {
				try {
					if (ignore || newValue == null || maskType == null) {
						return;
					}

					String numericValue = newValue.replaceAll("[^0-9]+", "");

					// More digits than the mask's size reverts the field to the text it had before
					// this change.
					if (numericValue.length() > maskType.getSize()) {
						// The write is deferred with runLater so the text is not replaced during
						// the change notification that is still running, and the caret is moved to
						// the end afterwards.
						Platform.runLater(() -> {
							ignore = true;
							textField.setText(oldValue);
							ignore = false;

							textField.positionCaret(textField.getText().length());
						});

					} else if (!"".equals(numericValue)) {
						String mask = maskType.getMask();

						int j = 0;

						StringBuilder stringBuilder = new StringBuilder();

						for (int i = 0; i < numericValue.length(); i++) {
							String digito = numericValue.substring(i, i + 1);

							String placeHolder = mask.substring(j, j + 1);

							while (!"#".equals(placeHolder)) {
								j++;
								stringBuilder.append(placeHolder);
								placeHolder = mask.substring(j, j + 1);
							}

							stringBuilder.append(digito);

							j++;
						}

						Platform.runLater(() -> {
							ignore = true;
							textField.setText(stringBuilder.toString());
							ignore = false;

							textField.positionCaret(textField.getText().length());
						});
					} else {
						Platform.runLater(() -> {
							ignore = true;
							textField.clear();
							ignore = false;

							textField.positionCaret(textField.getText().length());
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Works like setMaskedField, but on the date picker's editor with the DATE mask. This formats
	 * only the editor text and does not set the picker's value itself.
	 */
	protected void setMaskedDatePicker(JFXDatePicker datePicker) {
		datePicker.getEditor().textProperty().addListener(new ChangeListener<String>() {
			private boolean ignore;

			@Override
			public void changed(ObservableValue<? extends String> observable, final String oldValue,
					final String newValue) {
				try {
					if (ignore) {
						return;
					}

					String numericValue = newValue.replaceAll("[^0-9]+", "");

					if (numericValue.length() > MaskType.DATE.getSize()) {
						Platform.runLater(() -> {
							ignore = true;
							datePicker.getEditor().setText(oldValue);
							ignore = false;

							datePicker.getEditor().positionCaret(datePicker.getEditor().getText().length());
						});

					} else if (!"".equals(numericValue)) {
						String mask = MaskType.DATE.getMask();

						int j = 0;

						StringBuilder stringBuilder = new StringBuilder();

						for (int i = 0; i < numericValue.length(); i++) {
							String digito = numericValue.substring(i, i + 1);

							String placeHolder = mask.substring(j, j + 1);

							while (!"#".equals(placeHolder)) {
								j++;
								stringBuilder.append(placeHolder);
								placeHolder = mask.substring(j, j + 1);
							}

							stringBuilder.append(digito);

							j++;
						}

						Platform.runLater(() -> {
							ignore = true;
							datePicker.getEditor().setText(stringBuilder.toString());
							ignore = false;

							datePicker.getEditor().positionCaret(datePicker.getEditor().getText().length());
						});
					} else {
						Platform.runLater(() -> {
							ignore = true;
							datePicker.getEditor().clear();
							ignore = false;

							datePicker.getEditor().positionCaret(datePicker.getEditor().getText().length());
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Any non-digit is removed, so pasting "12a3" leaves "123". Text made only of digits passes
	 * unchanged, and there is no length limit.
	 */
	protected void setNumericField(JFXTextField textField) {
		textField.textProperty().addListener(new ChangeListener<String>() {
			private boolean ignore;

			@Override
			public void changed(ObservableValue<? extends String> observable, final String oldValue,
					final String newValue) {
				if (newValue == null || ignore) {
					return;
				}

				if (!newValue.matches("\\d*")) {
					Platform.runLater(() -> {
						ignore = true;
						textField.setText(newValue.replaceAll("[^\\d]", ""));
						ignore = false;

						textField.positionCaret(textField.getText().length());
					});
				}

			}
		});
	}

	/**
	 * The digits are read as an integer amount in units of the last decimal place and rewritten
	 * with a decimal comma and dot thousands separators. maxLenght counts digits only, after
	 * leading zeros are dropped.
	 */
	protected void setDecimalField(JFXTextField textField, Integer decimalPlaces, Integer maxLenght) {
		textField.textProperty().addListener(new ChangeListener<String>() {
			private boolean ignore;

			@Override
			public void changed(ObservableValue<? extends String> observable, final String oldValue,
					final String newValue) {
				try {

					if (ignore || newValue == null) {
						return;
					}

					String numericValue = newValue.replaceAll("[^0-9]+", "");

					if ("".equals(numericValue)) {
						Platform.runLater(() -> {
							ignore = true;
							textField.clear();
							ignore = false;

							textField.positionCaret(textField.getText().length());
						});

					} else {
						// Going through Long removes leading zeros, so "0012" becomes "12". A run
						// of digits beyond the long range throws, is caught and printed, and the
						// text stays as typed.
						numericValue = Long.valueOf(numericValue).toString();

						if (maxLenght != null && numericValue.length() > maxLenght) {
							Platform.runLater(() -> {
								ignore = true;
								textField.setText(oldValue);
								ignore = false;

								textField.positionCaret(textField.getText().length());
							});

						} else {
							// Builds the value from the right: decimal comma, then a dot every three digits
							StringBuilder stringBuilder = new StringBuilder();

							int digitosPosicionados = 0;

							for (int i = numericValue.length() - 1; i >= 0; i--) {
								String digito = numericValue.substring(i, i + 1);

								// With decimalPlaces 2, the digits 1234567 become "12.345,67". The
								// comma is inserted once two digits are placed, and a dot goes in
								// before every further third integer digit.
								if (((digitosPosicionados - decimalPlaces) > 0
										&& ((digitosPosicionados - decimalPlaces) % 3) == 0)) {
									stringBuilder.insert(0, ".");
								}

								stringBuilder.insert(0, digito);

								digitosPosicionados++;

								if (digitosPosicionados == decimalPlaces) {
									stringBuilder.insert(0, ",");
								}
							}

							// Pads short input so at least one integer digit shows. With
							// decimalPlaces 2, the digit 5 becomes "0,05".
							while (digitosPosicionados < decimalPlaces + 1) {
								stringBuilder.insert(0, "0");

								digitosPosicionados++;

								if (digitosPosicionados == decimalPlaces) {
									stringBuilder.insert(0, ",");
								}
							}

							Platform.runLater(() -> {
								ignore = true;
								textField.setText(stringBuilder.toString());
								ignore = false;

								textField.positionCaret(textField.getText().length());
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * The array is sized from the file length and filled by a single read. The result is null if
	 * the file can't be opened or read, and the stream is closed in finally on every path.
	 */
	protected byte[] getByteArrayFromFile(URI uri) {
		File file = new File(uri);

		byte[] bytes = new byte[(int) file.length()];

		FileInputStream fileInputStream = null;

		try {

			// convert file into array of bytes
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(bytes);

			return bytes;

		} catch (FileNotFoundException e) {
			System.out.println("File Not Found.");
			e.printStackTrace();

		} catch (IOException e1) {
			System.out.println("Error Reading The File.");
			e1.printStackTrace();

		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Replaces any existing scroll handler on the content. A scroll of deltaY 40 with speed 2 over
	 * 800-wide content lowers vvalue by 0.1, moving the view up.
	 */
	protected void increaseScrollSpeed(ScrollPane scrollPane, final double speed) {
		scrollPane.getContent().setOnScroll(new EventHandler<ScrollEvent>() {
			@Override
			public void handle(ScrollEvent event) {
				double deltaY = event.getDeltaY() * speed;
				double width = scrollPane.getContent().getBoundsInLocal().getWidth();
				double vvalue = scrollPane.getVvalue();
				scrollPane.setVvalue(vvalue + -deltaY / width);
			}
		});
	}

	// Uses the current time in milliseconds as a new unique id
	protected <T extends ObjectWithId> Long buscaMaiorId(Class<T> classeEntidade) {

		// The 1 ms pause spreads consecutive calls on this thread at least a millisecond apart
		// before the clock is read.
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return System.currentTimeMillis();
	}

}
