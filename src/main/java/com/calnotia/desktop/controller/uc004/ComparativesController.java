/*
 * Builds a comparison screen from a list of body assessments, where index 0 is labelled "ATUAL"
 * and up to three more follow under their evaluation dates. init stores the list and builds the
 * panels in a fixed order: weight with lean and fat mass, twelve perimeters, a somatotype scatter
 * plot, obtained and expected maximum VO with a functional deficit, a seated reach test, and an
 * image diagram chosen by an integer rating. Each bar panel fills a grid of labels and passes a
 * four-item list to adicionaSerie, padding missing assessments with zero and "-". The perimeter
 * chart is rebuilt whenever one of its twelve checkboxes fires, but its grid is filled only once,
 * from init. The somatotype chart is created in code and swapped into its HBox in place of the
 * first child.
 */
package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXCheckBox;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.stage.Screen;

import javax.imageio.ImageIO;

/**
 * Controller whose injected fields must exist in the loaded layout before init runs; init should
 * be called once, after injection, with a list holding at least one assessment because the
 * somatotype step reads index 0 unconditionally.
 */
public class ComparativesController {
    @FXML
    private StackPane rootStackPane;
    @FXML
    private VBox principaisVBox;
    @FXML
    private BarChart<String, Double> principaisChart;
    @FXML
    private GridPane principaisGrid;
    @FXML
    private VBox perimetriaVBox;
    @FXML
    private BarChart<String, Double> perimetriaChart;
    @FXML
    private GridPane perimetriaGrid;
    @FXML
    private JFXCheckBox ombroCheckBox;
    @FXML
    private JFXCheckBox pescocoCheckBox;
    @FXML
    private JFXCheckBox toraxRelaxadoCheckBox;
    @FXML
    private JFXCheckBox toraxInspiradoCheckBox;
    @FXML
    private JFXCheckBox cinturaCheckBox;
    @FXML
    private JFXCheckBox abdomenCheckBox;
    @FXML
    private JFXCheckBox quadrilCheckBox;
    @FXML
    private JFXCheckBox antebracoCheckBox;
    @FXML
    private JFXCheckBox bracoRelaxadoCheckBox;
    @FXML
    private JFXCheckBox bracoContraidoCheckBox;
    @FXML
    private JFXCheckBox coxaCheckBox;
    @FXML
    private JFXCheckBox panturrilhaCheckBox;
    @FXML
    private VBox somatocartaVBox;
    /**
     * Its child at index 0 is removed and replaced by the chart built in montaSomatocarta, so the
     * layout must give it at least one child.
     */
    @FXML
    private HBox somatocartaHBox;
    /**
     * Injected, then reassigned in montaSomatocarta to a chart built in code; addPontoSomatocarta
     * adds to whichever instance this field holds at that moment, which is the new one.
     */
    @FXML
    private ScatterChart<Number, Number> somatocartaChart;
    @FXML
    private Label mesomorfiaLabel;
    @FXML
    private Label endomorfiaLabel;
    @FXML
    private Label ectomorfiaLabel;
    /**
     * Receives one coloured swatch row for each somatotype point that falls inside the plotting
     * range.
     */
    @FXML
    private VBox legendasVBox;
    @FXML
    private BarChart<String, Double> voChart;
    @FXML
    private GridPane voGrid;
    @FXML
    private BarChart<String, Double> testeBancoChart;
    @FXML
    private GridPane testeBancoGrid;
    /**
     * Cleared and refilled by montaTaxaFisica, so it holds only the diagram stack built by the
     * latest call.
     */
    @FXML
    private VBox taxaFisicaVBox;

    /**
     * Index 0 is treated as the current assessment; the bar panels read at most the first four
     * entries, and the somatotype and rating panels read only index 0.
     */
    private List<BodyStateEntity> avaliacoes;
    /**
     * Both axes are null until montaSomatocarta creates them with fixed bounds.
     */
    protected NumberAxis xAxis;
    protected NumberAxis yAxis;
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Gives at least one integer digit and exactly two decimals with no grouping separator, using
     * the default locale's decimal symbol, so 72.456 prints as 72.46 or 72,46 depending on locale.
     */
    private DecimalFormat decimalFormatter = new DecimalFormat("###########0.00");

	/**
	 * Stores the assessments and builds every panel once; the list is kept by reference, so later
	 * perimeter rebuilds read the same list.
	 */
	public void init(List<BodyStateEntity> avaliacoes) throws Exception {
		this.avaliacoes = avaliacoes;

		montaPrincipais();
		// Passing true fills the perimeter grid on this first build; the checkbox handlers later
		// pass false so the grid cells are not filled a second time.
		montaPerimetria(true);
		montaSomatocarta();
		montaVO();
		montaTesteBanco();
		montaTaxaFisica();

		// Handlers are attached after the first build, so the initial montaPerimetria call runs
		// from here and not from a checkbox event.
		addListenerPerimetria(this.ombroCheckBox);
		addListenerPerimetria(this.pescocoCheckBox);
		addListenerPerimetria(this.toraxRelaxadoCheckBox);
		addListenerPerimetria(this.toraxInspiradoCheckBox);
		addListenerPerimetria(this.cinturaCheckBox);
		addListenerPerimetria(this.abdomenCheckBox);
		addListenerPerimetria(this.quadrilCheckBox);
		addListenerPerimetria(this.antebracoCheckBox);
		addListenerPerimetria(this.bracoRelaxadoCheckBox);
		addListenerPerimetria(this.bracoContraidoCheckBox);
		addListenerPerimetria(this.coxaCheckBox);
		addListenerPerimetria(this.panturrilhaCheckBox);

		// Only asks the JVM to collect garbage; the runtime may ignore the request.
		System.gc();
	}

    /**
     * Appends one child to the given VBox: the decoded image when bytes are present, otherwise a
     * text label.
     */
    private void addImagemPostural(byte[] imgPostural, VBox imgs) throws IOException {
        if (imgPostural != null) {
            // ImageIO chooses a reader from the byte content, and SwingFXUtils converts the AWT
            // image into a JavaFX Image the ImageView can show.
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(imgPostural));
            Image image = SwingFXUtils.toFXImage(img, null);
            ImageView f = new ImageView(image);
            imgs.getChildren().add(f);
        } else {
            Label l = new Label("Nenhuma imagem associada");
            imgs.getChildren().add(l);
        }
    }

    /**
     * Adds three series to the same bar chart, weight, lean mass and fat mass, and writes dates
     * into grid column 0 with the three values in columns 1 to 3.
     */
    private void montaPrincipais() {
        // Gera a série
        String nomeSerie = "Peso (kg)";
        List<SelectItem> dados = new ArrayList<>();

        // Always four slots; slots beyond the list size become placeholders so every series has
        // exactly the four items adicionaSerie reads.
        for (int i = 0; i < 4; i++) {
            String data = null;
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);

                // The first slot shows the fixed text "ATUAL" instead of its date; the others
                // format the evaluation date as dd/MM/yyyy.
                data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                // Missing body composition or weight yields 0.0, so valor is never null when an
                // assessment exists.
                valor = avaliacao.getBodyComposition() != null && avaliacao.getBodyComposition().getWeight() != null ?
                        avaliacao.getBodyComposition().getWeight().doubleValue() :
                        0.0;

                // formatDouble rounds to two decimals before charting, e.g. 72.456 becomes 72.46
                // as the bar height.
                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                // Placeholder bar of height 0.0 under the category "-" for a slot with no
                // assessment.
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            principaisGrid.add(data != null ? new Label(data) : new Label("-"), 0, i + 1);
            // Rows start at i + 1, leaving row 0 of the grid free; a slot with no assessment shows
            // the literal text "0.0" rather than a formatted number.
            principaisGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 1, i + 1);
        }

        adicionaSerie(principaisChart, nomeSerie, dados);

        // Gera a série
        nomeSerie = "Massa magra (kg)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());

                // Lean mass is weight minus fat mass, e.g. 80 kg at 25 percent fat gives 80 - 20 =
                // 60 kg; getLeanMass returns 0.0 when weight is missing.
                valor = getLeanMass(avaliacao.getBodyComposition());

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            principaisGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 2, i + 1);
        }

        adicionaSerie(principaisChart, nomeSerie, dados);

        // Gera a série
        nomeSerie = "Massa gorda (kg)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());

                // getFatMass returns 0.0 when weight or fat percentage is missing, so the bar is
                // drawn at zero rather than skipped.
                valor = getFatMass(avaliacao.getBodyComposition());
                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            principaisGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 3, i + 1);
        }

        adicionaSerie(principaisChart, nomeSerie, dados);
    }

    /**
     * Rebuilds the perimeter bar chart from scratch with one series per checked box; when
     * preencheGrid is true it also writes dates into column 0 and each perimeter into its own
     * column, 1 to 12.
     */
    private void montaPerimetria(Boolean preencheGrid) {
        // Clearing first is what lets a checkbox toggle add or drop a series without duplicating
        // those already shown.
        perimetriaChart.getData().clear();

        // Gera a série
        String nomeSerie = "Ombro (cm)";
        List<SelectItem> dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            String data = null;
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                // Each series looks up one named perimeter; the key must match the stored name
                // exactly, because buscaPerimetro compares with equals.
                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.ombro");

                // If buscaPerimetro returns null, the chart value falls back to 0.0 while the grid
                // below shows "0.0".
                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(data != null ? new Label(data) : new Label("-"), 0, i + 1);
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 1, i + 1);
            }
        }

        // An unchecked box still costs the lookup above, but its series is dropped here, so the
        // chart shows only the ticked perimeters in this fixed order.
        if (this.ombroCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Pescoço (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());

                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.pescoco");
                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                // Neck perimeter goes to column 2; each later perimeter block moves one column to
                // the right.
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 2, i + 1);
            }
        }
        if (this.pescocoCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Tórax relaxado (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());

                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.torax.relaxado");
                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 3, i + 1);
            }
        }
        if (this.toraxRelaxadoCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Tórax inspirado (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());

                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.torax.inspir");
                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 4, i + 1);
            }
        }
        if (this.toraxInspiradoCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Cintura (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());

                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.cintura");
                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 5, i + 1);
            }
        }
        if (this.cinturaCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Abdomen (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                // This lookup key is compared character for character with the stored perimeter
                // names, so it must be spelled exactly as the data stores it.
                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.abdomem");

            	dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 6, i + 1);
            }
        }
        if (this.abdomenCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Quadril (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.quadril");

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 7, i + 1);
            }
        }
        if (this.quadrilCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Antebraço (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.antebraco");

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 8, i + 1);
            }
        }
        if (this.antebracoCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Braço relaxado (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.braco.relaxado");

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 9, i + 1);
            }
        }
        if (this.bracoRelaxadoCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Braço contraído (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.braco.contraido");

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 10, i + 1);
            }
        }
        if (this.bracoContraidoCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Coxa (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.coxa");

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 11, i + 1);
            }
        }
        if (this.coxaCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }

        // Gera a série
        nomeSerie = "Panturrilha (cm)";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                valor = buscaPerimetro(avaliacao.getBodyComposition(), "perimetro.panturrilha");

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            if (preencheGrid) {
                // Calf perimeter fills column 12, the last column this method writes.
                perimetriaGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 12, i + 1);
            }
        }
        if (this.panturrilhaCheckBox.isSelected()) {
            adicionaSerie(perimetriaChart, nomeSerie, dados);
        }
    }

    /**
     * Adds obtained maximum VO, expected maximum VO and functional aerobic deficit to one bar
     * chart; dates go in grid column 0 and the three values in columns 1 to 3.
     */
    private void montaVO() {
        // Gera a série
        String nomeSerie = "VO² Máximo Obtido";
        List<SelectItem> dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            String data = null;
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);

                data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                // A missing cardiorespiratory record or value gives 0.0, so the bar is drawn at
                // zero rather than omitted.
                valor = avaliacao.getCardiorespiratory() != null && avaliacao.getCardiorespiratory().getMaxVoObtained() != null ?
                        avaliacao.getCardiorespiratory().getMaxVoObtained().doubleValue() :
                        0.0;

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            voGrid.add(data != null ? new Label(data) : new Label("-"), 0, i + 1);
            voGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 1, i + 1);
        }

        adicionaSerie(voChart, nomeSerie, dados);

        // Gera a série
        nomeSerie = "VO² Máximo Previsto";
        dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());

                valor = avaliacao.getCardiorespiratory() != null && avaliacao.getCardiorespiratory().getMaxVoExpected() != null ?
                        avaliacao.getCardiorespiratory().getMaxVoExpected().doubleValue() :
                        0.0;

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            voGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 2, i + 1);
        }

        adicionaSerie(voChart, nomeSerie, dados);

        // Gera a série
        nomeSerie = "Déficit Aeróbico Funcional (%)";
        dados = new ArrayList<>();

        // The deficit series shares the chart with the two VO series, so its percentage bars are
        // drawn on the same value axis.
        for (int i = 0; i < 4; i++) {
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                final String data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());

                valor = avaliacao.getCardiorespiratory() != null && avaliacao.getCardiorespiratory().getAerobicFunctionalDeficit() != null ?
                        avaliacao.getCardiorespiratory().getAerobicFunctionalDeficit().doubleValue() :
                        0.0;

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            voGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 3, i + 1);
        }

        adicionaSerie(voChart, nomeSerie, dados);
    }

    /**
     * Builds a single-series chart of the seated reach test value, with dates in grid column 0 and
     * values in column 1, following the same four-slot padding as the other panels.
     */
    private void montaTesteBanco() {
        // Gera a série
        String nomeSerie = "Alcance Máximo";
        List<SelectItem> dados = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            String data = null;
            Double valor = null;

            if (avaliacoes.size() > i) {
                BodyStateEntity avaliacao = avaliacoes.get(i);
                data = i == 0 ? "ATUAL" : dateFormat.format(avaliacao.getDateEvaluation());
                valor = avaliacao.getFlexibility() != null && avaliacao.getFlexibility().getValueSeatTest() != null ?
                        avaliacao.getFlexibility().getValueSeatTest().doubleValue() :
                        0.0;

                dados.add(new SelectItem(formatDouble(valor != null ? valor : 0.0), data));
            } else {
                dados.add(new SelectItem(0.0, "-"));
            }

            // Valores
            testeBancoGrid.add(data != null ? new Label(data) : new Label("-"), 0, i + 1);
            testeBancoGrid.add(valor != null ? new Label(decimalFormatter.format(valor)) : new Label("0.0"), 1, i + 1);
        }

        adicionaSerie(testeBancoChart, nomeSerie, dados);
    }

	/**
	 * Shows a base diagram image and, for the current assessment's rating, stacks a numbered
	 * overlay image on top of it.
	 */
	private void montaTaxaFisica() {
		// Clearing first keeps repeated calls from stacking more than one diagram in the box.
		taxaFisicaVBox.getChildren().clear();

		StackPane avaliacaoFisicaStack = new StackPane();

		ImageView imageView = new ImageView(
				new Image(this.getClass().getResource("/com/calnotia/desktop/resources/img/taxa-fisica/diagrama_taxa_fisica.jpg").toExternalForm()));
		// The overlay below uses the same fit size, so the two images line up inside the
		// StackPane.
		imageView.setFitWidth(499);
		imageView.setFitHeight(522);

		avaliacaoFisicaStack.getChildren().add(imageView);

		// Unlike the somatotype panel, this step tolerates a null or empty list and then shows
		// only the base diagram.
		if (avaliacoes != null && avaliacoes.size() > 0) {
			BodyStateEntity avaliacao = avaliacoes.get(0);

			if (avaliacao.getBioimpedance() != null && avaliacao.getBioimpedance().getPhysiqueRating() != null) {
				// intValue drops any fraction for floating types, so a rating of 4.7 selects
				// overlay 4.
				Integer taxaFisica = avaliacao.getBioimpedance().getPhysiqueRating().intValue();

				// Ratings outside 1 to 9 add no overlay, leaving the base diagram alone.
				if (taxaFisica >= 1 && taxaFisica <= 9) {
					StringBuilder sb = new StringBuilder();

					// Builds the overlay resource path, e.g. rating 3 gives
					// .../taxa-fisica/diagrama_taxa_fisica_3.png.
					sb.append("/com/calnotia/desktop/resources/img/taxa-fisica/");
					sb.append("diagrama_taxa_fisica_");
					sb.append(taxaFisica.toString());
					sb.append(".png");

					ImageView imageViewQuadrado = new ImageView(
							new Image(this.getClass().getResource(sb.toString()).toExternalForm()));
					imageViewQuadrado.setFitWidth(499);
					imageViewQuadrado.setFitHeight(522);

					// Added after the base image, so it is drawn above it in the StackPane.
					avaliacaoFisicaStack.getChildren().add(imageViewQuadrado);
				}
			}
		}

		taxaFisicaVBox.getChildren().add(avaliacaoFisicaStack);
	}

    /**
     * Turns a four-item list into one named series, using each item's label as the category on the
     * X axis and its value, cast to Double, as the bar height, then appends the series to the
     * chart.
     */
    private void adicionaSerie(BarChart<String, Double> grafico, String nomeSerie, List<SelectItem> dados) {
        XYChart.Series<String, Double> series = new XYChart.Series<>();
        series.setName(nomeSerie);

        // Reads exactly indices 0 to 3, so every caller must supply at least four items; the
        // padding in the calling loops guarantees this.
        for (int i = 0; i < 4; i++) {
            series.getData().add(new XYChart.Data(dados.get(i).getLabel(), (Double) dados.get(i).getValue()));
        }

        // Appends rather than replaces; only montaPerimetria clears its chart before adding, since
        // the other charts are built once.
        grafico.getData().add(series);
    }

    /**
     * Returns weight minus getFatMass, or 0.0 when the composition or weight is null; with no fat
     * percentage the fat mass is 0, so lean mass equals the whole weight.
     */
    private Double getLeanMass(BodyCompositionEntity bodyCompositionEntity) {
        Double leanMass = (double) 0;

        if (bodyCompositionEntity != null && bodyCompositionEntity.getWeight() != null) {
            leanMass = bodyCompositionEntity.getWeight() - getFatMass(bodyCompositionEntity);
        }

        return leanMass;
    }

    /**
     * Formats to two decimals, swaps a comma for a dot so locales with a comma decimal symbol
     * still parse, and reads the text back as a Double, e.g. 60.005 gives "60,00" or "60.00" under
     * the default half-even rounding, then 60.0.
     */
    private Double formatDouble(Double valor) {
        return Double.valueOf(decimalFormatter.format(valor).replaceAll(",", "."));
    }

    /**
     * Computes weight times fat percentage over 100, e.g. 80 * 25 / 100 = 20.0; returns 0.0 if
     * either value or the composition is null.
     */
    private Double getFatMass(BodyCompositionEntity bodyCompositionEntity) {
        Double fatMass = (double) 0;

        if (bodyCompositionEntity != null && bodyCompositionEntity.getWeight() != null &&
                bodyCompositionEntity.getPercentualFat() != null) {
            fatMass = bodyCompositionEntity.getWeight() * bodyCompositionEntity.getPercentualFat() / 100;
        }

        return fatMass;
    }

    /**
     * Scans the composition's perimeter list in order and returns the first entry whose name
     * equals the key; a null composition, null list or no match returns 0.0.
     */
    private Double buscaPerimetro(BodyCompositionEntity bodyComposition, String nomePerimetro) {
        Double valor = (double) 0;

        if (bodyComposition != null && bodyComposition.getPerimeters() != null) {
            for (int i = 0; i < bodyComposition.getPerimeters().size(); i++) {
                PerimeterEntity perimetro = bodyComposition.getPerimeters().get(i);

                // Stops at the first match, so if two entries share a name the later one is
                // ignored.
                if (perimetro.getName().equals(nomePerimetro)) {
                    // The result is whatever getValue1 holds, which may be null; the callers then
                    // chart 0.0 and show "0.0" in the grid.
                    valor = perimetro.getValue1();
                    break;
                }
            }
        }

        return valor;
    }

    /**
     * Sets the box's action handler, replacing any handler set before, so each box triggers
     * exactly one rebuild per click.
     */
    private void addListenerPerimetria(JFXCheckBox checkBox) {
        checkBox.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Passing false rebuilds only the chart series; the grid filled during init keeps
                // its labels.
                montaPerimetria(false);
            }
        });
    }

	/**
	 * Builds the somatotype scatter chart in code with fixed axes and a fixed outline of points,
	 * plots the current assessment's point, and puts the chart into the HBox.
	 */
	private void montaSomatocarta() {
		// X runs from -8 to 8 and Y from -10 to 14 with tick spacing 1; addPontoSomatocarta plots
		// only points with x between -7 and 7 and y between -10 and 14.
		xAxis = new NumberAxis(-8, 8, 1);
		yAxis = new NumberAxis(-10, 14, 1);

		somatocartaChart = new ScatterChart<>(xAxis, yAxis);
		xAxis.setLabel("X");
		yAxis.setLabel("Y");
		somatocartaChart.setLegendVisible(false);

		// Chart size depends only on the primary screen's usable width: wider than 1024 gives 600
		// by 500, otherwise 500 by 400.
		Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();

		// Setting min and max to the same value pins the chart to that size regardless of the
		// space the HBox offers.
		somatocartaChart.setMinHeight(visualBounds.getWidth() > 1024 ? 500 : 400);
		somatocartaChart.setMaxHeight(visualBounds.getWidth() > 1024 ? 500 : 400);
		somatocartaChart.setMinWidth(visualBounds.getWidth() > 1024 ? 600 : 500);
		somatocartaChart.setMaxWidth(visualBounds.getWidth() > 1024 ? 600 : 500);

		// All outline points go into one series, so they share a single default marker style; with
		// the legend hidden this series shows no entry.
		XYChart.Series<Number, Number> initialPoints = new XYChart.Series<>();

		// A curve along the bottom of the chart, symmetric about x = 0, running from x = -5.5 to
		// 5.5 with its lowest point at (0, -8).
		initialPoints.getData().add(new XYChart.Data(-5.5, -6.3194));
		initialPoints.getData().add(new XYChart.Data(-5.0, -6.6111));
		initialPoints.getData().add(new XYChart.Data(-4.5, -6.875));
		initialPoints.getData().add(new XYChart.Data(-4.0, -7.1111));
		initialPoints.getData().add(new XYChart.Data(-3.5, -7.3194));
		initialPoints.getData().add(new XYChart.Data(-3.0, -7.5));
		initialPoints.getData().add(new XYChart.Data(-2.5, -7.6528));
		initialPoints.getData().add(new XYChart.Data(-2.0, -7.7778));
		initialPoints.getData().add(new XYChart.Data(-1.5, -7.875));
		initialPoints.getData().add(new XYChart.Data(-1.0, -7.9444));
		initialPoints.getData().add(new XYChart.Data(-0.5, -7.9861));
		initialPoints.getData().add(new XYChart.Data(0.0, -8.0));
		initialPoints.getData().add(new XYChart.Data(0.5, -7.9861));
		initialPoints.getData().add(new XYChart.Data(1.0, -7.9444));
		initialPoints.getData().add(new XYChart.Data(1.5, -7.875));
		initialPoints.getData().add(new XYChart.Data(2.0, -7.7778));
		initialPoints.getData().add(new XYChart.Data(2.5, -7.6528));
		initialPoints.getData().add(new XYChart.Data(3.0, -7.5));
		initialPoints.getData().add(new XYChart.Data(3.5, -7.3194));
		initialPoints.getData().add(new XYChart.Data(4.0, -7.1111));
		initialPoints.getData().add(new XYChart.Data(4.5, -6.875));
		initialPoints.getData().add(new XYChart.Data(5.0, -6.6111));
		initialPoints.getData().add(new XYChart.Data(5.5, -6.3194));

		// An arc on the right side from near the top down to x = 5.75; the next block mirrors it
		// with negated x values.
		initialPoints.getData().add(new XYChart.Data(0.5, 11.4));
		initialPoints.getData().add(new XYChart.Data(1.0, 10.6));
		initialPoints.getData().add(new XYChart.Data(1.5, 9.8));
		initialPoints.getData().add(new XYChart.Data(2.0, 8.9));
		initialPoints.getData().add(new XYChart.Data(2.5, 7.9));
		initialPoints.getData().add(new XYChart.Data(2.9, 6.9));
		initialPoints.getData().add(new XYChart.Data(3.3, 6.0));
		initialPoints.getData().add(new XYChart.Data(3.7, 5.0));
		initialPoints.getData().add(new XYChart.Data(4.0, 4.0));
		initialPoints.getData().add(new XYChart.Data(4.25, 2.9688));
		initialPoints.getData().add(new XYChart.Data(4.5, 1.875));
		initialPoints.getData().add(new XYChart.Data(4.75, 0.7188));
		initialPoints.getData().add(new XYChart.Data(5.0, -0.5));
		initialPoints.getData().add(new XYChart.Data(5.25, -1.7813));
		initialPoints.getData().add(new XYChart.Data(5.5, -3.125));
		initialPoints.getData().add(new XYChart.Data(5.75, -4.5313));

		initialPoints.getData().add(new XYChart.Data(-0.5, 11.4));
		initialPoints.getData().add(new XYChart.Data(-1.0, 10.6));
		initialPoints.getData().add(new XYChart.Data(-1.5, 9.8));
		initialPoints.getData().add(new XYChart.Data(-2.0, 8.9));
		initialPoints.getData().add(new XYChart.Data(-2.5, 7.9));
		initialPoints.getData().add(new XYChart.Data(-2.9, 6.9));
		initialPoints.getData().add(new XYChart.Data(-3.3, 6.0));
		initialPoints.getData().add(new XYChart.Data(-3.7, 5.0));
		initialPoints.getData().add(new XYChart.Data(-4.0, 4.0));
		initialPoints.getData().add(new XYChart.Data(-4.25, 2.9688));
		initialPoints.getData().add(new XYChart.Data(-4.5, 1.875));
		initialPoints.getData().add(new XYChart.Data(-4.75, 0.7188));
		initialPoints.getData().add(new XYChart.Data(-5.0, -0.5));
		initialPoints.getData().add(new XYChart.Data(-5.25, -1.7813));
		initialPoints.getData().add(new XYChart.Data(-5.5, -3.125));
		initialPoints.getData().add(new XYChart.Data(-5.75, -4.5313));

		// A vertical line of points at x = 0 from y = 11.5 down to -7.5 in steps of 0.5.
		initialPoints.getData().add(new XYChart.Data(0, 11.5));
		initialPoints.getData().add(new XYChart.Data(0, 11.0));
		initialPoints.getData().add(new XYChart.Data(0, 10.5));
		initialPoints.getData().add(new XYChart.Data(0, 10.0));
		initialPoints.getData().add(new XYChart.Data(0, 9.5));
		initialPoints.getData().add(new XYChart.Data(0, 9.0));
		initialPoints.getData().add(new XYChart.Data(0, 8.5));
		initialPoints.getData().add(new XYChart.Data(0, 8.0));
		initialPoints.getData().add(new XYChart.Data(0, 7.5));
		initialPoints.getData().add(new XYChart.Data(0, 7.0));
		initialPoints.getData().add(new XYChart.Data(0, 6.5));
		initialPoints.getData().add(new XYChart.Data(0, 6.0));
		initialPoints.getData().add(new XYChart.Data(0, 5.5));
		initialPoints.getData().add(new XYChart.Data(0, 5.0));
		initialPoints.getData().add(new XYChart.Data(0, 4.5));
		initialPoints.getData().add(new XYChart.Data(0, 4.0));
		initialPoints.getData().add(new XYChart.Data(0, 3.5));
		initialPoints.getData().add(new XYChart.Data(0, 3.0));
		initialPoints.getData().add(new XYChart.Data(0, 2.5));
		initialPoints.getData().add(new XYChart.Data(0, 2.0));
		initialPoints.getData().add(new XYChart.Data(0, 1.5));
		initialPoints.getData().add(new XYChart.Data(0, 1.0));
		initialPoints.getData().add(new XYChart.Data(0, 0.5));
		initialPoints.getData().add(new XYChart.Data(0, 0));
		initialPoints.getData().add(new XYChart.Data(0, -0.5));
		initialPoints.getData().add(new XYChart.Data(0, -1.0));

		initialPoints.getData().add(new XYChart.Data(0, -1.5));
		initialPoints.getData().add(new XYChart.Data(0, -2.0));
		initialPoints.getData().add(new XYChart.Data(0, -2.5));
		initialPoints.getData().add(new XYChart.Data(0, -3.0));
		initialPoints.getData().add(new XYChart.Data(0, -3.5));
		initialPoints.getData().add(new XYChart.Data(0, -4.0));
		initialPoints.getData().add(new XYChart.Data(0, -4.5));
		initialPoints.getData().add(new XYChart.Data(0, -5.0));
		initialPoints.getData().add(new XYChart.Data(0, -5.5));
		initialPoints.getData().add(new XYChart.Data(0, -6.0));
		initialPoints.getData().add(new XYChart.Data(0, -6.5));
		initialPoints.getData().add(new XYChart.Data(0, -7.0));
		initialPoints.getData().add(new XYChart.Data(0, -7.5));

		// Points on y = -x from x = -4 to 6, skipping the origin, which the vertical line already
		// covers.
		initialPoints.getData().add(new XYChart.Data(-4, 4));
		initialPoints.getData().add(new XYChart.Data(-3.5, 3.5));
		initialPoints.getData().add(new XYChart.Data(-3, 3));
		initialPoints.getData().add(new XYChart.Data(-2.5, 2.5));
		initialPoints.getData().add(new XYChart.Data(-2, 2));
		initialPoints.getData().add(new XYChart.Data(-1.5, 1.5));
		initialPoints.getData().add(new XYChart.Data(-1, 1));
		initialPoints.getData().add(new XYChart.Data(-0.5, 0.5));
		initialPoints.getData().add(new XYChart.Data(0.5, -0.5));
		initialPoints.getData().add(new XYChart.Data(1, -1));
		initialPoints.getData().add(new XYChart.Data(1.5, -1.5));
		initialPoints.getData().add(new XYChart.Data(2, -2));
		initialPoints.getData().add(new XYChart.Data(2.5, -2.5));
		initialPoints.getData().add(new XYChart.Data(3, -3));
		initialPoints.getData().add(new XYChart.Data(3.5, -3.5));
		initialPoints.getData().add(new XYChart.Data(4, -4));
		initialPoints.getData().add(new XYChart.Data(4.5, -4.5));
		initialPoints.getData().add(new XYChart.Data(5, -5));
		initialPoints.getData().add(new XYChart.Data(5.5, -5.5));
		initialPoints.getData().add(new XYChart.Data(6, -6));

		// Points on y = x from x = -6 to 4, again skipping the origin.
		initialPoints.getData().add(new XYChart.Data(-6, -6));
		initialPoints.getData().add(new XYChart.Data(-5.5, -5.5));
		initialPoints.getData().add(new XYChart.Data(-5, -5));
		initialPoints.getData().add(new XYChart.Data(-4.5, -4.5));
		initialPoints.getData().add(new XYChart.Data(-4, -4));
		initialPoints.getData().add(new XYChart.Data(-3.5, -3.5));
		initialPoints.getData().add(new XYChart.Data(-3, -3));
		initialPoints.getData().add(new XYChart.Data(-2.5, -2.5));
		initialPoints.getData().add(new XYChart.Data(-2, -2));
		initialPoints.getData().add(new XYChart.Data(-1.5, -1.5));
		initialPoints.getData().add(new XYChart.Data(-1, -1));
		initialPoints.getData().add(new XYChart.Data(-0.5, -0.5));
		initialPoints.getData().add(new XYChart.Data(0.5, 0.5));
		initialPoints.getData().add(new XYChart.Data(1, 1));
		initialPoints.getData().add(new XYChart.Data(1.5, 1.5));
		initialPoints.getData().add(new XYChart.Data(2, 2));
		initialPoints.getData().add(new XYChart.Data(2.5, 2.5));
		initialPoints.getData().add(new XYChart.Data(3, 3));
		initialPoints.getData().add(new XYChart.Data(3.5, 3.5));
		initialPoints.getData().add(new XYChart.Data(4, 4));

		// These three points carry a custom node with a bold caption above a small circle instead
		// of the default marker, so the chart draws text at those coordinates.
		XYChart.Data data = new XYChart.Data(0, 12);
		data.setNode(criarPontoComLabel("MESOMORFO"));
		initialPoints.getData().add(data);

		data = new XYChart.Data(-6, -6);
		data.setNode(criarPontoComLabel("ENDOMORFO"));
		initialPoints.getData().add(data);

		data = new XYChart.Data(6, -6);
		data.setNode(criarPontoComLabel("ECTOMORFO"));
		initialPoints.getData().add(data);

		// Adiciona a série primária ao gráfico
		somatocartaChart.getData().add(initialPoints);

		// Reads index 0 without a size check, so an empty list throws IndexOutOfBoundsException
		// here; a null composition just skips the point.
		addPontoSomatocarta(avaliacoes.get(0).getBodyComposition());

		// Removes the injected chart at index 0 and inserts the new one at the same position, so
		// the rest of the HBox keeps its order.
		somatocartaHBox.getChildren().remove(0);
		somatocartaHBox.getChildren().add(0, somatocartaChart);
	}

	/**
	 * Shows the three component values in their labels, converts them to plot coordinates and
	 * either adds a point with a legend row or shows an out-of-range message.
	 */
	private void addPontoSomatocarta(BodyCompositionEntity bs) {
		// All three components must be present; otherwise nothing changes, and the labels keep
		// their existing text.
		if (bs == null || bs.getMesomorfia() == null || bs.getEctomorfia() == null || bs.getEndomorfia() == null) {
			return;
		}

		mesomorfiaLabel.setText(decimalFormatter.format(bs.getMesomorfia()));
		endomorfiaLabel.setText(decimalFormatter.format(bs.getEndomorfia()));
		ectomorfiaLabel.setText(decimalFormatter.format(bs.getEctomorfia()));

		// x is ectomorphy minus endomorphy and y is twice mesomorphy minus the other two, e.g.
		// endo 3, meso 5, ecto 2 gives x = -1 and y = 10 - 5 = 5.
		Double x = bs.getEctomorfia() - bs.getEndomorfia();
		Double y = (2 * bs.getMesomorfia()) - (bs.getEndomorfia() + bs.getEctomorfia());

		// The check allows x from -7 to 7 and y from -10 to 14; a point outside is reported in red
		// text instead of being drawn.
		if (x >= -7 && x <= 7 && y >= -10 && y <= 14) {
			// A separate series gives the assessment point a different default colour from the
			// outline series.
			XYChart.Series serie = new XYChart.Series();
			// The point is drawn at its exact coordinates; the labels show two decimals.
			serie.getData().add(new XYChart.Data(x, y));

			somatocartaChart.getData().add(serie);

			HBox hbox = new HBox(10);
			Rectangle rectangle = new Rectangle(20, 20);
			rectangle.setStyle("-fx-fill: #39afc7;");
			hbox.getChildren().add(rectangle);
			// The legend row's date comes from getDataCriacao, not from the assessment's
			// evaluation date used in the bar panels.
			hbox.getChildren().add(new Label("Somatotipo em " + dateFormat.format(bs.getDataCriacao())));

			this.legendasVBox.getChildren().add(hbox);
		} else {
			// Added below the chart area in the VBox; each out-of-range call appends one more
			// label, since nothing removes earlier ones.
			Label label = new Label(
					"Resultado não será plotado no gráfico. Os valores de X e Y gerados estão fora da área de plotagem.");
			label.setStyle("-fx-text-fill: red;");
			somatocartaVBox.getChildren().add(label);
		}
	}

	/**
	 * Builds a marker node: a bold caption, then a filled circle of radius 5, then an empty label,
	 * stacked vertically on a transparent background and centred.
	 */
	private Node criarPontoComLabel(String label) {
		VBox vBox = new VBox();
		vBox.setStyle("-fx-background-color: transparent; -fx-alignment: center;");

		Label label_ = new Label(label);
		label_.setStyle("-fx-font-weight: bold");
		vBox.getChildren().add(label_);

		// A fixed dark fill for the circle, set by inline style.
		Circle circle = new Circle(5);
		circle.setStyle("-fx-fill: #00263d;");
		vBox.getChildren().add(circle);

		vBox.getChildren().add(new Label(""));

		return vBox;
	}
}
