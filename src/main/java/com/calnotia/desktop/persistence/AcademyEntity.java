/*
 * JPA entity mapped to TB_ACADEMY holding an academy's name, contact data, logo, social and store
 * links and an address, plus three transient fields that are never persisted. Two named queries
 * load all rows or one row by the :ID parameter, both ordered by id. Besides the accessors, it
 * derives a lowercase ASCII first name and decides whether the name denotes a real academy by
 * counting pipe-separated parts.
 */
package com.calnotia.desktop.persistence;

import java.text.Normalizer;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "TB_ACADEMY")
@NamedQueries({
	// Callers of findById must bind the ID parameter; since id is the key, it matches at most one
	// row.
	@NamedQuery(name = "AcademyEntity.findAll", query = "select obj from AcademyEntity obj order by obj.id asc"),
	@NamedQuery(name = "AcademyEntity.findById", query = "select obj from AcademyEntity obj where obj.id = :ID order by obj.id asc")
	})
public class AcademyEntity extends BaseEntity implements ObjectWithId{

	// No generator annotation is present, so the id must be set before persisting.
	@Id
	@Column(name = "ID_ACADEMY", nullable = false, length = 4)
	private Long id;

	@Column(name = "NAME", nullable = false, length = 100)
	private String name;

	@Column(name = "CONTRACT_NAME", nullable = true, length = 100)
	private String contractName;

	@Column(name = "PHONE", nullable = true, length = 20)
	private String phone;

	@Column(name = "DOCUMENT", nullable = true, length = 30)
	private String document;

	// Raw image bytes kept in a LOB column; getLogo returns the same array instance, so changes to
	// that array alter the entity state.
	@Lob
	@Column(name = "LOGO", length = 11, nullable = true)
	private byte[] logo;

	// Loaded eagerly with every academy, and with CascadeType.ALL, persisting, merging or removing
	// the academy applies the same operation to its address.
	@ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ADDRESS", nullable = true)
	private AddressEntity address;

	@Column(name = "URL_FACEBOOK", nullable = true, length = 500)
	private String urlFacebook;

	@Column(name = "URL_YOUTUBE", nullable = true, length = 500)
	private String urlYoutube;

	@Column(name = "URL_GOOGLE", nullable = true, length = 500)
	private String urlGoogle;

	@Column(name = "URL_INSTAGRAM", nullable = true, length = 500)
	private String urlInstagram;

	@Column(name = "URL_SITE", nullable = true, length = 500)
	private String urlSite;

	@Column(name = "LOCAL", nullable = true, length = 500)
	private String localLatLong;

	@Column(name = "DESCRIPTION", nullable = true, length = 1000)
	private String description;

	@Column(name = "URL_GOOGLE_PLAY_APP", nullable = true, length = 1000)
	private String urlGooglePlayApp;

	@Column(name = "URL_APPLE_STORE_APP", nullable = true, length = 1000)
	private String urlAppleStoreApp;

	@Column(name = "URL_PROFILE", nullable = true, length = 1000)
	private String urlPerfil;
	
	// A Long with no temporal mapping, so whatever it holds is stored as a plain number.
	@Column(name = "DUE_DATE_ACCOUNT", nullable = true, length = 1000)
	private Long dueDateAccount;

	// This and the next two @Transient fields exist only in memory and are never written to or
	// read from TB_ACADEMY.
	@Transient
	private String email;

	@Transient
	private String status;

	@Transient
	private String passwd;


	@Override
	public Long getId() {
		return id;
	}
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	// Takes the text before the first run of whitespace, splits accented letters with NFD, strips
	// the non-ASCII marks and lowercases: "João Silva" gives "joao". A null name throws, and a
	// name starting with whitespace yields an empty string because split keeps the leading empty
	// element.
	public String getSimpleFirstName(){
		return Normalizer.normalize( name.split("\\s+")[0], Normalizer.Form.NFD ).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
	}

	public void setName(String name) {
		this.name = name;
	}

	public AddressEntity getAddress() {
		return address;
	}
	public void setAddress(AddressEntity address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public byte[] getLogo() {
		return logo;
	}
	public void setLogo(byte[] logo) {
		this.logo = logo;
	}
	public String getDocument() {
		return document;
	}
	public void setDocument(String document) {
		this.document = document;
	}
	public String getContractName() {
		return contractName;
	}
	public void setContractName(String contractName) {
		this.contractName = contractName;
	}
	// Splits the name on '|': exactly two pieces, as in "A|B" or "|B", returns false, while one
	// piece or three or more return true, and a null name returns false. Trailing empty pieces are
	// dropped by split, so "A|" has one piece and counts as real.
	public boolean isRealAcademy(){
		if (name != null) {
			return name.split("\\|").length != 2;
		}

		return false;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getUrlFacebook() {
		return urlFacebook;
	}
	public void setUrlFacebook(String urlFacebook) {
		this.urlFacebook = urlFacebook;
	}
	public String getUrlYoutube() {
		return urlYoutube;
	}
	public void setUrlYoutube(String urlYoutube) {
		this.urlYoutube = urlYoutube;
	}
	public String getUrlGoogle() {
		return urlGoogle;
	}
	public void setUrlGoogle(String urlGoogle) {
		this.urlGoogle = urlGoogle;
	}
	public String getUrlInstagram() {
		return urlInstagram;
	}
	public void setUrlInstagram(String urlInstagram) {
		this.urlInstagram = urlInstagram;
	}
	public String getLocalLatLong() {
		return localLatLong;
	}
	public void setLocalLatLong(String localLatLong) {
		this.localLatLong = localLatLong;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrlSite() {
		return urlSite;
	}
	public void setUrlSite(String urlSite) {
		this.urlSite = urlSite;
	}
	public String getUrlGooglePlayApp() {
		return urlGooglePlayApp;
	}
	public void setUrlGooglePlayApp(String urlGooglePlayApp) {
		this.urlGooglePlayApp = urlGooglePlayApp;
	}
	public String getUrlAppleStoreApp() {
		return urlAppleStoreApp;
	}
	public void setUrlAppleStoreApp(String urlAppleStoreApp) {
		this.urlAppleStoreApp = urlAppleStoreApp;
	}
	public String getUrlPerfil() {
		return urlPerfil;
	}
	public void setUrlPerfil(String urlPerfil) {
		this.urlPerfil = urlPerfil;
	}
	public Long getDueDateAccount() {
		return dueDateAccount;
	}
	public void setDueDateAccount(Long dueDateAccount) {
		this.dueDateAccount = dueDateAccount;
	}

}
