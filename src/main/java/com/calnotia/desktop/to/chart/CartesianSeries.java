package com.calnotia.desktop.to.chart;

import java.util.ArrayList;
import java.util.List;

import org.icefaces.ace.model.SimpleEntry;
import org.icefaces.ace.model.chart.CartesianSeries.CartesianType;

/**
 * One series of a chart: a label, a line or bar type, and its points as (category, value)
 * entries.
 */
public class CartesianSeries {

	private String label;
	private CartesianType type;
	/**
	 * Points stay in insertion order. Duplicate keys are kept as separate entries.
	 */
	private List<Object> data = new ArrayList<>();

	public void add(String key, Number value) {
		data.add(new SimpleEntry<String, Number>(key, value));
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public CartesianType getType() {
		return type;
	}

	public void setType(CartesianType type) {
		this.type = type;
	}

	/**
	 * The live list, not a copy, so changes to it change the series.
	 */
	public List<Object> getData() {
		return data;
	}
}
