package com.calnotia.desktop.controller.uc004.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.calnotia.desktop.controller.PDFCreator;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.model.utils.DateUtils;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.persistence.BodyStateEntity;
import java.text.DecimalFormat;
import java.util.Date;

public class AvaliacaoFisicaPdfCreator extends PDFCreator {

    /** Tabela de normas do Percentual de gordura. */
    private String avaliaNivelPercentualGorduraBio(BodyStateEntity avaliacao) {
        String nivelPercentual = "-";
        // The band is looked up only when both a fat percentage and an athlete are present;
        // otherwise the report shows "-". The bioimpedance object itself is read before the
        // athlete check.
        if (avaliacao.getBioimpedance().getBodyFatPercentual() != null && avaliacao.getAthlete() != null){
            // Age is taken at the moment the PDF is generated, not at the date of the assessment.
            // Re-exporting an old assessment can therefore move the athlete into a later age band.
            Long idade = DateUtils.getInstance().calculaIdade(avaliacao.getAthlete().getBirthday(), new Date());
            nivelPercentual = this.getNivelPercentualGordura(avaliacao.getAthlete().getSex(), idade.intValue(), avaliacao.getBioimpedance().getBodyFatPercentual());
            // A null from the lookup means no band matched, either by age or by percentage. It is
            // shown as "-", the same as missing data.
            if (nivelPercentual != null){
                return nivelPercentual;
            }
        }
        return "-";
    }

    /**
     * Returns the first band whose closed range [min, max] holds the percentage within the age
     * bracket, or null when none does. Branch order matters wherever two ranges share a bound. For
     * a man aged 20 with 20%, the "Razoável" test runs before "Alto" and wins. Any sex other than
     * MALE, including null, uses the second table.
     */
    private String getNivelPercentualGordura(Sex sexo, Integer idade, Double percentual) {
        // Sex is compared with MALE.equals(sexo), so a null sex does not throw here. It simply
        // falls into the else branch.
        if (Sex.MALE.equals(sexo)) {

            // 18 - 25
            if (idade >= 18 && idade <= 25) {
                // Bounds are compared as doubles against whole numbers. A fractional value between
                // two bands, such as 6.5 here, satisfies neither test and can end with null.
                if (percentual >= 4 && percentual <= 6) {
                    return "Excelente";
                } else if (percentual >= 7 && percentual <= 10) {
                    return "Muito bom";
                } else if (percentual >= 12 && percentual <= 13) {
                    return "Bom";
                } else if (percentual >= 14 && percentual <= 16) {
                    return "Médio";
                } else if (percentual >= 17 && percentual <= 20) {
                    return "Razoável";
                } else if (percentual >= 20 && percentual <= 24) {
                    return "Alto";
                } else if (percentual >= 26 && percentual <= 36) {
                    return "Muito alto";
                }
            }

            // 26 - 35
            if (idade >= 26 && idade <= 35) {
                if (percentual >= 8 && percentual <= 11) {
                    return "Excelente";
                } else if (percentual >= 12 && percentual <= 15) {
                    return "Muito bom";
                } else if (percentual >= 16 && percentual <= 18) {
                    return "Bom";
                } else if (percentual >= 18 && percentual <= 21) {
                    return "Médio";
                } else if (percentual >= 22 && percentual <= 24) {
                    return "Razoável";
                } else if (percentual >= 25 && percentual <= 27) {
                    return "Alto";
                } else if (percentual >= 28 && percentual <= 36) {
                    return "Muito alto";
                }
            }

            // 36 - 45
            if (idade >= 36 && idade <= 45) {
                if (percentual >= 10 && percentual <= 15) {
                    return "Excelente";
                } else if (percentual >= 16 && percentual <= 18) {
                    return "Muito bom";
                } else if (percentual >= 19 && percentual <= 21) {
                    return "Bom";
                } else if (percentual >= 21 && percentual <= 23) {
                    return "Médio";
                } else if (percentual >= 24 && percentual <= 25) {
                    return "Razoável";
                } else if (percentual >= 26 && percentual <= 29) {
                    return "Alto";
                } else if (percentual >= 30 && percentual <= 39) {
                    return "Muito alto";
                }
            }

            // 46 - 55
            if (idade >= 46 && idade <= 55) {
                if (percentual >= 12 && percentual <= 16) {
                    return "Excelente";
                } else if (percentual >= 18 && percentual <= 20) {
                    return "Muito bom";
                } else if (percentual >= 21 && percentual <= 23) {
                    return "Bom";
                } else if (percentual >= 24 && percentual <= 25) {
                    return "Médio";
                } else if (percentual >= 26 && percentual <= 27) {
                    return "Razoável";
                } else if (percentual >= 28 && percentual <= 30) {
                    return "Alto";
                } else if (percentual >= 32 && percentual <= 38) {
                    return "Muito alto";
                }
            }

            // 56 - 65
            if (idade >= 56 && idade <= 65) {
                if (percentual >= 13 && percentual <= 18) {
                    return "Excelente";
                } else if (percentual >= 20 && percentual <= 21) {
                    return "Muito bom";
                } else if (percentual >= 22 && percentual <= 23) {
                    return "Bom";
                } else if (percentual >= 24 && percentual <= 25) {
                    return "Médio";
                } else if (percentual >= 26 && percentual <= 27) {
                    return "Razoável";
                } else if (percentual >= 28 && percentual <= 30) {
                    return "Alto";
                } else if (percentual >= 32 && percentual <= 38) {
                    return "Muito alto";
                }
            }

            // > 65
            if (idade > 65) {
                if (percentual >= 14 && percentual <= 18) {
                    return "Excelente";
                } else if (percentual >= 19 && percentual <= 21) {
                    return "Muito bom";
                } else if (percentual >= 22 && percentual <= 23) {
                    return "Bom";
                } else if (percentual >= 23 && percentual <= 24) {
                    return "Médio";
                } else if (percentual >= 25 && percentual <= 26) {
                    return "Razoável";
                } else if (percentual >= 27 && percentual <= 29) {
                    return "Alto";
                } else if (percentual >= 31 && percentual <= 38) {
                    return "Muito alto";
                }
            }

        } else {

            // 18 - 25
            if (idade >= 18 && idade <= 25) {
                if (percentual >= 13 && percentual <= 16) {
                    return "Excelente";
                } else if (percentual >= 17 && percentual <= 19) {
                    return "Muito bom";
                } else if (percentual >= 20 && percentual <= 22) {
                    return "Bom";
                } else if (percentual >= 23 && percentual <= 25) {
                    return "Médio";
                } else if (percentual >= 26 && percentual <= 28) {
                    return "Razoável";
                } else if (percentual >= 29 && percentual <= 31) {
                    return "Alto";
                } else if (percentual >= 33 && percentual <= 43) {
                    return "Muito alto";
                }
            }

            // 26 - 35
            if (idade >= 26 && idade <= 35) {
                if (percentual >= 14 && percentual <= 16) {
                    return "Excelente";
                } else if (percentual >= 18 && percentual <= 20) {
                    return "Muito bom";
                } else if (percentual >= 21 && percentual <= 23) {
                    return "Bom";
                } else if (percentual >= 24 && percentual <= 26) {
                    return "Médio";
                } else if (percentual >= 27 && percentual <= 29) {
                    return "Razoável";
                } else if (percentual >= 31 && percentual <= 33) {
                    return "Alto";
                } else if (percentual >= 36 && percentual <= 49) {
                    return "Muito alto";
                }
            }

            // 36 - 45
            if (idade >= 36 && idade <= 45) {
                if (percentual >= 16 && percentual <= 19) {
                    return "Excelente";
                } else if (percentual >= 20 && percentual <= 23) {
                    return "Muito bom";
                } else if (percentual >= 24 && percentual <= 26) {
                    return "Bom";
                } else if (percentual >= 27 && percentual <= 29) {
                    return "Médio";
                } else if (percentual >= 30 && percentual <= 32) {
                    return "Razoável";
                } else if (percentual >= 33 && percentual <= 37) {
                    return "Alto";
                } else if (percentual >= 38 && percentual <= 48) {
                    return "Muito alto";
                }
            }

            // 46 - 55
            if (idade >= 46 && idade <= 55) {
                if (percentual >= 17 && percentual <= 21) {
                    return "Excelente";
                } else if (percentual >= 23 && percentual <= 25) {
                    return "Muito bom";
                } else if (percentual >= 26 && percentual <= 28) {
                    return "Bom";
                } else if (percentual >= 29 && percentual <= 31) {
                    return "Médio";
                } else if (percentual >= 32 && percentual <= 34) {
                    return "Razoável";
                } else if (percentual >= 35 && percentual <= 38) {
                    return "Alto";
                } else if (percentual >= 39 && percentual <= 50) {
                    return "Muito alto";
                }
            }

            // 56 - 65
            if (idade >= 56 && idade <= 65) {
                if (percentual >= 18 && percentual <= 22) {
                    return "Excelente";
                } else if (percentual >= 24 && percentual <= 26) {
                    return "Muito bom";
                } else if (percentual >= 27 && percentual <= 29) {
                    return "Bom";
                } else if (percentual >= 30 && percentual <= 32) {
                    return "Médio";
                } else if (percentual >= 33 && percentual <= 35) {
                    return "Razoável";
                } else if (percentual >= 36 && percentual <= 38) {
                    return "Alto";
                } else if (percentual >= 39 && percentual <= 49) {
                    return "Muito alto";
                }
            }

            // > 65
            if (idade > 65) {
                if (percentual >= 16 && percentual <= 20) {
                    return "Excelente";
                } else if (percentual >= 22 && percentual <= 26) {
                    return "Muito bom";
                } else if (percentual >= 27 && percentual <= 29) {
                    return "Bom";
                } else if (percentual >= 30 && percentual <= 32) {
                    return "Médio";
                } else if (percentual >= 32 && percentual <= 34) {
                    return "Razoável";
                } else if (percentual >= 35 && percentual <= 37) {
                    return "Alto";
                } else if (percentual >= 38 && percentual <= 41) {
                    return "Muito alto";
                }
            }
        }
        // Reached when the age is under 18, or when the percentage lies outside every band of its
        // bracket. The caller turns this into "-".
        return null;
    }

    /** Análise postural. */
    private void montaAvaliacaoPostural(BodyStateEntity bodyState, DecimalFormat decimalFormat, ResourceBundleUtils rUtils) throws Exception {

        // The page width drives the column widths. The table is then stretched to 100% of the
        // available width, so these widths act only as proportions.
        final float widthFlex = this.pdf.getPageSize().getWidth();  // Ajuste conforme o tamanho desejado da coluna
        final int sizeFlex = 4;
        final float[] columnWidthsFlex = new float[sizeFlex];
        // The first column is reserved as a narrower label column ("Comentário e Avaliações:",
        // "Desvios posturais:").
        columnWidthsFlex[0] = 100f;

        for (int j = 1; j < sizeFlex; j++) {
            // Each of the three remaining columns gets a quarter of what is left after the first
            // 100, not a third. With a 595-point-wide page, each gets (595 - 100) / 4 = 123.75.
            // The relative widths are then 100 : 123.75 : 123.75 : 123.75.
            columnWidthsFlex[j] = (widthFlex - 100f) / sizeFlex;
        }

        // The grid has four columns, and cells fill it left to right. Every row must add up to
        // exactly four column spans, or all later cells shift into the wrong position. The rows
        // are: a title (4), two view headers (2 + 2), two images or placeholders (2 + 2), then
        // label/value pairs (1 + 1 + 1 + 1) twice.
        PdfPTable tablePostural = new PdfPTable(sizeFlex);
        tablePostural.setWidthPercentage(100);
        tablePostural.setWidths(columnWidthsFlex);
        tablePostural.setSpacingAfter(15f);
        // The table may break across pages, so the image rows and their comments can land on
        // different pages.
        tablePostural.setKeepTogether(false);

        // Every image cell uses this height, so all four photos occupy the same vertical space
        // whatever their original size.
        final float fixedHeight = 200f;

        PdfPCell headerObs = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc004.flexibility.analise.postural"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerObs.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Spans all four columns so the title takes a full row by itself.
        headerObs.setColspan(4);
        tablePostural.addCell(headerObs);

        PdfPCell headerFrontal = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc.param.uc004.visao.frontal"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerFrontal.setHorizontalAlignment(Element.ALIGN_CENTER);
        // The frontal and posterior headers each span two columns. Together they form the row
        // above the two matching image cells.
        headerFrontal.setColspan(2);
        tablePostural.addCell(headerFrontal);

        PdfPCell headerPosterior = new PdfPCell(new Paragraph(rUtils.recuperaChave("label.uc.param.uc004.visao.posterior"), ExportCoreUtils.FONT_SMALL.smallBold));
        headerPosterior.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerPosterior.setColspan(2);
        tablePostural.addCell(headerPosterior);

        //VISÃO FRONTAL E VISÃO POSTERIOR
        if (bodyState.getPostural().getBodyFrontalView() != null) {
            // Image.getInstance parses the stored bytes. Data it cannot read as an image throws,
            // and the method propagates the exception, which aborts the whole table.
            final com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(bodyState.getPostural().getBodyFrontalView());
            PdfPCell imgCell = null;
            // The true flag makes iText scale the image to fit the cell. Combined with the fixed
            // height and 10-point padding, this leaves about 180 points of drawing height.
            imgCell = new PdfPCell(img, true);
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

        // These four cells make one row: frontal label, frontal comment, posterior label,
        // posterior comment. Their order must match the order of the image cells above, so each
        // comment sits under its own photo.
        PdfPCell headerObsFrontal = new PdfPCell(new Paragraph("Comentário e Avaliações:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerObsFrontal.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerObsFrontal.setColspan(1);
        tablePostural.addCell(headerObsFrontal);

        // A null comment is replaced with a fixed text. An empty string is printed as is, so the
        // cell can appear blank.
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

        // The deviations row repeats the label/value pattern of the comments row, again frontal
        // first and posterior second.
        PdfPCell headerDesviosFrontal = new PdfPCell(new Paragraph("Desvios posturais:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerDesviosFrontal.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerDesviosFrontal.setColspan(1);
        tablePostural.addCell(headerDesviosFrontal);

        // montaDesvios is called only for a non-null value. When no deviation object exists, a
        // fixed message is shown instead.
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

        // The second half of the table mirrors the first: left and right headers spanning two
        // columns each, then their images.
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

        // The left/right comments row uses the same four-cell order as the frontal/posterior one.
        // Left comes first, so it falls under the left image.
        PdfPCell headerObsEsquerda = new PdfPCell(new Paragraph("Comentário e Avaliações:", ExportCoreUtils.FONT_SMALL.smallBold));
        headerObsEsquerda.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerObsEsquerda.setColspan(1);
        tablePostural.addCell(headerObsEsquerda);

        PdfPCell obsEsquerda = new PdfPCell(new Paragraph(bodyState.getPostural().getBodyLeftViewObs() != null ? bodyState.getPostural().getBodyLeftViewObs() : "Nenhum comentário.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        obsEsquerda.setHorizontalAlignment(Element.ALIGN_LEFT);
        obsEsquerda.setColspan(1);
        tablePostural.addCell(obsEsquerda);

        // This label has no trailing colon, unlike the other three comment labels, so the
        // right-hand label prints differently from the left.
        PdfPCell headerObsDireita = new PdfPCell(new Paragraph("Comentário e Avaliações", ExportCoreUtils.FONT_SMALL.smallBold));
        headerObsDireita.setHorizontalAlignment(Element.ALIGN_LEFT);
        headerObsDireita.setColspan(1);
        tablePostural.addCell(headerObsDireita);

        final PdfPCell obsDireita = new PdfPCell(new Paragraph(bodyState.getPostural().getBodyRightViewObs() != null
        	? bodyState.getPostural().getBodyRightViewObs() : "Nenhum comentário.", ExportCoreUtils.FONT_SMALL.tinyNormal));
        obsDireita.setHorizontalAlignment(Element.ALIGN_LEFT);
        obsDireita.setColspan(1);
        tablePostural.addCell(obsDireita);

        // The final row again holds four single-column cells: left label, left deviations, right
        // label, right deviations.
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

        // The table is added to the document only after all cells exist. An exception raised while
        // building it, for example from an unreadable image, leaves this section out of the PDF
        // entirely.
        this.pdf.add(tablePostural);
    }
}
