package com.calnotia.desktop.to;

/**
 * The service's reply envelope: {"object": ..., "message": ...}. object is whatever the call
 * returns (a string, or a JSON object that Gson reads as a LinkedTreeMap).
 */
public class ResponseServiceTO {

	/**
	 * A JSON number here arrives as a Double through Gson, so 5 reads as 5.0.
	 */
	private Object object;
	private String message;

	public Object getObject() {
		return object;
	}

	public String getMessage() {
		return message;
	}
}
