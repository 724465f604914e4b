package com.calnotia.desktop.controller.uc004.pdf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldValueEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import javax.imageio.ImageIO;

public class AvaliacaoFisicaPdfCreator extends PDFCreator {

    /**
     * Appends the bioimpedance table for one body state to the document. It adds nothing when the
     * body state or its bioimpedance is null. Cells are added left to right in a four-column grid,
     * two cells per label/value pair, so every block below must add its cells in pairs or fill the
     * row.
     */
    private void montaBioimpedancia(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils) throws Exception {
        if (bodyState == null || bodyState.getBioimpedance() == null) return;

        BioimpedanceEntity bioimpedancia = bodyState.getBioimpedance();
        Map<String, Boolean> bioFieldsDefault = null;
        // When the profile configuration holds a JSON map of field flags, it alone decides which
        // optional fields appear. Keys missing from that map hide their field. Only with no stored
        // configuration are all the default fields shown.
        if (bodyState.getProfile()!=null&&bodyState.getProfile().getConfiguration()!=null&&bodyState.getProfile().getConfiguration().getDefaultBioFields()!=null){
            Gson gson = new GsonBuilder().serializeNulls().create();
            bioFieldsDefault = gson.fromJson(bodyState.getProfile().getConfiguration().getDefaultBioFields(), new TypeToken<Map<String, Boolean>>() {}.getType());
        } else {
            bioFieldsDefault = new HashMap<String, Boolean>();
            bioFieldsDefault.put("peso", Boolean.TRUE);
            bioFieldsDefault.put("mGordaPercentual", Boolean.TRUE);
            bioFieldsDefault.put("mGorda", Boolean.TRUE);
            bioFieldsDefault.put("mMagra", Boolean.TRUE);
            bioFieldsDefault.put("mOssea", Boolean.TRUE);
            bioFieldsDefault.put("gVisceral", Boolean.TRUE);
            bioFieldsDefault.put("hidratacao", Boolean.TRUE);
            bioFieldsDefault.put("tMetabolica", Boolean.TRUE);
            bioFieldsDefault.put("tMetabolicaBasal", Boolean.TRUE);
            bioFieldsDefault.put("tFisica", Boolean.TRUE);
            bioFieldsDefault.put("consumoCaloricoDiario", Boolean.TRUE);
            bioFieldsDefault.put("idadeMetabolica", Boolean.TRUE);
            bioFieldsDefault.put("tIdadeMetabolica", Boolean.TRUE);
        }

        float widthBio = pdf.getPageSize().getWidth();
        int sizeBio = 4;
        float[] columnWidthsBio = new float[sizeBio];
        columnWidthsBio[0] = 100;
        for (int j = 1; j < sizeBio; j++) {
            // setWidths takes relative widths, and setWidthPercentage(100) stretches them to the
            // full width. Only their ratio matters. On a 595-point page this gives 100 for the
            // first column and 123.75 for each of the other three.
            columnWidthsBio[j] = (widthBio - 100) / sizeBio;
        }

        PdfPTable tableBio = new PdfPTable(sizeBio);
        tableBio.setWidthPercentage(100);
        tableBio.setWidths(columnWidthsBio);
        tableBio.setSpacingAfter(15);
        // Lets the table split across pages instead of jumping whole to the next one.
        tableBio.setKeepTogether(false);

        // The title spans all four columns, so the pairs start on a fresh row.
        PdfPCell headerBio = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.bioimpedancia"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerBio.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerBio.setColspan(4);
        tableBio.addCell(headerBio);

        // Height and activity level are always shown, whatever the field flags say.
        int colunas = 0;
        PdfPCell titleAltura = new PdfPCell(new Phrase("Altura (m)", ExportCoreUtils.FONT_SMALL.smallBold));
        tableBio.addCell(titleAltura);
        // Missing numeric values print as "-" so the grid never has a gap.
        PdfPCell altura = new PdfPCell(new Phrase(bioimpedancia.getHeight()==null?"-":decimalFormat.format(bioimpedancia.getHeight()), ExportCoreUtils.FONT_SMALL.tinyNormal));
        altura.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableBio.addCell(altura);
        colunas++;

        PdfPCell titleNivelAtividade = new PdfPCell(new Phrase("Nível de atividade", ExportCoreUtils.FONT_SMALL.smallBold));
        tableBio.addCell(titleNivelAtividade);
        PdfPCell nivelAtividade = new PdfPCell(new Phrase(bioimpedancia.getActivityLevel()==null?"-":bioimpedancia.getActivityLevel().toString(), ExportCoreUtils.FONT_SMALL.tinyNormal));
        nivelAtividade.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableBio.addCell(nivelAtividade);
        colunas++;

        // A field is shown only when its key is present and mapped to TRUE. A false or null value
        // hides it, just like a missing key.
        if (bioFieldsDefault.containsKey("peso") && Boolean.TRUE.equals(bioFieldsDefault.get("peso"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Peso (kg)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getWeight()==null?"-":decimalFormat.format(bioimpedancia.getWeight()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;

            // BMI has no flag of its own; it is shown or hidden together with weight.
            PdfPCell titleImc = new PdfPCell(new Phrase("IMC (%)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(titleImc);
            PdfPCell imc = new PdfPCell(new Phrase(bioimpedancia.getImc()==null?"-":decimalFormat.format(bioimpedancia.getImc()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            imc.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(imc);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("mGordaPercentual") && Boolean.TRUE.equals(bioFieldsDefault.get("mGordaPercentual"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Massa gorda (%)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getBodyFatPercentual()==null?"-":decimalFormat.format(bioimpedancia.getBodyFatPercentual()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;

            // The fat level text belongs to the fat percentage flag and is always shown alongside
            // it.
            PdfPCell titleNivelGordura = new PdfPCell(new Phrase("Nível percentual de gordura", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(titleNivelGordura);
            PdfPCell nivelGordura = new PdfPCell(new Phrase(avaliaNivelPercentualGorduraBio(bodyState), ExportCoreUtils.FONT_SMALL.tinyNormal));
            nivelGordura.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(nivelGordura);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("mGorda") && Boolean.TRUE.equals(bioFieldsDefault.get("mGorda"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Massa gorda (kg)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getBodyFat()==null?"-":decimalFormat.format(bioimpedancia.getBodyFat()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("mMagra") && Boolean.TRUE.equals(bioFieldsDefault.get("mMagra"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Massa magra (kg)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getMuscleMass()==null?"-":decimalFormat.format(bioimpedancia.getMuscleMass()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("mOssea") && Boolean.TRUE.equals(bioFieldsDefault.get("mOssea"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Massa óssea (kg)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getBoneMass()==null?"-":decimalFormat.format(bioimpedancia.getBoneMass()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("gVisceral") && Boolean.TRUE.equals(bioFieldsDefault.get("gVisceral"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Gordura visceral (kg)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getVisceralFat()==null?"-":decimalFormat.format(bioimpedancia.getVisceralFat()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("hidratacao") && Boolean.TRUE.equals(bioFieldsDefault.get("hidratacao"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Hidratação (%)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getHydration()==null?"-":decimalFormat.format(bioimpedancia.getHydration()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("tMetabolica") && Boolean.TRUE.equals(bioFieldsDefault.get("tMetabolica"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Taxa metabólica", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getActiveMetabolicRate()==null?"-":decimalFormat.format(bioimpedancia.getActiveMetabolicRate()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("tMetabolicaBasal") && Boolean.TRUE.equals(bioFieldsDefault.get("tMetabolicaBasal"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Taxa metabólica basal (kcal/dia)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getBasalMetabolicRate()==null?"-":decimalFormat.format(bioimpedancia.getBasalMetabolicRate()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("consumoCaloricoDiario") && Boolean.TRUE.equals(bioFieldsDefault.get("consumoCaloricoDiario"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Consumo calórico diário (kcal/dia)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getDailyCaloricIntake()==null?"-":decimalFormat.format(bioimpedancia.getDailyCaloricIntake()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("tFisica") && Boolean.TRUE.equals(bioFieldsDefault.get("tFisica"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Taxa física", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            // The physique rating is printed as a whole number, not through decimalFormat.
            // Math.round rounds halves up, e.g. 6.5 prints as 7.
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getPhysiqueRating()==null?"-":String.valueOf(Math.round(bioimpedancia.getPhysiqueRating().doubleValue())), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("idadeMetabolica") && Boolean.TRUE.equals(bioFieldsDefault.get("idadeMetabolica"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Idade metabólica (anos)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            // Metabolic age is also rounded to whole years, e.g. 31.4 prints as 31.
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getMetabolicAge()==null?"-":String.valueOf(Math.round(bioimpedancia.getMetabolicAge().doubleValue())), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("tIdadeMetabolica") && Boolean.TRUE.equals(bioFieldsDefault.get("tIdadeMetabolica"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Taxa da idade metabólica", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getMetabolicAgeRange()==null?"-":decimalFormat.format(bioimpedancia.getMetabolicAgeRange()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        // Custom fields follow the fixed fields, one label/value pair each, and they count toward
        // the padding check below.
        if (bioimpedancia.getBioFieldValues() != null && !bioimpedancia.getBioFieldValues().isEmpty()) {
            for (BioimpedanceFieldValueEntity fieldValue : bioimpedancia.getBioFieldValues()) {
                PdfPCell title = new PdfPCell(new Phrase(fieldValue.getField().getName(), ExportCoreUtils.FONT_SMALL.smallBold));
                tableBio.addCell(title);
                String value="";
                // Only fields typed "DECIMAL" use the decimal format. Any other type is rounded to
                // a whole number, e.g. 12.7 prints as 13.
                if ("DECIMAL".equals(fieldValue.getField().getType())){
                    value = fieldValue.getValue()!=null?decimalFormat.format(fieldValue.getValue()):"-";
                } else {
                    value = fieldValue.getValue()!=null?String.valueOf(Math.round(fieldValue.getValue().doubleValue())):"-";
                }
                PdfPCell fieldCell = new PdfPCell(new Phrase(value, ExportCoreUtils.FONT_SMALL.tinyNormal));
                fieldCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableBio.addCell(fieldCell);
                colunas++;
            }
        }

        // colunas counts label/value pairs, and each pair takes two of the four columns. An odd
        // count leaves the last row half full, so an empty cell spanning two columns closes it.
        // Without it, the full-width "Metas" or diagram header would not start on a new row. For
        // example, height, activity level and three flagged fields make five pairs: ten cells, the
        // last row half used, so padding is added.
        if (colunas % 2 != 0) {
            PdfPCell vazio = new PdfPCell();
            vazio.setColspan(2);
            tableBio.addCell(vazio);
        }

        // The goals block appears only when the configuration flag is explicitly true. Its four
        // pairs fill exactly two rows, so it needs no padding.
        if (bodyState.getProfile()!=null&&bodyState.getProfile().getConfiguration()!=null&&bodyState.getProfile().getConfiguration().getUseBioimpedanceGoal() != null && bodyState.getProfile().getConfiguration().getUseBioimpedanceGoal()) {
            PdfPCell headerMetas = new PdfPCell(new Paragraph("Metas", ExportCoreUtils.FONT_SMALL.smallBold));
            headerMetas.setHorizontalAlignment(Element.ALIGN_CENTER);
            headerMetas.setColspan(4);
            tableBio.addCell(headerMetas);

            PdfPCell titleMetaPercentualMassaGorda = new PdfPCell(new Phrase("Meta de massa gorda (%)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(titleMetaPercentualMassaGorda);
            PdfPCell metaPercentualMassaGorda = new PdfPCell(new Phrase(bioimpedancia.getPercentualFatGoal()==null?"-":decimalFormat.format(bioimpedancia.getPercentualFatGoal()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            metaPercentualMassaGorda.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(metaPercentualMassaGorda);

            PdfPCell titleMetaMassaMagra = new PdfPCell(new Phrase("Meta de massa magra (kg)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(titleMetaMassaMagra);
            PdfPCell metaMassaMagra = new PdfPCell(new Phrase(bioimpedancia.getLeanMassGoal()==null?"-":decimalFormat.format(bioimpedancia.getLeanMassGoal()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            metaMassaMagra.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(metaMassaMagra);

            PdfPCell titleMetaMassaGorda = new PdfPCell(new Phrase("Meta de massa gorda (kg)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(titleMetaMassaGorda);
            PdfPCell metaMassaGorda = new PdfPCell(new Phrase(bioimpedancia.getFatMassGoal()==null?"-":decimalFormat.format(bioimpedancia.getFatMassGoal()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            metaMassaGorda.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(metaMassaGorda);

            PdfPCell titleMetaPeso = new PdfPCell(new Phrase("Meta de peso (kg)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(titleMetaPeso);
            PdfPCell metaPeso = new PdfPCell(new Phrase(bioimpedancia.getWeightGoal()==null?"-":decimalFormat.format(bioimpedancia.getWeightGoal()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            metaPeso.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(metaPeso);
        }

        // The diagram needs the "tFisica" flag and a rating present. The rounded rating must be 1
        // to 9, because it picks the overlay image file by number, e.g. 4.6 rounds to 5 and loads
        // the "_5" overlay. Ratings outside that range get no diagram.
        if (bioFieldsDefault.containsKey("tFisica") && bioFieldsDefault.get("tFisica") && bioimpedancia.getPhysiqueRating() != null) {
            Long taxaLong = Math.round(bioimpedancia.getPhysiqueRating().doubleValue());
            Integer taxaFisica = taxaLong.intValue();
            if (taxaFisica >= 1 && taxaFisica <= 9) {
                StackPane taxaFisicaStack = new StackPane();

                ImageView imageView = new ImageView(new Image(getClass().getResource("/com/calnotia/desktop/resources/img/taxa-fisica/diagrama_taxa_fisica.jpg").toExternalForm()));
                imageView.setFitWidth(499);
                imageView.setFitHeight(522);
                ImageView imageViewQuadrado = new ImageView(new Image(getClass().getResource("/com/calnotia/desktop/resources/img/taxa-fisica/diagrama_taxa_fisica_"+taxaFisica.toString()+".png").toExternalForm()));
                imageViewQuadrado.setFitWidth(499);
                imageViewQuadrado.setFitHeight(522);

                // Order matters: children added later are drawn on top, so the numbered overlay
                // must follow the base diagram.
                taxaFisicaStack.getChildren().add(imageView);
                taxaFisicaStack.getChildren().add(imageViewQuadrado);

                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                // The JavaFX node is rendered to an image, encoded as PNG in memory, and read back
                // by iText. Node.snapshot must run on the JavaFX application thread, so this
                // method inherits that requirement.
                Image imageFX = taxaFisicaStack.snapshot(null, null);
                ImageIO.write(SwingFXUtils.fromFXImage(imageFX, null), "png", byteOutput);
                com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(byteOutput.toByteArray());
                // Scales the 499x522 render to about half size, keeping its proportions so the
                // diagram fits inside the table cell.
                image.scaleAbsolute(250, 262);

                PdfPCell headerDiagramaTaxaFisica = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.bioimpedancia.diagrama.taxa.fisica"), ExportCoreUtils.FONT_SMALL.smallBold));
                headerDiagramaTaxaFisica.setHorizontalAlignment(Element.ALIGN_CENTER);
                // The diagram header and image each span the full row, so they must come after the
                // padding above.
                headerDiagramaTaxaFisica.setColspan(4);
                tableBio.addCell(headerDiagramaTaxaFisica);

                PdfPCell diagramaTaxaFisica = new PdfPCell(image);
                diagramaTaxaFisica.setHorizontalAlignment(Element.ALIGN_CENTER);
                diagramaTaxaFisica.setPadding(5f);
                diagramaTaxaFisica.setColspan(4);
                tableBio.addCell(diagramaTaxaFisica);
            }
        }

        // The table is added to the document only once, after all cells, so a failure while
        // building it adds nothing.
        pdf.add(tableBio);
    }
}
