/*
 * A JPA entity for table TB_POSTURAL that records a body assessment from four views: left, right,
 * frontal and back. Each view has the same three columns: a binary LOB picture, an "offway" text
 * of up to 4999 characters, and an observation text of up to 2000 characters. Every view column is
 * nullable, so a record can be saved with any subset of views filled in. The id is not generated
 * and must be assigned before persisting; it is exposed through ObjectWithId.
 */
package com.calnotia.desktop.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "TB_POSTURAL")
@NamedQueries({
		// findById compares the primary key, so it returns at most one row.
		@NamedQuery(name = "PosturalEntity.findAll", query = "select obj from PosturalEntity obj order by obj.id asc")
		, @NamedQuery(name = "PosturalEntity.findById", query = "select obj from PosturalEntity obj where obj.id = :ID order by obj.id asc")
		})
public class PosturalEntity extends BaseEntity implements ObjectWithId {
	
	// No @GeneratedValue here, unlike the wallet entity: the caller must set the id before
	// persist, or the insert has no key.
	@Id
	@Column(name = "ID_POSTURAL", nullable = false, length = 4)
	private Long id;

	// @Lob maps the byte array to a large binary column; it stays null while the left view has no
	// picture.
	@Lob
	@Column(name = "BODYLEFTVIEW", length = 11, nullable = true)
	private byte[] bodyLeftView;
	
	// This is free text stored as given, limited to 4999 characters by the column definition.
	@Column(name = "OFFWAY_LEFT_VIEW", length = 4999, nullable = true)
	private String offwayLeftView;
	
	// This holds the observation text for the left view, up to 2000 characters.
	@Column(name = "BODYLEFTVIEWOBS", nullable = true, length = 2000)
	private String bodyLeftViewObs;

	// The right, frontal and back views repeat the left view's picture, offway and observation
	// columns with the same limits.
	@Lob
	@Column(name = "BODYRIGHTVIEW", length = 11, nullable = true)
	private byte[] bodyRightView;
	
	@Column(name = "OFFWAY_RIGHT_VIEW", length = 4999, nullable = true)
	private String offwayRightView;
	
	@Column(name = "BODYRIGHTVIEWOBS", nullable = true, length = 2000)
	private String bodyRightViewObs;
	
	@Lob
	@Column(name = "BODYFRONTALVIEW", length = 11, nullable = true)
	private byte[] bodyFrontalView;
	
	@Column(name = "OFFWAY_FRONTAL_VIEW", length = 4999, nullable = true)
	private String offwayFrontalView;
	
	@Column(name = "BODYFRONTALVIEWOBS", nullable = true, length = 2000)
	private String bodyFrontalViewObs;
	
	@Lob
	@Column(name = "BODYBACKVIEW", length = 11, nullable = true)
	private byte[] bodyBackView;
	
	@Column(name = "OFFWAY_BACK_VIEW", length = 4999, nullable = true)
	private String offwayBackView;
	
	@Column(name = "BODYBACKVIEWOBS", nullable = true, length = 2000)
	private String bodyBackViewObs;
	
	

	// These accessors implement ObjectWithId, so generic code can read or assign the key.
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	// The stored array itself is returned, not a copy, so changing its bytes changes this entity's
	// state.
	public byte[] getBodyLeftView() {
		return bodyLeftView;
	}
	
	// The caller's array is kept by reference, so later changes by the caller show up here.
	public void setBodyLeftView(byte[] bodyLeftView) {
		this.bodyLeftView = bodyLeftView;
	}

	public String getBodyLeftViewObs() {
		return bodyLeftViewObs;
	}

	public void setBodyLeftViewObs(String bodyLeftViewObs) {
		this.bodyLeftViewObs = bodyLeftViewObs;
	}

	public byte[] getBodyRightView() {
		return bodyRightView;
	}
	
	public void setBodyRightView(byte[] bodyRightView) {
		this.bodyRightView = bodyRightView;
	}

	public String getBodyRightViewObs() {
		return bodyRightViewObs;
	}

	public void setBodyRightViewObs(String bodyRightViewObs) {
		this.bodyRightViewObs = bodyRightViewObs;
	}

	public byte[] getBodyFrontalView() {
		return bodyFrontalView;
	}
	
	public void setBodyFrontalView(byte[] bodyFrontalView) {
		this.bodyFrontalView = bodyFrontalView;
	}
	
	public String getBodyFrontalViewObs() {
		return bodyFrontalViewObs;
	}

	public void setBodyFrontalViewObs(String bodyFrontalViewObs) {
		this.bodyFrontalViewObs = bodyFrontalViewObs;
	}

	// Like the other view pictures, the back view array is shared with callers rather than copied.
	public byte[] getBodyBackView() {
		return bodyBackView;
	}
	
	public void setBodyBackView(byte[] bodyBackView) {
		this.bodyBackView = bodyBackView;
	}
	
	public String getBodyBackViewObs() {
		return bodyBackViewObs;
	}

	public void setBodyBackViewObs(String bodyBackViewObs) {
		this.bodyBackViewObs = bodyBackViewObs;
	}

	// The offway accessors hold plain strings; no parsing or length check happens here, so
	// overlong text fails only when written to the database.
	public String getOffwayLeftView() {
		return offwayLeftView;
	}

	public void setOffwayLeftView(String offwayLeftView) {
		this.offwayLeftView = offwayLeftView;
	}

	public String getOffwayRightView() {
		return offwayRightView;
	}

	public void setOffwayRightView(String offwayRightView) {
		this.offwayRightView = offwayRightView;
	}

	public String getOffwayFrontalView() {
		return offwayFrontalView;
	}

	public void setOffwayFrontalView(String offwayFrontalView) {
		this.offwayFrontalView = offwayFrontalView;
	}
	
	public String getOffwayBackView() {
		return offwayBackView;
	}

	public void setOffwayBackView(String offwayBackView) {
		this.offwayBackView = offwayBackView;
	}
	
}
