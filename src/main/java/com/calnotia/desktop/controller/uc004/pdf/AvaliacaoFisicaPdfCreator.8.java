package com.calnotia.desktop.controller.uc004.pdf;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.persistence.BodyCompositionEntity;

import java.io.ByteArrayOutputStream;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;

import javax.imageio.ImageIO;

public class AvaliacaoFisicaPdfCreator extends PDFCreator {

    private ScatterChart<Number, Number> somatocartaChart;
    private NumberAxis xAxis;
    private NumberAxis yAxis;
    private VBox somatocartaVBox;

    /**
     * Builds the somatochart as a PNG image for the PDF. The chart, its axes and the VBox are
     * rebuilt on every call and stored in the fields, which addPontoSomatocarta reads, so the
     * fields must be set before it runs.
     */
    private com.itextpdf.text.Image criaGraficoSomatocarta(BodyCompositionEntity bodyComposition) throws Exception {
        somatocartaVBox = new VBox(10);
        // A cena é necessária para que o CSS seja aplicado antes do snapshot
        new Scene(somatocartaVBox);
        somatocartaVBox.setAlignment(Pos.TOP_CENTER);

        // The X axis spans -8 to 8, wider than the -7 to 7 range accepted for the result point, so
        // points near the limit are not drawn on the chart edge.
        xAxis = new NumberAxis("X", -8.0, 8.0, 1);
        yAxis = new NumberAxis("Y", -10.0, 14.0, 1);

        somatocartaChart = new ScatterChart<>(xAxis, yAxis);
        somatocartaChart.setLegendVisible(false);
        // Min, max and preferred size are all pinned to 500x400 so the snapshot always has the
        // same dimensions, whatever the layout would otherwise choose.
        somatocartaChart.setMinHeight(400);
        somatocartaChart.setMaxHeight(400);
        somatocartaChart.setPrefHeight(400);
        somatocartaChart.setMinWidth(500);
        somatocartaChart.setMaxWidth(500);
        somatocartaChart.setPrefWidth(500);
        // Without animation the points are placed at once; an animated chart could be captured by
        // the snapshot before the points reach their positions.
        somatocartaChart.setAnimated(false);

        // contorno e eixos de referência da somatocarta:
        XYChart.Series<Number, Number> initialPoints = new XYChart.Series<>();

        // The curve is symmetric about x = 0; each negative x has the same y as its positive
        // counterpart.
        initialPoints.getData().add(new XYChart.Data<>(-5.5, -6.3194));
        initialPoints.getData().add(new XYChart.Data<>(-5.0, -6.6111));
        initialPoints.getData().add(new XYChart.Data<>(-4.5, -6.875));
        initialPoints.getData().add(new XYChart.Data<>(-4.0, -7.1111));
        initialPoints.getData().add(new XYChart.Data<>(-3.5, -7.3194));
        initialPoints.getData().add(new XYChart.Data<>(-3.0, -7.5));
        initialPoints.getData().add(new XYChart.Data<>(-2.5, -7.6528));
        initialPoints.getData().add(new XYChart.Data<>(-2.0, -7.7778));
        initialPoints.getData().add(new XYChart.Data<>(-1.5, -7.875));
        initialPoints.getData().add(new XYChart.Data<>(-1.0, -7.9444));
        initialPoints.getData().add(new XYChart.Data<>(-0.5, -7.9861));
        initialPoints.getData().add(new XYChart.Data<>(0.0, -8.0000));
        initialPoints.getData().add(new XYChart.Data<>(0.5, -7.9861));
        initialPoints.getData().add(new XYChart.Data<>(1.0, -7.9444));
        initialPoints.getData().add(new XYChart.Data<>(1.5, -7.8750));
        initialPoints.getData().add(new XYChart.Data<>(2.0, -7.7778));
        initialPoints.getData().add(new XYChart.Data<>(2.5, -7.6528));
        initialPoints.getData().add(new XYChart.Data<>(3.0, -7.5000));
        initialPoints.getData().add(new XYChart.Data<>(3.5, -7.3194));
        initialPoints.getData().add(new XYChart.Data<>(4.0, -7.1111));
        initialPoints.getData().add(new XYChart.Data<>(4.5, -6.8750));
        initialPoints.getData().add(new XYChart.Data<>(5.0, -6.6111));
        initialPoints.getData().add(new XYChart.Data<>(5.5, -6.3194));
        initialPoints.getData().add(new XYChart.Data<>(0.5, 11.4));
        initialPoints.getData().add(new XYChart.Data<>(1.0, 10.6));
        initialPoints.getData().add(new XYChart.Data<>(1.5, 9.8));
        initialPoints.getData().add(new XYChart.Data<>(2.0, 8.9));
        initialPoints.getData().add(new XYChart.Data<>(2.5, 7.9));
        initialPoints.getData().add(new XYChart.Data<>(2.9, 6.9));
        initialPoints.getData().add(new XYChart.Data<>(3.3, 6.0));
        initialPoints.getData().add(new XYChart.Data<>(3.7, 5.0));
        initialPoints.getData().add(new XYChart.Data<>(4.0, 4.0));
        initialPoints.getData().add(new XYChart.Data<>(4.25, 2.9688));
        initialPoints.getData().add(new XYChart.Data<>(4.5, 1.8750));
        initialPoints.getData().add(new XYChart.Data<>(4.75, 0.7188));
        initialPoints.getData().add(new XYChart.Data<>(5.0, -0.5));
        initialPoints.getData().add(new XYChart.Data<>(5.25, -1.7813));
        initialPoints.getData().add(new XYChart.Data<>(5.5, -3.125));
        initialPoints.getData().add(new XYChart.Data<>(5.75, -4.5313));
        initialPoints.getData().add(new XYChart.Data<>(-0.5, 11.4));
        initialPoints.getData().add(new XYChart.Data<>(-1.0, 10.6));
        initialPoints.getData().add(new XYChart.Data<>(-1.5, 9.8));
        initialPoints.getData().add(new XYChart.Data<>(-2.0, 8.9));
        initialPoints.getData().add(new XYChart.Data<>(-2.5, 7.9));
        initialPoints.getData().add(new XYChart.Data<>(-2.9, 6.9));
        initialPoints.getData().add(new XYChart.Data<>(-3.3, 6.0));
        initialPoints.getData().add(new XYChart.Data<>(-3.7, 5.0));
        initialPoints.getData().add(new XYChart.Data<>(-4.0, 4.0));
        initialPoints.getData().add(new XYChart.Data<>(-4.25, 2.9688));
        initialPoints.getData().add(new XYChart.Data<>(-4.5, 1.8750));
        initialPoints.getData().add(new XYChart.Data<>(-4.75, 0.7188));
        initialPoints.getData().add(new XYChart.Data<>(-5.0, -0.5));
        initialPoints.getData().add(new XYChart.Data<>(-5.25, -1.7813));
        initialPoints.getData().add(new XYChart.Data<>(-5.5, -3.125));
        initialPoints.getData().add(new XYChart.Data<>(-5.75, -4.5313));
        // These points draw the vertical axis at x = 0, from y = -7.5 up to 11.5, in steps of 0.5.
        initialPoints.getData().add(new XYChart.Data<>(0, 11.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 11.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 10.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 10.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 9.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 9.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 8.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 8.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 7.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 7.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 6.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 6.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 5.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 5.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 4.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 4.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 3.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 3.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 2.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 2.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 1.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 1.0));
        initialPoints.getData().add(new XYChart.Data<>(0, 0.5));
        initialPoints.getData().add(new XYChart.Data<>(0, 0));
        initialPoints.getData().add(new XYChart.Data<>(0, -0.5));
        initialPoints.getData().add(new XYChart.Data<>(0, -1.0));
        initialPoints.getData().add(new XYChart.Data<>(0, -1.5));
        initialPoints.getData().add(new XYChart.Data<>(0, -2.0));
        initialPoints.getData().add(new XYChart.Data<>(0, -2.5));
        initialPoints.getData().add(new XYChart.Data<>(0, -3.0));
        initialPoints.getData().add(new XYChart.Data<>(0, -3.5));
        initialPoints.getData().add(new XYChart.Data<>(0, -4.0));
        initialPoints.getData().add(new XYChart.Data<>(0, -4.5));
        initialPoints.getData().add(new XYChart.Data<>(0, -5.0));
        initialPoints.getData().add(new XYChart.Data<>(0, -5.5));
        initialPoints.getData().add(new XYChart.Data<>(0, -6.0));
        initialPoints.getData().add(new XYChart.Data<>(0, -6.5));
        initialPoints.getData().add(new XYChart.Data<>(0, -7.0));
        initialPoints.getData().add(new XYChart.Data<>(0, -7.5));

        // These points draw the two diagonals, y = -x and y = x, in steps of 0.5.
        initialPoints.getData().add(new XYChart.Data<>(-4, 4));
        initialPoints.getData().add(new XYChart.Data<>(-3.5, 3.5));
        initialPoints.getData().add(new XYChart.Data<>(-3, 3));
        initialPoints.getData().add(new XYChart.Data<>(-2.5, 2.5));
        initialPoints.getData().add(new XYChart.Data<>(-2, 2));
        initialPoints.getData().add(new XYChart.Data<>(-1.5, 1.5));
        initialPoints.getData().add(new XYChart.Data<>(-1, 1));
        initialPoints.getData().add(new XYChart.Data<>(-0.5, 0.5));
        initialPoints.getData().add(new XYChart.Data<>(0.5, -0.5));
        initialPoints.getData().add(new XYChart.Data<>(1, -1));
        initialPoints.getData().add(new XYChart.Data<>(1.5, -1.5));
        initialPoints.getData().add(new XYChart.Data<>(2, -2));
        initialPoints.getData().add(new XYChart.Data<>(2.5, -2.5));
        initialPoints.getData().add(new XYChart.Data<>(3, -3));
        initialPoints.getData().add(new XYChart.Data<>(3.5, -3.5));
        initialPoints.getData().add(new XYChart.Data<>(4, -4));
        initialPoints.getData().add(new XYChart.Data<>(4.5, -4.5));
        initialPoints.getData().add(new XYChart.Data<>(5, -5));
        initialPoints.getData().add(new XYChart.Data<>(5.5, -5.5));
        initialPoints.getData().add(new XYChart.Data<>(6, -6));
        initialPoints.getData().add(new XYChart.Data<>(-6, -6));
        initialPoints.getData().add(new XYChart.Data<>(-5.5, -5.5));
        initialPoints.getData().add(new XYChart.Data<>(-5, -5));
        initialPoints.getData().add(new XYChart.Data<>(-4.5, -4.5));
        initialPoints.getData().add(new XYChart.Data<>(-4, -4));
        initialPoints.getData().add(new XYChart.Data<>(-3.5, -3.5));
        initialPoints.getData().add(new XYChart.Data<>(-3, -3));
        initialPoints.getData().add(new XYChart.Data<>(-2.5, -2.5));
        initialPoints.getData().add(new XYChart.Data<>(-2, -2));
        initialPoints.getData().add(new XYChart.Data<>(-1.5, -1.5));
        initialPoints.getData().add(new XYChart.Data<>(-1, -1));
        initialPoints.getData().add(new XYChart.Data<>(-0.5, -0.5));
        initialPoints.getData().add(new XYChart.Data<>(0.5, 0.5));
        initialPoints.getData().add(new XYChart.Data<>(1, 1));
        initialPoints.getData().add(new XYChart.Data<>(1.5, 1.5));
        initialPoints.getData().add(new XYChart.Data<>(2, 2));
        initialPoints.getData().add(new XYChart.Data<>(2.5, 2.5));
        initialPoints.getData().add(new XYChart.Data<>(3, 3));
        initialPoints.getData().add(new XYChart.Data<>(3.5, 3.5));
        initialPoints.getData().add(new XYChart.Data<>(4, 4));

        // Text labels
        XYChart.Data<Number, Number> data1 = new XYChart.Data<>(0, 12);
        data1.setNode(criarPontoComLabel("MESOMORFO"));
        initialPoints.getData().add(data1);
        XYChart.Data<Number, Number> data2 = new XYChart.Data<>(-6, -6);
        data2.setNode(criarPontoComLabel("ENDOMORFO"));
        initialPoints.getData().add(data2);
        XYChart.Data<Number, Number> data3 = new XYChart.Data<>(6, -6);
        data3.setNode(criarPontoComLabel("ECTOMORFO"));
        initialPoints.getData().add(data3);

        somatocartaChart.getData().add(initialPoints);

        // Adicionar o ponto no ScatterChart:
        Boolean retorno = addPontoSomatocarta(bodyComposition);

        // A null result means the data was incomplete. In that case nothing is drawn and no
        // warning is shown. Only an out-of-range result gets the red warning.
        if (retorno != null && !retorno) {
            Label label = new Label("Resultado não será plotado no gráfico. Os valores de X e Y gerados estão fora da área de plotagem.");
            label.setStyle("-fx-text-fill: red;");
            somatocartaVBox.getChildren().add(0, label);
        }

        // Both nodes are inserted at index 0, so the chart, added last, ends up above the warning
        // label.
        somatocartaVBox.getChildren().add(0, somatocartaChart);

        // Fundo transparente
        somatocartaVBox.setStyle("-fx-background-color: transparent;");

        // Estiliza os símbolos dos pontos de referência (os três rótulos ficam de fora)
        for (int i=0;i<(initialPoints.getData().size()-3);i++) {
            // Each reference point's node is the symbol created by the chart, and the lookup also
            // matches the node itself. The label nodes from criarPontoComLabel have no such
            // symbol, so this loop must not reach them.
            XYChart.Data<Number, Number> data = initialPoints.getData().get(i);
            Node symbol = data.getNode().lookup(".chart-symbol");
            symbol.setStyle("-fx-background-color: transparent, darkgray; " +
                    "-fx-background-insets: 0, 3; " +
                    "-fx-background-radius: 5px; " +
                    "-fx-padding: 5px; " +
                    "-fx-shape: \"\";");
        }

        // ponto do resultado:
        if (somatocartaChart.getData().size() > 1) {
            // Series 1 exists only when addPontoSomatocarta added the result. It holds exactly one
            // point.
            Node symbol = somatocartaChart.getData().get(1).getData().get(0).getNode().lookup(".chart-symbol");
            symbol.setStyle("-fx-background-color: transparent, #39afc7; " +
                    "-fx-background-insets: 0, 0; " +
                    "-fx-background-radius: 6px; " +
                    "-fx-padding: 6px; " +
                    "-fx-shape: \"\";");
        }

        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        // The snapshot is taken from the VBox rather than the chart, so the warning label, when
        // present, appears in the image too.
        WritableImage image = somatocartaVBox.snapshot(new SnapshotParameters(), null);
        // PNG keeps the transparent background set on the VBox.
        ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", byteOutput);

        // Converter a imagem do JavaFX para a imagem do iText
        return com.itextpdf.text.Image.getInstance(byteOutput.toByteArray());
    }

    /**
     * Computes the somatochart coordinates and adds the point as a second series. It returns null
     * when the entity or any of the three components is null, false when the point falls outside
     * the plot limits, and true when the point was added.
     */
    private Boolean addPontoSomatocarta(BodyCompositionEntity bodyComposition) {

        if (bodyComposition != null &&
                bodyComposition.getMesomorfia() != null &&
                bodyComposition.getEctomorfia() != null &&
                bodyComposition.getEndomorfia() != null) {

            // x = ectomorfia - endomorfia and y = 2 * mesomorfia - (endomorfia + ectomorfia). For
            // example, endomorfia 3, mesomorfia 5 and ectomorfia 2 give x = 2 - 3 = -1 and y = 10
            // - 5 = 5.
            Double x = bodyComposition.getEctomorfia() - bodyComposition.getEndomorfia();
            Double y = 2 * bodyComposition.getMesomorfia() - (bodyComposition.getEndomorfia() + bodyComposition.getEctomorfia());

            //validar valores dentro do gráfico:
            if (x >= -7.0 && x <= 7.0 && y >= -10.0 && y <= 14.0) {
                XYChart.Series<Number, Number> serie = new XYChart.Series<>();
                // Coordinates are rounded to whole numbers before plotting, so 2.6 is drawn at 3
                // and -1.5 at -1, because Math.round rounds halves upward.
                serie.getData().add(new XYChart.Data<>((int) Math.round(x), (int) Math.round(y)));

                // Adiciona a série ao ScatterChart
                somatocartaChart.getData().add(serie);

                return true;
            }

            return false;
        }

        return null;
    }

    // Método auxiliar para criar um ponto com Label
    private Node criarPontoComLabel(String label) {
        VBox vBox = new VBox();
        vBox.setStyle("-fx-background-color: transparent; -fx-alignment: center;");
        Label label_ = new Label(label);
        label_.setStyle("-fx-font-weight: bold");
        vBox.getChildren().add(label_);

        // Adiciona o ícone circular com a cor #00263d
        Circle circle = new Circle(3);
        circle.setStyle("-fx-fill: #00263d;");
        vBox.getChildren().add(circle);
        // Adiciona um espaço vazio no VBox para ajustar a posição vertical dos ícones
        vBox.getChildren().add(new Label(""));

        return vBox;
    }
}
