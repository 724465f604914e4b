package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.ActivityLevel;
import com.calnotia.desktop.model.enumeration.BioimpedanceDevice;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.model.utils.Alert;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldValueEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;

import io.datafx.controller.FXMLController;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml",
    title = "Pesquisa de Avaliações Físicas | " + "Cadastro de avaliação física",
    iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

  @FXML
  private JFXTextField alturaBioTextField;
  @FXML
  private JFXComboBox<SelectItem> nivelAtividadeBioComboBox;
  @FXML
  private JFXTextField imcBioTextField;
  @FXML
  private GridPane bioimpedanciaGrid;
  @FXML
  private JFXTextField pesoBioTextField;
  @FXML
  private JFXTextField massaGordaBioTextField;
  @FXML
  private JFXTextField massaGordaPercentualBioTextField;
  @FXML
  private JFXTextField massaMagraBioTextField;
  @FXML
  private JFXTextField massaOsseaBioTextField;
  @FXML
  private JFXTextField gorduraVisceralBioTextField;
  @FXML
  private JFXTextField hidratacaoBioTextField;
  @FXML
  private JFXTextField taxaMetabolicaBioTextField;
  @FXML
  private JFXTextField taxaMetabolicaBasalBioTextField;
  @FXML
  private JFXTextField taxaFisicaBioTextField;
  @FXML
  private JFXTextField consumoCaloricoBioTextField;
  @FXML
  private JFXTextField idadeMetabolicaBioTextField;
  @FXML
  private JFXTextField taxaIdadeMetabolicaBioTextField;
  @FXML
  private JFXTextField metaPesoBioTextField;
  @FXML
  private JFXTextField metaPercentualGorduraBioTextField;
  @FXML
  private JFXTextField metaMassaGordaBioTextField;
  @FXML
  private JFXTextField metaMassaMagraBioTextField;

  private Map<String, Boolean> bioFieldsDefault;
  private DecimalFormat decimalFormatter;
  private DecimalFormat decimalFormatterHeight;

  private void recuperaDadosBalanca() {
    if (avaliacao.getAthlete() == null) {
      toastController.makeToast("Selecione um aluno.", "error");
      return;
    }
    if (avaliacao.getAthlete().getSex() == null) {
      toastController.makeToast("Sexo do aluno não informado.", "error");
      return;
    }
    if (idade == null) {
      toastController.makeToast("Idade do aluno não informado.", "error");
      return;
    }
    if (avaliacao.getBioimpedance().getHeight() == null) {
      toastController.makeToast("Informe a altura do aluno.", "error");
      return;
    }
    // Height is kept in metres and the scale profile takes whole centimetres, so 1.75 becomes
    // 175.0 and then 175 via intValue(); the fraction is truncated, not rounded.
    final Double altura = avaliacao.getBioimpedance().getHeight() * 100.0;
    final Timer timer = new Timer();
    final WeightScale weightScale = new WeightScale();
    @SuppressWarnings("rawtypes")
    final Task<Object[]> weightScaleTask = new Task<Object[]>() {
      @Override
      public Object[] call() throws Exception {
        // The earlier null check on sex means any value other than MALE is sent to the scale as
        // "F".
        final Object[] retorno = weightScale.scan(
            new WeightScale.Perfil(altura.intValue(), Integer.valueOf(idade), Sex.MALE.equals(avaliacao
                .getAthlete().getSex()) ? "M" : "F"));
        return retorno;
      }
    };
    weightScaleTask.setOnRunning(e -> {
      mainStage.getScene().setCursor(Cursor.WAIT);
      // Define o action listener para o botão cancelar
      final EventHandler<ActionEvent> eventHandler = new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
          // The cancel button only asks the scale to stop instead of cancelling the task, so the
          // task still ends through its succeeded or failed handler, which hide the alert and
          // restore the cursor. The timer is cancelled as well so the two-minute timeout cannot
          // fire afterwards.
          Platform.runLater(() -> {
            if (timer != null) {
              timer.cancel();
            }
            if (weightScaleTask != null && weightScaleTask.isRunning()) {
              weightScale.setCancelRequest(true);
            }
          });
        }
      };
      // Mostra o alerta de espera
      Alert.showCustomWaitWithCancelButtonAlert(mainStage, "Aguarde...", "Procurando conector Ant+ USB...",
          eventHandler);
    });
    // The scan result is positional: index 0 holds the measurement map, index 1 an optional
    // message and index 2 its toast type. The message is shown only when both are present.
    weightScaleTask.setOnSucceeded(e -> {
      // The timer is stopped first so the timeout cannot cancel a task that has already finished.
      timer.cancel();
      try {
        @SuppressWarnings("unchecked")
        final Object[] retorno = weightScaleTask.get();
        @SuppressWarnings("unchecked")
        final Map<String, Double> medidas = (Map<String, Double>) retorno[0];
        final String mensagem = (String) retorno[1];
        final String tipoMensagem = (String) retorno[2];
        if (mensagem != null && tipoMensagem != null) {
          toastController.makeToast(mensagem, tipoMensagem);
        }
        // A null or empty measurement map leaves the form and the device untouched.
        if (medidas != null && !medidas.isEmpty()) {
          Double peso = null;

          // Peso
          if (medidas.containsKey("peso")) {
            peso = medidas.get("peso");
            pesoBioTextField.setText(peso != null ? decimalFormatter.format(peso) : null);
            avaliacao.getBioimpedance().setWeight(peso);
            // calcImcBio and calcBmrAndDci run only after the new weight is stored on the
            // bioimpedance, and their results are then copied into the fields.
            calcImcBio();
            imcBioTextField
                .setText(avaliacao.getBioimpedance().getImc() != null ? decimalFormatter.format(avaliacao
                    .getBioimpedance().getImc()) : null);

            calcBmrAndDci();
            taxaMetabolicaBasalBioTextField.setText(avaliacao.getBioimpedance().getBasalMetabolicRate() != null
                ? decimalFormatter.format(avaliacao.getBioimpedance().getBasalMetabolicRate())
                : null);
            consumoCaloricoBioTextField.setText(avaliacao.getBioimpedance().getDailyCaloricIntake() != null
                ? decimalFormatter.format(avaliacao.getBioimpedance().getDailyCaloricIntake())
                : null);
          }

          // Massa gorda
          if (medidas.containsKey("porcentagemGordura") && peso != null) {
            avaliacao.getBioimpedance().setBodyFatPercentual(medidas.get("porcentagemGordura"));
            massaGordaPercentualBioTextField.setText(medidas.get("porcentagemGordura") != null
                ? decimalFormatter.format(medidas.get("porcentagemGordura"))
                : null);

            // Fat mass is the percentage applied to the weight, for example 20% of 80 kg = 20 * 80
            // / 100 = 16 kg.
            avaliacao.getBioimpedance().setBodyFat((medidas.get("porcentagemGordura").doubleValue() * peso / 100d));
            massaGordaBioTextField.setText(medidas.get("porcentagemGordura") != null ? 
                decimalFormatter.format(medidas.get("porcentagemGordura").doubleValue() * peso / 100d) : null);

            avaliaNivelPercentualGorduraBio();
          }

          // Hidratação
          if (medidas.containsKey("porcentagemAgua")) {
            avaliacao.getBioimpedance().setHydration(medidas.get("porcentagemAgua"));
            hidratacaoBioTextField.setText(medidas.get("porcentagemAgua") != null ? 
                decimalFormatter.format(medidas.get("porcentagemAgua")) : null);
          }

          // Massa magra
          if (medidas.containsKey("massaMuscular")) {
            avaliacao.getBioimpedance().setMuscleMass(medidas.get("massaMuscular"));
            massaMagraBioTextField.setText(medidas.get("massaMuscular") != null ? 
                decimalFormatter.format(medidas.get("massaMuscular")) : null);
          }

          // Taxa fisica
          if (medidas.containsKey("taxaFisica")) {
            avaliacao.getBioimpedance().setPhysiqueRating(medidas.get("taxaFisica"));
            // Physique rating and metabolic age are shown as whole numbers, so 5.7 is displayed as
            // 5.
            taxaFisicaBioTextField.setText(medidas.get("taxaFisica") != null ? String.valueOf(
                medidas.get("taxaFisica").intValue()) : null);
            // This refreshes the tooltip for the new rating.
            avaliaTaxaFisica();
          }

          // Massa ossea
          if (medidas.containsKey("massaOssea")) {
            avaliacao.getBioimpedance().setBoneMass(medidas.get("massaOssea"));
            massaOsseaBioTextField.setText(medidas.get("massaOssea") != null ? 
                decimalFormatter.format(medidas.get("massaOssea")) : null);
          }

          // Taxa de gordura visceral
          if (medidas.containsKey("taxaGorduraVisceral")) {
            avaliacao.getBioimpedance().setVisceralFat(medidas.get("taxaGorduraVisceral"));
            gorduraVisceralBioTextField.setText(medidas.get("taxaGorduraVisceral") != null ? 
                decimalFormatter.format(medidas.get("taxaGorduraVisceral")) : null);
          }

          // Idade metabolica
          if (medidas.containsKey("idadeMetabolica")) {
            avaliacao.getBioimpedance().setMetabolicAge(medidas.get("idadeMetabolica"));
            idadeMetabolicaBioTextField.setText(medidas.get("idadeMetabolica") != null ? String.valueOf(
                medidas.get("idadeMetabolica").intValue()) : null);
          }

          // The device is marked as ANT only when at least one measurement arrived.
          avaliacao.getBioimpedance().setDevice(BioimpedanceDevice.ANT);
        }
      } catch (final Exception e1) {
        e1.printStackTrace();
      } finally {
        mainStage.getScene().setCursor(Cursor.DEFAULT);
        Alert.hideAlert();
      }
    });
    weightScaleTask.setOnFailed(e -> {
      timer.cancel();
      mainStage.getScene().setCursor(Cursor.DEFAULT);
      Alert.hideAlert();
      toastController.makeToast(
          "Erro durante a comunicação com a balança. " + e.getSource().getException().getMessage(), "error");
    });
    // In this method only the timeout timer calls cancel() on the task, which is why the message
    // always speaks of a timeout.
    weightScaleTask.setOnCancelled(e -> {
      mainStage.getScene().setCursor(Cursor.DEFAULT);
      Alert.hideAlert();
      toastController.makeToast("Coleta cancelada por timeout.", "error");
    });
    final Thread th = new Thread(weightScaleTask);
    // The worker thread is a daemon so a blocked scan cannot keep the application alive on exit.
    th.setDaemon(true);
    th.start();
    // Timeout of 120000 ms (two minutes). If the scan is still running, the task is cancelled on
    // the FX thread, which leads to the onCancelled handler and its timeout message.
    timer.schedule(new TimerTask() {
      @SuppressWarnings("rawtypes")
      @Override
      public void run() {
        Platform.runLater(() -> {
          if (weightScaleTask != null && weightScaleTask.isRunning()) {
            weightScaleTask.cancel();
            timer.cancel();
          }
        });
      }
    }, 120000);
  }

  private void avaliaTaxaFisica() {
    if (avaliacao.getBioimpedance().getPhysiqueRating() != null) {
      final Integer taxaFisica = avaliacao.getBioimpedance().getPhysiqueRating().intValue();
      // A diagram tooltip exists only for ratings 1 to 9, each with its own overlay image named by
      // the number. Any other value, or none, clears the tooltip.
      if (taxaFisica.intValue() >= 1 && taxaFisica.intValue() <= 9) {
        final StackPane taxaFisicaStack = new StackPane();
        final ImageView imageView =
            new ImageView(new Image(this.getClass()
                .getResource("/com/calnotia/desktop/resources/img/taxa-fisica/diagrama_taxa_fisica.jpg").toExternalForm()));
        // Both images get the same size so the overlay lines up with the base diagram in the
        // StackPane.
        imageView.setFitWidth(499);
        imageView.setFitHeight(522);
        final ImageView imageViewQuadrado =
            new ImageView(new Image(this.getClass()
                .getResource(
                    "/com/calnotia/desktop/resources/img/taxa-fisica/diagrama_taxa_fisica_" + taxaFisica.toString()
                        + ".png").toExternalForm()));
        imageViewQuadrado.setFitWidth(499);
        imageViewQuadrado.setFitHeight(522);
        taxaFisicaStack.getChildren().add(imageView);
        taxaFisicaStack.getChildren().add(imageViewQuadrado);
        final Tooltip tooltip = new Tooltip();
        tooltip.setGraphic(taxaFisicaStack);
        this.taxaFisicaBioTextField.setTooltip(tooltip);
        return;
      }
    }
    this.taxaFisicaBioTextField.setTooltip(null);
  }

  private void preencheRespostasBioimpedancia() {
    final BioimpedanceEntity bioimpedancia = avaliacao.getBioimpedance();
    if (bioimpedancia == null) {
      return;
    }
    // Altura
    if (avaliacao.getBodyComposition() != null && bioimpedancia.getHeight() == null) {
      avaliacao.getBioimpedance().setHeight(avaliacao.getBodyComposition().getHeight());
      alturaBioTextField.setEditable(true);
      alturaBioTextField
          .setText(avaliacao.getBodyComposition().getHeight() != null ? decimalFormatterHeight.format(avaliacao
              .getBodyComposition().getHeight()) : null);
      alturaBioTextField.setEditable(false);
    } else {
      alturaBioTextField.setEditable(true);
      alturaBioTextField.setText(avaliacao.getBioimpedance().getHeight() != null ? decimalFormatterHeight
          .format(avaliacao.getBioimpedance().getHeight()) : null);
    }
    // Nivel de atividade
    if (avaliacao.getBioimpedance().getActivityLevel() == null) {
      // An evaluation without an activity level defaults to MODERATELY_ACTIVE, and that default is
      // stored on the entity, not only shown.
      avaliacao.getBioimpedance().setActivityLevel(ActivityLevel.MODERATELY_ACTIVE);
    }
    nivelAtividadeBioComboBox.getSelectionModel().select(new SelectItem(avaliacao.getBioimpedance().getActivityLevel()));
    // IMC
    imcBioTextField.setText(avaliacao.getBioimpedance().getImc() != null ? decimalFormatter.format(avaliacao
        .getBioimpedance().getImc()) : null);
    // Sem campos padrao configurados, todos os campos sao preenchidos
    Boolean configDefault = true;
    // Any non-empty list of default bio fields in the configuration turns on filtering. From then
    // on, only fields whose key maps to true in bioFieldsDefault are filled, and a key that is
    // missing counts as hidden.
    if (config != null && config.getDefaultBioFields() != null && config.getDefaultBioFields().isEmpty() == false) {
      configDefault = false;
    }
    // Peso
    if (configDefault || (bioFieldsDefault.containsKey("peso") && bioFieldsDefault.get("peso").booleanValue())) {
      pesoBioTextField.setText(bioimpedancia.getWeight() != null
          ? decimalFormatter.format(bioimpedancia.getWeight()) : null);
    }
    // Massa gorda percentual
    if (configDefault || (bioFieldsDefault.containsKey("mGordaPercentual") && bioFieldsDefault
        .get("mGordaPercentual").booleanValue())) {
      massaGordaPercentualBioTextField.setText(bioimpedancia.getBodyFatPercentual() != null
          ? decimalFormatter.format(bioimpedancia.getBodyFatPercentual())
          : null);
      // The fat-percentage rating is refreshed together with the field it depends on.
      avaliaNivelPercentualGorduraBio();
    }
    // Massa gorda
    if (configDefault || (bioFieldsDefault.containsKey("mGorda") && bioFieldsDefault.get("mGorda").booleanValue())) {
      massaGordaBioTextField.setText(bioimpedancia.getBodyFat() != null ? decimalFormatter.format(bioimpedancia
          .getBodyFat()) : null);
    }
    // Massa magra
    if (configDefault || (bioFieldsDefault.containsKey("mMagra") && bioFieldsDefault.get("mMagra").booleanValue())) {
      massaMagraBioTextField.setText(bioimpedancia.getMuscleMass() != null ? decimalFormatter.format(bioimpedancia
          .getMuscleMass()) : null);
    }
    // Massa ossea
    if (configDefault || (bioFieldsDefault.containsKey("mOssea") && bioFieldsDefault.get("mOssea").booleanValue())) {
      massaOsseaBioTextField.setText(bioimpedancia.getBoneMass() != null ? decimalFormatter.format(bioimpedancia
          .getBoneMass()) : null);
    }
    // Gordura visceral
    if (configDefault
        || (bioFieldsDefault.containsKey("gVisceral") && bioFieldsDefault.get("gVisceral").booleanValue())) {
      gorduraVisceralBioTextField.setText(bioimpedancia.getVisceralFat() != null ? decimalFormatter
          .format(bioimpedancia.getVisceralFat()) : null);
    }
    // Hidratacao
    if (configDefault
        || (bioFieldsDefault.containsKey("hidratacao") && bioFieldsDefault.get("hidratacao").booleanValue())) {
      hidratacaoBioTextField.setText(bioimpedancia.getHydration() != null ? decimalFormatter.format(bioimpedancia
          .getHydration()) : null);
    }
    // Taxa metabolica
    if (configDefault
        || (bioFieldsDefault.containsKey("tMetabolica") && bioFieldsDefault.get("tMetabolica").booleanValue())) {
      taxaMetabolicaBioTextField.setText(bioimpedancia.getActiveMetabolicRate() != null ? decimalFormatter
          .format(bioimpedancia.getActiveMetabolicRate()) : null);
    }
    // Taxa metabolica basal
    if (configDefault
        || (bioFieldsDefault.containsKey("tMetabolicaBasal") && bioFieldsDefault.get("tMetabolicaBasal")
            .booleanValue())) {
      taxaMetabolicaBasalBioTextField.setText(bioimpedancia.getBasalMetabolicRate() != null ? decimalFormatter
          .format(bioimpedancia.getBasalMetabolicRate()) : null);
    }
    // Taxa fisica
    if (configDefault
        || (bioFieldsDefault.containsKey("tFisica") && bioFieldsDefault.get("tFisica").booleanValue())) {
      taxaFisicaBioTextField
          .setText(bioimpedancia.getPhysiqueRating() != null ? String.valueOf(bioimpedancia.getPhysiqueRating()
              .intValue()) : null);
      avaliaTaxaFisica();
    }
    // Consumo calorico diario
    if (configDefault
        || (bioFieldsDefault.containsKey("consumoCaloricoDiario") && bioFieldsDefault.get("consumoCaloricoDiario")
            .booleanValue())) {
      consumoCaloricoBioTextField.setText(bioimpedancia.getDailyCaloricIntake() != null ? decimalFormatter
          .format(bioimpedancia.getDailyCaloricIntake()) : null);
    }
    // Idade metabolica
    if (configDefault
        || (bioFieldsDefault.containsKey("idadeMetabolica") && bioFieldsDefault.get("idadeMetabolica")
            .booleanValue())) {
      idadeMetabolicaBioTextField.setText(bioimpedancia.getMetabolicAge() != null ? String.valueOf(bioimpedancia
          .getMetabolicAge().intValue()) : null);
    }
    // Taxa de idade metabolica
    if (configDefault
        || (bioFieldsDefault.containsKey("tIdadeMetabolica") && bioFieldsDefault.get("tIdadeMetabolica")
            .booleanValue())) {
      taxaIdadeMetabolicaBioTextField
          .setText(bioimpedancia.getMetabolicAgeRange() != null ? decimalFormatter
              .format(bioimpedancia.getMetabolicAgeRange()) : null);
    }
    // Preenche os campos adicionais da bioimpedancia
    if (bioimpedancia.getBioFieldValues() != null && bioimpedancia.getBioFieldValues().isEmpty() == false) {
      // Each extra field value goes into the grid node whose userData equals the field id. Only
      // the first match is filled.
      for (final BioimpedanceFieldValueEntity fieldValue : bioimpedancia.getBioFieldValues()) {
        for (final Node node : bioimpedanciaGrid.getChildren()) {
          if (node.getUserData() != null && node.getUserData().equals(fieldValue.getField().getId())) {
            // DECIMAL fields use the decimal formatter. Every other type is shown as a truncated
            // integer.
            if ("DECIMAL".equals(fieldValue.getField().getType())) {
              ((JFXTextField) node).setText(fieldValue.getValue() != null ? decimalFormatter.format(fieldValue
                  .getValue()) : null);
            } else {
              ((JFXTextField) node).setText(fieldValue.getValue() != null ? String.valueOf(fieldValue
                  .getValue().intValue()) : null);
            }
            break;
          }
        }
      }
    }
    // Metas
    if (config != null && config.getUseBioimpedanceGoal() != null && config.getUseBioimpedanceGoal()) {
      metaPercentualGorduraBioTextField.setText(bioimpedancia.getPercentualFatGoal() != null ? decimalFormatter
          .format(bioimpedancia.getPercentualFatGoal()) : null);
      metaMassaMagraBioTextField.setText(bioimpedancia.getLeanMassGoal() != null ? decimalFormatter
          .format(bioimpedancia.getLeanMassGoal()) : null);
      metaMassaGordaBioTextField
          .setText(bioimpedancia.getFatMassGoal() != null ? decimalFormatter.format(bioimpedancia
              .getFatMassGoal()) : null);
      metaPesoBioTextField.setText(bioimpedancia.getWeightGoal() != null ? decimalFormatter.format(bioimpedancia
          .getWeightGoal()) : null);
    }
  }

  @FXML
  private void salvar(final ActionEvent event) {
    try {
      mainStage.getScene().setCursor(Cursor.WAIT);
      final String erro = validaSalvar();
      // validaSalvar returns an empty string when everything is valid. Otherwise it returns
      // messages separated by ";".
      if ("".equals(erro) == false) {
        final String[] erros = erro.split(";");
        int cont = 0;
        for (final String s : erros) {
          toastController.makeToast(s.replaceAll(";", ""), "error");
          cont++;
          // At most 51 error toasts are shown; the method then returns, and the finally block
          // still restores the cursor.
          if (cont > 50) {
            return;
          }
        }
      } else {
        // The evaluation is marked COMPLETED, then steps are nulled, ids and the change date are
        // set, and images are compressed, all before the entity is persisted, so the saved record
        // reflects every step.
        avaliacao.setStatus(BodyStateStatus.COMPLETED);
        anularPassos();
        defineIdsESetaDataAlteracao();
        compactarImagens();
        final Object[] retorno = BasePesquisa.salvarObjeto(BodyStateEntity.class, avaliacao);
        // An empty string at index 1 means the save succeeded, and index 1 otherwise holds the
        // error text. The "salvo" flag is registered in the context before going back.
        if ("".equals(retorno[1])) {
          context.register("salvo", "S");
          goBack();
        } else {
          toastController.makeToast("Erro ao salvar o registro. " + (String) retorno[1], "error");
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
      // Any exception while saving is shown as a toast, and the screen stays open.
      toastController.makeToast("Erro ao salvar o registro. " + e.getMessage(), "error");
    } finally {
      mainStage.getScene().setCursor(Cursor.DEFAULT);
    }
  }
}
