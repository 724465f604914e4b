/*
 * Builds a portrait A4 PDF of evaluation charts: a header, the athlete name and the evaluation
 * period, then one block per chart. Each block is a one-column table that holds the translated
 * chart title and the chart image, kept on one page and followed by a spacer. args must supply
 * "athlete.name" as a String and both dateEvaluation keys as Dates, or the casts or the formatter
 * fail. getInstance assigns the target file and must run before createPdf.
 */
package com.calnotia.desktop.controller.uc004.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.persistence.UserEntity;
import com.calnotia.desktop.to.chart.DefaultChartTO;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MedidasCorporaisPdfCreator extends PDFCreator {

	private static MedidasCorporaisPdfCreator INSTANCE;
	
	private MedidasCorporaisPdfCreator() {}
	
	public static MedidasCorporaisPdfCreator getInstance() throws Exception {
		if(INSTANCE == null){
			INSTANCE = new MedidasCorporaisPdfCreator();
		}
		INSTANCE.file = createFile();
		return INSTANCE;
	}

	public void createPdf(List<DefaultChartTO> charts, Map<String, Object> args, UserEntity logedUser) throws Exception{
		pdf = null;
		SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
		Locale locale = new Locale("pt", "br");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		DecimalFormat decimalFormat = new DecimalFormat("#,###.##", symbols);
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMinimumFractionDigits(2);
		
		ResourceBundleUtils rUtils = ResourceBundleUtils.getInstance();
		
		try {
			pdf = new Document(PageSize.A4, 25, 25, 25, 25);
			os = new FileOutputStream(file);
			PdfWriter.getInstance(pdf, new FileOutputStream(file));
			pdf.open();
			pdf.addAuthor("Pro-Treino.com");

			addCabecalho(logedUser, rUtils.recuperaChave("pdf.title.evaluation.grafs"));
			
			Paragraph nomeAtleta = new Paragraph("Aluno: " + (String)args.get("athlete.name"), ExportCoreUtils.FONT_SMALL.tinyNormal);
			nomeAtleta.setAlignment(Element.ALIGN_LEFT);
			pdf.add(nomeAtleta);
			
			Paragraph periodo = new Paragraph("Periodo: " + sf.format((Date)args.get("dateEvaluation_maior_data")) + " até " + sf.format((Date)args.get("dateEvaluation_menor_data")), ExportCoreUtils.FONT_SMALL.tinyNormal);
			periodo.setAlignment(Element.ALIGN_LEFT);
			periodo.setSpacingAfter(15f);
			pdf.add(periodo);
			
			for (DefaultChartTO grafico : charts) {
				PdfPTable tableChart = new PdfPTable(1);
				tableChart.setWidthPercentage(100);
				
				// Keeps the title and its chart together, so a title never ends a page without the
				// chart below it.
				tableChart.setKeepTogether(true);
				
				PdfPCell cellLine = new PdfPCell(new Phrase(rUtils.recuperaChave(grafico.getName()), ExportCoreUtils.FONT_SMALL.smallBold));
				// Draws only the bottom border, which gives a light-gray rule under the title.
				cellLine.setBorder(PdfPCell.BOTTOM);
				cellLine.setBorderColor(BaseColor.LIGHT_GRAY);
				cellLine.setBorderWidth(1F);
				cellLine.setPaddingBottom(8f);
				tableChart.addCell(cellLine);	
				
				// criaGrafico is inherited and returns the rendered chart image; the cell fits it to
				// the page width.
				Image imageGrafico = criaGrafico(grafico);
				imageGrafico.setSpacingBefore(10F);
				imageGrafico.scalePercent(90F);
				imageGrafico.setAlignment(Image.MIDDLE);
				
				PdfPCell chart = new PdfPCell(imageGrafico, true);
				chart.setBorder(PdfPCell.NO_BORDER);
				chart.setHorizontalAlignment(Element.ALIGN_CENTER);
				tableChart.addCell(chart);
				
				pdf.add(tableChart);
				
				// An empty paragraph used only for its 30 points of spacing between chart blocks.
				Paragraph space = new Paragraph("", ExportCoreUtils.FONT_SMALL.tinyNormal);
				space.setAlignment(Element.ALIGN_CENTER);
				space.setSpacingAfter(30F);
				pdf.add(space);
			}
			
			
		} catch (Throwable e) {
			// Catching Throwable still compiles under throws Exception because the rethrow keeps
			// the precise types the try body can throw. Errors therefore pass through unchanged.
			e.printStackTrace();
			throw e;
		} finally {
			if (pdf != null){
				pdf.close();
			}
			if (os != null){
				os.close();
			}
		}
		System.gc();
	}
	
}
