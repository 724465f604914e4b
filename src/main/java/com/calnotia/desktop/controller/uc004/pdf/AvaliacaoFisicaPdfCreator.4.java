package com.calnotia.desktop.controller.uc004.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.controller.uc004.AvaliacaoFisicaController;
import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;
import java.text.DecimalFormat;
import java.util.List;

public class AvaliacaoFisicaPdfCreator extends PDFCreator {

	private List<AvaliacaoFisicaController.SeatTestvValueRef> seatTestReference;

	/**
	 * Turns a list such as "[name:true,other:false]" into the names flagged true, one per line.
	 */
	private String montaDesvios(String desvios) {
		// Returns "" for null, empty, "[]" or "[ ]". Otherwise it strips the first and last
		// character and expects comma-separated name:flag pairs. For example,
		// "[a:true,b:false,c:true]" gives "a\nc". An entry with no ':' throws
		// ArrayIndexOutOfBoundsException.
		String desviosText = "";
		String espaco = "";
		if (desvios == null || "".equals(desvios) || "[]".equals(desvios) || "[ ]".equals(desvios)) {
			return desviosText;
		}

		String[] desviosParts = desvios.substring(1, desvios.length() - 1).split(",");
		for (String desvio : desviosParts) {
			String[] aux = desvio.split("\\:");
			// Boolean.valueOf ignores case but not spaces. "a: true" or " a:true" keeps the space,
			// so "a: true" reads as false and " a:true" yields " a".
			if (Boolean.TRUE.equals(Boolean.valueOf(aux[1]))) {
				desviosText += espaco + aux[0];

				// The separator becomes a newline only after the first kept name, so the result
				// never starts or ends with a line break.
				espaco = "\n";
			}
		}
		return desviosText;
	}

	/**
	 * Builds one four-column table and adds it to the document only at the end. Which sections
	 * appear depends on the flexibility type: a null type is treated like ENCURTAMENTO, and
	 * COMPLETO shows every section.
	 */
	private void montaTesteFlexibilidade(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils)
			throws Exception {
		float widthFlex = pdf.getPageSize().getWidth();
		int sizeFlex = 4;
		float[] columnWidthsFlex = new float[sizeFlex];
		// These widths are relative, not points. The first column gets 100 and the other three
		// each get (pageWidth - 100) / 4. On a 595-point page that is 100 : 123.75 : 123.75 :
		// 123.75, and setWidthPercentage then stretches the sum to the full width.
		columnWidthsFlex[0] = 100f;

		for (int j = 1; j < sizeFlex; j++) {
			columnWidthsFlex[j] = (widthFlex - 100f) / sizeFlex;
		}

		PdfPTable tableFlex = new PdfPTable(sizeFlex);
		tableFlex.setWidthPercentage(100f);
		tableFlex.setWidths(columnWidthsFlex);
		tableFlex.setSpacingAfter(15f);
		tableFlex.setKeepTogether(false);

		// A null type shows only this shortening block and never the seat test below.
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

			// Each label/answer pair fills two of the four columns, so the six pairs lay out as
			// three rows. Adding an odd number of pairs would leave a half row that shifts every
			// later header.
			PdfPCell titlePergunta1 = new PdfPCell(new Phrase(rUtils.recuperaChave("flex.ritmoEscapuloUmeral", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			// A missing answer prints "-" rather than leaving the cell blank.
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

			// The name spans two columns and right and left take one each, so this header and
			// every part row below fill exactly four columns.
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

			// With no parts, only the column headers are printed.
			if (bodyState.getFlexibility().getParts() != null && !bodyState.getFlexibility().getParts().isEmpty()) {
				for (FlexibilityPartEntity fp : bodyState.getFlexibility().getParts()) {
					PdfPCell name = new PdfPCell(new Phrase(rUtils.recuperaChave(fp.getName()), ExportCoreUtils.FONT_SMALL.tinyNormal));
					name.setColspan(2);
					name.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					tableFlex.addCell(name);

					// The right and left values are looked up as resource keys via toString(). A
					// null side throws NullPointerException.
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

		// Cell order here drives the layout. The value label and value take the left half of a
		// row. The reference cell spans two columns and two rows, occupying the right half of this
		// row and the next. The classification pair then lands in the left half of that next row.
		// Without reference data, the classification pair sits beside the value in the same row
		// instead.
		if (FlexibilityType.TESTE_BANCO.equals(bodyState.getFlexibility().getType())
				|| FlexibilityType.COMPLETO.equals(bodyState.getFlexibility().getType())) {
			PdfPCell headerBanco = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.flexibility.seat.test"),
					ExportCoreUtils.FONT_SMALL.smallBold));
			headerBanco.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			headerBanco.setColspan(4);
			tableFlex.addCell(headerBanco);

			PdfPCell titleValor = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.flex.value.seat.test", new Object[0]),
					ExportCoreUtils.FONT_SMALL.smallBold));
			PdfPCell valor = new PdfPCell(new Phrase(
					decimalFormat.format(bodyState.getFlexibility().getValueSeatTest()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titleValor);
			valor.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(valor);

			// The nested reference table is built only when reference rows exist, which also keeps
			// montaTabelaReferenciaTesteBanco from iterating a null list.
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
			// A missing result prints a fixed Portuguese text instead of a localized key.
			PdfPCell classificacao = new PdfPCell(
					new Phrase(bodyState.getFlexibility().getResultSeatTest() != null
							? rUtils.recuperaChave(bodyState.getFlexibility().getResultSeatTest().toString())
							: "Sem classifica\u00e7\u00e3o", ExportCoreUtils.FONT_SMALL.tinyNormal));
			tableFlex.addCell(titleClassificacao);
			classificacao.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlex.addCell(classificacao);
		}

		// The observation section is skipped for null or empty text, but whitespace-only text
		// still produces it.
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

		// Nothing reaches the document until this call, so an exception while building the cells
		// adds no part of this table.
		pdf.add(tableFlex);
	}

	/**
	 * Seven columns: the test name plus six fixed age bands. Callers must ensure seatTestReference
	 * is non-null.
	 */
	private PdfPTable montaTabelaReferenciaTesteBanco(ResourceBundleUtils rUtils) throws DocumentException {
		float widthFlexSeatTestRef = pdf.getPageSize().getWidth();
		int sizeFlexSeatTestRef = 7;
		float[] columnWidthsFlexSeatTestRef = new float[sizeFlexSeatTestRef];
		columnWidthsFlexSeatTestRef[0] = 100f;

		for (int j = 1; j < sizeFlexSeatTestRef; j++) {
			// The same relative-width scheme as the outer table, with the divisor 7 applied to six
			// columns. The name column keeps 100 and each band gets (pageWidth - 100) / 7.
			columnWidthsFlexSeatTestRef[j] = (widthFlexSeatTestRef - 100f) / sizeFlexSeatTestRef;
		}

		PdfPTable tableFlexSeatTestRef = new PdfPTable(sizeFlexSeatTestRef);
		tableFlexSeatTestRef.setWidthPercentage(100f);
		tableFlexSeatTestRef.setWidths(columnWidthsFlexSeatTestRef);
		tableFlexSeatTestRef.setSpacingAfter(15f);
		// Unlike the outer table, this one is kept whole and not split across pages.
		tableFlexSeatTestRef.setKeepTogether(true);

		PdfPCell header1 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc004.teste.forca.ref.nome"),
				ExportCoreUtils.FONT_SMALL.smallBold));
		header1.setColspan(1);
		header1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		tableFlexSeatTestRef.addCell(header1);

		// These header labels double as map keys in each reference row below. Each row's map must
		// hold a String under every one of the six labels, or the cast/equals throws.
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

		// A value is shown in red bold when its text equals getSelected(). The match is on text
		// alone, so if two bands hold the same value, both are highlighted.
		for (AvaliacaoFisicaController.SeatTestvValueRef ref : seatTestReference) {
			PdfPCell valor1 = new PdfPCell(
					new Phrase(rUtils.recuperaChave(ref.getTest().toString()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor1.setColspan(1);
			valor1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor1);

			PdfPCell valor2 = new PdfPCell(new Phrase((String) ref.getReferencia().get("15-19"),
					((String) ref.getReferencia().get("15-19")).equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor2.setColspan(1);
			valor2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor2);

			PdfPCell valor3 = new PdfPCell(new Phrase((String) ref.getReferencia().get("20-29"),
					((String) ref.getReferencia().get("20-29")).equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor3.setColspan(1);
			valor3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor3);

			PdfPCell valor4 = new PdfPCell(new Phrase((String) ref.getReferencia().get("30-39"),
					((String) ref.getReferencia().get("30-39")).equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor4.setColspan(1);
			valor4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor4);

			PdfPCell valor5 = new PdfPCell(new Phrase((String) ref.getReferencia().get("40-49"),
					((String) ref.getReferencia().get("40-49")).equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor5.setColspan(1);
			valor5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor5);

			PdfPCell valor6 = new PdfPCell(new Phrase((String) ref.getReferencia().get("50-59"),
					((String) ref.getReferencia().get("50-59")).equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor6.setColspan(1);
			valor6.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor6);

			PdfPCell valor7 = new PdfPCell(new Phrase((String) ref.getReferencia().get("60-69"),
					((String) ref.getReferencia().get("60-69")).equals(ref.getSelected()) ? ExportCoreUtils.FONT_SMALL.smallRedBold
							: ExportCoreUtils.FONT_SMALL.tinyNormal));
			valor7.setColspan(1);
			valor7.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			tableFlexSeatTestRef.addCell(valor7);
		}

		return tableFlexSeatTestRef;
	}
}
