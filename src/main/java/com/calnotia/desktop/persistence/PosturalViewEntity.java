/*
 * A plain data holder for one view of a PosturalEntity: the picture bytes, a PosturalViewType, and
 * two property strings. It has no mapping annotations of its own, and its accessors only read and
 * write fields.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.PosturalViewType;

public class PosturalViewEntity extends BaseEntity {

	private Long id;
	
	private PosturalEntity postural;
	
	/**
	 * Like the PosturalEntity pictures, this array is handed in and out by reference.
	 */
	private byte[] photo;
	
	private PosturalViewType type;
	
	/**
	 * These strings are stored as given; nothing here parses or checks them.
	 */
	private String multProperties;
	
	private String singleProperties;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PosturalEntity getPostural() {
		return postural;
	}

	public void setPostural(PosturalEntity postural) {
		this.postural = postural;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public PosturalViewType getType() {
		return type;
	}

	public void setType(PosturalViewType type) {
		this.type = type;
	}

	public String getMultProperties() {
		return multProperties;
	}

	public void setMultProperties(String multProperties) {
		this.multProperties = multProperties;
	}

	public String getSingleProperties() {
		return singleProperties;
	}

	public void setSingleProperties(String singleProperties) {
		this.singleProperties = singleProperties;
	}
}
