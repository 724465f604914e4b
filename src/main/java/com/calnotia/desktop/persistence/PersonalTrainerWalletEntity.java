/*
 * A JPA entity for table TB_PERSONAL_TRAINER_WALLET, where each row links one personal trainer to
 * one athlete, with a timestamp and an optional description and commission value. Most named
 * queries start from a user id: they cross-join UserEntity, filter by :ID_USER, and match the
 * user's athlete or personal trainer id against the wallet row. Both associations load lazily.
 * Only findWalletByAthleteUser fetches the trainer together with the wallet. The percentual value
 * lives only in memory and is never stored.
 */
package com.calnotia.desktop.persistence;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "TB_PERSONAL_TRAINER_WALLET")
@NamedQueries({ 
		// findById compares the primary key, so it returns at most one row and its ordering has no
		// effect.
		@NamedQuery(name = "PersonalTrainerWalletEntity.findAll", query = "select obj from PersonalTrainerWalletEntity obj order by obj.id asc")
		, @NamedQuery(name = "PersonalTrainerWalletEntity.findById", query = "select obj from PersonalTrainerWalletEntity obj where obj.id = :ID order by obj.id asc")
		, @NamedQuery(name = "PersonalTrainerWalletEntity.findByAthleteUser", query = ""
				+ "select obj from PersonalTrainerWalletEntity obj, "
				+ " 	  UserEntity user "
				+ "where user.id = :ID_USER "
				+ "	   and obj.athlete.id = user.athlete.id ")
		, @NamedQuery(name = "PersonalTrainerWalletEntity.findAthletesByPersonalUser", query = ""
				+ "select obj.athlete from PersonalTrainerWalletEntity obj, "
				+ " 	  UserEntity user "
				+ "where user.id = :ID_USER "
				+ "	   and obj.personalTrainer.id = user.personalTrainer.id ")
		, @NamedQuery(name = "PersonalTrainerWalletEntity.findByPersonalUser", query = ""
				+ "select obj from PersonalTrainerWalletEntity obj, "
				+ " 	  UserEntity user "
				+ "where user.id = :ID_USER "
				+ "	   and obj.personalTrainer.id = user.personalTrainer.id ")
		, @NamedQuery(name = "PersonalTrainerWalletEntity.findByAthleteAndPersonal", query = ""
				+ "select obj from PersonalTrainerWalletEntity obj "
				+ "where obj.athlete.id = :ID_ATLHETE "
				+ "	  and obj.personalTrainer.id = :ID_PERSONAL ")
		, @NamedQuery(name = "PersonalTrainerWalletEntity.findPersonalByAthleteUser", query = ""
						+ "select obj.personalTrainer from PersonalTrainerWalletEntity obj, "
						+ " 	  UserEntity user "
						+ "where user.id = :ID_USER "
						+ "	   and obj.athlete.id = user.athlete.id ")
		, @NamedQuery(name = "PersonalTrainerWalletEntity.findWalletByAthleteUser", query = ""
						+ "select obj from PersonalTrainerWalletEntity obj "
						+ "		join fetch obj.personalTrainer, "
						+ " 	  UserEntity user "
						+ "where user.id = :ID_USER "
						+ "	   and obj.athlete.id = user.athlete.id ")
		})
public class PersonalTrainerWalletEntity extends BaseEntity {

	// The database identity column assigns this id on insert; it stays null on a new instance
	// until the insert runs.
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name = "ID_WALLET", nullable = false, length = 4)
	private Long id;
	
	// With no cascade, the trainer must already be persisted; the column is non-null, so a wallet
	// without a trainer fails on insert.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY )
	@JoinColumn(name = "ID_PERSONAL_TRAINER", nullable = false )
	private PersonalTrainerEntity personalTrainer;
	
	// Like the trainer, the athlete is neither cascaded nor optional, and until it is accessed it
	// may be a lazy proxy.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_ATHLETE", nullable = false )
	private AthleteEntity athlete;
	
	// TIMESTAMP keeps both the date and the time of day.
	@Temporal(value = TemporalType.TIMESTAMP)
	@Column(name = "DATE", nullable = false, length = 11)
	private Date date;
	
	@Column(name = "DESCRIPTION", nullable = true, length = 500)
	private String description;

	@Column(name = "COMMISSION_VALUE", nullable = true, length = 10, precision = 2)
	private Double commissionValue;
	
	// Transient, so this is never written or loaded; it is null on every fetched instance until a
	// caller sets it.
	@Transient
	private Double percentual;

	
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PersonalTrainerEntity getPersonalTrainer() {
		return personalTrainer;
	}

	public void setPersonalTrainer(PersonalTrainerEntity personalTrainer) {
		this.personalTrainer = personalTrainer;
	}

	public AthleteEntity getAthlete() {
		return athlete;
	}

	public void setAthlete(AthleteEntity athlete) {
		this.athlete = athlete;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getCommissionValue() {
		return commissionValue;
	}

	public void setCommissionValue(Double commissionValue) {
		this.commissionValue = commissionValue;
	}

	public Double getPercentual() {
		return percentual;
	}

	public void setPercentual(Double percentual) {
		this.percentual = percentual;
	}

}
