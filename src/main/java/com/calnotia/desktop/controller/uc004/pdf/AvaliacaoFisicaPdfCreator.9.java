package com.calnotia.desktop.controller.uc004.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.controller.uc004.AvaliacaoFisicaController;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.List;
import javafx.scene.image.Image;

/**
 * Builds the PDF for a physical assessment. The anamnesis table has four columns, and every row
 * must fill all four, either as 2+2 or 1+1+1+1, so that later cells stay in their own rows.
 */
public class AvaliacaoFisicaPdfCreator extends PDFCreator {

    /**
     * Writes the anamnesis table into the current document. It assumes bodyState.getAnamnesis() is
     * non-null and calls it for every field. Optional sections are left out when their value is
     * null.
     */
    private void montaAnamnese(BodyStateEntity bodyState, ResourceBundleUtils rUtils) throws DocumentException,
            MalformedURLException, IOException {
	int sizeAnamnese = 4;
	float widthAnamnese = pdf.getPageSize().getWidth();
	float[] columnWidthsAnamnese = new float[sizeAnamnese];
	columnWidthsAnamnese[0] = 100;
	for (int j = 1; j < sizeAnamnese; j++) {
	    // setWidths treats these as relative weights, so the first column is fixed at 100 and the
	    // other three share the rest equally. For a 595-point page each is (595 - 100) / 4 =
	    // 123.75. The weights then total 471.25, and the table scales them to its full width.
	    columnWidthsAnamnese[j] = (widthAnamnese - 100) / sizeAnamnese;
	}
	PdfPTable tableAnamnese = new PdfPTable(sizeAnamnese);
	tableAnamnese.setWidthPercentage(100);
	tableAnamnese.setWidths(columnWidthsAnamnese);
	tableAnamnese.setSpacingAfter(15);
	// Lets the table break across pages instead of moving as a whole to the next page, since long
	// answer lists or photos can run past one page.
	tableAnamnese.setKeepTogether(false);

	PdfPCell headerAnamese = new PdfPCell(new Paragraph(rUtils.recuperaChave("pdf.title.uc004.anamese"),
		ExportCoreUtils.FONT_SMALL.smallBold));
	headerAnamese.setHorizontalAlignment(Element.ALIGN_CENTER);
	headerAnamese.setColspan(4);
	tableAnamnese.addCell(headerAnamese);

	PdfPCell titleObjetivo = new PdfPCell(new Phrase(
		rUtils.recuperaChave("label.uc.param.uc004.objetivos", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
	// A main goal is an enum whose name is used as a bundle key. Without it, the free-text goal is
	// printed as it is.
	String goal = bodyState.getAnamnesis().getMainGoal() != null ? rUtils
		.recuperaChave(bodyState.getAnamnesis().getMainGoal().name()) : bodyState.getAnamnesis().getGoal();
	PdfPCell objetivo = new PdfPCell(new Phrase(goal, ExportCoreUtils.FONT_SMALL.tinyNormal));
	titleObjetivo.setColspan(2);
	tableAnamnese.addCell(titleObjetivo);
	objetivo.setColspan(2);
	objetivo.setHorizontalAlignment(Element.ALIGN_CENTER);
	tableAnamnese.addCell(objetivo);

	// SE uitilizar novo objetivo
	if (bodyState.getAnamnesis().getMainGoal() != null) {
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
	    // This row and the next split the four columns into two label/value pairs with colspan 1
	    // each.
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
	    PdfPCell tempoDisponivel = new PdfPCell(new Phrase(bodyState.getAnamnesis().getTimeToTrain() + " minutos",
		    ExportCoreUtils.FONT_SMALL.tinyNormal));
	    titleDiasTreinar.setColspan(1);
	    tableAnamnese.addCell(titleTempoDisponivel);
	    tempoDisponivel.setColspan(1);
	    tempoDisponivel.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableAnamnese.addCell(tempoDisponivel);
	}

	// Each of these optional rows is added only when its value is non-null, so a missing answer
	// leaves no empty row.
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
	// The observation row is always printed, even when getObs() returns null.
	PdfPCell obs = new PdfPCell(new Phrase(bodyState.getAnamnesis().getObs(), ExportCoreUtils.FONT_SMALL.tinyNormal));
	titleObs.setColspan(2);
	tableAnamnese.addCell(titleObs);
	obs.setColspan(2);
	obs.setHorizontalAlignment(Element.ALIGN_LEFT);
	tableAnamnese.addCell(obs);

	// A non-null heartProblem is taken to mean the whole readiness questionnaire was answered. The
	// seven Boolean getters below are unboxed, so any of them being null here throws a
	// NullPointerException.
	if (bodyState.getAnamnesis().getHeartProblem() != null) {

	    PdfPCell headerProntidao = new PdfPCell(new Paragraph(rUtils
		    .recuperaChave("label.uc004.titulo.prontidao.atividade"), ExportCoreUtils.FONT_SMALL.smallBold));
	    headerProntidao.setHorizontalAlignment(Element.ALIGN_CENTER);
	    headerProntidao.setColspan(4);
	    tableAnamnese.addCell(headerProntidao);

	    PdfPCell titlePergunta1 = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pergunta1", new Object[0]),
		    ExportCoreUtils.FONT_SMALL.smallBold));
	    // Every Boolean answer in this block is shown as "Sim" for true and "Não" for false.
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

	// Custom question groups follow the fixed questions. A group is printed only when its
	// getPrint() flag is true, and that flag is unboxed too.
	if (bodyState.getAnamnesis().getGroupAnswers() != null) {
	    for (AnamnesisGroupAnswerEntity ga : bodyState.getAnamnesis().getGroupAnswers()) {
		if (ga.getGroup().getPrint()) {
		    PdfPCell headerGA = new PdfPCell(new Paragraph(ga.getGroup().getName(),
			    ExportCoreUtils.FONT_SMALL.smallBold));
		    headerGA.setHorizontalAlignment(Element.ALIGN_CENTER);
		    headerGA.setColspan(4);
		    tableAnamnese.addCell(headerGA);

		    for (AnamnesisAnswerEntity a : ga.getAnswes()) {
			// VIDEO questions are always skipped because they have nothing that can be printed.
			// Other questions appear only when flagged to print.
			if (a.getQuestion().getPrint() && !"VIDEO".equals(a.getQuestion().getType())) {

			    PdfPCell titleAnswer = new PdfPCell(new Phrase(a.getQuestion().getLabel(),
				    ExportCoreUtils.FONT_SMALL.smallBold));
			    PdfPCell answer = null;
			    if ("DATA".equals(a.getQuestion().getType())) {
				// Dates are shown as day/month/year, for example 05/03/2021. A null date prints as
				// an empty cell.
				SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
				answer = new PdfPCell(new Phrase(a.getDateValue() == null ? "" : sf.format(a
					.getDateValue()), ExportCoreUtils.FONT_SMALL.tinyNormal));
			    } else if ("SIM_NAO".equals(a.getQuestion().getType())) {
				// Only the exact value "SIM" prints "Sim". Any other value, including null, prints
				// "Não".
				answer = new PdfPCell(new Phrase("SIM".equals(a.getValue()) ? "Sim" : "Não",
					ExportCoreUtils.FONT_SMALL.tinyNormal));
			    } else if ("FOTO".equals(a.getQuestion().getType())) {
				if (a.getFile() != null) {
				    com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(a.getFile()
					    .getFile());
				    // The true flag scales the image to fit the cell width, so a large photo does
				    // not overflow its two columns.
				    answer = new PdfPCell(img, true);
				} else {
				    answer = new PdfPCell(new Phrase("Nenhum arquivo associado",
					    ExportCoreUtils.FONT_SMALL.tinyNormal));
				}
			    } else if ("TEXTO_EXPLICATIVO".equals(a.getQuestion().getType())) {
				// Explanatory-text questions print the question's default text instead of a stored
				// answer.
				answer = new PdfPCell(new Phrase(a.getQuestion().getTextDefault(),
					ExportCoreUtils.FONT_SMALL.tinyNormal));
			    } else {
				// Any other type prints the raw stored value.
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

	// The table is added to the document only once, after all rows are built. An exception thrown
	// earlier leaves the document without this section.
	pdf.add(tableAnamnese);
    }
    /**
     * Reference values for the seat test. They are held here for use outside this method, which
     * does not read them.
     */
    private List<AvaliacaoFisicaController.SeatTestvValueRef> seatTestReference;


    public List<AvaliacaoFisicaController.SeatTestvValueRef> getSeatTestReference() {
        return seatTestReference;
    }

    public void setSeatTestReference(List<AvaliacaoFisicaController.SeatTestvValueRef> seatTestReference) {
        this.seatTestReference = seatTestReference;
    }
}
