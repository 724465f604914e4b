package com.calnotia.desktop.entity.view;

import com.calnotia.desktop.model.enumeration.Comparation;

import javafx.scene.control.Control;

/**
 * A search filter: the field the user fills and the getter of the table row it is compared
 * with. Date fields also say how the row date is compared.
 */
public class FieldView {

	private Control field;
	/**
	 * Name of a getter on the table row, e.g. "getNome" on UserEntityView.
	 */
	private String methodName;
	private Comparation comparation;

	/**
	 * Leaves comparation null, as for filters that are not dates.
	 */
	public FieldView(Control field, String methodName) {
		this.field = field;
		this.methodName = methodName;
	}

	public FieldView(Control field, String methodName, Comparation comparation) {
		this.field = field;
		this.methodName = methodName;
		this.comparation = comparation;
	}

	public Control getField() {
		return field;
	}

	public String getMethodName() {
		return methodName;
	}

	public Comparation getComparation() {
		return comparation;
	}
}
