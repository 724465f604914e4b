/*
 * Builds a landscape A4 PDF table that compares body measurements across evaluations. There is one
 * row per evaluation and one column per selected measure, and the first column holds the
 * evaluation date. getInstance must be called first because it gives the shared instance a new
 * output file; createPdf then writes through the inherited pdf and os fields and closes them.
 * Known measure labels are matched by exact text to body-composition, cardiorespiratory,
 * flexibility and strength values, and any other label is looked up in the evaluation's perimeter
 * map. A missing value is shown as a dash.
 */
package com.calnotia.desktop.controller.uc004.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.BaseEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.persistence.UserEntity;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ComparativoMedidasPDF extends PDFCreator {
	
	/**
	 * A single instance is reused across calls, so between reports only its file field changes.
	 */
	private static ComparativoMedidasPDF INSTANCE;
	
	private ComparativoMedidasPDF() {}
	
	/**
	 * Creates the instance lazily on first use. Every call replaces its target with a new file
	 * from the inherited createFile, so createPdf must come after this call to write to the right
	 * file.
	 */
	public static ComparativoMedidasPDF getInstance() throws Exception {
		if(INSTANCE == null){
			INSTANCE = new ComparativoMedidasPDF();
		}
		INSTANCE.file = createFile();
		return INSTANCE;
	}
	
	/**
	 * Every selected measure must add exactly one cell per row, or later cells shift into the
	 * wrong columns. Exceptions raised while building are printed and rethrown, and the document
	 * and stream are still closed.
	 */
	public void createPdf(List<BodyStateEntity> bodyStates, List<SelectItem> selectedBodyMeasures, UserEntity logedUser) throws Exception{
		// Cleared first so that the finally block closes only a document that this call has
		// opened.
		pdf = null;
		SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
		Locale locale = new Locale("pt", "br");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		// Uses grouping and exactly two decimals with Brazilian symbols, so 1234.5 is printed as
		// "1.234,50" and 3 as "3,00".
		DecimalFormat decimalFormat = new DecimalFormat("#,###.##", symbols);
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMinimumFractionDigits(2);
		
		ResourceBundleUtils rUtils = ResourceBundleUtils.getInstance();
		
		try {
			pdf = new Document(PageSize.A4.rotate(), 25, 25, 25, 25);
			os = new FileOutputStream(file);
			PdfWriter.getInstance(pdf, new FileOutputStream(file));
			pdf.open();
			pdf.addAuthor("Pro-Treino.com");
			addCabecalho(logedUser, rUtils.recuperaChave("pdf.title.evaluation"));
			
			float width = pdf.getPageSize().getWidth();
			// One column for the date plus one for each selected measure. The widths are relative
			// because the table spans 100% of the usable width. On rotated A4 (842 points wide)
			// with four measures, the date gets 50 and each measure (842-100)/4 = 185.5, which
			// gives the date about 6% of the table.
			float[] columnWidths = new float[1+selectedBodyMeasures.size()];
			columnWidths[0] = 50;
			for (int j = 1; j < columnWidths.length; j++) {
				columnWidths[j] = (width-100) / (columnWidths.length-1);
			}
			PdfPTable table = new PdfPTable(1+selectedBodyMeasures.size());
			table.setWidthPercentage(100);
			table.setWidths(columnWidths);
			table.setSpacingAfter(15f);
			// Asks iText to keep the whole table on one page instead of splitting it.
			table.setKeepTogether(true);
			
			PdfPCell header = new PdfPCell(new Paragraph("Data", ExportCoreUtils.FONT_SMALL.smallBold));
			header.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(header);
			
			for (SelectItem item : selectedBodyMeasures) {
				// Labels that start with "perimetro" are resource-bundle keys and are translated;
				// all other labels are shown as written. The header order sets the column order,
				// and every row below adds its cells in the same order.
				PdfPCell headerItem = new PdfPCell(new Paragraph(item.getLabel().startsWith("perimetro") ? rUtils.recuperaChave(item.getLabel()) : item.getLabel(), ExportCoreUtils.FONT_SMALL.smallBold));
				headerItem.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(headerItem);
			}
			
			for (BaseEntity item : bodyStates) {
				BodyStateEntity bs = (BodyStateEntity) item;
				
				// Each row opens with the evaluation date as dd/MM/yyyy, so getDateEvaluation must
				// not be null for the formatter.
				PdfPCell data = new PdfPCell(new Phrase(sf.format(bs.getDateEvaluation()), ExportCoreUtils.FONT_SMALL.tinyNormal));
				data.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(data);
				
				
				for (SelectItem itemValue : selectedBodyMeasures) {
					
					// Labels are compared by exact text, including accents. A label whose spelling
					// changes drops through to the perimeter lookup and usually prints a dash.
					// Each branch adds exactly one cell and continues to the next measure.
					if(itemValue.getLabel().equals("Peso")){
						PdfPCell peso = new PdfPCell(new Phrase((bs.getBodyComposition()!= null && bs.getBodyComposition().getWeight() != null ? decimalFormat.format(bs.getBodyComposition().getWeight()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						peso.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(peso);
						continue;
					}
					if(itemValue.getLabel().equals("Meta de Peso")){
						PdfPCell metaPeso = new PdfPCell(new Phrase((bs.getBodyComposition() != null && bs.getBodyComposition().getWeightGoal() != null ? decimalFormat.format(bs.getBodyComposition().getWeightGoal()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						metaPeso.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(metaPeso);
						continue;
					}
					if(itemValue.getLabel().equals("Percentual Gordura")){
						PdfPCell percG = new PdfPCell(new Phrase((bs.getBodyComposition() != null && bs.getBodyComposition().getPercentualFat() != null ? decimalFormat.format(bs.getBodyComposition().getPercentualFat()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						percG.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(percG);
						continue;
					}
					if(itemValue.getLabel().equals("Meta de Percentual Gordura")){
						PdfPCell metaPercG = new PdfPCell(new Phrase((bs.getBodyComposition() != null && bs.getBodyComposition().getPercentualFatGoal() != null ? decimalFormat.format(bs.getBodyComposition().getPercentualFatGoal()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						metaPercG.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(metaPercG);
						continue;
					}
					if(itemValue.getLabel().equals("Percentual Massa Magra")){
						PdfPCell percM = new PdfPCell(new Phrase((bs.getBodyComposition() != null && bs.getBodyComposition().getPercentualMuscle() != null ? decimalFormat.format(bs.getBodyComposition().getPercentualMuscle() * -1) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						percM.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(percM);
						continue;
					}
					if(itemValue.getLabel().equals("Meta de Percentual Massa Magra")){
						PdfPCell metaPercM = new PdfPCell(new Phrase((bs.getBodyComposition() != null && bs.getBodyComposition().getPercentualMuscleGoal() != null ? decimalFormat.format(bs.getBodyComposition().getPercentualMuscleGoal() * -1) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						metaPercM.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(metaPercM);
						continue;
					}
					if(itemValue.getLabel().equals("VO² Máximo")){
						// A VO² value that is not a Number is printed as 0,00 instead of its own
						// value.
						PdfPCell vo = new PdfPCell(new Phrase((bs.getCardiorespiratory() != null && bs.getCardiorespiratory().getMaxVoObtained() != null ? decimalFormat.format(bs.getCardiorespiratory().getMaxVoObtained() instanceof Number ? bs.getCardiorespiratory().getMaxVoObtained() : 0) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						vo.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(vo);
						continue;
					}
					if(itemValue.getLabel().equals("Endoformia")){
						PdfPCell endoformia = new PdfPCell(new Phrase((bs.getBodyComposition() != null && bs.getBodyComposition().getEndomorfia() != null ? decimalFormat.format(bs.getBodyComposition().getEndomorfia()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						endoformia.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(endoformia);
						continue;
					}
					if(itemValue.getLabel().equals("Mesoformia")){
						PdfPCell mesoformia = new PdfPCell(new Phrase((bs.getBodyComposition() != null && bs.getBodyComposition().getMesomorfia() != null ? decimalFormat.format(bs.getBodyComposition().getMesomorfia()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						mesoformia.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(mesoformia);
						continue;
					}
					if(itemValue.getLabel().equals("Ectoformia")){
						PdfPCell ectoformia = new PdfPCell(new Phrase((bs.getBodyComposition() !=null && bs.getBodyComposition().getEctomorfia() != null ? decimalFormat.format(bs.getBodyComposition().getEctomorfia()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						ectoformia.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(ectoformia);
						continue;
					}
					if(itemValue.getLabel().equals("Teste de Banco")){
						PdfPCell testeBanco = new PdfPCell(new Phrase((bs.getFlexibility() != null && bs.getFlexibility().getValueSeatTest() != null ? decimalFormat.format(bs.getFlexibility().getValueSeatTest()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						testeBanco.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(testeBanco);
						continue;
					}
					if(itemValue.getLabel().equals("Teste de força esquerda")){
						PdfPCell testeForcaEsquerda = new PdfPCell(new Phrase((bs.getStrengthTest() != null && bs.getStrengthTest().getAverageRight() != null && bs.getStrengthTest().getAverageRight() != 0d ? decimalFormat.format(bs.getStrengthTest().getAverage()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						testeForcaEsquerda.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(testeForcaEsquerda);
						continue;
					}
					if(itemValue.getLabel().equals("Teste de força direita")){
						// The right-hand result is printed only when it is present and nonzero; a
						// null or zero result gives a dash.
						PdfPCell testeForcaDireita = new PdfPCell(new Phrase((bs.getStrengthTest() != null && bs.getStrengthTest().getAverageRight() != null && bs.getStrengthTest().getAverageRight() != 0d ? decimalFormat.format(bs.getStrengthTest().getAverageRight()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						testeForcaDireita.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(testeForcaDireita);
						continue;
					}
					if(itemValue.getLabel().equals("Teste de força média")){
						// The mean is printed only when there is no positive right-hand result
						// (null, zero or negative). A test that has a right-hand value therefore
						// shows a dash in this column.
						PdfPCell testeForcaMedia = new PdfPCell(new Phrase((bs.getStrengthTest() != null && (bs.getStrengthTest().getAverageRight() == null || !(bs.getStrengthTest().getAverageRight() > 0) ) ? decimalFormat.format(bs.getStrengthTest().getAverage()) : "-"), ExportCoreUtils.FONT_SMALL.tinyNormal));
						testeForcaMedia.setHorizontalAlignment(Element.ALIGN_CENTER);
						table.addCell(testeForcaMedia);
						continue;
					}
					
					// Any other label is looked up as a perimeter; paired perimeters show right (D) and left (E)
					if(bs.getPerimeterMap() != null){
						// The lookup uses the item's value, not its label, so the perimeter map
						// must be keyed by the same values that the selection list carries.
						PerimeterEntity p = bs.getPerimeterMap().get(itemValue.getValue());
						if(p != null){
							// A one-sided perimeter prints value1 alone. When value2 exists, both
							// sides are stacked on two lines: value1 30 and value2 29.5 give "D
							// 30,00" above "E 29,50".
							String value = p.getValue2() == null ? decimalFormat.format(p.getValue1()) : new StringBuilder("D ").append(decimalFormat.format(p.getValue1())).append("\n").append("E ").append(decimalFormat.format(p.getValue2())).toString();
							PdfPCell peri = new PdfPCell(new Phrase(value, ExportCoreUtils.FONT_SMALL.tinyNormal));
							peri.setHorizontalAlignment(Element.ALIGN_CENTER);
							table.addCell(peri);
							continue;
						}
					}
					

			        // Reached when the evaluation has no perimeter value for this measure, keeping
			        // the row at full width.
			        PdfPCell celulaVazia = new PdfPCell(new Phrase("-", ExportCoreUtils.FONT_SMALL.tinyNormal));
			        celulaVazia.setHorizontalAlignment(Element.ALIGN_CENTER);
			        table.addCell(celulaVazia);
					
				}
			}
			
			// The table is added to the document in one piece, only after every row has been
			// built.
			pdf.add(table);
			
			
		} catch (Exception e) {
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
