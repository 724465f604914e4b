package com.calnotia.desktop.to.chart;

import java.util.ArrayList;
import java.util.List;

import org.icefaces.ace.component.chart.Axis;

/**
 * A chart to print: its name, its series, an x axis with one tick per point and one y axis.
 */
public class DefaultChartTO {

	private String name;
	private List<CartesianSeries> series = new ArrayList<>();
	private Axis xAxes = new Axis();
	/**
	 * Exactly one y axis, created here.
	 */
	private Axis[] yAxes = new Axis[] { new Axis() };
	/**
	 * The legend stays off unless the caller turns it on.
	 */
	private Boolean renderYLabels = Boolean.FALSE;

	/**
	 * The x axis gets room for the given number of tick labels.
	 */
	public DefaultChartTO(String name, int ticks) {
		this.name = name;
		// A slot per tick, all null until the caller fills them. 0 gives no ticks. A negative
		// count throws NegativeArraySizeException.
		this.xAxes.setTicks(new String[ticks]);
	}

	public String getName() {
		return name;
	}

	public List<CartesianSeries> getSeries() {
		return series;
	}

	public Axis getxAxes() {
		return xAxes;
	}

	public Axis[] getyAxes() {
		return yAxes;
	}

	/**
	 * Whether the chart shows its legend.
	 */
	public Boolean getRenderYLabels() {
		return renderYLabels;
	}

	public void setRenderYLabels(Boolean renderYLabels) {
		this.renderYLabels = renderYLabels;
	}
}
