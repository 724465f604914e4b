/*
 * Builds a landscape A4 PDF that lays the postural photos of several evaluations side by side, one
 * column per evaluation. createPdf sets up the document and table, then calls incluiImagens for
 * the frontal, posterior, left and right views in that order. Each call appends a full-width title
 * row, a row of images and a row of evaluation number and date captions. getInstance assigns the
 * target file and must run before createPdf.
 */
package com.calnotia.desktop.controller.uc004.pdf;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.BaseEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.UserEntity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ComparativoPosturalPDF extends PDFCreator {

	private static ComparativoPosturalPDF INSTANCE;
	
	private ComparativoPosturalPDF() {}
	
	public static ComparativoPosturalPDF getInstance() throws Exception {
		if(INSTANCE == null){
			INSTANCE = new ComparativoPosturalPDF();
		}
		INSTANCE.file = createFile();
		return INSTANCE;
	}
	
	public void createPdf(List<BodyStateEntity> bodyStates, List<SelectItem> selectedBodyMeasures, UserEntity logedUser) throws Exception{
		pdf = null;
		SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
		Locale locale = new Locale("pt", "br");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		DecimalFormat decimalFormat = new DecimalFormat("#,###.##", symbols);
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMinimumFractionDigits(2);
		
		ResourceBundleUtils rUtils = ResourceBundleUtils.getInstance();
		
		try {
			pdf = new Document(PageSize.A4.rotate(), 25, 25, 25, 25);
			os = new FileOutputStream(file);
			PdfWriter.getInstance(pdf, new FileOutputStream(file));
			pdf.open();
			pdf.addAuthor("pro-treino.com");

			addCabecalho(logedUser, rUtils.recuperaChave("mes.nome.uc079"));
			float width = pdf.getPageSize().getWidth();
			float[] columnWidths = new float[bodyStates.size()];
			for (int j = 0; j < columnWidths.length; j++) {
				// Every column gets the same share, (842-100)/n points on rotated A4, so with
				// three evaluations each column is about 247.33. Only the ratio matters because
				// the table spans 100% of the width.
				columnWidths[j] = (width-100) / (columnWidths.length);
			}
			PdfPTable table = new PdfPTable(bodyStates.size());
			table.setWidthPercentage(100);
			table.setWidths(columnWidths);
			table.setSpacingAfter(15f);
			// The table may split across pages, since four image rows of at least 200 points each
			// exceed the 595-point height of a landscape page.
			table.setKeepTogether(false);

			float fixedHeight = 200;

			incluiImagens(bodyStates, bodyStates.size(), table, fixedHeight, "frontal");
			
			incluiImagens(bodyStates, bodyStates.size(), table, fixedHeight, "posterior");
			
			incluiImagens(bodyStates, bodyStates.size(), table, fixedHeight, "esquerda");
			
			incluiImagens(bodyStates, bodyStates.size(), table, fixedHeight, "direita");
			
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


	/**
	 * Appends the three rows for one view. size must equal the number of evaluations so that the
	 * title fills exactly one row. visao picks the image getter, and any other value gives the
	 * placeholder in every column.
	 */
	private void incluiImagens(List<BodyStateEntity> bodyStates, int size, PdfPTable table, float fixedHeight, String visao)
			throws BadElementException, MalformedURLException, IOException {
		PdfPCell headerFrontal = new PdfPCell(new Paragraph("Visão " + visao, ExportCoreUtils.FONT_SMALL.titleFont));
		headerFrontal.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerFrontal.setColspan(size);
		table.addCell(headerFrontal);
		
		for (BaseEntity item : bodyStates) {
			BodyStateEntity bs = (BodyStateEntity)item;
			byte[] imgView = null;
			
			if("frontal".equals(visao)){
				// getPostural() is used without a null check, so every evaluation must carry
				// postural data.
				imgView = bs.getPostural().getBodyFrontalView();
			} else if("posterior".equals(visao)){
				imgView = bs.getPostural().getBodyBackView();
			} else if("esquerda".equals(visao)){
				imgView = bs.getPostural().getBodyLeftView();
			} else if("direita".equals(visao)){
				imgView = bs.getPostural().getBodyRightView();
			}
			
			if (imgView != null) {
				Image img = Image.getInstance(imgView);

				PdfPCell imgCell = null; 
				// The true flag scales the image to fit the cell, and the cell is held at the
				// fixed height with 10 points of padding.
				imgCell = new PdfPCell(img, true);	
				imgCell.setFixedHeight(fixedHeight);
				imgCell.setPadding(10f);
				imgCell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(imgCell);
			}else{
				PdfPCell nenhum = new PdfPCell(new Paragraph("Nenhum arquivo associado.", ExportCoreUtils.FONT_SMALL.tinyNormal));
				nenhum.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(nenhum);
			}
		}	
		
		// Captions are added in the same evaluation order as the images, so each caption sits
		// under its own photo.
		for (BaseEntity item : bodyStates) {
			BodyStateEntity bs = (BodyStateEntity)item;
			
			PdfPCell obsFrontal = new PdfPCell(new Paragraph("Avaliação: " + bs.getEvaluationNumber() + "\nData: " + bs.getDataFormatada(), ExportCoreUtils.FONT_SMALL.tinyNormal));
			obsFrontal.setHorizontalAlignment(Element.ALIGN_CENTER);
			obsFrontal.setColspan(1);
			table.addCell(obsFrontal);
		}
	}
}
