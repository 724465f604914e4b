package com.calnotia.desktop.to;

import com.calnotia.desktop.persistence.BodyStateEntity;
import com.google.gson.annotations.SerializedName;

/**
 * The body sent to saveBodyState: {"token": ..., "object": {...}, "new": true|false}. "new" tells
 * the server the evaluation was created on the desktop.
 */
public class ParametersServiceTO {

	private String token;
	private BodyStateEntity object;
	/**
	 * "new" is a Java keyword, so the field gets another name and SerializedName restores it in
	 * the JSON.
	 */
	@SerializedName("new")
	private Boolean isNew;

	public ParametersServiceTO(String token, BodyStateEntity object, Boolean isNew) {
		this.token = token;
		this.object = object;
		this.isNew = isNew;
	}
}
