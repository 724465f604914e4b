package com.calnotia.desktop.to;

import com.calnotia.desktop.persistence.UserEntity;

/**
 * The reply envelope when object is a user.
 */
public class ResponseServiceUserTO {

	/**
	 * Gson fills both fields by reflection. A field absent from the reply stays null.
	 */
	private UserEntity object;
	private String message;

	public UserEntity getObject() {
		return object;
	}

	public String getMessage() {
		return message;
	}
}
