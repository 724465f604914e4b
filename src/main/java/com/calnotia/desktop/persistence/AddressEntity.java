/*
 * Maps one row of TB_ADDRESS with street, number and place fields, none of them required. Its id
 * has no generator, so the caller sets it before saving, either with setId or through the
 * placeholder constructor, which fills only the id and number and leaves the text fields null.
 * Persons reach it through a cascading many-to-one, so it is written together with them.
 */
package com.calnotia.desktop.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "TB_ADDRESS")
@NamedQueries({
	@NamedQuery(name = "AddressEntity.findAll", query = "select obj from AddressEntity obj order by obj.id asc"),
	@NamedQuery(name = "AddressEntity.findById", query = "select obj from AddressEntity obj where obj.id = :ID order by obj.id asc")
	})
public class AddressEntity extends BaseEntity implements ObjectWithId {

	// There is no generated value, so an address built with the no-argument constructor has a null
	// id until setId is called, and it needs one before it is persisted.
	@Id
	@Column(name = "ID_ADDRESS", nullable = false, length = 4)
	private Long id;

	@Column(name = "STREET", nullable = true, length = 200)
	private String street;

	@Column(name = "ADDRESS_NUMBER", nullable = true, length = 10)
	private Long number;

	@Column(name = "COMPLEMENT", nullable = true, length = 200)
	private String complement;

	@Column(name = "ZIP_CODE", nullable = true, length = 20)
	private String zipCode;

	@Column(name = "NEIGHBORHOOD", nullable = true, length = 100)
	private String neighborhood;

	@Column(name = "CITY", nullable = true, length = 100)
	private String city;

	@Column(name = "STATE", nullable = true, length = 100)
	private String state;

	@Column(name = "COUNTRY", nullable = true, length = 100)
	private String country;

	public AddressEntity() {
	}

	/**
	 * With vazio it builds the placeholder address of a person or academy that has none: number 0,
	 * which the PDF headers print as " - ", and its own id taken from the clock like
	 * BaseController.buscaMaiorId, so it can be saved by cascade from its owner.
	 */
	public AddressEntity(boolean vazio) {
		// With false no field is set, the same as with the no-argument constructor.
		if (vazio) {
			try {
				// The one-millisecond pause keeps two placeholders built one right after the other
				// from reading the same clock value, which would give both the same id.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				// An interrupted pause is only printed, and the id is still taken from the clock
				// below.
				e.printStackTrace();
			}
			this.id = System.currentTimeMillis();
			this.number = 0L;
		}
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public Long getNumber() {
		return number;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public String getComplement() {
		return complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
