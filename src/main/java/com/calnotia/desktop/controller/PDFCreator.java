/*
 * Base for PDF exports: it holds an iText Document, an output stream, a backing file and the
 * shared view-flow context, and offers helpers that subclasses call while building a report. It
 * adds a header of logo plus title and contact text, a four-column table of report arguments, and
 * bar, line or pie charts rendered by JFreeChart to PNG bytes and wrapped as iText images. The
 * pdf, os and file fields are not assigned here, so an extending class must set them before
 * addCabecalho or getBytes. The context must be set through setContext before any header is built.
 */
package com.calnotia.desktop.controller;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.calnotia.desktop.model.utils.ExportCoreUtils;
import com.calnotia.desktop.model.utils.ImageUtils;
import com.calnotia.desktop.persistence.UserEntity;
import com.calnotia.desktop.to.chart.CartesianSeries;
import com.calnotia.desktop.to.chart.DefaultChartTO;

import io.datafx.controller.flow.context.ViewFlowContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.util.IOUtils;
import org.icefaces.ace.model.SimpleEntry;
import org.icefaces.ace.model.chart.CartesianSeries.CartesianType;
import org.icefaces.ace.model.chart.SectorSeries;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.Range;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleInsets;

public abstract class PDFCreator
{
	/**
	 * Read by criaLogoAcademy for the "LOGGED_USER" entry, so it must be set before addCabecalho
	 * runs.
	 */
	protected ViewFlowContext context;
	
	protected Document pdf;
	
	protected OutputStream os;

	protected File file;
	
	/**
	 * Builds the path from ExportCoreUtils plus ".pdf", creates the empty file if it does not
	 * exist yet and schedules it for deletion when the JVM exits.
	 */
	public static File createFile() throws Exception
	{
		File file = new File(ExportCoreUtils.getPathWithoutExtension() + ".pdf");
        file.createNewFile();
        file.deleteOnExit();
        return file;
	}

	/**
	 * Returns null while pdf or os is unset; otherwise reads the bytes currently in the file on
	 * disk, not from the stream. The try-with-resources block closes the input stream.
	 */
	public byte[] getBytes() throws Exception
	{
		if(pdf == null || os == null)
		{
			return null;
		}
		
		try (InputStream is = new FileInputStream(file))
		{
			return IOUtils.toByteArray(is);
		}
	}
	
	protected Image criaLogo() throws FileNotFoundException, IOException, BadElementException, MalformedURLException
	{
		return getSystemLogo();
	}
	
	/**
	 * Picks the academy logo in a fixed order: the user's own academy, then the personal trainer's
	 * academy, then the athlete's academy. The last two count only when isRealAcademy is true; the
	 * first branch checks just for a logo. Returns null when none applies, so the caller falls
	 * back to the system logo.
	 */
	protected Image criaLogoAcademy() throws FileNotFoundException, IOException, BadElementException, MalformedURLException
	{
		UserEntity u = (UserEntity)context.getRegisteredObject("LOGGED_USER");
		
		if (u != null){

			if (u.getAcademy()!=null && u.getAcademy().getLogo()!=null) {
				return Image.getInstance(u.getAcademy().getLogo());

			} else if (u.getPersonalTrainer() != null && u.getPersonalTrainer().getAcademy()
					!= null && u.getPersonalTrainer().getAcademy().isRealAcademy() && u.getPersonalTrainer().getAcademy().getLogo()!=null) {
				return Image.getInstance(u.getPersonalTrainer().getAcademy().getLogo());

			} else if (u.getAthlete() != null && u.getAthlete().getAcademy()
					!= null && u.getAthlete().getAcademy().isRealAcademy() && u.getAthlete().getAcademy().getLogo()!=null) {
				return Image.getInstance(u.getAthlete().getAcademy().getLogo());
			}
		}
		
		return null;
	}
	
	/**
	 * Loads the bundled PNG from the classpath and scales it to 30% of its size.
	 */
	private Image getSystemLogo() throws FileNotFoundException, IOException, BadElementException, MalformedURLException
	{
		
		InputStream is = getClass().getResourceAsStream("/com/calnotia/desktop/resources/img/logo_grd002.png");
		
		byte[] bytes = IOUtils.toByteArray(is);
		
		Image image = Image.getInstance(bytes);
		image.scalePercent(30);
		return image;
	}

	/**
	 * When explode is not null, the slice at that index is pulled out by 30% of the radius. Labels
	 * read name, value with no decimals and percent, so a slice "A" worth 12 of 30 shows "A: 12
	 * (40%)". Section colors come from ImageUtils.CHART_PALLETE by index, so size must not exceed
	 * the palette length.
	 */
	public void configureChartDefaultLayout(PiePlot plot, Integer explode, int size)
	{
	    if(explode != null)
	        plot.setExplodePercent(explode.intValue(), 0.3);
	    plot.setBackgroundPaint(null);
	    plot.setOutlineStroke(null);
	    PieSectionLabelGenerator gen = new StandardPieSectionLabelGenerator(
	            "{0}: {1} ({2})", new DecimalFormat("0"), new DecimalFormat("0%"));
	    plot.setLabelGenerator(gen);
	    plot.setShadowXOffset(0);
	    plot.setShadowYOffset(0);
	    for(int i = 0; i < size; i++)
	    {
		    plot.setSectionPaint(i, Color.decode(ImageUtils.CHART_PALLETE[i]));    	
	    }
	}

	public void configureChartDefaultLayout(final CategoryPlot plot, int tamanho) 
	{
		// Color takes float components in the range 0 to 1, so each 8-bit value is divided by 255.
		final float r = 255 / 255f;
		final float g = 253 / 255f;
		final float b = 246 / 255f;
		final BasicStroke stroke = new BasicStroke(0.2F);

		plot.setBackgroundPaint(new Color(r, g, b));
		plot.setDomainGridlinesVisible(true);
		plot.setDomainGridlineStroke(stroke);
		plot.setDomainGridlinePaint(new Color(000, 000, 000));
		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlineStroke(stroke);
		plot.setRangeGridlinePaint(new Color(000, 000, 000));

		plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
		plot.setRangePannable(true);
		plot.getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// Range.scale multiplies both bounds, so an axis of 0 to 50 becomes 0 to 60, which leaves
		// room above the tallest item for its label.
		plot.getRangeAxis().setRange(Range.scale(plot.getRangeAxis().getRange(), 1.2));
        
		// One palette color per series index; tamanho must not exceed the palette length.
		for(int i = 0; i < tamanho; i++)
		{
			plot.getRenderer().setSeriesPaint(i, Color.decode(ImageUtils.CHART_PALLETE[i]));
		}

		plot.getRenderer().setBaseItemLabelsVisible(true);
		plot.getRenderer().setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());

		// Line charts get filled markers at each point; bar charts get a flat painter instead of
		// the default gradient.
		if (plot.getRenderer() instanceof LineAndShapeRenderer) 
		{
			LineAndShapeRenderer render = (LineAndShapeRenderer) plot.getRenderer();
			render.setBaseShapesVisible(true);
			render.setBaseShapesFilled(true);
		}
		else if (plot.getRenderer() instanceof BarRenderer)
		{
			BarRenderer render = (BarRenderer) plot.getRenderer();
			render.setBarPainter(new StandardBarPainter());
		}
	}
	
	/**
	 * Flattens every entry of every series into a category dataset whose row is the series label
	 * and whose column is the entry key. A second entry with the same row and column overwrites
	 * the first.
	 */
	protected Image criaGrafico(DefaultChartTO grafico) throws IOException, BadElementException
	{
		DefaultCategoryDataset ds = new DefaultCategoryDataset();

		for (CartesianSeries serie : grafico.getSeries()) {
			for (Object data : serie.getData()) {
				@SuppressWarnings("unchecked")
				SimpleEntry<String, Number> item = (SimpleEntry<String, Number>) data;
				// A null value is drawn as 0 instead of being skipped.
				Double value = 0d;
				if (item.getValue() != null) {
					value = item.getValue().doubleValue();
				}
				ds.addValue(value, serie.getLabel()!=null?serie.getLabel():"Label", item.getKey()!=null?item.getKey():"Chave");
			}
		}

		JFreeChart jChart = null;
		// Only the first series decides the chart type: LINE gives a line chart and any other type
		// a bar chart. It needs at least one series, because get(0) fails on an empty list.
		if(CartesianType.LINE.equals(grafico.getSeries().get(0).getType()))
		{
			jChart = ChartFactory.createLineChart("", grafico.getxAxes().getLabel(), grafico.getyAxes()[0].getLabel(), ds,
							PlotOrientation.VERTICAL, grafico.getRenderYLabels(), true, false);
		}
		else
		{
			jChart = ChartFactory.createBarChart("", grafico.getxAxes().getLabel(), grafico.getyAxes()[0].getLabel(), ds,
					PlotOrientation.VERTICAL, grafico.getRenderYLabels(), true, false);
		}

		configureChartDefaultLayout(jChart.getCategoryPlot(), grafico.getSeries().size());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Rendered at 913 by 266 pixels, so the image is wide and short.
		ChartUtilities.writeChartAsPNG(bos, jChart, 913, 266);
		bos.close();

		return Image.getInstance(bos.toByteArray());
	}
	
	/**
	 * Builds a pie chart from every entry of every series, then explodes the largest slice.
	 */
	protected Image criaGraficoPizza(List<SectorSeries> itens) throws IOException, BadElementException
	{
		DefaultPieDataset ds = new DefaultPieDataset();
		int i = 0;
		int selected = 0;
		double max = 0;
		for (SectorSeries serie : itens) 
		{
			for (Object data : serie.getData()) 
			{
				@SuppressWarnings("unchecked")
				SimpleEntry<String, Number> item = (SimpleEntry<String, Number>) data;
				Double value = 0d;
				if (item.getValue() != null) {
					value = item.getValue().doubleValue();
				}
				ds.setValue(item.getKey(), value);
				// The strict comparison keeps the first of equal maxima: for values 3, 7, 7
				// selected stays 1. If all values are 0, selected stays 0.
				if(value > max)
				{
					max = value;
					selected = i;
				}
				i++;
			}
		}

		// The three flags turn on the legend, tooltips and URLs.
		JFreeChart jChart = ChartFactory.createPieChart("", ds, true, true, true);

		configureChartDefaultLayout((PiePlot) jChart.getPlot(), selected, itens.size());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ChartUtilities.writeChartAsPNG(bos, jChart, 913, 650);
		bos.close();

		return Image.getInstance(bos.toByteArray());
	}
	
	
	protected void addCabecalho(UserEntity logedUser, String tela) throws DocumentException, FileNotFoundException, IOException, BadElementException, MalformedURLException
	{
		// Cria tabela do cabecalho
		PdfPTable headerTable = new PdfPTable(2);

		// Compared by reference, so only the PageSize.A4 constant itself gives 70% width; any
		// other Rectangle, even one of the same size, gives 50%.
		headerTable.setWidthPercentage(pdf.getPageSize() == PageSize.A4 ? 70 : 50);

		// Relative widths, so the logo cell gets 40% of the table and the text cell 60%.
		headerTable.setWidths(new float[]{40, 60});
		headerTable.setKeepTogether(false);
		headerTable.setHorizontalAlignment(Element.ALIGN_CENTER);

		// Cria imagem para o header
		Image image = criaLogoAcademy();
		if(image == null)
		{
			image = criaLogo();
		}

		PdfPCell imgCell = null;		
		imgCell = new PdfPCell(image, false);	
		imgCell.setPadding(10);
		imgCell.setPaddingBottom(0);
		imgCell.setPaddingTop(5);
		imgCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		imgCell.setBorder(Rectangle.NO_BORDER);		
		
		headerTable.addCell(imgCell);

		PdfPCell dados = new PdfPCell();
		dados.addElement(new Paragraph(tela, ExportCoreUtils.FONT_SMALL.titleFont));
		dados.addElement(new Paragraph(ExportCoreUtils.getContactHeader(logedUser), ExportCoreUtils.FONT_SMALL.tinyNormal));
		dados.setHorizontalAlignment(Element.ALIGN_LEFT);
		dados.setVerticalAlignment(Element.ALIGN_CENTER);			
		dados.setColspan(1);
		dados.setPadding(10);
		dados.setBorder(Rectangle.NO_BORDER);	
		
		headerTable.addCell(dados);

		// Adiciona a tabela no doc
		pdf.add(headerTable);
	}
	
	/**
	 * Lays out non-empty arguments as label/value cell pairs in a four-column table, two arguments
	 * per row. The pdf parameter shadows the field, so the table goes to the document that is
	 * passed in.
	 */
	protected void montaArgumentos(Document pdf, Map<String, Object> args, SimpleDateFormat sf, DecimalFormat decimalFormat) throws Exception
	{
		float width = pdf.getPageSize().getWidth();
		
		// The first column is 100 units wide and the other three share the rest. For an A4 width
		// of 595 each gets (595 - 100) / 3 = 165, and setWidths treats these as proportions of the
		// full-width table.
		int size = 4;
		
		float[] columnWidths = new float[size];
		columnWidths[0] = 100f;
		
		for (int j = 1; j < size; j++) 
		{
			columnWidths[j] = (width - 100) / (size - 1);
		}

		// DEFINO A TABELA DE ARGUMENTOS
		PdfPTable table = new PdfPTable(size);
		table.setWidthPercentage(100f);
		table.setWidths(columnWidths);
		table.setKeepTogether(true);
		
		for(String key : args.keySet())
		{
			Object valueObj = args.get(key);
			// Dates use sf, Doubles use decimalFormat and other objects use toString. Null values
			// and values that format to an empty string add no cells.
			String value = "";
			if (valueObj instanceof Date) 
			{
				value = sf.format(valueObj);
			} 
			else if (valueObj instanceof Double) 
			{
				value = decimalFormat.format(valueObj);        
			}
			else if (valueObj != null)
			{
				value = valueObj.toString();
			}
			
	        if(!"".equals(value))
	        {
	            // The label is the literal text "pdf.param." followed by the key.
	            PdfPCell title = new PdfPCell(new Phrase("pdf.param." + key, ExportCoreUtils.FONT_SMALL.titleFont));
	            title.setHorizontalAlignment(Element.ALIGN_LEFT);
	            title.setVerticalAlignment(Element.ALIGN_MIDDLE);
	            title.setBorderWidthLeft(0);
	            title.setBorderWidthRight(0);
	            title.setBorderWidthBottom(0);
	            title.setBorderWidthTop(0);
	            title.setUseVariableBorders(false);
	            table.addCell(title);
	            
	            PdfPCell valueKey = new PdfPCell(new Phrase(value, ExportCoreUtils.FONT_SMALL.tinyNormal));
	            valueKey.setHorizontalAlignment(Element.ALIGN_LEFT);
	            valueKey.setVerticalAlignment(Element.ALIGN_MIDDLE);
	            valueKey.setBorderWidthLeft(0);
	            valueKey.setBorderWidthRight(0);
	            valueKey.setBorderWidthBottom(0);
	            valueKey.setBorderWidthTop(0);
	            valueKey.setUseVariableBorders(false);
	            table.addCell(valueKey);
	
	        }
			
		}		

		// Adiciona a tabela no doc
		pdf.add(table);

	}

	public ViewFlowContext getContext() {
		return context;
	}

	public void setContext(ViewFlowContext context) {
		this.context = context;
	}

}
