package com.calnotia.desktop.controller.uc004.pdf;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.model.enumeration.CicleProtocol;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.persistence.AerobicCicleEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AvaliacaoFisicaPdfCreator extends PDFCreator {

    // Builds the cardiorespiratory evaluation table and adds it to the inherited document pdf.
    private void montaAvaliacaoCardio(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils) throws DocumentException {
        // Three integer and three fraction digits are forced so that a pressure such as 120.08
        // becomes 120.080. The padding also keeps the second reading at three digits after the
        // separator is replaced.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(3);
        nf.setMinimumFractionDigits(3);
        nf.setMaximumIntegerDigits(3);
        nf.setMinimumIntegerDigits(3);

        float widthCardio = pdf.getPageSize().getWidth();
        
        // Bruce adds speed and inclination columns and Astrand 6 adds load and perceived-effort
        // columns, so both need 6 columns. Every other protocol has only stage, duration,
        // frequency and pressure, so it needs 4. Each later colspan is chosen so that the rows
        // fill exactly this count.
        int sizeCardio = CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 6 :
                        (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 6 : 4);
        
        float[] columnWidthsCardio = new float[sizeCardio];
        columnWidthsCardio[0] = 100f;
        for (int j = 1; j < sizeCardio; j++) {
            // The widths are relative weights, because the table spans 100% of the page. On a
            // 595-point page with 6 columns, the first column weighs 100 and each other column
            // weighs (595 - 100) / 6 = 82.5.
            columnWidthsCardio[j] = (widthCardio - 100f) / sizeCardio;
        }

        PdfPTable tableCardio = new PdfPTable(sizeCardio);
        tableCardio.setWidthPercentage(100f);
        tableCardio.setWidths(columnWidthsCardio);
        tableCardio.setSpacingAfter(15);
        // The whole table moves to the next page rather than splitting across pages.
        tableCardio.setKeepTogether(true);
        // The title spans every column, so it occupies a full row regardless of protocol.
        PdfPCell headerCardio = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.titulo.avaliacao.cardio.respiratoria"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerCardio.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerCardio.setColspan(sizeCardio);
        tableCardio.addCell(headerCardio);
        
        PdfPCell titleProtocolo = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.cardio.protocolo", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        PdfPCell protocolo = new PdfPCell(new Phrase(bodyState.getCardiorespiratory().getCicleProtocol().toString(), ExportCoreUtils.FONT_SMALL.tinyNormal));
        tableCardio.addCell(titleProtocolo);
        protocolo.setHorizontalAlignment(Element.ALIGN_CENTER);
        // With 6 columns, this row is label 1 + value 2 + label 1 + value 2 = 6. With 4 columns,
        // every cell spans 1.
        protocolo.setColspan(CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 2 : 
                            (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol())  ? 2 : 1));
        tableCardio.addCell(protocolo);
        
        // Astrand protocols label this value as work load. Every other protocol labels it in beats
        // per minute.
        PdfPCell titleTrabalho = new PdfPCell(new Phrase(rUtils.recuperaChave(!CicleProtocol.ASTRAND_5.equals(bodyState.getCardiorespiratory().getCicleProtocol()) && !CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol()) 
                ? "label.uc.param.uc004.carga.bpm" : "label.uc.param.uc004.carga.trabalho", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
        PdfPCell trabalho = new PdfPCell(new Phrase(decimalFormat.format(bodyState.getCardiorespiratory().getWork()), ExportCoreUtils.FONT_SMALL.tinyNormal));
        tableCardio.addCell(titleTrabalho);
        trabalho.setHorizontalAlignment(Element.ALIGN_CENTER);
        trabalho.setColspan(CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 2 : 
                            (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol())  ? 2 :1));
        tableCardio.addCell(trabalho);
        
        // Only Astrand 6 records resting values. Both of its value cells span 2, so the row totals
        // 6.
        if (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol())) {
            PdfPCell titleFC = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.f.cardiaca.repouso", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            PdfPCell fc = new PdfPCell(new Phrase(bodyState.getCardiorespiratory().getRestingCardiacFrequency() != null ?
                decimalFormat.format(bodyState.getCardiorespiratory().getRestingCardiacFrequency()) : "- ", ExportCoreUtils.FONT_SMALL.tinyNormal));
            tableCardio.addCell(titleFC);
            fc.setColspan(2);
            fc.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(fc);
            
            PdfPCell titlePA = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.pressao.arterial.repouso", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            // Resting pressure is stored as one number whose fraction holds the second reading.
            // The locale's decimal separator, comma or dot, becomes a slash, so 120.08 prints as
            // 120/080.
            PdfPCell pa = new PdfPCell(new Phrase(bodyState.getCardiorespiratory().getRestingBloodPressure() != null ?
                    nf.format(bodyState.getCardiorespiratory().getRestingBloodPressure()).replace(",", "/").replace(".", "/"): "- ", ExportCoreUtils.FONT_SMALL.tinyNormal));
            tableCardio.addCell(titlePA);
            pa.setColspan(2);
            pa.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(pa);
        }

        // The cycle section title also spans all columns, so the header row below starts on a
        // fresh line.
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
        
        // The header cells must match the per-cycle cells below in count and order, or the data
        // shifts under the wrong titles.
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

        // The counter is used only to detect the seventh cycle. It must be incremented once per
        // cycle, at the end of the loop.
        int i = 1;
        for (AerobicCicleEntity item : bodyState.getCardiorespiratory().getAerobicCicles()) {
            // The seventh cycle is labelled R in place of its stage number. Any earlier or later
            // cycle shows its own stage.
            PdfPCell cardioCicleStage = new PdfPCell(new Phrase(i == 7 ? "R" : item.getStage().toString(), ExportCoreUtils.FONT_SMALL.tinyNormal));
            cardioCicleStage.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(cardioCicleStage);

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

            PdfPCell cardioCicleFrequence = new PdfPCell(new Phrase(item.getCardiacFrequency() == null ? "-" : decimalFormat.format(item.getCardiacFrequency()), ExportCoreUtils.FONT_SMALL.tinyNormal));
            cardioCicleFrequence.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(cardioCicleFrequence);
            
            // Same pressure encoding as the resting value. A missing pressure is formatted as zero
            // and prints 000/000, not a dash.
            PdfPCell cardioCiclePress = new PdfPCell(new Phrase(nf.format(item.getBloodPressure() == null ? 0.0 : item.getBloodPressure().doubleValue()).replace(",", "/").replace(".", "/"), ExportCoreUtils.FONT_SMALL.tinyNormal));
            cardioCiclePress.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCardio.addCell(cardioCiclePress);
            
            // These two cells exist only when the Astrand 6 headers were added. Adding them for
            // other protocols would overflow the row.
            if (CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol())) {
                PdfPCell cardioCarga = new PdfPCell(new Phrase(item.getWork() == null ? "-" : decimalFormat.format(item.getWork()), ExportCoreUtils.FONT_SMALL.tinyNormal));
                cardioCarga.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableCardio.addCell(cardioCarga);
                
                // The effort enum name is used as a resource key, so each constant needs a
                // matching translation entry.
                PdfPCell pse = new PdfPCell(new Phrase(item.getEffort() == null ? "-" : rUtils.recuperaChave(item.getEffort().name(), new Object[0]), ExportCoreUtils.FONT_SMALL.tinyNormal));
                pse.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableCardio.addCell(pse);
            }
            
            i++;
        }

        // Observation rows are skipped for both null and empty text.
        if (bodyState.getCardiorespiratory().getObs() != null && !"".equals(bodyState.getCardiorespiratory().getObs())) {
            PdfPCell titleObs = new PdfPCell(new Phrase(rUtils.recuperaChave("label.uc.param.uc004.observacao", new Object[0]), ExportCoreUtils.FONT_SMALL.smallBold));
            PdfPCell obs = new PdfPCell(new Phrase(bodyState.getCardiorespiratory().getObs(), ExportCoreUtils.FONT_SMALL.tinyNormal));
            tableCardio.addCell(titleObs);
            obs.setHorizontalAlignment(Element.ALIGN_LEFT);
            // With 6 columns, a 1-column label plus a 5-column value fills the row.
            obs.setColspan(CicleProtocol.BRUCE.equals(bodyState.getCardiorespiratory().getCicleProtocol()) || CicleProtocol.ASTRAND_6.equals(bodyState.getCardiorespiratory().getCicleProtocol()) ? 5 : 4);
            tableCardio.addCell(obs);
        }

        // The three result pairs give six single cells. With 6 columns they fill one row. With 4
        // columns they fill one row and leave two cells, which the evaluation row below completes.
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
        // The evaluation row spans 2 + 4 = 6 with 6 columns. With 4 columns it spans 1 + 1,
        // closing the row left open by the result pairs.
        titleAvaliacao.setColspan(sizeCardio == 6 ? 2 : 1);
        tableCardio.addCell(titleAvaliacao);
        avaliacao.setHorizontalAlignment(Element.ALIGN_CENTER);
        avaliacao.setColspan(sizeCardio == 6 ? 4 : 1);
        tableCardio.addCell(avaliacao);

        // The table is only written here, after all of its cells have been added.
        pdf.add(tableCardio);
    }
}
