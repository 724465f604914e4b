/*
 * Builds the physical evaluation PDF report with iText. createPdf opens an A4 document on the file
 * chosen by the last getInstance call, writes the general data table, and then writes one table
 * per evaluation section. A section is written only when its data exists in the BodyStateEntity
 * and printSteps allows it, and the sections always come in a fixed order. Each section builder
 * creates its own PdfPTable, most of them with one narrow label column and three wider value
 * columns, and adds it to the inherited pdf document, so they only work between open and close.
 * The bioimpedance and body composition sections also render JavaFX scenes to PNG snapshots and
 * embed them as images. The single instance keeps seatTestReference between calls, and the
 * flexibility section reads it to build its reference table.
 */
package com.calnotia.desktop.controller.uc004.pdf;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.controller.uc004.AvaliacaoFisicaController;
import com.calnotia.desktop.model.enumeration.EvaluationStep;
import com.calnotia.desktop.model.enumeration.StrengthTestMethod;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.StrengthTestEventEntity;
import com.calnotia.desktop.persistence.UserEntity;

import io.datafx.controller.flow.context.ViewFlowContext;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.layout.VBox;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.Element;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldValueEntity;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javax.imageio.ImageIO;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.model.utils.DateUtils;
import java.util.Date;
import com.itextpdf.text.DocumentException;
import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;
import static com.calnotia.desktop.model.utils.ExportCoreUtils.FONT_SMALL;
import com.calnotia.desktop.model.enumeration.CicleProtocol;
import com.calnotia.desktop.persistence.AerobicCicleEntity;
import java.text.NumberFormat;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.image.WritableImage;
import javafx.scene.shape.Circle;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import java.io.IOException;
import java.net.MalformedURLException;

/*
 * Gera o PDF da avaliação física.
 */
public class AvaliacaoFisicaPdfCreator extends PDFCreator {

	/**
	 * The one shared instance. getInstance creates it once and afterwards only replaces its output
	 * file. Fields set on it, such as seatTestReference, therefore carry over from one report to
	 * the next until something replaces them.
	 */
	private static AvaliacaoFisicaPdfCreator INSTANCE;
    /**
     * Reference rows for the seat test table in the flexibility section, set from outside through
     * setSeatTestReference. When the list is null or empty, that nested table is left out. Because
     * the instance is shared, a list set for one report is still in place for later reports.
     */
    private List<AvaliacaoFisicaController.SeatTestvValueRef> seatTestReference;

	/**
	 * Chart built fresh by criaGraficoSomatocarta for each somatochart. addPontoSomatocarta adds
	 * the result series to this field, so the chart must already be created when that method runs.
	 */
	private ScatterChart<Number, Number> somatocartaChart;

	/**
	 * Horizontal axis of the somatochart, fixed from -8 to 8 with ticks every 1. It is rebuilt
	 * together with the chart on every call.
	 */
	private NumberAxis xAxis;

	/**
	 * Vertical axis of the somatochart, fixed from -10 to 14 with ticks every 1. The result point
	 * is plotted only when its y lies inside this same range.
	 */
	private NumberAxis yAxis;

	/**
	 * Container that is snapshotted into the PNG. It holds the chart and, when the result falls
	 * outside the drawable area, a red warning label under the chart.
	 */
	private VBox somatocartaVBox;

	/**
	 * Private, so the only way to get an instance is through getInstance.
	 */
	private AvaliacaoFisicaPdfCreator() {
	};

	/**
	 * Recupera a instância única, com um novo arquivo de saída.
	 * 
	 * @return a instância
	 * @throws Exception
	 */
	public static AvaliacaoFisicaPdfCreator getInstance() throws Exception {

		// Created lazily on the first call only. Later calls return the same object.
		if (INSTANCE == null) {
			INSTANCE = new AvaliacaoFisicaPdfCreator();
		}

		// Every call, including the first, gets a fresh output file from createFile. A caller must
		// therefore call createPdf before any other getInstance call switches the file of the
		// shared instance.
		INSTANCE.file = createFile();

		return INSTANCE;
	}

	/**
	 * Writes the whole report to the file set by the last getInstance call. printSteps maps
	 * EvaluationStep names to flags. A section prints only when its data exists and contemPasso
	 * allows it. Whatever a section throws reaches the caller, and the finally block still closes
	 * the document and the stream.
	 */
	public void createPdf(BodyStateEntity bodyState, UserEntity logedUser, Map<String, Boolean> printSteps, ViewFlowContext context)
			throws Exception {
		// Cleared first because pdf is a field of the shared instance. If the Document constructor
		// fails, the finally block then sees null and does not close a document left over from an
		// earlier report.
		pdf = null;

		// Stored on the shared instance. None of the section builders in this class read it.
		this.context = context;

		// Pattern for the evaluation date and the expiry date in the general data table, for
		// example 05/03/2024 written as day, month, year.
		final SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");

		final Locale locale = new Locale("pt", "br");
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		// Uses Portuguese (Brazil) symbols and always exactly two decimals: 1234.5 prints as
		// "1.234,50" and 0 prints as "0,00". This single formatter is passed to every section, so
		// all decimal values in the report look the same.
		final DecimalFormat decimalFormat = new DecimalFormat("#,###.##", symbols);
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMinimumFractionDigits(2);

		// Resolves message keys to labels. This one instance is passed to every section builder.
		final ResourceBundleUtils rUtils = ResourceBundleUtils.getInstance();
		try {
			// A4 page with 25-point margins on every side. Each section table sets a width
			// percentage of 100, so it fills the space inside these margins.
			pdf = new Document(PageSize.A4, 25, 25, 25, 25);
			os = new FileOutputStream(file);

			PdfWriter.getInstance(pdf, new FileOutputStream(file));
			// Content can only be added after open, so every call below depends on this step
			// coming first.
			pdf.open();
			pdf.addAuthor("Pro-Treino.com");

			// Runs right after open and before the general data table, so whatever it adds is the
			// first thing in the document.
			addCabecalho(logedUser, rUtils.recuperaChave("pdf.title.evaluation"));

			// General data always prints. It is not checked against printSteps and does not depend
			// on any section being present.
			montaDadosGerais(bodyState, sf, rUtils);
			// The order of the checks below fixes the order of the sections in the PDF: anamnesis,
			// body composition, cardiorespiratory, flexibility, postural, strength, bioimpedance.
			// Reordering these blocks reorders the report.
			if (bodyState.getAnamnesis() != null && contemPasso(printSteps, EvaluationStep.ANAMNESIS)) {
				montaAnamnese(bodyState, rUtils);
			}

			if (bodyState.getBodyComposition() != null && contemPasso(printSteps, EvaluationStep.BODY_COMPOSITION)) {
				montaComposicaoCorporal(bodyState, decimalFormat, rUtils);
			}

			// The cardio section also needs a measured maximum VO, because montaAvaliacaoCardio
			// formats that value without a null check of its own.
			if (bodyState.getCardiorespiratory() != null && contemPasso(printSteps, EvaluationStep.CARDIORRESPIRATORY)
					&& bodyState.getCardiorespiratory().getMaxVoObtained() != null) {
				montaAvaliacaoCardio(bodyState, decimalFormat, rUtils);
			}

			if (bodyState.getFlexibility() != null && contemPasso(printSteps, EvaluationStep.FLEXIBILITY)) {
				montaTesteFlexibilidade(bodyState, decimalFormat, rUtils);
			}

			if (bodyState.getPostural() != null && contemPasso(printSteps, EvaluationStep.POSTURAL)) {
				montaAvaliacaoPostural(bodyState, decimalFormat, rUtils);
			}

			if (bodyState.getStrengthTest() != null && contemPasso(printSteps, EvaluationStep.STRENGTH_TEST)) {
				montaTesteForca(bodyState, decimalFormat, rUtils);
			}

			// Bioimpedance also needs a stored weight. A bioimpedance record without a weight is
			// skipped even when its other fields are filled.
			if (bodyState.getBioimpedance() != null && bodyState.getBioimpedance().getWeight() != null
					&& contemPasso(printSteps, EvaluationStep.BIOIMPEDANCE)) {
				montaBioimpedancia(bodyState, decimalFormat, rUtils);
			}


		} catch (final Throwable e) {
			// Any failure while building the document is logged here and passed on to the
			// caller, so an incomplete PDF is not returned as if it were complete.
			e.printStackTrace();
			throw e;
		} finally {
			// pdf is null here only when the Document constructor itself failed. Otherwise it is
			// closed even after an exception, so the writer finishes whatever was added.
			if (pdf != null) {
				pdf.close();
			}
			if (os != null) {
				os.close();
			}
		}

		System.gc();

	}

	/**
	 * Decides whether a section may print. With no map, or with a map that lacks the step's name,
	 * the section prints. Otherwise the stored flag decides. For example, a map of {"POSTURAL":
	 * false} hides only the postural section, and every other step still prints.
	 */
	private boolean contemPasso(Map<String, Boolean> printSteps, EvaluationStep step) {
		if (printSteps != null && printSteps.containsKey(step.name())) {
			return printSteps.get(step.name());
		}
		return true;
	}

	/**
	 * Builds the strength test table on four columns: number, time, left value and value. The
	 * title row and the events header span all four columns. The protocol row pairs a label with a
	 * three-column value, each event fills one row, and a method-specific summary closes the
	 * table.
	 */
	private void montaTesteForca(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils)
			throws Exception {

		final float widthForca = pdf.getPageSize().getWidth();
		final int sizeForca = 4;
		final float[] columnWidthsForca = new float[sizeForca];
		// These widths are relative, because setWidths scales them to the table width. On A4,
		// which is 595 points wide, the array becomes [100, 123.75, 123.75, 123.75], so the first
		// column takes about 21% of the row. The other four-column sections use the same pattern.
		columnWidthsForca[0] = 100;
		for (int j = 1; j < sizeForca; j++) {
			columnWidthsForca[j] = (widthForca - 100) / sizeForca;
		}

		final PdfPTable tableForca = new PdfPTable(sizeForca);

		tableForca.setWidthPercentage(100);
		tableForca.setWidths(columnWidthsForca);

		// Cabeçalho do teste de força
		tableForca.setSpacingAfter(15);
		// Asks iText to keep the table on one page. If it does not fit in the space left, the
		// table moves to the next page instead of being split.
		tableForca.setKeepTogether(true);

		final PdfPCell headerCardio = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.avaliacao.teste.forca"),
				ExportCoreUtils.FONT_SMALL.smallBold));

		// 1 is Element.ALIGN_CENTER. The other sections use the named constant.
		headerCardio.setHorizontalAlignment(1);
		headerCardio.setColspan(sizeForca);
		tableForca.addCell(headerCardio);


		// Protocolo

		final PdfPCell titleProtocolo = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.teste.forca.method", new Object[0]),
				ExportCoreUtils.FONT_SMALL.smallBold));
		// The method's toString is looked up as a message key, so each StrengthTestMethod value
		// needs an entry in the bundle to print a readable label.
		final PdfPCell protocolo = new PdfPCell(new Phrase(
				rUtils.recuperaChave(bodyState.getStrengthTest().getMethod().toString()), ExportCoreUtils.FONT_SMALL.tinyNormal));

		tableForca.addCell(titleProtocolo);
		protocolo.setHorizontalAlignment(1);
		// The one-column label plus this three-column value complete the four-column row.
		protocolo.setColspan(3);
		tableForca.addCell(protocolo);

		// Eventos

		final PdfPCell headerEvents = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.teste.forca.eventos"),
				ExportCoreUtils.FONT_SMALL.smallBold));
		headerEvents.setHorizontalAlignment(1);
		headerEvents.setColspan(sizeForca);
		tableForca.addCell(headerEvents);

		// Cabeçalho dA TABELA Evento


		final PdfPCell titleEstadio = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.teste.forca.numero", new Object[0]),
				ExportCoreUtils.FONT_SMALL.smallBold));
		titleEstadio.setHorizontalAlignment(1);
		tableForca.addCell(titleEstadio);

		final PdfPCell titleDuracao = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.teste.forca.tempo", new Object[0]),
				ExportCoreUtils.FONT_SMALL.smallBold));
		titleDuracao.setHorizontalAlignment(1);
		tableForca.addCell(titleDuracao);

		final PdfPCell titleValorLeft = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.teste.forca.valor.esquerda", new Object[0]),
				ExportCoreUtils.FONT_SMALL.smallBold));
		titleValorLeft.setHorizontalAlignment(1);
		tableForca.addCell(titleValorLeft);

		final PdfPCell titleValor = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.teste.forca.valor", new Object[0]),
				ExportCoreUtils.FONT_SMALL.smallBold));
		titleValor.setHorizontalAlignment(1);
		tableForca.addCell(titleValor);

		// One row per event, in the order the list holds them. Number, time and both values are
		// converted without null checks, so each event must have all four set.
		for (final StrengthTestEventEntity event : bodyState.getStrengthTest().getEvents()) {
			final PdfPCell valueEstadio = new PdfPCell(new Phrase(event.getNumber().toString(), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valueEstadio.setHorizontalAlignment(1);
			tableForca.addCell(valueEstadio);

			final PdfPCell valueDuracao = new PdfPCell(new Phrase(event.getTime().toString(), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valueDuracao.setHorizontalAlignment(1);
			tableForca.addCell(valueDuracao);

			// The left value goes under the left-value header and the other value under the plain
			// value header, matching the column order of the titles above.
			final PdfPCell valueValorLeft = new PdfPCell(new Phrase(decimalFormat.format(event.getValueLeft()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valueValorLeft.setHorizontalAlignment(1);
			tableForca.addCell(valueValorLeft);

			final PdfPCell valueValor = new PdfPCell(new Phrase(decimalFormat.format(event.getValue()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valueValor.setHorizontalAlignment(1);
			tableForca.addCell(valueValor);

		}

		// Plain manual dynamometry prints one average and one result. Each is a two-column label
		// followed by a two-column value, so each pair fills one whole row.
		if (StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(bodyState.getStrengthTest().getMethod())) {
			// The bundle text gets the fixed suffix " no teste de força", so the label reads as
			// the average of the strength test.
			final PdfPCell titleForcaMedia = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.teste.forca.media", new Object[0])
					+ " no teste de for\u00e7a", ExportCoreUtils.FONT_SMALL.smallBold));
			final PdfPCell forcaMedia = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getStrengthTest().getAverage()),
					ExportCoreUtils.FONT_SMALL.tinyNormal));
			titleForcaMedia.setColspan(2);
			titleForcaMedia.setHorizontalAlignment(1);
			tableForca.addCell(titleForcaMedia);
			forcaMedia.setHorizontalAlignment(1);
			forcaMedia.setColspan(2);
			tableForca.addCell(forcaMedia);


			final PdfPCell titleResultado = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.teste.forca.resultado", new Object[0])
					+ " do teste de for\u00e7a", ExportCoreUtils.FONT_SMALL.smallBold));
			final PdfPCell resultado = new PdfPCell(new Phrase(
					rUtils.recuperaChave(bodyState.getStrengthTest().getResult().toString(), new Object[0]), ExportCoreUtils.FONT_SMALL.tinyNormal));
			titleResultado.setColspan(2);
			titleResultado.setHorizontalAlignment(1);
			tableForca.addCell(titleResultado);
			resultado.setHorizontalAlignment(1);
			resultado.setColspan(2);
			tableForca.addCell(resultado);
		}

		// Both individual methods print per-side summaries instead. A two-column label is followed
		// by the left figure under the left-value column and the right figure under the value
		// column, which again makes four cells per row.
		if (StrengthTestMethod.DINAMOMETRIA_MANUAL_INDIVIDUAL.equals(bodyState.getStrengthTest().getMethod())
				|| StrengthTestMethod.DINAMOMETRIA_MANUAL_INDIVIDUAL_2.equals(bodyState.getStrengthTest().getMethod())) {
			final PdfPCell valueEstadio = new PdfPCell(new Phrase("M\u00e9dias", ExportCoreUtils.FONT_SMALL.smallBold));
			valueEstadio.setHorizontalAlignment(1);
			valueEstadio.setColspan(2);
			tableForca.addCell(valueEstadio);

			// getAverage goes under the left column and getAverageRight under the right one. The
			// result row below uses the same split with getResult and getResultRight.
			final PdfPCell valueValorLeft = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getStrengthTest().getAverage()),
					ExportCoreUtils.FONT_SMALL.smallBold));
			valueValorLeft.setHorizontalAlignment(1);
			tableForca.addCell(valueValorLeft);

			final PdfPCell valueValor = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getStrengthTest().getAverageRight()),
					ExportCoreUtils.FONT_SMALL.smallBold));
			valueValor.setHorizontalAlignment(1);
			tableForca.addCell(valueValor);

			final PdfPCell valueEstadioResult = new PdfPCell(new Phrase("Resultados", ExportCoreUtils.FONT_SMALL.smallBold));
			valueEstadioResult.setHorizontalAlignment(1);
			valueEstadioResult.setColspan(2);
			tableForca.addCell(valueEstadioResult);

			final PdfPCell valueValorLeftResult = new PdfPCell(new Phrase(
					rUtils.recuperaChave(bodyState.getStrengthTest().getResult().toString(), new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
			valueValorLeftResult.setHorizontalAlignment(1);
			tableForca.addCell(valueValorLeftResult);

			// The right result may be missing. A dash then fills its cell, so the row still has
			// four cells and the table stays aligned.
			final PdfPCell valueValorResult = new PdfPCell(new Phrase(
					bodyState.getStrengthTest().getResultRight() == null ? "-" : rUtils.recuperaChave(bodyState.getStrengthTest().getResultRight().toString(), new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
			valueValorResult.setHorizontalAlignment(1);
			tableForca.addCell(valueValorResult);
		}

		// For any method other than the three checked above, the table ends right after the event
		// rows with no summary.
		pdf.add(tableForca);
	}

    /**
     * Builds the bioimpedance table. The standard fields shown come from the profile's JSON field
     * map, or, without one, from a default map with every field switched on. Cells go in label and
     * value pairs, two pairs per four-column row. Custom fields come next, then optional goals,
     * and, for a physique rating from 1 to 9, a diagram image.
     */
    private void montaBioimpedancia(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils) throws Exception {
        // Guards direct calls. createPdf has already checked both conditions before calling.
        if (bodyState == null || bodyState.getBioimpedance() == null) return;

        BioimpedanceEntity bioimpedancia = bodyState.getBioimpedance();
        Map<String, Boolean> bioFieldsDefault = null;
        // The configured map is used only when the profile, its configuration and the stored JSON
        // are all present. Any gap falls back to the default map below.
        if (bodyState.getProfile()!=null&&bodyState.getProfile().getConfiguration()!=null&&bodyState.getProfile().getConfiguration().getDefaultBioFields()!=null){
            Gson gson = new GsonBuilder().serializeNulls().create();
            // Parses a JSON object of field names to booleans, such as
            // {"peso":true,"hidratacao":false}. With a configured map, a field missing from the
            // JSON stays hidden. This differs from the default map, where every field is on.
            bioFieldsDefault = gson.fromJson(bodyState.getProfile().getConfiguration().getDefaultBioFields(), new TypeToken<Map<String, Boolean>>() {}.getType());
        } else {
            // The default map switches on all thirteen standard keys that the checks below read.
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
            columnWidthsBio[j] = (widthBio - 100) / sizeBio;
        }

        PdfPTable tableBio = new PdfPTable(sizeBio);
        tableBio.setWidthPercentage(100);
        tableBio.setWidths(columnWidthsBio);
        tableBio.setSpacingAfter(15);
        // Unlike the general data and strength tables, this table may split across pages.
        tableBio.setKeepTogether(false);

        PdfPCell headerBio = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.bioimpedancia"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerBio.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerBio.setColspan(4);
        tableBio.addCell(headerBio);

        // Counts the label and value pairs written so far. Each pair takes two of the four
        // columns, so an odd count at the end means the last row is only half full.
        int colunas = 0;
        // Height and activity level always print, whatever the field map says. Either one shows
        // "-" when missing.
        PdfPCell titleAltura = new PdfPCell(new Phrase("Altura (m)", ExportCoreUtils.FONT_SMALL.smallBold));
        tableBio.addCell(titleAltura);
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

        // The peso flag controls two pairs, weight and BMI. containsKey together with
        // Boolean.TRUE.equals means a missing key, a null value or false all hide the field.
        if (bioFieldsDefault.containsKey("peso") && Boolean.TRUE.equals(bioFieldsDefault.get("peso"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Peso (kg)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getWeight()==null?"-":decimalFormat.format(bioimpedancia.getWeight()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;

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

            PdfPCell titleNivelGordura = new PdfPCell(new Phrase("Nível percentual de gordura", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(titleNivelGordura);
            // The level comes from the percentage table. It reads "-" when the athlete, the
            // percentage or a matching band is missing.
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
            // The physique rating is rounded to a whole number with Math.round, so 4.5 prints as 5
            // and 4.4 prints as 4.
            PdfPCell valueCell = new PdfPCell(new Phrase(bioimpedancia.getPhysiqueRating()==null?"-":String.valueOf(Math.round(bioimpedancia.getPhysiqueRating().doubleValue())), ExportCoreUtils.FONT_SMALL.tinyNormal));
            valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableBio.addCell(valueCell);
            colunas++;
        }

        if (bioFieldsDefault.containsKey("idadeMetabolica") && Boolean.TRUE.equals(bioFieldsDefault.get("idadeMetabolica"))) {
            PdfPCell nameCell = new PdfPCell(new Phrase("Idade metabólica (anos)", ExportCoreUtils.FONT_SMALL.smallBold));
            tableBio.addCell(nameCell);
            // Metabolic age is rounded the same way, so 37.6 prints as 38.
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

        // Custom fields follow the standard ones in stored order, one pair each. DECIMAL fields
        // use the two-decimal format. Any other type is rounded, so 12.6 prints as 13. A null
        // value prints "-".
        if (bioimpedancia.getBioFieldValues() != null && !bioimpedancia.getBioFieldValues().isEmpty()) {
            for (BioimpedanceFieldValueEntity fieldValue : bioimpedancia.getBioFieldValues()) {
                PdfPCell title = new PdfPCell(new Phrase(fieldValue.getField().getName(), ExportCoreUtils.FONT_SMALL.smallBold));
                tableBio.addCell(title);
                String value="";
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

        // A worked count with the default map and no custom fields: 2 fixed pairs, 2 for weight, 2
        // for fat percentage, then 11 single pairs, 17 in all. That is odd, so a blank two-column
        // cell closes the last row and the next header starts on a fresh row.
        if (colunas % 2 != 0) {
            PdfPCell vazio = new PdfPCell();
            vazio.setColspan(2);
            tableBio.addCell(vazio);
        }

        // Goals print only when the profile configuration turns them on. Their four pairs exactly
        // fill two rows, and each missing goal shows "-".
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

        // The diagram needs the tFisica flag switched on and a stored physique rating.
        if (bioFieldsDefault.containsKey("tFisica") && bioFieldsDefault.get("tFisica") && bioimpedancia.getPhysiqueRating() != null) {
            Long taxaLong = Math.round(bioimpedancia.getPhysiqueRating().doubleValue());
            Integer taxaFisica = taxaLong.intValue();
            // Overlay images exist only for the whole numbers 1 to 9. A rating that rounds to 0,
            // or to 10 or more, gets no diagram and no diagram header.
            if (taxaFisica >= 1 && taxaFisica <= 9) {
                // The base diagram and the numbered overlay are stacked at the same 499 by 522
                // size, so the overlay lines up exactly over the base image.
                StackPane taxaFisicaStack = new StackPane();

                ImageView imageView = new ImageView(new Image(getClass().getResource("/com/calnotia/desktop/resources/img/taxa-fisica/diagrama_taxa_fisica.jpg").toExternalForm()));
                imageView.setFitWidth(499);
                imageView.setFitHeight(522);
                ImageView imageViewQuadrado = new ImageView(new Image(getClass().getResource("/com/calnotia/desktop/resources/img/taxa-fisica/diagrama_taxa_fisica_"+taxaFisica.toString()+".png").toExternalForm()));
                imageViewQuadrado.setFitWidth(499);
                imageViewQuadrado.setFitHeight(522);

                taxaFisicaStack.getChildren().add(imageView);
                taxaFisicaStack.getChildren().add(imageViewQuadrado);

                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                // JavaFX requires snapshot to run on the FX application thread, so the whole
                // report must be built there. With null parameters and a null image, JavaFX uses
                // default attributes and allocates a new image.
                Image imageFX = taxaFisicaStack.snapshot(null, null);
                // Encoded as PNG in memory and handed to iText as bytes, so no temporary file is
                // written.
                ImageIO.write(SwingFXUtils.fromFXImage(imageFX, null), "png", byteOutput);
                com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(byteOutput.toByteArray());
                // Scaled to 250 by 262 points, about half of the 499 by 522 view, which keeps
                // roughly the same aspect ratio.
                image.scaleAbsolute(250, 262);

                PdfPCell headerDiagramaTaxaFisica = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.bioimpedancia.diagrama.taxa.fisica"), ExportCoreUtils.FONT_SMALL.smallBold));
                headerDiagramaTaxaFisica.setHorizontalAlignment(Element.ALIGN_CENTER);
                headerDiagramaTaxaFisica.setColspan(4);
                tableBio.addCell(headerDiagramaTaxaFisica);

                // The image cell spans all four columns with 5 points of padding, right under its
                // own full-width header.
                PdfPCell diagramaTaxaFisica = new PdfPCell(image);
                diagramaTaxaFisica.setHorizontalAlignment(Element.ALIGN_CENTER);
                diagramaTaxaFisica.setPadding(5f);
                diagramaTaxaFisica.setColspan(4);
                tableBio.addCell(diagramaTaxaFisica);
            }
        }

        pdf.add(tableBio);
    }

    /** Tabela de normas do Percentual de gordura. */
    private String avaliaNivelPercentualGorduraBio(BodyStateEntity avaliacao) {
        String nivelPercentual = "-";
        // The level is computed only when both a fat percentage and an athlete exist. Otherwise
        // the method returns "-".
        if (avaliacao.getBioimpedance().getBodyFatPercentual() != null && avaliacao.getAthlete() != null){
            // Age is taken at today's date, not at the evaluation date used by the general data
            // table. An evaluation printed long after it was made is therefore graded with the
            // athlete's current age.
            Long idade = DateUtils.getInstance().calculaIdade(avaliacao.getAthlete().getBirthday(), new Date());
            // Sex and age select the bracket. getNivelPercentualGordura returns null when no band
            // holds the value, and the check below turns that into "-".
            nivelPercentual = this.getNivelPercentualGordura(avaliacao.getAthlete().getSex(), idade.intValue(), avaliacao.getBioimpedance().getBodyFatPercentual());
            if (nivelPercentual != null){
                return nivelPercentual;
            }
        }
        return "-";
    }

    /**
     * Returns the band of the age bracket that holds the percentage, or null when none does. Each
     * band after the first runs from above the previous band's top up to its own top, so a value
     * between two listed bands, such as 11 for a man aged 20, falls into the higher one, and a
     * shared bound stays in the lower band: for a man aged 20 with 20%, "Razoável" wins over
     * "Alto". Any sex other than MALE, including null, uses the second table.
     */
    private String getNivelPercentualGordura(Sex sexo, Integer idade, Double percentual) {
        // Brackets are tested in ascending age order, and each one returns inside its own block.
        // At most one bracket applies: 18 to 25, 26 to 35, 36 to 45, 46 to 55, 56 to 65, or over
        // 65.
        if (Sex.MALE.equals(sexo)) {

            // 18 - 25
            if (idade >= 18 && idade <= 25) {
                // Bounds are compared as doubles against whole numbers. A fractional value between
                // two bands, such as 6.5 here, belongs to the higher band.
                if (percentual >= 4 && percentual <= 6) {
                    return "Excelente";
                } else if (percentual > 6 && percentual <= 10) {
                    return "Muito bom";
                } else if (percentual > 10 && percentual <= 13) {
                    return "Bom";
                } else if (percentual > 13 && percentual <= 16) {
                    return "Médio";
                } else if (percentual > 16 && percentual <= 20) {
                    return "Razoável";
                } else if (percentual > 20 && percentual <= 24) {
                    return "Alto";
                } else if (percentual > 24 && percentual <= 36) {
                    return "Muito alto";
                }
            }

            // 26 - 35
            if (idade >= 26 && idade <= 35) {
                // A man aged 30 at 7% lies below this bracket's lowest bound of 8. No band
                // matches, so the method falls through to null.
                if (percentual >= 8 && percentual <= 11) {
                    return "Excelente";
                } else if (percentual > 11 && percentual <= 15) {
                    return "Muito bom";
                } else if (percentual > 15 && percentual <= 18) {
                    return "Bom";
                } else if (percentual > 18 && percentual <= 21) {
                    return "Médio";
                } else if (percentual > 21 && percentual <= 24) {
                    return "Razoável";
                } else if (percentual > 24 && percentual <= 27) {
                    return "Alto";
                } else if (percentual > 27 && percentual <= 36) {
                    return "Muito alto";
                }
            }

            // 36 - 45
            if (idade >= 36 && idade <= 45) {
                if (percentual >= 10 && percentual <= 15) {
                    return "Excelente";
                } else if (percentual > 15 && percentual <= 18) {
                    return "Muito bom";
                } else if (percentual > 18 && percentual <= 21) {
                    return "Bom";
                } else if (percentual > 21 && percentual <= 23) {
                    return "Médio";
                } else if (percentual > 23 && percentual <= 25) {
                    return "Razoável";
                } else if (percentual > 25 && percentual <= 29) {
                    return "Alto";
                } else if (percentual > 29 && percentual <= 39) {
                    return "Muito alto";
                }
            }

            // 46 - 55
            if (idade >= 46 && idade <= 55) {
                if (percentual >= 12 && percentual <= 16) {
                    return "Excelente";
                } else if (percentual > 16 && percentual <= 20) {
                    return "Muito bom";
                } else if (percentual > 20 && percentual <= 23) {
                    return "Bom";
                } else if (percentual > 23 && percentual <= 25) {
                    return "Médio";
                } else if (percentual > 25 && percentual <= 27) {
                    return "Razoável";
                } else if (percentual > 27 && percentual <= 30) {
                    return "Alto";
                } else if (percentual > 30 && percentual <= 38) {
                    return "Muito alto";
                }
            }

            // 56 - 65
            if (idade >= 56 && idade <= 65) {
                if (percentual >= 13 && percentual <= 18) {
                    return "Excelente";
                } else if (percentual > 18 && percentual <= 21) {
                    return "Muito bom";
                } else if (percentual > 21 && percentual <= 23) {
                    return "Bom";
                } else if (percentual > 23 && percentual <= 25) {
                    return "Médio";
                } else if (percentual > 25 && percentual <= 27) {
                    return "Razoável";
                } else if (percentual > 27 && percentual <= 30) {
                    return "Alto";
                } else if (percentual > 30 && percentual <= 38) {
                    return "Muito alto";
                }
            }

            // > 65
            if (idade > 65) {
                // A man aged 70 at 24% is above 23 and not above 24, so he is graded "Médio".
                if (percentual >= 14 && percentual <= 18) {
                    return "Excelente";
                } else if (percentual > 18 && percentual <= 21) {
                    return "Muito bom";
                } else if (percentual > 21 && percentual <= 23) {
                    return "Bom";
                } else if (percentual > 23 && percentual <= 24) {
                    return "Médio";
                } else if (percentual > 24 && percentual <= 26) {
                    return "Razoável";
                } else if (percentual > 26 && percentual <= 29) {
                    return "Alto";
                } else if (percentual > 29 && percentual <= 38) {
                    return "Muito alto";
                }
            }

        } else {

            // 18 - 25
            if (idade >= 18 && idade <= 25) {
                // A woman aged 22 at 16.5% is above 16 and not above 19, so she is graded "Muito
                // bom".
                if (percentual >= 13 && percentual <= 16) {
                    return "Excelente";
                } else if (percentual > 16 && percentual <= 19) {
                    return "Muito bom";
                } else if (percentual > 19 && percentual <= 22) {
                    return "Bom";
                } else if (percentual > 22 && percentual <= 25) {
                    return "Médio";
                } else if (percentual > 25 && percentual <= 28) {
                    return "Razoável";
                } else if (percentual > 28 && percentual <= 31) {
                    return "Alto";
                } else if (percentual > 31 && percentual <= 43) {
                    return "Muito alto";
                }
            }

            // 26 - 35
            if (idade >= 26 && idade <= 35) {
                if (percentual >= 14 && percentual <= 16) {
                    return "Excelente";
                } else if (percentual > 16 && percentual <= 20) {
                    return "Muito bom";
                } else if (percentual > 20 && percentual <= 23) {
                    return "Bom";
                } else if (percentual > 23 && percentual <= 26) {
                    return "Médio";
                } else if (percentual > 26 && percentual <= 29) {
                    return "Razoável";
                } else if (percentual > 29 && percentual <= 33) {
                    return "Alto";
                } else if (percentual > 33 && percentual <= 49) {
                    return "Muito alto";
                }
            }

            // 36 - 45
            if (idade >= 36 && idade <= 45) {
                // A woman aged 40 at 27.5% is graded "Médio", because 26 < 27.5 <= 29.
                if (percentual >= 16 && percentual <= 19) {
                    return "Excelente";
                } else if (percentual > 19 && percentual <= 23) {
                    return "Muito bom";
                } else if (percentual > 23 && percentual <= 26) {
                    return "Bom";
                } else if (percentual > 26 && percentual <= 29) {
                    return "Médio";
                } else if (percentual > 29 && percentual <= 32) {
                    return "Razoável";
                } else if (percentual > 32 && percentual <= 37) {
                    return "Alto";
                } else if (percentual > 37 && percentual <= 48) {
                    return "Muito alto";
                }
            }

            // 46 - 55
            if (idade >= 46 && idade <= 55) {
                if (percentual >= 17 && percentual <= 21) {
                    return "Excelente";
                } else if (percentual > 21 && percentual <= 25) {
                    return "Muito bom";
                } else if (percentual > 25 && percentual <= 28) {
                    return "Bom";
                } else if (percentual > 28 && percentual <= 31) {
                    return "Médio";
                } else if (percentual > 31 && percentual <= 34) {
                    return "Razoável";
                } else if (percentual > 34 && percentual <= 38) {
                    return "Alto";
                } else if (percentual > 38 && percentual <= 50) {
                    return "Muito alto";
                }
            }

            // 56 - 65
            if (idade >= 56 && idade <= 65) {
                if (percentual >= 18 && percentual <= 22) {
                    return "Excelente";
                } else if (percentual > 22 && percentual <= 26) {
                    return "Muito bom";
                } else if (percentual > 26 && percentual <= 29) {
                    return "Bom";
                } else if (percentual > 29 && percentual <= 32) {
                    return "Médio";
                } else if (percentual > 32 && percentual <= 35) {
                    return "Razoável";
                } else if (percentual > 35 && percentual <= 38) {
                    return "Alto";
                } else if (percentual > 38 && percentual <= 49) {
                    return "Muito alto";
                }
            }

            // > 65
            if (idade > 65) {
                // A woman aged 70 at 45% lies above this bracket's top bound of 41. No band
                // matches, so the result is null.
                if (percentual >= 16 && percentual <= 20) {
                    return "Excelente";
                } else if (percentual > 20 && percentual <= 26) {
                    return "Muito bom";
                } else if (percentual > 26 && percentual <= 29) {
                    return "Bom";
                } else if (percentual > 29 && percentual <= 32) {
                    return "Médio";
                } else if (percentual > 32 && percentual <= 34) {
                    return "Razoável";
                } else if (percentual > 34 && percentual <= 37) {
                    return "Alto";
                } else if (percentual > 37 && percentual <= 41) {
                    return "Muito alto";
                }
            }
        }
        // Reached when the age is under 18, or when the percentage lies below the first or above
        // the last band of its bracket. The caller turns this into "-".
        return null;
    }

    /** Análise postural. */
    private void montaAvaliacaoPostural(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils) throws Exception {

        // Four columns. Each pair of views, frontal with posterior and then left with right, gets
        // a two-column header, a two-column image or placeholder, and two rows that pair a
        // one-column label with a one-column text for each view.
        final float widthFlex = this.pdf.getPageSize().getWidth();  // Ajuste conforme o tamanho desejado da coluna
        final int sizeFlex = 4;
        final float[] columnWidthsFlex = new float[sizeFlex];
        columnWidthsFlex[0] = 100f;

        for (int j = 1; j < sizeFlex; j++) {
            columnWidthsFlex[j] = (widthFlex - 100f) / sizeFlex;
        }

        PdfPTable tablePostural = new PdfPTable(sizeFlex);
        tablePostural.setWidthPercentage(100);
        tablePostural.setWidths(columnWidthsFlex);
        tablePostural.setSpacingAfter(15f);
        tablePostural.setKeepTogether(false);

        // Fixed height for every photo cell. PdfPCell(img, true) scales each image to fit its
        // cell, so all four photos take the same 200-point row whatever their pixel size.
        final float fixedHeight = 200f;

        PdfPCell headerObs = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.flexibility.analise.postural"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerObs.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerObs.setColspan(4);
        tablePostural.addCell(headerObs);

        PdfPCell headerFrontal = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc.param.uc004.visao.frontal"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerFrontal.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerFrontal.setColspan(2);
        tablePostural.addCell(headerFrontal);

        PdfPCell headerPosterior = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc.param.uc004.visao.posterior"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerPosterior.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerPosterior.setColspan(2);
        tablePostural.addCell(headerPosterior);

        //VISÃO FRONTAL E VISÃO POSTERIOR
        if (bodyState.getPostural().getBodyFrontalView() != null) {
            // Image.getInstance decodes the stored view into an iText image. An unreadable format
            // throws, and the exception reaches the caller of createPdf.
            final com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(bodyState.getPostural().getBodyFrontalView());
            PdfPCell imgCell = null;
            imgCell = new PdfPCell(img, true);
            imgCell.setColspan(2);
            imgCell.setFixedHeight(fixedHeight);
            imgCell.setPadding(10f);
            imgCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tablePostural.addCell(imgCell);
        } else {
            // The placeholder keeps the row at four columns' width when a photo is missing, so the
            // posterior cell still lands in the right half.
            final PdfPCell nenhum = new PdfPCell(new Paragraph("Nenhum arquivo associado.", ExportCoreUtils.FONT_SMALL.tinyNormal));
            nenhum.setHorizontalAlignment(Element.ALIGN_CENTER);
            nenhum.setColspan(2);
            tablePostural.addCell(nenhum);
        }

        if (bodyState.getPostural().getBodyBackView() != null) {
            final com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(bodyState.getPostural().getBodyBackView());
            final PdfPCell imgCell = new PdfPCell(img, true);
            imgCell.setColspan(2);
            imgCell.setFixedHeight(fixedHeight);
            imgCell.setPadding(10f);
            imgCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tablePostural.addCell(imgCell);
        } else {
            final PdfPCell nenhum = new PdfPCell(new Paragraph("Nenhum arquivo associado.", ExportCoreUtils.FONT_SMALL.tinyNormal));
            nenhum.setHorizontalAlignment(Element.ALIGN_CENTER);
            nenhum.setColspan(2);
            tablePostural.addCell(nenhum);
        }

        // The comment rows alternate a label and a text for the frontal view with a label and a
        // text for the posterior view, so each row shows both views side by side.
        PdfPCell headerObsFrontal = new PdfPCell(new Paragraph("Comentário e Avaliações:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerObsFrontal.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerObsFrontal.setColspan(1);
        tablePostural.addCell(headerObsFrontal);

        // A null comment prints a fixed text. An empty string prints an empty cell instead.
        PdfPCell obsFrontal = new PdfPCell(new Paragraph(bodyState.getPostural().getBodyFrontalViewObs() != null ? bodyState.getPostural().getBodyFrontalViewObs() : "Nenhum comentário.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        obsFrontal.setHorizontalAlignment(Element.ALIGN_LEFT);
        obsFrontal.setColspan(1);
        tablePostural.addCell(obsFrontal);

        PdfPCell headerObsPosterior = new PdfPCell(new Paragraph("Comentário e Avaliações:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerObsPosterior.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerObsPosterior.setColspan(1);
        tablePostural.addCell(headerObsPosterior);

		PdfPCell obsPosterior = new PdfPCell(new Paragraph(bodyState.getPostural().getBodyBackViewObs() != null
				? bodyState.getPostural().getBodyBackViewObs() : "Nenhum comentário.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        obsPosterior.setHorizontalAlignment(Element.ALIGN_LEFT);
        obsPosterior.setColspan(1);
        tablePostural.addCell(obsPosterior);

        PdfPCell headerDesviosFrontal = new PdfPCell(new Paragraph("Desvios posturais:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerDesviosFrontal.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerDesviosFrontal.setColspan(1);
        tablePostural.addCell(headerDesviosFrontal);

        // montaDesvios lists only the deviations flagged true. A stored "[]" gives an empty cell;
        // only a null value gets the "Nenhum desvio indicado." text.
        PdfPCell desviosFrontal = new PdfPCell(new Paragraph(bodyState.getPostural().getOffwayFrontalView() != null
        	? this.montaDesvios(bodyState.getPostural().getOffwayFrontalView()) : "Nenhum desvio indicado.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        desviosFrontal.setHorizontalAlignment(Element.ALIGN_LEFT);
        desviosFrontal.setColspan(1);
        tablePostural.addCell(desviosFrontal);

        PdfPCell headerDesviosPosterior = new PdfPCell(new Paragraph("Desvios posturais:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerDesviosPosterior.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerDesviosPosterior.setColspan(1);
        tablePostural.addCell(headerDesviosPosterior);

        PdfPCell desviosPosterior = new PdfPCell(new Paragraph(bodyState.getPostural().getOffwayBackView() != null 
        	? this.montaDesvios(bodyState.getPostural().getOffwayBackView()) : "Nenhum desvio indicado.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        desviosPosterior.setHorizontalAlignment(Element.ALIGN_LEFT);
        desviosPosterior.setColspan(1);
        tablePostural.addCell(desviosPosterior);

        PdfPCell headerEsquerda = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc.param.uc004.visao.esquerda"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerEsquerda.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerEsquerda.setColspan(2);
        tablePostural.addCell(headerEsquerda);

        PdfPCell headerDireita = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc.param.uc004.visao.direita"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerDireita.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerDireita.setColspan(2);
        tablePostural.addCell(headerDireita);

        //VISÃO LATERAL ESQUERDA E LATERAL DIREITA
        if (bodyState.getPostural().getBodyLeftView() != null) {
            // Same image handling as the frontal view: fitted to a two-column cell at the fixed
            // height, with a placeholder when absent.
            final com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(bodyState.getPostural().getBodyLeftView());
            final PdfPCell imgCell = new PdfPCell(img, true);
            imgCell.setColspan(2);
            imgCell.setFixedHeight(fixedHeight);
            imgCell.setPadding(10f);
            imgCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tablePostural.addCell(imgCell);
        } else {
            final PdfPCell nenhum = new PdfPCell(new Paragraph("Nenhum arquivo associado.", ExportCoreUtils.FONT_SMALL.tinyNormal));
            nenhum.setHorizontalAlignment(Element.ALIGN_CENTER);
            nenhum.setColspan(2);
            tablePostural.addCell(nenhum);
        }

        if (bodyState.getPostural().getBodyRightView() != null) {
            final com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(bodyState.getPostural().getBodyRightView());
            final PdfPCell imgCell = new PdfPCell(img, true);
            imgCell.setColspan(2);
            imgCell.setFixedHeight(fixedHeight);
            imgCell.setPadding(10f);
            imgCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            tablePostural.addCell(imgCell);
        } else {
            final PdfPCell nenhum = new PdfPCell(new Paragraph("Nenhum arquivo associado.", ExportCoreUtils.FONT_SMALL.tinyNormal));
            nenhum.setHorizontalAlignment(Element.ALIGN_CENTER);
            nenhum.setColspan(2);
            tablePostural.addCell(nenhum);
        }

        PdfPCell headerObsEsquerda = new PdfPCell(new Paragraph("Comentário e Avaliações:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerObsEsquerda.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerObsEsquerda.setColspan(1);
        tablePostural.addCell(headerObsEsquerda);

        PdfPCell obsEsquerda = new PdfPCell(new Paragraph(bodyState.getPostural().getBodyLeftViewObs() != null ? bodyState.getPostural().getBodyLeftViewObs() : "Nenhum comentário.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        obsEsquerda.setHorizontalAlignment(Element.ALIGN_LEFT);
        obsEsquerda.setColspan(1);
        tablePostural.addCell(obsEsquerda);

        PdfPCell headerObsDireita = new PdfPCell(new Paragraph("Comentário e Avaliações", ExportCoreUtils.FONT_SMALL.smallBold));
        headerObsDireita.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerObsDireita.setColspan(1);
        tablePostural.addCell(headerObsDireita);

        final PdfPCell obsDireita = new PdfPCell(new Paragraph(bodyState.getPostural().getBodyRightViewObs() != null
        	? bodyState.getPostural().getBodyRightViewObs() : "Nenhum comentário.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        obsDireita.setHorizontalAlignment(Element.ALIGN_LEFT);
        obsDireita.setColspan(1);
        tablePostural.addCell(obsDireita);

        PdfPCell headerDesviosEsquerdo = new PdfPCell(new Paragraph("Desvios posturais:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerDesviosEsquerdo.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerDesviosEsquerdo.setColspan(1);
        tablePostural.addCell(headerDesviosEsquerdo);

        PdfPCell desviosEsquerdo = new PdfPCell(new Paragraph(bodyState.getPostural().getOffwayLeftView() != null
            ? this.montaDesvios(bodyState.getPostural().getOffwayLeftView()) : "Nenhum desvio indicado.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        desviosEsquerdo.setHorizontalAlignment(Element.ALIGN_LEFT);
        desviosEsquerdo.setColspan(1);
        tablePostural.addCell(desviosEsquerdo);

        PdfPCell headerDesviosDireito = new PdfPCell(new Paragraph("Desvios posturais:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerDesviosDireito.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerDesviosDireito.setColspan(1);
        tablePostural.addCell(headerDesviosDireito);

        PdfPCell desviosDireito = new PdfPCell(new Paragraph(bodyState.getPostural().getOffwayRightView() != null
            ? this.montaDesvios(bodyState.getPostural().getOffwayRightView()) : "Nenhum desvio indicado.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        desviosDireito.setHorizontalAlignment(Element.ALIGN_LEFT);
        desviosDireito.setColspan(1);
        tablePostural.addCell(desviosDireito);

        this.pdf.add(tablePostural);
    }

	/**
	 * Turns a list such as "[name:true,other:false]" into the names flagged true, one per line.
	 */
	private String montaDesvios(String desvios) {
		String desviosText = "";
		String espaco = "";
		// Null, empty and the two empty-list forms all return an empty string, never null.
		if (desvios == null || "".equals(desvios) || "[]".equals(desvios) || "[ ]".equals(desvios)) {
			return desviosText;
		}

		// Drops the first and last characters, expected to be the brackets, then splits on commas.
		// For example, "[a:true,b:false,c:TRUE]" yields "a" and "c" joined by a newline, because
		// Boolean.valueOf ignores case.
		String[] desviosParts = desvios.substring(1, desvios.length() - 1).split(",");
		for (String desvio : desviosParts) {
			// Each entry must contain a colon. An entry without one has no aux[1] and throws
			// ArrayIndexOutOfBoundsException. Spaces are kept, so "a: true" reads " true" and
			// counts as false.
			String[] aux = desvio.split("\\:");
			if (Boolean.TRUE.equals(Boolean.valueOf(aux[1]))) {
				desviosText += espaco + aux[0];

				// The separator is empty before the first match and a newline after it, so the
				// text never starts or ends with a newline.
				espaco = "\n";
			}
		}
		return desviosText;
	}

	/**
	 * Builds the flexibility table. The stretching part prints for a null type, ENCURTAMENTO or
	 * COMPLETO. The seat test part prints for TESTE_BANCO or COMPLETO. COMPLETO therefore shows
	 * both parts, and a null type shows only stretching. The observation comes last when present.
	 */
	private void montaTesteFlexibilidade(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils)
			throws Exception {
		float widthFlex = pdf.getPageSize().getWidth();
		int sizeFlex = 4;
		float[] columnWidthsFlex = new float[sizeFlex];
		columnWidthsFlex[0] = 100f;

		for (int j = 1; j < sizeFlex; j++) {
			columnWidthsFlex[j] = (widthFlex - 100f) / sizeFlex;
		}

		PdfPTable tableFlex = new PdfPTable(sizeFlex);
		tableFlex.setWidthPercentage(100f);
		tableFlex.setWidths(columnWidthsFlex);
		tableFlex.setSpacingAfter(15f);
		tableFlex.setKeepTogether(false);

		if (bodyState.getFlexibility().getType() == null
				|| FlexibilityType.ENCURTAMENTO.equals(bodyState.getFlexibility().getType())
				|| FlexibilityType.COMPLETO.equals(bodyState.getFlexibility().getType())) {
			PdfPCell headerFlex = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.flexibility"),
					ExportCoreUtils.FONT_SMALL.smallBold));
			headerFlex.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			headerFlex.setColspan(4);
			tableFlex.addCell(headerFlex);

			PdfPCell headerAdmencional = new PdfPCell(new Paragraph(
					rUtils.recuperaChave("label.uc004.flexibility.alongamento.dados.gerais"), ExportCoreUtils.FONT_SMALL.smallBold));
			headerAdmencional.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			headerAdmencional.setColspan(4);
			tableFlex.addCell(headerAdmencional);

			// Six question pairs, two per row, fill three full rows. A null answer prints "-".
			PdfPCell titlePergunta1 = new PdfPCell(new Phrase(rUtils.recuperaChave("flex.ritmoEscapuloUmeral", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell pergunta1 = new PdfPCell(new Phrase(bodyState.getFlexibility().getRitmoEscapuloUmeral() != null
					? bodyState.getFlexibility().getRitmoEscapuloUmeral() : "-", ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titlePergunta1);
			pergunta1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(pergunta1);

			PdfPCell titlePergunta2 = new PdfPCell(new Phrase(rUtils.recuperaChave("flex.ritmoLomboPelvico", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell pergunta2 = new PdfPCell(new Phrase(bodyState.getFlexibility().getRitmoLomboPelvico() != null
					? bodyState.getFlexibility().getRitmoLomboPelvico() : "-", ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titlePergunta2);
			pergunta2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(pergunta2);

			PdfPCell titlePergunta3 = new PdfPCell(new Phrase(rUtils.recuperaChave("flexhiperExtensaoColuna", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell pergunta3 = new PdfPCell(new Phrase(bodyState.getFlexibility().getHiperExtensaoColuna() != null
					? bodyState.getFlexibility().getHiperExtensaoColuna() : "-", ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titlePergunta3);
			pergunta3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(pergunta3);

			PdfPCell titlePergunta4 = new PdfPCell(new Phrase(rUtils.recuperaChave("flex.inclinacaoLateral", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell pergunta4 = new PdfPCell(new Phrase(bodyState.getFlexibility().getInclinacaoLateral() != null
					? bodyState.getFlexibility().getInclinacaoLateral() : "-", ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titlePergunta4);
			pergunta4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(pergunta4);

			PdfPCell titlePergunta5 = new PdfPCell(new Phrase(rUtils.recuperaChave("flex.agachamentoBipodal", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell pergunta5 = new PdfPCell(new Phrase(bodyState.getFlexibility().getAgachamentoBipodal() != null
					? bodyState.getFlexibility().getAgachamentoBipodal() : "-", ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titlePergunta5);
			pergunta5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(pergunta5);

			PdfPCell titlePergunta6 = new PdfPCell(new Phrase(rUtils.recuperaChave("flex.agachamentoUnipodal", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell pergunta6 = new PdfPCell(new Phrase(bodyState.getFlexibility().getAgachamentoUnipodal() != null
					? bodyState.getFlexibility().getAgachamentoUnipodal() : "-", ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titlePergunta6);
			pergunta6.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(pergunta6);

			PdfPCell headerParts = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.flexibility.alongamento"),
					ExportCoreUtils.FONT_SMALL.smallBold));
			headerParts.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			headerParts.setColspan(4);
			tableFlex.addCell(headerParts);

			// Part rows use a two-column name followed by one column each for right and left,
			// matching these three header cells.
			PdfPCell headerPartsName = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.flexibility.nome", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			headerPartsName.setColspan(2);
			headerPartsName.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(headerPartsName);

			PdfPCell headerPartsRight = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.flexibility.direito", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			headerPartsRight.setColspan(1);
			headerPartsRight.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(headerPartsRight);

			PdfPCell headerPartsLeft = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.flexibility.esquerdo", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			headerPartsLeft.setColspan(1);
			headerPartsLeft.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(headerPartsLeft);

			// Each part's name and its right and left values are resolved as message keys. right
			// and left must be non-null, since toString is called on them.
			if (bodyState.getFlexibility().getParts() != null && !bodyState.getFlexibility().getParts().isEmpty()) {
				for (FlexibilityPartEntity fp : bodyState.getFlexibility().getParts()) {
					PdfPCell name = new PdfPCell(new Phrase(rUtils.recuperaChave(fp.getName()), ExportCoreUtils.FONT_SMALL.tinyNormal));
					name.setColspan(2);
					name.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					tableFlex.addCell(name);

					PdfPCell right = new PdfPCell(new Phrase(rUtils.recuperaChave(fp.getRight().toString()),
							ExportCoreUtils.FONT_SMALL.tinyNormal));
					right.setColspan(1);
					right.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					tableFlex.addCell(right);

					PdfPCell left = new PdfPCell(new Phrase(rUtils.recuperaChave(fp.getLeft().toString()), ExportCoreUtils.FONT_SMALL.tinyNormal));
					left.setColspan(1);
					left.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					tableFlex.addCell(left);
				}
			}
		}

		if (FlexibilityType.TESTE_BANCO.equals(bodyState.getFlexibility().getType())
				|| FlexibilityType.COMPLETO.equals(bodyState.getFlexibility().getType())) {
			PdfPCell headerBanco = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.flexibility.seat.test"),
					ExportCoreUtils.FONT_SMALL.smallBold));
			headerBanco.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			headerBanco.setColspan(4);
			tableFlex.addCell(headerBanco);

			PdfPCell titleValor = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.flex.value.seat.test", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			// The seat test value is formatted without a null check, so it must be set whenever
			// this part prints.
			PdfPCell valor = new PdfPCell(new Phrase(
					decimalFormat.format(bodyState.getFlexibility().getValueSeatTest()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titleValor);
			valor.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(valor);

			// The reference table spans two columns and two rows. It fills the right half of the
			// value row and of the next row, so the classification pair below lands in the left
			// half of that next row. Without references, the value and classification pairs share
			// one row.
			if (seatTestReference != null && !seatTestReference.isEmpty()) {
				PdfPTable ref = montaTabelaReferenciaTesteBanco(rUtils);

				PdfPCell cellReferencia = new PdfPCell(ref);
				cellReferencia.setColspan(2);
				cellReferencia.setRowspan(2);
				cellReferencia.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				tableFlex.addCell(cellReferencia);
			}

			PdfPCell titleClassificacao = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.teste.flex.resultado", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			// A missing classification prints a fixed text instead of a key lookup.
			PdfPCell classificacao = new PdfPCell(
					new Phrase(bodyState.getFlexibility().getResultSeatTest() != null
							? rUtils.recuperaChave(bodyState.getFlexibility().getResultSeatTest().toString())
							: "Sem classifica\u00e7\u00e3o", ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titleClassificacao);
			classificacao.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(classificacao);
		}

		// A null or empty observation adds nothing, so the table can end right after the seat test
		// part.
		if (bodyState.getFlexibility().getObs() != null && !"".equals(bodyState.getFlexibility().getObs())) {
			PdfPCell headerObs = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc.param.uc004.observacao"),
					ExportCoreUtils.FONT_SMALL.smallBold));
			headerObs.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			headerObs.setColspan(4);
			tableFlex.addCell(headerObs);

			PdfPCell obs = new PdfPCell(
					new Paragraph(bodyState.getFlexibility().getObs(), ExportCoreUtils.FONT_SMALL.tinyNormal));
			obs.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			obs.setColspan(4);
			tableFlex.addCell(obs);
		}

		pdf.add(tableFlex);
	}

	/**
	 * Builds the nested seven-column seat test reference table. It has a name column, six age
	 * brackets from 15-19 to 60-69, and one row per entry of seatTestReference. The cell whose
	 * text equals the entry's selected value is printed in red bold.
	 */
	private PdfPTable montaTabelaReferenciaTesteBanco(ResourceBundleUtils rUtils) throws DocumentException {
		float widthFlexSeatTestRef = pdf.getPageSize().getWidth();
		int sizeFlexSeatTestRef = 7;
		float[] columnWidthsFlexSeatTestRef = new float[sizeFlexSeatTestRef];
		columnWidthsFlexSeatTestRef[0] = 100f;

		for (int j = 1; j < sizeFlexSeatTestRef; j++) {
			// Relative widths on A4: (595 - 100) / 7 ≈ 70.7 for each bracket column, after the
			// 100-wide name column.
			columnWidthsFlexSeatTestRef[j] = (widthFlexSeatTestRef - 100f) / sizeFlexSeatTestRef;
		}

		PdfPTable tableFlexSeatTestRef = new PdfPTable(sizeFlexSeatTestRef);
		tableFlexSeatTestRef.setWidthPercentage(100f);
		tableFlexSeatTestRef.setWidths(columnWidthsFlexSeatTestRef);
		tableFlexSeatTestRef.setSpacingAfter(15f);
		// This table is placed inside a cell of the flexibility table, so its spacing and its
		// keep-together setting apply inside that cell.
		tableFlexSeatTestRef.setKeepTogether(true);

		PdfPCell header1 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.teste.forca.ref.nome"),
				ExportCoreUtils.FONT_SMALL.smallBold));
		header1.setColspan(1);
		header1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		tableFlexSeatTestRef.addCell(header1);

		PdfPCell header2 = new PdfPCell(new Phrase("15-19", ExportCoreUtils.FONT_SMALL.smallBold));
		header2.setColspan(1);
		header2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		tableFlexSeatTestRef.addCell(header2);

		PdfPCell header3 = new PdfPCell(new Phrase("20-29", ExportCoreUtils.FONT_SMALL.smallBold));
		header3.setColspan(1);
		header3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		tableFlexSeatTestRef.addCell(header3);

		PdfPCell header4 = new PdfPCell(new Phrase("30-39", ExportCoreUtils.FONT_SMALL.smallBold));
		header4.setColspan(1);
		header4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		tableFlexSeatTestRef.addCell(header4);

		PdfPCell header5 = new PdfPCell(new Phrase("40-49", ExportCoreUtils.FONT_SMALL.smallBold));
		header5.setColspan(1);
		header5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		tableFlexSeatTestRef.addCell(header5);

		PdfPCell header6 = new PdfPCell(new Phrase("50-59", ExportCoreUtils.FONT_SMALL.smallBold));
		header6.setColspan(1);
		header6.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		tableFlexSeatTestRef.addCell(header6);

		PdfPCell header7 = new PdfPCell(new Phrase("60-69", ExportCoreUtils.FONT_SMALL.smallBold));
		header7.setColspan(1);
		header7.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		tableFlexSeatTestRef.addCell(header7);

		// Every entry's reference map must hold all six bracket keys, because each value is
		// compared with equals without a null check. If the selected text matches several
		// brackets, each of them is highlighted.
		for (AvaliacaoFisicaController.SeatTestvValueRef ref : seatTestReference) {
			PdfPCell valor1 = new PdfPCell(
					new Phrase(rUtils.recuperaChave(ref.getTest().toString()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor1.setColspan(1);
			valor1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor1);

			PdfPCell valor2 = new PdfPCell(new Phrase(ref.getReferencia().get("15-19"),
					ref.getReferencia().get("15-19").equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor2.setColspan(1);
			valor2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor2);

			PdfPCell valor3 = new PdfPCell(new Phrase(ref.getReferencia().get("20-29"),
					ref.getReferencia().get("20-29").equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor3.setColspan(1);
			valor3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor3);

			PdfPCell valor4 = new PdfPCell(new Phrase(ref.getReferencia().get("30-39"),
					ref.getReferencia().get("30-39").equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor4.setColspan(1);
			valor4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor4);

			PdfPCell valor5 = new PdfPCell(new Phrase(ref.getReferencia().get("40-49"),
					ref.getReferencia().get("40-49").equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor5.setColspan(1);
			valor5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor5);

			PdfPCell valor6 = new PdfPCell(new Phrase(ref.getReferencia().get("50-59"),
					ref.getReferencia().get("50-59").equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor6.setColspan(1);
			valor6.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor6);

			PdfPCell valor7 = new PdfPCell(new Phrase(ref.getReferencia().get("60-69"),
					ref.getReferencia().get("60-69").equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor7.setColspan(1);
			valor7.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor7);
		}

		return tableFlexSeatTestRef;
	}

    /**
     * Builds the general data table, which always prints. Six label and value pairs fill three
     * rows: athlete, age, appraiser, evaluation number, evaluation date and expiry date.
     */
    private void montaDadosGerais(BodyStateEntity bodyState, SimpleDateFormat sf, ResourceBundleUtils rUtils) throws DocumentException {
        float widthDocument = this.pdf.getPageSize().getWidth();

        int size = 4;
        float[] columnWidths = new float[size];

        columnWidths[0] = 100f;
        for (int i = 1; i < size; i++) {
            columnWidths[i] = (widthDocument - (100f)) / size;
        }

        PdfPTable tableDadosGerais = new PdfPTable(size);
        tableDadosGerais.setWidthPercentage(100);
        tableDadosGerais.setWidths(columnWidths);
        tableDadosGerais.setSpacingAfter(15f);
        // Kept on one page when it fits in the remaining space.
        tableDadosGerais.setKeepTogether(true);

        PdfPCell header = new PdfPCell(new Paragraph(rUtils.recuperaChave("pdf.title.uc004.dados.gerais"), FONT_SMALL.smallBold));
        header.setHorizontalAlignment(Element.ALIGN_CENTER);
        header.setColspan(4);
        tableDadosGerais.addCell(header);

        PdfPCell titleAtleta = new PdfPCell(new Phrase(rUtils.recuperaChave("pdf.title.uc007.atleta", new Object[0]), FONT_SMALL.smallBold));
        // The athlete is required. Its name here and its birthday below are read without null
        // checks.
        PdfPCell nomeAtleta = new PdfPCell(new Phrase(bodyState.getAthlete().getName(), FONT_SMALL.tinyNormal));

        tableDadosGerais.addCell(titleAtleta);
        tableDadosGerais.addCell(nomeAtleta);

        PdfPCell titleIdade = new PdfPCell(new Phrase(rUtils.recuperaChave("pdf.title.uc007.idade", new Object[0]), FONT_SMALL.smallBold));
        // Age is computed at the evaluation date, so it shows the athlete's age when evaluated
        // rather than today.
        PdfPCell idade = new PdfPCell(new Phrase(DateUtils.getInstance().calculaIdade(bodyState.getAthlete().getBirthday(),
                bodyState.getDateEvaluation()).toString(),
                FONT_SMALL.tinyNormal));

        tableDadosGerais.addCell(titleIdade);
        tableDadosGerais.addCell(idade);

        PdfPCell titleTreinador = new PdfPCell(new Phrase(rUtils.recuperaChave("pdf.title.uc004.treinador", new Object[0]), FONT_SMALL.smallBold));
        // A missing appraiser prints "-".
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
        // The expiry date uses the same dd/MM/yyyy pattern and must be set.
        PdfPCell vencimento = new PdfPCell(new Phrase(sf.format(bodyState.getValidate()), FONT_SMALL.tinyNormal));

        tableDadosGerais.addCell(titleVencimento);
        tableDadosGerais.addCell(vencimento);

        pdf.add(tableDadosGerais);
    }

    private void montaResultados(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils) throws DocumentException {
        if (bodyState.getBodyComposition() == null && bodyState.getCardiorespiratory() == null) {
            return;
        }

        float widthDocument = this.pdf.getPageSize().getWidth();

        int size = 4;
        float[] columnWidths = new float[size];

        columnWidths[0] = 100f;
        for (int i = 1; i < size; i++) {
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

    // Builds the cardiorespiratory evaluation table and adds it to the inherited document pdf.
    private void montaAvaliacaoCardio(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils) throws DocumentException {
        // Formats blood pressures as exactly three integer and three fraction digits, then swaps
        // the decimal separator for a slash. 120.08 becomes "120/080" and 12.8 becomes "012/800".
        // Both separators are replaced, so the output does not depend on the default locale.
        // Values of 1000 or more lose their leading digits: 1234.5 becomes "234/500".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(3);
        nf.setMinimumFractionDigits(3);
        nf.setMaximumIntegerDigits(3);
        nf.setMinimumIntegerDigits(3);

        float widthCardio = pdf.getPageSize().getWidth();
        
        // Six columns for BRUCE and ASTRAND_6, which each add two extra cycle columns. Any other
        // protocol uses four.
        int sizeCardio = CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 6 :
                        (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 6 : 4);
        
        float[] columnWidthsCardio = new float[sizeCardio];
        columnWidthsCardio[0] = 100f;
        for (int j = 1; j < sizeCardio; j++) {
            // On six columns each value column gets (595 - 100) / 6 = 82.5 relative units after
            // the 100-wide label column.
            columnWidthsCardio[j] = (widthCardio - 100f) / sizeCardio;
        }

        PdfPTable tableCardio = new PdfPTable(sizeCardio);
        tableCardio.setWidthPercentage(100f);
        tableCardio.setWidths(columnWidthsCardio);
        tableCardio.setSpacingAfter(15);
        // Kept on one page when it fits.
        tableCardio.setKeepTogether(true);
        PdfPCell headerCardio = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.avaliacao.cardio.respiratoria"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerCardio.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerCardio.setColspan(sizeCardio);
        tableCardio.addCell(headerCardio);
        
        PdfPCell titleProtocolo = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.protocolo", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        // The protocol prints through its enum toString, not through a message key.
        PdfPCell protocolo = new PdfPCell(new Phrase(bodyState.getCardiorespiratory().getCicleProtocol().toString(), ExportCoreUtils.FONT_SMALL.tinyNormal));
        tableCardio.addCell(titleProtocolo);
        protocolo.setHorizontalAlignment(Element.ALIGN_CENTER);
        // On six columns, the protocol and work pairs take 1 + 2 + 1 + 2 = 6 columns. On four
        // columns they take 1 + 1 + 1 + 1 = 4. Either way, the pair fills exactly one row.
        protocolo.setColspan(CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 2 : 
                            (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol())  ? 2 : 1));
        tableCardio.addCell(protocolo);
        
        // The label key depends on the protocol. Any protocol other than ASTRAND_5 and ASTRAND_6
        // uses the carga.bpm key, and those two use carga.trabalho.
        PdfPCell titleTrabalho = new PdfPCell(new Phrase(rUtils.recuperaChave(!CicleProtocol.ASTRAND_5.equals(bodyState.getCardiorespiratory().getCicleProtocol()) && !CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol()) 
                ? "label.uc.param.uc004.carga.bpm" : "label.uc.param.uc004.carga.trabalho", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        PdfPCell trabalho = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getCardiorespiratory().getWork()), ExportCoreUtils.FONT_SMALL.tinyNormal));
        tableCardio.addCell(titleTrabalho);
        trabalho.setHorizontalAlignment(Element.ALIGN_CENTER);
        trabalho.setColspan(CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 2 : 
                            (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol())  ? 2 :1));
        tableCardio.addCell(trabalho);
        
        // ASTRAND_6 adds resting heart rate and resting blood pressure as one more 1 + 2 + 1 + 2
        // row. A missing value prints "- ".
        if (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol())) {
            PdfPCell titleFC = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.f.cardiaca.repouso", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            PdfPCell fc = new PdfPCell(new Phrase(bodyState.getCardiorespiratory().getRestingCardiacFrequency() != null ?
                decimalFormat.format(bodyState.getCardiorespiratory().getRestingCardiacFrequency()) : "- ", ExportCoreUtils.FONT_SMALL.tinyNormal));
            tableCardio.addCell(titleFC);
            fc.setColspan(2);
            fc.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(fc);
            
            PdfPCell titlePA = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pressao.arterial.repouso", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            PdfPCell pa = new PdfPCell(new Phrase(bodyState.getCardiorespiratory().getRestingBloodPressure() != null ?
                    nf.format(bodyState.getCardiorespiratory().getRestingBloodPressure()).replace(",", "/").replace(".", "/"): "- ", ExportCoreUtils.FONT_SMALL.tinyNormal));
            tableCardio.addCell(titlePA);
            pa.setColspan(2);
            pa.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(pa);
        }

        PdfPCell headerCiclos = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.cardio.ciclos"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerCiclos.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerCiclos.setColspan(sizeCardio);
        tableCardio.addCell(headerCiclos);
        
        PdfPCell titleEstadio = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.ciclo.stage", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        titleEstadio.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableCardio.addCell(titleEstadio);
        
        PdfPCell titleDuracao = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.ciclo.duration", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        titleDuracao.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableCardio.addCell(titleDuracao);
        
        // The header and the data rows must add the optional columns in the same order. BRUCE
        // inserts speed and inclination after duration, and ASTRAND_6 appends load and effort
        // after pressure. That gives six cells per row for both.
        if (CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol())) {
            PdfPCell titleVelocidade = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.ciclo.speed", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            titleVelocidade.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(titleVelocidade);

            PdfPCell titleInclination = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.ciclo.inclination", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            titleInclination.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(titleInclination);
        }
        PdfPCell titleCardioFrequencia = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.ciclo.cardiacFrequency", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        titleCardioFrequencia.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableCardio.addCell(titleCardioFrequencia);
        
        PdfPCell titlePressao = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.ciclo.bloodPressure", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        titlePressao.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableCardio.addCell(titlePressao);
        
        if (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol())) {
            PdfPCell titleCarga = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.ciclo.carga", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            titleCarga.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(titleCarga);
            
            PdfPCell titlePSE = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.percepcao.esforco", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            titlePSE.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(titlePSE);
        }

        // One-based position of the cycle in the list. It only selects the row whose stage is
        // replaced below.
        int i = 1;
        for (AerobicCicleEntity item : bodyState.getCardiorespiratory().getAerobicCicles()) {
            // The seventh cycle row shows "R" in place of its stored stage. Every other row shows
            // the stage itself.
            PdfPCell cardioCicleStage = new PdfPCell(new Phrase(i == 7 ? "R" : item.getStage().toString(), ExportCoreUtils.FONT_SMALL.tinyNormal));
            cardioCicleStage.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(cardioCicleStage);

            // Duration is formatted without a null check, so each cycle needs one. Under BRUCE the
            // same holds for speed and inclination.
            PdfPCell cardioCicleDuration = new PdfPCell(new Phrase(decimalFormat.format(item.getDuration()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            cardioCicleDuration.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(cardioCicleDuration);
            
            if (CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol())) {
                PdfPCell cardioCicleSpeed = new PdfPCell(new Phrase(decimalFormat.format(item.getSpeed()), ExportCoreUtils.FONT_SMALL.tinyNormal));
                cardioCicleSpeed.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableCardio.addCell(cardioCicleSpeed);
                
                PdfPCell cardioCicleInclination = new PdfPCell(new Phrase(decimalFormat.format(item.getInclination()), ExportCoreUtils.FONT_SMALL.tinyNormal));
                cardioCicleInclination.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableCardio.addCell(cardioCicleInclination);
            }

            // A missing heart rate prints "-". A missing blood pressure is treated as 0.0 and
            // prints "000/000".
            PdfPCell cardioCicleFrequence = new PdfPCell(new Phrase(item.getCardiacFrequency() == null ? "-" : decimalFormat.format(item.getCardiacFrequency()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            cardioCicleFrequence.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(cardioCicleFrequence);
            
            PdfPCell cardioCiclePress = new PdfPCell(new Phrase(nf.format(item.getBloodPressure() == null ? 0.0 : item.getBloodPressure().doubleValue()).replace(",", "/").replace(".", "/"), ExportCoreUtils.FONT_SMALL.tinyNormal));
            cardioCiclePress.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(cardioCiclePress);
            
            if (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol())) {
                PdfPCell cardioCarga = new PdfPCell(new Phrase(item.getWork() == null ? "-" : decimalFormat.format(item.getWork()), ExportCoreUtils.FONT_SMALL.tinyNormal));
                cardioCarga.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableCardio.addCell(cardioCarga);
                
                // Effort prints through its enum name used as a message key. A null effort prints
                // "-".
                PdfPCell pse = new PdfPCell(new Phrase(item.getEffort() == null ? "-" : rUtils.recuperaChave(item.getEffort().name(), new Object[0]), ExportCoreUtils.FONT_SMALL.tinyNormal));
                pse.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableCardio.addCell(pse);
            }
            
            i++;
        }

        if (bodyState.getCardiorespiratory().getObs() != null && !"".equals(bodyState.getCardiorespiratory().getObs())) {
            PdfPCell titleObs = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.observacao", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            PdfPCell obs = new PdfPCell(new Phrase(bodyState.getCardiorespiratory().getObs(), ExportCoreUtils.FONT_SMALL.tinyNormal));
            tableCardio.addCell(titleObs);
            obs.setHorizontalAlignment(Element.ALIGN_LEFT);
            obs.setColspan(CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol()) || CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 5 : 4);
            tableCardio.addCell(obs);
        }

        // Summary rows. On six columns, maximum VO, expected VO and deficit fill one row (2 + 2 +
        // 2), and the evaluation takes a two-column label plus a four-column value. On four
        // columns, the first two pairs fill a row, and the deficit shares the next row with the
        // evaluation.
        PdfPCell titleVoMaximo = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.avo.maximo", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        PdfPCell voMaximo = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getCardiorespiratory() == null ? 0.0 : bodyState.getCardiorespiratory().getMaxVoObtained().doubleValue()), ExportCoreUtils.FONT_SMALL.tinyNormal));
        tableCardio.addCell(titleVoMaximo);
        voMaximo.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableCardio.addCell(voMaximo);
        
        PdfPCell titleVoPrevista = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.vo.maximo.previsto", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        PdfPCell voPrevisto = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getCardiorespiratory() == null ? 0.0 : bodyState.getCardiorespiratory().getMaxVoExpected().doubleValue()), ExportCoreUtils.FONT_SMALL.tinyNormal));
        tableCardio.addCell(titleVoPrevista);
        voPrevisto.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableCardio.addCell(voPrevisto);
        
        PdfPCell titleDeficit = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.deficit.aerobico", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        PdfPCell deficit = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getCardiorespiratory() == null ? 0.0 : bodyState.getCardiorespiratory().getAerobicFunctionalDeficit().doubleValue()), ExportCoreUtils.FONT_SMALL.tinyNormal));
        tableCardio.addCell(titleDeficit);
        deficit.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableCardio.addCell(deficit);
        
        PdfPCell titleAvaliacao = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.avaliacao.pdf", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        PdfPCell avaliacao = new PdfPCell(new Phrase(bodyState.getCardiorespiratory() == null ? "-" : bodyState.getCardiorespiratory().getEvaluation(), ExportCoreUtils.FONT_SMALL.tinyNormal));
        titleAvaliacao.setColspan(sizeCardio == 6 ? 2 : 1);
        tableCardio.addCell(titleAvaliacao);
        avaliacao.setHorizontalAlignment(Element.ALIGN_CENTER);
        avaliacao.setColspan(sizeCardio == 6 ? 4 : 1);
        tableCardio.addCell(avaliacao);

        pdf.add(tableCardio);
    }

	/**
	 * Builds the body composition section of the physical evaluation PDF.
	 */
	private void montaComposicaoCorporal(final BodyStateEntity bodyState, final DecimalFormat decimalFormat, final ResourceBundleUtils rUtils) throws Exception {
		// The same relative four-column widths as the other sections. This table may split across
		// pages.
		final float widthComosition = pdf.getPageSize().getWidth();
		final int sizeComposition = 4;
		final float[] columnWidthsCompositio = new float[sizeComposition];
		columnWidthsCompositio[0] = 100;
		for (int j = 1 ; j < sizeComposition; j++) {
			columnWidthsCompositio[j] = (widthComosition - 100.0f) / sizeComposition;
		}
		final PdfPTable tableComposition = new PdfPTable(sizeComposition);
		tableComposition.setWidthPercentage(100);
		tableComposition.setWidths(columnWidthsCompositio);
		tableComposition.setSpacingAfter(15);
		tableComposition.setKeepTogether(false);
		final PdfPCell headerComposition = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.composicao.corporal"), ExportCoreUtils.FONT_SMALL.smallBold));
		headerComposition.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerComposition.setColspan(4);
		tableComposition.addCell(headerComposition);
		
		// Peso
		PdfPCell titlePeso = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.peso", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		// Weight is required. It is also used below to derive fat mass and lean mass.
		PdfPCell peso = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getWeight()),ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titlePeso);
		peso.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(peso);

		// Altura
		PdfPCell titleAltura = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.altura", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		PdfPCell altura = new PdfPCell(new Phrase(bodyState.getBodyComposition().getHeight() == null ? "-" : decimalFormat.format(bodyState.getBodyComposition().getHeight()),ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titleAltura);
		altura.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(altura);
		
		// IMC
		PdfPCell titleImc = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.imc", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		// A missing BMI prints "0,00", whereas a missing height prints "-".
		PdfPCell imc = new PdfPCell(new Phrase(bodyState.getBodyComposition().getImc()==null ? "0,00" : decimalFormat.format(bodyState.getBodyComposition().getImc()),ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titleImc);
		imc.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(imc);

		// Método % G
		PdfPCell titleMetodoGordura = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.metodo.percentual.gordura.pdf", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		boolean metodoBoo = false;
		String metodo = "";

		// The skinfold method applies when an abdominal skinfold is stored or a percentage method
		// is set. Otherwise the perimeter text is used. Only the skinfold case gets the skinfold
		// block below.
		if ((bodyState.getBodyComposition()!=null && bodyState.getBodyComposition().getSkinfoldAbdominal()!=null) || bodyState.getBodyComposition().getPercentualMuscleMethod() != null) {
			metodo = rUtils.recuperaChave("label.uc004.com.adipometro");
			if (bodyState.getBodyComposition().getPercentualMuscleMethod() != null) {
				// The method is appended through its enum name used as a key, giving "<adipometer
				// label> - <method label>".
				metodo += " - "+rUtils.recuperaChave(bodyState.getBodyComposition().getPercentualMuscleMethod().name());
			}
			metodoBoo = true;
		} else {
			metodo = "Cálculo por perímetro";
		}
		PdfPCell metodoGordura = new PdfPCell(new Phrase(metodo,ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titleMetodoGordura);
		metodoGordura.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(metodoGordura);
		
		// Dobras cutâneas
		if (metodoBoo) {
			PdfPCell headerCompositionDobrasCutaneas = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.dobras.cutaneas"), ExportCoreUtils.FONT_SMALL.smallBold));
			headerCompositionDobrasCutaneas.setHorizontalAlignment(Element.ALIGN_CENTER);
			headerCompositionDobrasCutaneas.setColspan(4);
			tableComposition.addCell(headerCompositionDobrasCutaneas);
			
			// Counts the skinfold pairs written. Each one takes half a row, which drives the
			// filler cell at the end of the block.
			int colunas = 0;

			// Only measured skinfolds print, two per row, in the fixed order of the checks below.
			if (bodyState.getBodyComposition().getSkinfoldSubescapular()!=null) {
				// Subescapular
				PdfPCell titleSubcapular = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.subcapular", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell subcapular = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldSubescapular()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titleSubcapular);
				subcapular.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(subcapular);
				colunas++;
			}

			if (bodyState.getBodyComposition().getSkinfoldBicipital()!=null) {
				// Bicipital
				PdfPCell titleBicipital = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.bicipital", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell bicipital = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldBicipital()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titleBicipital);
				bicipital.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(bicipital);
				colunas++;
			}
			
			if (bodyState.getBodyComposition().getSkinfoldTricipital()!=null) {
				// Tricipital
				PdfPCell titleTricipital = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.tricipital", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell tricipital = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldTricipital()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titleTricipital);
				tricipital.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(tricipital);
				colunas++;
			}

			if (bodyState.getBodyComposition().getSkinfoldMediumAxilar()!=null) {
				// Axilar
				PdfPCell titleAxilar = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.axilar", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell axilar = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldMediumAxilar()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titleAxilar);
				axilar.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(axilar);
				colunas++;
			}

			if (bodyState.getBodyComposition().getSkinfoldSupraIliaca()!=null) {
				// Supra (Ilíaco)
				PdfPCell titleSupra = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.supra", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell supra = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldSupraIliaca()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titleSupra);
				supra.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(supra);
				colunas++;
			}

			if (bodyState.getBodyComposition().getSkinfoldSupraEspinhal()!=null) {
				// Supra Espinhal
				PdfPCell titleSupraEpinhal = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.supra.espinhal", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell supraEpinhal = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldSupraEspinhal()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titleSupraEpinhal);
				supraEpinhal.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(supraEpinhal);
				colunas++;
			}
		
			if (bodyState.getBodyComposition().getSkinfoldPectoral()!=null) {
				// Peitoral
				PdfPCell titlePeitoral = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.peitoral", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell peitoral = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldPectoral()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titlePeitoral);
				peitoral.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(peitoral);
				colunas++;
			}

			if (bodyState.getBodyComposition().getSkinfoldAbdominal()!=null) {
				// Abdominal
				PdfPCell titleAbdominal = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.abdominal", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell abdominal = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldAbdominal()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titleAbdominal);
				abdominal.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(abdominal);
				colunas++;
			}
	
			if (bodyState.getBodyComposition().getSkinfoldThigh()!=null) {
				// Coxa
				PdfPCell titleCoxa = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.coxa", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell coxa = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldThigh()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titleCoxa);
				coxa.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(coxa);
				colunas++;
			}

			if (bodyState.getBodyComposition().getSkinfoldCalf()!=null) {
				// Panturrilha
				PdfPCell titlePanturrilha = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.panturrilha", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
				PdfPCell panturrilha = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getSkinfoldCalf()),ExportCoreUtils.FONT_SMALL.tinyNormal));
				tableComposition.addCell(titlePanturrilha);
				panturrilha.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableComposition.addCell(panturrilha);
				colunas++;
			}
			
			// Fills the row when an odd number of skinfolds was written
			if (colunas % 2 != 0) {
				PdfPCell vazio = new PdfPCell();
				vazio.setColspan(2);
				tableComposition.addCell(vazio);
			}
		}
		
		// Perímetros
		PdfPCell headerCompositionPerimeters = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.composicao.corporal.perimetros"), ExportCoreUtils.FONT_SMALL.smallBold));
		headerCompositionPerimeters.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerCompositionPerimeters.setColspan(4);
		tableComposition.addCell(headerCompositionPerimeters);
		
		// Each perimeter that prints takes a full row, a two-column name and a two-column value.
		// So no filler is needed after this loop.
		for (PerimeterEntity item:bodyState.getBodyComposition().getPerimeters()) {
			// Perimeters with no value on either side are left out of the report.
			if (item!=null && item.getValue1().doubleValue() == 0.0 && (item.getValue2() == null || item.getValue2().doubleValue() == 0.0)) {
				continue;
			}
			PdfPCell titlePerimeter = new PdfPCell(new Phrase(rUtils.recuperaChave(item.getName()),ExportCoreUtils.FONT_SMALL.smallBold));
			String value = ""; 
			// A null second value means a single measure. Otherwise both sides print: 35.2 and
			// 34.8 give "Direito: 35,20 / Esquerdo: 34,80". value1 is read without a null check,
			// so it must be set.
			if (item.getValue2() == null) {
				value = decimalFormat.format(item.getValue1());
			} else {
				value = "Direito: "+decimalFormat.format(item.getValue1()) + " / Esquerdo: "+decimalFormat.format(item.getValue2());
			}
			PdfPCell perimeter = new PdfPCell(new Phrase(value,ExportCoreUtils.FONT_SMALL.tinyNormal));
			titlePerimeter.setColspan(2);
			perimeter.setColspan(2);
			perimeter.setHorizontalAlignment(Element.ALIGN_CENTER);
			tableComposition.addCell(titlePerimeter);
			tableComposition.addCell(perimeter);
		}
		
		//Percentual de gordura
		PdfPCell titlePerGor = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.percentualGordura", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		// The fat percentage is required here and in the mass calculation below.
		PdfPCell perGor = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getPercentualFat()),ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titlePerGor);
		perGor.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(perGor);
		
		// Massa Magra
		Double mGorda = bodyState.getBodyComposition().getPercentualFat() * bodyState.getBodyComposition().getWeight() / 100.0;
		Double mMagra = bodyState.getBodyComposition().getWeight() - mGorda;
		PdfPCell titleMassaMagra = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.massa.magra", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		PdfPCell massaMagra = new PdfPCell(new Phrase(decimalFormat.format(mMagra),ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titleMassaMagra);
		massaMagra.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(massaMagra);
		
		// Massa Gorda
		PdfPCell titleMassaGorda = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.massa.gorda", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		PdfPCell massaGorda = new PdfPCell(new Phrase(decimalFormat.format(mGorda),ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titleMassaGorda);
		massaGorda.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(massaGorda);

		// Fat percentage and lean mass fill one row, and fat mass fills the left half of the next.
		// This blank two-column cell completes that row, so the goal rows and the somatotype
		// header start on a fresh row.
		PdfPCell titlePeso2 = new PdfPCell(new Phrase("", ExportCoreUtils.FONT_SMALL.smallBold));
		titlePeso2.setColspan(2);
		tableComposition.addCell(titlePeso2);
	
		// Only the fat mass goal gates this block. A missing one of the other three goal values
		// prints "-". The four pairs fill exactly two rows.
		if (bodyState.getBodyComposition().getFatMassGoal()!=null) {
			//Percentual de gordura meta
			PdfPCell titlePerGorGoal = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.percentualGordura.meta", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell perGorGoal = new PdfPCell(new Phrase(bodyState.getBodyComposition().getPercentualFatGoal() == null ? "-" : decimalFormat.format(bodyState.getBodyComposition().getPercentualFatGoal()),ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableComposition.addCell(titlePerGorGoal);
			perGorGoal.setHorizontalAlignment(Element.ALIGN_CENTER);
			tableComposition.addCell(perGorGoal);
			
			// Massa Magra meta
			PdfPCell titleMassaMagraGoal = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.massa.magra.meta", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell massaMagraGoal = new PdfPCell(new Phrase(bodyState.getBodyComposition().getLeanMassGoal() == null ? "-" : decimalFormat.format(bodyState.getBodyComposition().getLeanMassGoal()),ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableComposition.addCell(titleMassaMagraGoal);
			massaMagraGoal.setHorizontalAlignment(Element.ALIGN_CENTER);
			tableComposition.addCell(massaMagraGoal);
			
			// Massa Gorda meta
			PdfPCell titleMassaGordaGoal = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.massa.gorda.meta", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell massaGordaGoal = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getFatMassGoal()),ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableComposition.addCell(titleMassaGordaGoal);
			massaGordaGoal.setHorizontalAlignment(Element.ALIGN_CENTER);
			tableComposition.addCell(massaGordaGoal);
			
			// Peso meta
			PdfPCell titlePesoGoal = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.peso.meta", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell pesoGoal = new PdfPCell(new Phrase(bodyState.getBodyComposition().getWeightGoal() == null ? "-" : decimalFormat.format(bodyState.getBodyComposition().getWeightGoal()),ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableComposition.addCell(titlePesoGoal);
			pesoGoal.setHorizontalAlignment(Element.ALIGN_CENTER);
			tableComposition.addCell(pesoGoal);
		}
		
		// Somatotipo
		if (bodyState.getBodyComposition().getSomatotipo() != null && bodyState.getBodyComposition().getMesomorfia() != null) {
			PdfPCell headerSomatotipo = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.composicao.corporal.somatotipo"), ExportCoreUtils.FONT_SMALL.smallBold));
			headerSomatotipo.setHorizontalAlignment(Element.ALIGN_CENTER);
			headerSomatotipo.setColspan(4);
			tableComposition.addCell(headerSomatotipo);
			//metodologia
			PdfPCell titleSomatotipoMetodologia = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.somatotipo.metodo", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
			// The methodology prints through toString and must be set whenever a somatotype is.
			PdfPCell somatotipoMetodologia = new PdfPCell(new Phrase(bodyState.getBodyComposition().getSomatotipoMethod().toString(),ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableComposition.addCell(titleSomatotipoMetodologia);
			somatotipoMetodologia.setHorizontalAlignment(Element.ALIGN_CENTER);
			tableComposition.addCell(somatotipoMetodologia);
			//somatotipo
			PdfPCell titleSomatotipo = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.somatotipo", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell somatotipo = new PdfPCell(new Phrase(rUtils.recuperaChave(bodyState.getBodyComposition().getSomatotipo().toString()),ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableComposition.addCell(titleSomatotipo);
			somatotipo.setHorizontalAlignment(Element.ALIGN_CENTER);
			tableComposition.addCell(somatotipo);
			// gráfico
			if(Boolean.TRUE.equals(bodyState.getBodyComposition().getExibeSomatocarta())){
				PdfPCell headerSomatocarta = new PdfPCell(new Paragraph("Somatocarta", ExportCoreUtils.FONT_SMALL.smallBold));
				headerSomatocarta.setHorizontalAlignment(Element.ALIGN_CENTER);
				headerSomatocarta.setColspan(4);
				tableComposition.addCell(headerSomatocarta);
				// criaGraficoSomatocarta renders through JavaFX, so this path has the same FX
				// thread requirement as the physique diagram.
				com.itextpdf.text.Image imageGrafico = criaGraficoSomatocarta(bodyState.getBodyComposition());
				imageGrafico.setSpacingBefore(10f);
				// Scaled to 90% inside a three-column cell. The fourth column of the same row
				// holds the component values.
				imageGrafico.scalePercent(90);
				imageGrafico.setAlignment(Element.ALIGN_CENTER);
				PdfPCell somatocarta = new PdfPCell(imageGrafico);
				somatocarta.setHorizontalAlignment(Element.ALIGN_CENTER);
				somatocarta.setColspan(3);
				tableComposition.addCell(somatocarta);
				// Mesomorphy was checked above. Endomorphy and ectomorphy are formatted without
				// checks, so they must be set too.
				String informacoes = "MESOMORFIA: "+decimalFormat.format(bodyState.getBodyComposition().getMesomorfia())+"\n";
				informacoes += "ENDOMORFIA: "+decimalFormat.format(bodyState.getBodyComposition().getEndomorfia())+"\n";
				informacoes += "ECTOMORFIA: "+decimalFormat.format(bodyState.getBodyComposition().getEctomorfia())+"\n";
				PdfPCell somatocartaInf = new PdfPCell(new Paragraph(informacoes, ExportCoreUtils.FONT_SMALL.tinyNormal));
				somatocartaInf.setHorizontalAlignment(Element.ALIGN_LEFT);
				tableComposition.addCell(somatocartaInf);
			}
		}
		// Adiciona ao PDF
		pdf.add(tableComposition);
	}

    /**
     * Renders the somatochart to a PNG and returns it as an iText image. It rebuilds the chart
     * fields, adds one reference series with the outline, the axis lines and three labelled
     * points, lets addPontoSomatocarta add the result series, styles the symbols and snapshots the
     * container. The fields must be assigned before addPontoSomatocarta runs, because that method
     * writes into somatocartaChart.
     */
    private com.itextpdf.text.Image criaGraficoSomatocarta(BodyCompositionEntity bodyComposition) throws Exception {
        // Leaves 10 points of spacing between the chart and the warning label when both are
        // present.
        somatocartaVBox = new VBox(10);
        // A cena é necessária para que o CSS seja aplicado antes do snapshot
        new Scene(somatocartaVBox);
        somatocartaVBox.setAlignment(Pos.TOP_CENTER);

        // X runs from -8 to 8 and Y from -10 to 14, with ticks every 1. The point check in
        // addPontoSomatocarta accepts x from -7 to 7 and the full Y range.
        xAxis = new NumberAxis("X", -8.0, 8.0, 1);
        yAxis = new NumberAxis("Y", -10.0, 14.0, 1);

        somatocartaChart = new ScatterChart<>(xAxis, yAxis);
        somatocartaChart.setLegendVisible(false);
        // Minimum, maximum and preferred size are all fixed, so the chart is always 500 by 400 in
        // the snapshot whatever its content.
        somatocartaChart.setMinHeight(400);
        somatocartaChart.setMaxHeight(400);
        somatocartaChart.setPrefHeight(400);
        somatocartaChart.setMinWidth(500);
        somatocartaChart.setMaxWidth(500);
        somatocartaChart.setPrefWidth(500);
        // Animation is off, so no animated transition is still pending when the snapshot is taken.
        somatocartaChart.setAnimated(false);

        // contorno e eixos de referência da somatocarta:
        XYChart.Series<Number, Number> initialPoints = new XYChart.Series<>();

        // Lower arc from x = -5.5 to 5.5 in steps of 0.5. It is symmetric around x = 0, where it
        // reaches y = -8.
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
        // Right-hand upper arc, from (0.5, 11.4) down to (5.75, -4.5313).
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
        // Mirror of the right-hand arc on negative x, with the same y values.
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
        // Vertical line at x = 0, from y = 11.5 down to -7.5 every 0.5.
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

        // Diagonal from (-4, 4) to (6, -6) in steps of 0.5. It skips the origin, which the
        // vertical line already covers.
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
        // Second diagonal, from (-6, -6) to (4, 4). It also skips the origin.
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
        // The last three points carry custom nodes with a text and a dot. The styling loop below
        // relies on them being last.
        data1.setNode(criarPontoComLabel("MESOMORFO"));
        initialPoints.getData().add(data1);
        XYChart.Data<Number, Number> data2 = new XYChart.Data<>(-6, -6);
        data2.setNode(criarPontoComLabel("ENDOMORFO"));
        initialPoints.getData().add(data2);
        XYChart.Data<Number, Number> data3 = new XYChart.Data<>(6, -6);
        data3.setNode(criarPontoComLabel("ECTOMORFO"));
        initialPoints.getData().add(data3);

        // Adding the series makes the chart create a symbol node for each point that has no custom
        // node. The styling loop reads those nodes through getNode.
        somatocartaChart.getData().add(initialPoints);

        // Adicionar o ponto no ScatterChart:
        Boolean retorno = addPontoSomatocarta(bodyComposition);

        // true means plotted, false means outside the range, and null means the composition or a
        // component is missing. Only false adds the red warning, so a missing component draws the
        // chart with no point and no message.
        if (retorno != null && !retorno) {
            Label label = new Label("Resultado não será plotado no gráfico. Os valores de X e Y gerados estão fora da área de plotagem.");
            label.setStyle("-fx-text-fill: red;");
            // Inserted at index 0 before the chart is added.
            somatocartaVBox.getChildren().add(0, label);
        }

        // Also inserted at index 0, after the label, so the chart ends up above the warning.
        somatocartaVBox.getChildren().add(0, somatocartaChart);

        // Fundo transparente
        somatocartaVBox.setStyle("-fx-background-color: transparent;");

        // Estiliza os símbolos dos pontos de referência (os três rótulos ficam de fora)
        for (int i=0;i<(initialPoints.getData().size()-3);i++) {
            // The loop stops three short of the end because the label points use custom nodes
            // without a .chart-symbol class, and their lookup would return null.
            XYChart.Data<Number, Number> data = initialPoints.getData().get(i);
            Node symbol = data.getNode().lookup(".chart-symbol");
            // Reference symbols get a dark gray inner layer inset by 3 inside a transparent outer
            // layer, and the 5px padding sets their size.
            symbol.setStyle("-fx-background-color: transparent, darkgray; " +
                    "-fx-background-insets: 0, 3; " +
                    "-fx-background-radius: 5px; " +
                    "-fx-padding: 5px; " +
                    "-fx-shape: \"\";");
        }

        // ponto do resultado:
        if (somatocartaChart.getData().size() > 1) {
            // Series 1 exists only when addPontoSomatocarta plotted the result. Its single point
            // gets a 6px padding with no inset and a different color, so it stands out from the
            // reference points.
            Node symbol = somatocartaChart.getData().get(1).getData().get(0).getNode().lookup(".chart-symbol");
            symbol.setStyle("-fx-background-color: transparent, #39afc7; " +
                    "-fx-background-insets: 0, 0; " +
                    "-fx-background-radius: 6px; " +
                    "-fx-padding: 6px; " +
                    "-fx-shape: \"\";");
        }

        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        // Default SnapshotParameters and a null image make JavaFX allocate an image of the
        // container's size. This call must run on the FX application thread.
        WritableImage image = somatocartaVBox.snapshot(new SnapshotParameters(), null);
        ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", byteOutput);

        // Converter a imagem do JavaFX para a imagem do iText
        return com.itextpdf.text.Image.getInstance(byteOutput.toByteArray());
    }

    private Boolean addPontoSomatocarta(BodyCompositionEntity bodyComposition) {

        if (bodyComposition != null &&
                bodyComposition.getMesomorfia() != null &&
                bodyComposition.getEctomorfia() != null &&
                bodyComposition.getEndomorfia() != null) {

            // x = ectomorphy - endomorphy and y = 2 × mesomorphy - (endomorphy + ectomorphy). With
            // endo 3, meso 5 and ecto 2, x = -1 and y = 10 - 5 = 5, which is inside the area and
            // gets plotted.
            Double x = bodyComposition.getEctomorfia() - bodyComposition.getEndomorfia();
            Double y = 2 * bodyComposition.getMesomorfia() - (bodyComposition.getEndomorfia() + bodyComposition.getEctomorfia());

            //validar valores dentro do gráfico:
            if (x >= -7.0 && x <= 7.0 && y >= -10.0 && y <= 14.0) {
                // Reached only when x lies in [-7, 7] and y in [-10, 14], bounds included. Endo 1
                // with ecto 9 gives x = 8, so that case skips this branch and returns false.
                XYChart.Series<Number, Number> serie = new XYChart.Series<>();
                // The point is drawn at its exact coordinates.
                serie.getData().add(new XYChart.Data<>(x, y));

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
        // Builds the custom node for a labelled reference point: bold text above a small dot, with
        // a blank label under the dot to balance the text.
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

        // This node replaces the default symbol, so it has no .chart-symbol style class. The
        // styling loop in criaGraficoSomatocarta skips these points for that reason.
        return vBox;
    }

    /**
     * Builds the anamnesis table. It holds the goal, an optional level with availability,
     * activity, medication, family illness, an observation, an optional seven-question readiness
     * block and any printable custom question groups. Every row uses two-column label and value
     * pairs, except days and time, which share one row.
     */
    private void montaAnamnese(BodyStateEntity bodyState, ResourceBundleUtils rUtils) throws DocumentException,
            MalformedURLException, IOException {
	int sizeAnamnese = 4;
	float widthAnamnese = pdf.getPageSize().getWidth();
	float[] columnWidthsAnamnese = new float[sizeAnamnese];
	columnWidthsAnamnese[0] = 100;
	for (int j = 1; j < sizeAnamnese; j++) {
	    columnWidthsAnamnese[j] = (widthAnamnese - 100) / sizeAnamnese;
	}
	PdfPTable tableAnamnese = new PdfPTable(sizeAnamnese);
	tableAnamnese.setWidthPercentage(100);
	tableAnamnese.setWidths(columnWidthsAnamnese);
	tableAnamnese.setSpacingAfter(15);
	tableAnamnese.setKeepTogether(false);

	PdfPCell headerAnamese = new PdfPCell(new Paragraph(rUtils.recuperaChave("pdf.title.uc004.anamese"),
		ExportCoreUtils.FONT_SMALL.smallBold));
	headerAnamese.setHorizontalAlignment(Element.ALIGN_CENTER);
	headerAnamese.setColspan(4);
	tableAnamnese.addCell(headerAnamese);

	PdfPCell titleObjetivo = new PdfPCell(new Phrase(
		rUtils.recuperaChave("label.uc.param.uc004.objetivos", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
	// A structured main goal prints through its message key. Otherwise the free-text goal is used.
	String goal = bodyState.getAnamnesis().getMainGoal() != null ? rUtils
		.recuperaChave(bodyState.getAnamnesis().getMainGoal().name()) : bodyState.getAnamnesis().getGoal();
	PdfPCell objetivo = new PdfPCell(new Phrase(goal, ExportCoreUtils.FONT_SMALL.tinyNormal));
	titleObjetivo.setColspan(2);
	tableAnamnese.addCell(titleObjetivo);
	objetivo.setColspan(2);
	objetivo.setHorizontalAlignment(Element.ALIGN_CENTER);
	tableAnamnese.addCell(objetivo);

	// Se utilizar o nível da automação
	if (bodyState.getAnamnesis().getLevel() != null) {
	    // Level, days per week and available time all sit under the level check, so days and time
	    // print only when a level is set.
	    PdfPCell titleNivel = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.nivel.subjetivo", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell nivel = new PdfPCell(new Phrase(rUtils.recuperaChave(bodyState.getAnamnesis().getLevel()
		    .name()), ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titleNivel.setColspan(2);
	    tableAnamnese.addCell(titleNivel);
	    nivel.setColspan(2);
	    nivel.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(nivel);

	    PdfPCell titleDiasTreinar = new PdfPCell(new Phrase(
		    rUtils.recuperaChave("label.uc.param.uc004.dias.semana.pretende.treinar", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    // Days print with an "x" suffix, so 3 becomes "3x". Together with the time pair below,
	    // this makes 1 + 1 + 1 + 1 columns, one full row.
	    PdfPCell diasTreinar = new PdfPCell(new Phrase(bodyState.getAnamnesis().getDaysTrainByWeek() + "x",
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titleDiasTreinar.setColspan(1);
	    tableAnamnese.addCell(titleDiasTreinar);
	    diasTreinar.setColspan(1);
	    diasTreinar.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(diasTreinar);

	    PdfPCell titleTempoDisponivel = new PdfPCell(new Phrase(
		    rUtils.recuperaChave("label.uc.param.uc004.tempo.disponivel", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    // The time prints with a minutes suffix, so 45 becomes "45 minutos".
	    PdfPCell tempoDisponivel = new PdfPCell(new Phrase(bodyState.getAnamnesis().getTimeToTrain() + " minutos",
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titleDiasTreinar.setColspan(1);
	    tableAnamnese.addCell(titleTempoDisponivel);
	    tempoDisponivel.setColspan(1);
	    tempoDisponivel.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(tempoDisponivel);
	}

	// Each of these rows prints only when its text is non-null. An empty string still prints a row
	// with an empty value.
	if (bodyState.getAnamnesis().getIsActive() != null) {
	    PdfPCell titleAtividade = new PdfPCell(new Phrase(
		    rUtils.recuperaChave("label.uc.param.uc004.pratica.atividades.atualmente", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell atividade = new PdfPCell(new Phrase(bodyState.getAnamnesis().getIsActive(),
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titleAtividade.setColspan(2);
	    tableAnamnese.addCell(titleAtividade);
	    atividade.setColspan(2);
	    atividade.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(atividade);
	}

	if (bodyState.getAnamnesis().getDrogsDescrition() != null) {
	    PdfPCell titleMedicamento = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.utiliza.med", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell medicamento = new PdfPCell(new Phrase(bodyState.getAnamnesis().getDrogsDescrition(),
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titleMedicamento.setColspan(2);
	    tableAnamnese.addCell(titleMedicamento);
	    medicamento.setColspan(2);
	    medicamento.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(medicamento);
	}

	if (bodyState.getAnamnesis().getFamiliarAidDescrition() != null) {
	    PdfPCell titleDoencaFamiliar = new PdfPCell(new Phrase(
		    rUtils.recuperaChave("label.uc.param.uc004.doenca.familia", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell doencaFamiliar = new PdfPCell(new Phrase(bodyState.getAnamnesis().getFamiliarAidDescrition(),
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titleDoencaFamiliar.setColspan(2);
	    tableAnamnese.addCell(titleDoencaFamiliar);
	    doencaFamiliar.setColspan(2);
	    doencaFamiliar.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(doencaFamiliar);
	}

	PdfPCell titleObs = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.observacao", new Object[0]),
		ExportCoreUtils.FONT_SMALL.smallBold));
	// The observation row always prints, even when nothing was recorded.
	PdfPCell obs = new PdfPCell(new Phrase(bodyState.getAnamnesis().getObs(), ExportCoreUtils.FONT_SMALL.tinyNormal));
	titleObs.setColspan(2);
	tableAnamnese.addCell(titleObs);
	obs.setColspan(2);
	obs.setHorizontalAlignment(Element.ALIGN_LEFT);
	tableAnamnese.addCell(obs);

	// The heart problem answer gates all seven readiness questions. The other six are unboxed as
	// they print, so they must be set whenever the first one is.
	if (bodyState.getAnamnesis().getHeartProblem() != null) {

	    PdfPCell headerProntidao = new PdfPCell(new Paragraph(rUtils
		    .recuperaChave("label.uc004.titulo.prontidao.atividade"), ExportCoreUtils.FONT_SMALL.smallBold));
	    headerProntidao.setHorizontalAlignment(Element.ALIGN_CENTER);
	    headerProntidao.setColspan(4);
	    tableAnamnese.addCell(headerProntidao);

	    PdfPCell titlePergunta1 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pergunta1", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    // true prints "Sim" and false prints "Não". The six questions below use the same rule.
	    PdfPCell pergunta1 = new PdfPCell(new Phrase(bodyState.getAnamnesis().getHeartProblem() ? "Sim" : "Não",
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titlePergunta1.setColspan(2);
	    tableAnamnese.addCell(titlePergunta1);
	    pergunta1.setColspan(2);
	    pergunta1.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(pergunta1);

	    PdfPCell titlePergunta2 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pergunta2", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell pergunta2 = new PdfPCell(new Phrase(bodyState.getAnamnesis().getChestPainInActive() ? "Sim" : "Não",
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titlePergunta2.setColspan(2);
	    tableAnamnese.addCell(titlePergunta2);
	    pergunta2.setColspan(2);
	    pergunta2.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(pergunta2);

	    PdfPCell titlePergunta3 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pergunta3", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell pergunta3 = new PdfPCell(new Phrase(bodyState.getAnamnesis().getChestPainInMoth() ? "Sim" : "Não",
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titlePergunta3.setColspan(2);
	    tableAnamnese.addCell(titlePergunta3);
	    pergunta3.setColspan(2);
	    pergunta3.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(pergunta3);

	    PdfPCell titlePergunta4 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pergunta4", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell pergunta4 = new PdfPCell(new Phrase(bodyState.getAnamnesis().getFaint() ? "Sim" : "Não",
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titlePergunta4.setColspan(2);
	    tableAnamnese.addCell(titlePergunta4);
	    pergunta4.setColspan(2);
	    pergunta4.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(pergunta4);

	    PdfPCell titlePergunta5 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pergunta5", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell pergunta5 = new PdfPCell(new Phrase(bodyState.getAnamnesis().getProblemAgravateInActive() ? "Sim"
		    : "Não", ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titlePergunta5.setColspan(2);
	    tableAnamnese.addCell(titlePergunta5);
	    pergunta5.setColspan(2);
	    pergunta5.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(pergunta5);

	    PdfPCell titlePergunta6 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pergunta6", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell pergunta6 = new PdfPCell(new Phrase(bodyState.getAnamnesis().getDoUsePressMedical() ? "Sim" : "Não",
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titlePergunta6.setColspan(2);
	    tableAnamnese.addCell(titlePergunta6);
	    pergunta6.setColspan(2);
	    pergunta6.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(pergunta6);

	    PdfPCell titlePergunta7 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pergunta7", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    PdfPCell pergunta7 = new PdfPCell(new Phrase(bodyState.getAnamnesis().getHaveImpeditionsToActive() ? "Sim"
		    : "Não", ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titlePergunta7.setColspan(2);
	    tableAnamnese.addCell(titlePergunta7);
	    pergunta7.setColspan(2);
	    pergunta7.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(pergunta7);

	}

	// Custom groups print in stored order, and only when the group's print flag is on. Inside a
	// group, only printable questions of any type other than VIDEO print.
	if (bodyState.getAnamnesis().getGroupAnswers() != null) {
	    for (AnamnesisGroupAnswerEntity ga : bodyState.getAnamnesis().getGroupAnswers()) {
		if (ga.getGroup().getPrint()) {
		    PdfPCell headerGA = new PdfPCell(new Paragraph(ga.getGroup().getName(),
			    ExportCoreUtils.FONT_SMALL.smallBold));
		    headerGA.setHorizontalAlignment(Element.ALIGN_CENTER);
		    headerGA.setColspan(4);
		    tableAnamnese.addCell(headerGA);

		    for (AnamnesisAnswerEntity a : ga.getAnswes()) {
			if (a.getQuestion().getPrint() && !"VIDEO".equals(a.getQuestion().getType())) {

			    PdfPCell titleAnswer = new PdfPCell(new Phrase(a.getQuestion().getLabel(),
				    ExportCoreUtils.FONT_SMALL.smallBold));
			    PdfPCell answer = null;
			    // DATA answers use dd/MM/yyyy, with an empty cell when no date is stored.
			    if ("DATA".equals(a.getQuestion().getType())) {
				SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
				answer = new PdfPCell(new Phrase(a.getDateValue() == null ? "" : sf.format(a
					.getDateValue()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			    } else if ("SIM_NAO".equals(a.getQuestion().getType())) {
				// "SIM", or "true" as the screen stores a yes, prints "Sim". Any other value,
				// including null, prints "Não".
				answer = new PdfPCell(new Phrase("SIM".equals(a.getValue()) || Boolean.parseBoolean(a.getValue()) ? "Sim" : "Não",
					ExportCoreUtils.FONT_SMALL.tinyNormal));
			    } else if ("FOTO".equals(a.getQuestion().getType())) {
				// Photos are fitted to the two-column cell. Without a file, a message prints
				// instead.
				if (a.getFile() != null) {
				    com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(a.getFile()
					    .getFile());
				    answer = new PdfPCell(img, true);
				} else {
				    answer = new PdfPCell(new Phrase("Nenhum arquivo associado",
					    ExportCoreUtils.FONT_SMALL.tinyNormal));
				}
			    } else if ("TEXTO_EXPLICATIVO".equals(a.getQuestion().getType())) {
				// Explanatory text shows the question's default text, not the stored answer.
				answer = new PdfPCell(new Phrase(a.getQuestion().getTextDefault(),
					ExportCoreUtils.FONT_SMALL.tinyNormal));
			    } else {
				// Any other type prints the raw stored value unchanged.
				answer = new PdfPCell(new Phrase(a.getValue(), ExportCoreUtils.FONT_SMALL.tinyNormal));
			    }
			    titleAnswer.setColspan(2);
			    tableAnamnese.addCell(titleAnswer);
			    answer.setColspan(2);
			    answer.setHorizontalAlignment(Element.ALIGN_CENTER);
			    tableAnamnese.addCell(answer);
			}
		    }
		}
	    }
	}

	pdf.add(tableAnamnese);
    }


    /**
     * Returns the list exactly as it was last set, or null when none was set.
     */
    public List<AvaliacaoFisicaController.SeatTestvValueRef> getSeatTestReference() {
        return seatTestReference;
    }

    /**
     * Must be called before createPdf for the seat test reference table to appear. The list stays
     * on the shared instance and is reused by later reports until it is set again.
     */
    public void setSeatTestReference(List<AvaliacaoFisicaController.SeatTestvValueRef> seatTestReference) {
        this.seatTestReference = seatTestReference;
    }

}
