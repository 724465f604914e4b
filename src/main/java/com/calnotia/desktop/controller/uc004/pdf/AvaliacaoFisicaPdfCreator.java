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

/*
 * Gera o PDF da avaliação física.
 */
public class AvaliacaoFisicaPdfCreator extends PDFCreator {

	private static AvaliacaoFisicaPdfCreator INSTANCE;

	private List<AvaliacaoFisicaController.SeatTestvValueRef> seatTestReference;

	private ScatterChart<Number, Number> somatocartaChart;

	private NumberAxis xAxis;

	private NumberAxis yAxis;

	private VBox somatocartaVBox;

	private AvaliacaoFisicaPdfCreator() {
	};

	/**
	 * Recupera a instância única, com um novo arquivo de saída.
	 * 
	 * @return a instância
	 * @throws Exception
	 */
	public static AvaliacaoFisicaPdfCreator getInstance() throws Exception {

		// There is a single shared instance, so its fields (file, pdf, os, context) belong to
		// whichever call ran last. Every getInstance() call points it at a freshly created output
		// file.
		if (INSTANCE == null) {
			INSTANCE = new AvaliacaoFisicaPdfCreator();
		}

		INSTANCE.file = createFile();

		return INSTANCE;
	}

	/**
	 * This builds the whole evaluation PDF. A section is written only when its data exists on
	 * bodyState and printSteps does not turn it off. Sections always appear in the order shown
	 * here.
	 */
	public void createPdf(BodyStateEntity bodyState, UserEntity logedUser, Map<String, Boolean> printSteps, ViewFlowContext context)
			throws Exception {
		// This is cleared so the finally block only closes a document that this call opened.
		pdf = null;

		this.context = context;

		final SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");

		final Locale locale = new Locale("pt", "br");
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		// In Brazilian Portuguese formatting, 1234.5 is rendered as "1.234,50". Exactly two
		// decimals are always shown.
		final DecimalFormat decimalFormat = new DecimalFormat("#,###.##", symbols);
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMinimumFractionDigits(2);

		final ResourceBundleUtils rUtils = ResourceBundleUtils.getInstance();
		try {
			// The document is A4 with 25-point margins on every side.
			pdf = new Document(PageSize.A4, 25, 25, 25, 25);
			os = new FileOutputStream(file);

			PdfWriter.getInstance(pdf, new FileOutputStream(file));
			pdf.open();
			pdf.addAuthor("Pro-Treino.com");

			addCabecalho(logedUser, rUtils.recuperaChave("pdf.title.evaluation"));

			// The general data section always comes first, right after the header, and printSteps
			// does not affect it.
			montaDadosGerais(bodyState, sf, rUtils);
			if (bodyState.getAnamnesis() != null && contemPasso(printSteps, EvaluationStep.ANAMNESIS)) {
				montaAnamnese(bodyState, rUtils);
			}

			if (bodyState.getBodyComposition() != null && contemPasso(printSteps, EvaluationStep.BODY_COMPOSITION)) {
				montaComposicaoCorporal(bodyState, decimalFormat, rUtils);
			}

			// Cardio is printed only when a VO2 max was obtained, because an empty cardio record
			// has nothing to print.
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

			// Bioimpedance is printed only when a weight is recorded.
			if (bodyState.getBioimpedance() != null && bodyState.getBioimpedance().getWeight() != null
					&& contemPasso(printSteps, EvaluationStep.BIOIMPEDANCE)) {
				montaBioimpedancia(bodyState, decimalFormat, rUtils);
			}


		} catch (final Throwable e) {
			// Any failure while building the document is logged here and not propagated. The
			// caller still gets a normal return, with whatever was written before the failure.
			e.printStackTrace();
		} finally {
			// The document is closed before the stream so that the PDF's trailing data is flushed
			// to the file.
			if (pdf != null) {
				pdf.close();
			}
			if (os != null) {
				os.close();
			}
		}

		System.gc();

	}

	private boolean contemPasso(Map<String, Boolean> printSteps, EvaluationStep step) {
		// A null map or a step missing from it means the section is printed. The section is
		// skipped only when the map holds false for the step's enum name.
		if (printSteps != null && printSteps.containsKey(step.name())) {
			return printSteps.get(step.name());
		}
		return true;
	}

	/**
	 * This writes the strength test as one 4-column table with a title row, the protocol, an
	 * events header, column headers, and one row per event. A closing block is added only for the
	 * manual dynamometry methods.
	 */
	private void montaTesteForca(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils)
			throws Exception {

		final float widthForca = pdf.getPageSize().getWidth();
		final int sizeForca = 4;
		final float[] columnWidthsForca = new float[sizeForca];
		columnWidthsForca[0] = 100;
		for (int j = 1; j < sizeForca; j++) {
			// Column widths are relative because the table spans 100% of the usable width. On A4
			// (595 points wide) the first column gets 100 and each of the other three gets (595 -
			// 100) / 4 = 123.75. The divisor is the column count, not 3, so the last three columns
			// share a bit less than the remaining space.
			columnWidthsForca[j] = (widthForca - 100) / sizeForca;
		}

		final PdfPTable tableForca = new PdfPTable(sizeForca);

		tableForca.setWidthPercentage(100);
		tableForca.setWidths(columnWidthsForca);

		// Cabeçalho do teste de força
		tableForca.setSpacingAfter(15);
		// The table is kept on a single page where possible, so it is not split between the
		// headers and the event rows.
		tableForca.setKeepTogether(true);

		final PdfPCell headerCardio = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.avaliacao.teste.forca"),
				ExportCoreUtils.FONT_SMALL.smallBold));

		// Alignment value 1 is iText's centered alignment, which every cell in this table uses.
		headerCardio.setHorizontalAlignment(1);
		headerCardio.setColspan(sizeForca);
		tableForca.addCell(headerCardio);


		// Protocolo

		final PdfPCell titleProtocolo = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.teste.forca.method", new Object[0]),
				ExportCoreUtils.FONT_SMALL.smallBold));
		final PdfPCell protocolo = new PdfPCell(new Phrase(
				rUtils.recuperaChave(bodyState.getStrengthTest().getMethod().toString()), ExportCoreUtils.FONT_SMALL.tinyNormal));

		tableForca.addCell(titleProtocolo);
		protocolo.setHorizontalAlignment(1);
		// The title takes 1 column and the protocol name takes the other 3, which fills one full
		// row.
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

		// Each event fills exactly one row of 4 cells: number, time, left value and value.
		for (final StrengthTestEventEntity event : bodyState.getStrengthTest().getEvents()) {
			final PdfPCell valueEstadio = new PdfPCell(new Phrase(event.getNumber().toString(), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valueEstadio.setHorizontalAlignment(1);
			tableForca.addCell(valueEstadio);

			final PdfPCell valueDuracao = new PdfPCell(new Phrase(event.getTime().toString(), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valueDuracao.setHorizontalAlignment(1);
			tableForca.addCell(valueDuracao);

			final PdfPCell valueValorLeft = new PdfPCell(new Phrase(decimalFormat.format(event.getValueLeft()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valueValorLeft.setHorizontalAlignment(1);
			tableForca.addCell(valueValorLeft);

			final PdfPCell valueValor = new PdfPCell(new Phrase(decimalFormat.format(event.getValue()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valueValor.setHorizontalAlignment(1);
			tableForca.addCell(valueValor);

		}

		// Each row here must add up to the table's 4 columns, as 2 + 2. Otherwise iText carries
		// the leftover cells into the next row.
		if (StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(bodyState.getStrengthTest().getMethod())) {
			// A single-hand test shows one average and one result, each label spanning 2 columns.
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

		if (StrengthTestMethod.DINAMOMETRIA_MANUAL_INDIVIDUAL.equals(bodyState.getStrengthTest().getMethod())
				|| StrengthTestMethod.DINAMOMETRIA_MANUAL_INDIVIDUAL_2.equals(bodyState.getStrengthTest().getMethod())) {
			final PdfPCell valueEstadio = new PdfPCell(new Phrase("M\u00e9dias", ExportCoreUtils.FONT_SMALL.smallBold));
			valueEstadio.setHorizontalAlignment(1);
			valueEstadio.setColspan(2);
			tableForca.addCell(valueEstadio);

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

			final PdfPCell valueValorResult = new PdfPCell(new Phrase(
					rUtils.recuperaChave(bodyState.getStrengthTest().getResultRight().toString(), new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
			valueValorResult.setHorizontalAlignment(1);
			tableForca.addCell(valueValorResult);
		}

		pdf.add(tableForca);
	}

}
