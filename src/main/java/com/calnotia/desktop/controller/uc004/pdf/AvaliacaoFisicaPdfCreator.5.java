package com.calnotia.desktop.controller.uc004.pdf;

import static com.calnotia.desktop.model.utils.ExportCoreUtils.FONT_SMALL;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.model.utils.DateUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.persistence.BodyStateEntity;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Builds the physical-assessment PDF sections onto the inherited document "pdf"; each section is
 * one 4-column table of label/value pairs.
 */
public class AvaliacaoFisicaPdfCreator extends PDFCreator {

    /**
     * Writes the general-data table: athlete, age, appraiser, evaluation number, evaluation date
     * and expiry date, as six label/value cells filling three rows.
     */
    private void montaDadosGerais(BodyStateEntity bodyState, SimpleDateFormat sf, ResourceBundleUtils rUtils) throws DocumentException {
        float widthDocument = this.pdf.getPageSize().getWidth();

        int size = 4;
        float[] columnWidths = new float[size];

        columnWidths[0] = 100f;
        // Each remaining column gets (width - 100) / 4, not / 3, so the widths sum to less than
        // the page. setWidths treats them as relative weights, so the first column ends up
        // proportionally wider than in the results table. On a 595pt page: 100 + 3 * 123.75 =
        // 471.25.
        for (int i = 1; i < size; i++) {
            columnWidths[i] = (widthDocument - (100f)) / size;
        }

        PdfPTable tableDadosGerais = new PdfPTable(size);
        tableDadosGerais.setWidthPercentage(100);
        tableDadosGerais.setWidths(columnWidths);
        tableDadosGerais.setSpacingAfter(15f);
        // Keeps the table on one page instead of splitting its rows across a page break.
        tableDadosGerais.setKeepTogether(true);

        PdfPCell header = new PdfPCell(new Paragraph(rUtils.recuperaChave("pdf.title.uc004.dados.gerais"), FONT_SMALL.smallBold));
        header.setHorizontalAlignment(Element.ALIGN_CENTER);
        // The header spans all four columns so the label/value pairs start on a fresh row.
        header.setColspan(4);
        tableDadosGerais.addCell(header);

        PdfPCell titleAtleta = new PdfPCell(new Phrase(rUtils.recuperaChave("pdf.title.uc007.atleta", new Object[0]), FONT_SMALL.smallBold));
        PdfPCell nomeAtleta = new PdfPCell(new Phrase(bodyState.getAthlete().getName(), FONT_SMALL.tinyNormal));

        tableDadosGerais.addCell(titleAtleta);
        tableDadosGerais.addCell(nomeAtleta);

        PdfPCell titleIdade = new PdfPCell(new Phrase(rUtils.recuperaChave("pdf.title.uc007.idade", new Object[0]), FONT_SMALL.smallBold));
        // Age is computed at the evaluation date, not today, so a reprinted report shows the same
        // age.
        PdfPCell idade = new PdfPCell(new Phrase(DateUtils.getInstance().calculaIdade(bodyState.getAthlete().getBirthday(),
                bodyState.getDateEvaluation()).toString(),
                FONT_SMALL.tinyNormal));

        tableDadosGerais.addCell(titleIdade);
        tableDadosGerais.addCell(idade);

        PdfPCell titleTreinador = new PdfPCell(new Phrase(rUtils.recuperaChave("pdf.title.uc004.treinador", new Object[0]), FONT_SMALL.smallBold));
        // The appraiser is optional and prints as "-" when absent; the athlete is not guarded and
        // must be set.
        PdfPCell nomeTreinador = new PdfPCell(new Phrase(bodyState.getAppraiser() != null ? bodyState.getAppraiser().getName() : "-",
                FONT_SMALL.tinyNormal));

        tableDadosGerais.addCell(titleTreinador);
        tableDadosGerais.addCell(nomeTreinador);

        PdfPCell titleNumero = new PdfPCell(new Phrase(rUtils.recuperaChave("pdf.title.uc004.numero.avaliacao", new Object[0]), FONT_SMALL.smallBold));
        // A missing evaluation number prints as "1".
        PdfPCell numero = new PdfPCell(new Phrase((bodyState.getEvaluationNumber() != null ? bodyState.getEvaluationNumber().toString()
                : "1"), FONT_SMALL.tinyNormal));

        tableDadosGerais.addCell(titleNumero);
        tableDadosGerais.addCell(numero);


        PdfPCell titleData = new PdfPCell(new Phrase(rUtils.recuperaChave("pdf.title.uc004.data.avaliacao", new Object[0]), FONT_SMALL.smallBold));
        PdfPCell data = new PdfPCell(new Phrase(sf.format(bodyState.getDateEvaluation()), FONT_SMALL.tinyNormal));

        tableDadosGerais.addCell(titleData);
        tableDadosGerais.addCell(data);

        PdfPCell titleVencimento = new PdfPCell(new Phrase(rUtils.recuperaChave("pdf.title.uc004.vencimento", new Object[0]), FONT_SMALL.smallBold));
        // getValidate() is formatted without a null check, so the expiry date must be set.
        PdfPCell vencimento = new PdfPCell(new Phrase(sf.format(bodyState.getValidate()), FONT_SMALL.tinyNormal));

        tableDadosGerais.addCell(titleVencimento);
        tableDadosGerais.addCell(vencimento);

        pdf.add(tableDadosGerais);
    }

    /**
     * Writes the results table. Nothing is added to the document when both body composition and
     * cardiorespiratory data are absent. Otherwise each present block adds its label/value pairs.
     */
    private void montaResultados(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils) throws DocumentException {
        if (bodyState.getBodyComposition() == null && bodyState.getCardiorespiratory() == null) {
            return;
        }

        float widthDocument = this.pdf.getPageSize().getWidth();

        int size = 4;
        float[] columnWidths = new float[size];

        columnWidths[0] = 100f;
        for (int i = 1; i < size; i++) {
            // Here the rest of the width is split over the three remaining columns, so all four
            // widths sum to the page width. On a 595pt page: 100 + 3 * 165 = 595.
            columnWidths[i] = (widthDocument - 100f) / (size - 1);
        }

        PdfPTable tableResultados = new PdfPTable(size);
        tableResultados.setWidthPercentage(100);
        tableResultados.setWidths(columnWidths);
        tableResultados.setSpacingAfter(15f);
        tableResultados.setKeepTogether(true);

        PdfPCell header = new PdfPCell(new Paragraph(rUtils.recuperaChave("pdf.title.uc004.pdf.resultados"), FONT_SMALL.smallBold));
        header.setHorizontalAlignment(Element.ALIGN_CENTER);
        header.setColspan(4);
        tableResultados.addCell(header);

        if (bodyState.getBodyComposition() != null) {
            PdfPCell titleImc = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.imc", new Object[0])
                    , FONT_SMALL.smallBold));
            // A missing IMC prints as the literal "0,00", which ignores decimalFormat's pattern
            // and locale. The percentage and weight below are unboxed without a check and must be
            // present.
            PdfPCell imc = new PdfPCell(new Phrase((bodyState.getBodyComposition().getImc() == null ? "0,00"
                    : decimalFormat.format(bodyState.getBodyComposition().getImc())),
                    FONT_SMALL.tinyNormal));

            tableResultados.addCell(titleImc);
            imc.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableResultados.addCell(imc);

            PdfPCell titlePerGor = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.percentualGordura", new Object[0])
                    , FONT_SMALL.smallBold));
            PdfPCell perGor = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getPercentualFat()),
                    FONT_SMALL.tinyNormal));

            tableResultados.addCell(titlePerGor);
            perGor.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableResultados.addCell(perGor);

            // Fat mass = weight * fat% / 100, and lean mass is the remainder. For example, 80 kg
            // at 25% gives 20.00 fat and 60.00 lean.
            Double mGorda = (bodyState.getBodyComposition().getPercentualFat() * bodyState.getBodyComposition().getWeight()) / 100;
            Double mMagra = bodyState.getBodyComposition().getWeight() - mGorda;

            PdfPCell titleMassaMagra = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.massa.magra", new Object[0])
                    , FONT_SMALL.smallBold));
            PdfPCell massaMagra = new PdfPCell(new Phrase(decimalFormat.format(mMagra), FONT_SMALL.tinyNormal));

            tableResultados.addCell(titleMassaMagra);
            massaMagra.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableResultados.addCell(massaMagra);

            PdfPCell titleMassaGorda = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.massa.gorda", new Object[0])
                    , FONT_SMALL.smallBold));
            PdfPCell massaGorda = new PdfPCell(new Phrase(decimalFormat.format(mGorda), FONT_SMALL.tinyNormal));

            tableResultados.addCell(titleMassaGorda);
            massaGorda.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableResultados.addCell(massaGorda);

            // The method and somatotype rows appear only when a somatotype is set. The method
            // itself is then dereferenced without a check. The somatotype's toString() is used as
            // a resource-bundle key, not shown directly.
            if (bodyState.getBodyComposition().getSomatotipo() != null) {
                PdfPCell titleSomatotipoMetodologia = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.somatotipo.metodo", new Object[0])
                        , FONT_SMALL.smallBold));
                PdfPCell somatotipoMetodologia = new PdfPCell(new Phrase(bodyState.getBodyComposition().getSomatotipoMethod().toString(),
                        FONT_SMALL.tinyNormal));

                tableResultados.addCell(titleSomatotipoMetodologia);
                somatotipoMetodologia.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableResultados.addCell(somatotipoMetodologia);

                PdfPCell titleSomatotipo = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.somatotipo", new Object[0])
                        , FONT_SMALL.smallBold));
                PdfPCell somatotipo = new PdfPCell(new Phrase(rUtils.recuperaChave(bodyState.getBodyComposition().getSomatotipo().toString()),
                        FONT_SMALL.tinyNormal));

                tableResultados.addCell(titleSomatotipo);
                somatotipo.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableResultados.addCell(somatotipo);
            }
        }

        if (bodyState.getCardiorespiratory() != null) {
            PdfPCell titleVoMaximo = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.avo.maximo", new Object[0]),
                    FONT_SMALL.smallBold));
            // The null fallbacks here and below never apply inside this block. The obtained,
            // expected and deficit values are unboxed directly, so they must be non-null.
            PdfPCell voMaximo = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getCardiorespiratory() == null
                    ? 0d : bodyState.getCardiorespiratory().getMaxVoObtained().doubleValue()), FONT_SMALL.tinyNormal));

            tableResultados.addCell(titleVoMaximo);
            voMaximo.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableResultados.addCell(voMaximo);

            PdfPCell titleVoPrevista = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.vo.maximo.previsto",
                    new Object[0]), FONT_SMALL.smallBold));
            PdfPCell voPrevisto = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getCardiorespiratory() == null
                    ? 0d : bodyState.getCardiorespiratory().getMaxVoExpected().doubleValue()), FONT_SMALL.tinyNormal));

            tableResultados.addCell(titleVoPrevista);
            voPrevisto.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableResultados.addCell(voPrevisto);

            PdfPCell titleDeficit = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.deficit.aerobico",
                    new Object[0]), FONT_SMALL.smallBold));
            PdfPCell deficit = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getCardiorespiratory() == null
                    ? 0d : bodyState.getCardiorespiratory().getAerobicFunctionalDeficit().doubleValue()), FONT_SMALL.tinyNormal));

            tableResultados.addCell(titleDeficit);
            deficit.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableResultados.addCell(deficit);

            PdfPCell titleAvaliacao = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.avaliacao.pdf",
                    new Object[0]), FONT_SMALL.smallBold));
            PdfPCell avaliacao = new PdfPCell(new Phrase(bodyState.getCardiorespiratory() == null ? "-"
                    : bodyState.getCardiorespiratory().getEvaluation(), FONT_SMALL.tinyNormal));

            tableResultados.addCell(titleAvaliacao);
            avaliacao.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableResultados.addCell(avaliacao);
        }

        pdf.add(tableResultados);
    }

}
