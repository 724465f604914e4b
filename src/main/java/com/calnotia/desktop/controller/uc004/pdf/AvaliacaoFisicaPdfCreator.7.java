package com.calnotia.desktop.controller.uc004.pdf;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import java.text.DecimalFormat;
import javafx.scene.image.Image;

/**
 * Renders one physical evaluation into the PDF held in the inherited pdf field. The table has four
 * columns, used as two label/value pairs per row, so every section must add cells in pairs or pad
 * with an empty span; otherwise later cells shift into the wrong column.
 */
public class AvaliacaoFisicaPdfCreator extends PDFCreator {

	/**
	 * Builds the body composition section of the physical evaluation PDF.
	 */
	private void montaComposicaoCorporal(final BodyStateEntity bodyState, final DecimalFormat decimalFormat, final ResourceBundleUtils rUtils) throws Exception {
		final float widthComosition = pdf.getPageSize().getWidth();
		final int sizeComposition = 4;
		// Widths are relative weights, not points. On a 595-wide page the first column gets 100
		// and each other column gets (595 - 100) / 4 = 123.75. The total is 471.25, so the label
		// column takes about 21% of the table width.
		final float[] columnWidthsCompositio = new float[sizeComposition];
		columnWidthsCompositio[0] = 100;
		for (int j = 1 ; j < sizeComposition; j++) {
			columnWidthsCompositio[j] = (widthComosition - 100.0f) / sizeComposition;
		}
		final PdfPTable tableComposition = new PdfPTable(sizeComposition);
		tableComposition.setWidthPercentage(100);
		tableComposition.setWidths(columnWidthsCompositio);
		tableComposition.setSpacingAfter(15);
		// Lets the table split across pages instead of being pushed whole onto the next page.
		tableComposition.setKeepTogether(false);
		final PdfPCell headerComposition = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.composicao.corporal"), ExportCoreUtils.FONT_SMALL.smallBold));
		headerComposition.setHorizontalAlignment(Element.ALIGN_CENTER);
		// Spanning all four columns makes the title a full row, so the pairs that follow start at
		// column one.
		headerComposition.setColspan(4);
		tableComposition.addCell(headerComposition);
		
		// Peso
		PdfPCell titlePeso = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.peso", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		PdfPCell peso = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getWeight()),ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titlePeso);
		peso.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(peso);

		// Altura
		PdfPCell titleAltura = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.altura", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		PdfPCell altura = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getHeight()),ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titleAltura);
		altura.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(altura);
		
		// IMC
		PdfPCell titleImc = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.imc", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		// A null IMC is shown as the literal "0,00" rather than going through decimalFormat, so
		// its separator does not follow the formatter's locale.
		PdfPCell imc = new PdfPCell(new Phrase(bodyState.getBodyComposition().getImc()==null ? "0,00" : decimalFormat.format(bodyState.getBodyComposition().getImc()),ExportCoreUtils.FONT_SMALL.tinyNormal));
		tableComposition.addCell(titleImc);
		imc.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableComposition.addCell(imc);

		// Método % G
		PdfPCell titleMetodoGordura = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.metodo.percentual.gordura.pdf", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
		boolean metodoBoo = false;
		String metodo = "";

		// The adipometer branch is taken when an abdominal skinfold exists or a muscle method is
		// set. Only this branch turns on the skinfold section below.
		if ((bodyState.getBodyComposition()!=null && bodyState.getBodyComposition().getSkinfoldAbdominal()!=null) || bodyState.getBodyComposition().getPercentualMuscleMethod() != null) {
			metodo = rUtils.recuperaChave("label.uc004.com.adipometro");
			if (bodyState.getBodyComposition().getPercentualMuscleMethod() != null) {
				// The method enum's name is used as a resource key, so every constant needs a
				// matching bundle entry.
				metodo += " - "+rUtils.recuperaChave(bodyState.getBodyComposition().getPercentualMuscleMethod().name());
			}
			metodoBoo = true;
		} else {
			// Only the adipometer label comes from the bundle; this fallback text is fixed.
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
			
			// Counts the skinfold pairs written, so the row can be padded below. Each skinfold
			// adds two cells, which is half a row.
			int colunas = 0;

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
		
		// Each perimeter fills a whole row (label span 2 plus value span 2), so the count of
		// perimeters never unbalances the grid.
		for (PerimeterEntity item:bodyState.getBodyComposition().getPerimeters()) {
			// Perimeters whose first value is zero are left out of the report.
			if (item!=null && item.getValue1().doubleValue() == 0.0) {
				continue;
			}
			PdfPCell titlePerimeter = new PdfPCell(new Phrase(rUtils.recuperaChave(item.getName()),ExportCoreUtils.FONT_SMALL.smallBold));
			String value = ""; 
			// A second value marks a paired measurement, which is shown as right and left sides in
			// one cell.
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

		// The fat percentage, lean mass and fat mass rows give three pairs, which is one and a
		// half rows. This empty two-column cell closes the row, so the goal block begins at column
		// one.
		PdfPCell titlePeso2 = new PdfPCell(new Phrase("", ExportCoreUtils.FONT_SMALL.smallBold));
		titlePeso2.setColspan(2);
		tableComposition.addCell(titlePeso2);
	
		// Only the fat mass goal gates this block. The other three goal values are formatted
		// unchecked once it is present. The four pairs fill exactly two rows.
		if (bodyState.getBodyComposition().getFatMassGoal()!=null) {
			//Percentual de gordura meta
			PdfPCell titlePerGorGoal = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.percentualGordura.meta", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell perGorGoal = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getPercentualFatGoal()),ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableComposition.addCell(titlePerGorGoal);
			perGorGoal.setHorizontalAlignment(Element.ALIGN_CENTER);
			tableComposition.addCell(perGorGoal);
			
			// Massa Magra meta
			PdfPCell titleMassaMagraGoal = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.massa.magra.meta", new Object[0]),ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell massaMagraGoal = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getLeanMassGoal()),ExportCoreUtils.FONT_SMALL.tinyNormal));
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
			PdfPCell pesoGoal = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getBodyComposition().getWeightGoal()),ExportCoreUtils.FONT_SMALL.tinyNormal));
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
			// The method is printed with toString() as is, while the somatotype below is
			// translated through the bundle.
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
				com.itextpdf.text.Image imageGrafico = criaGraficoSomatocarta(bodyState.getBodyComposition());
				imageGrafico.setSpacingBefore(10f);
				// Scales the chart to 90% so it fits in the three-column cell beside the text
				// cell.
				imageGrafico.scalePercent(90);
				imageGrafico.setAlignment(Element.ALIGN_CENTER);
				PdfPCell somatocarta = new PdfPCell(imageGrafico);
				somatocarta.setHorizontalAlignment(Element.ALIGN_CENTER);
				// The chart's three columns plus the one-column text cell make a full row of four.
				somatocarta.setColspan(3);
				tableComposition.addCell(somatocarta);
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
}
