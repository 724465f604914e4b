package com.calnotia.desktop.to;

import com.calnotia.desktop.persistence.BodyStateEntity;

/**
 * The reply envelope when object is a physical evaluation.
 */
public class ResponseServiceBodyStateTO {

	/**
	 * Gson fills both fields by reflection. A field absent from the reply stays null.
	 */
	private BodyStateEntity object;
	private String message;

	public BodyStateEntity getObject() {
		return object;
	}

	public String getMessage() {
		return message;
	}
}
