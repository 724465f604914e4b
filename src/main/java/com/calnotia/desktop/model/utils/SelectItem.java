package com.calnotia.desktop.model.utils;

/**
 * An item of a combo box: a value and the label shown for it. Two items are equal when their values
 * are equal, so select(new SelectItem(valor)) picks the item already in the list.
 */
public class SelectItem {

	private Object value;
	private String label;

	public SelectItem(Object value, String label) {
		this.value = value;
		this.label = label;
	}

	/**
	 * Meant for lookups. The label stays null, so toString gives an empty string.
	 */
	public SelectItem(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public int hashCode() {
		// Hashes by value alone, to agree with equals. A null value hashes to 0.
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SelectItem))
			return false;
		Object other = ((SelectItem) obj).value;
		return value == null ? other == null : value.equals(other);
	}

	@Override
	public String toString() {
		return label != null ? label : "";
	}
}
