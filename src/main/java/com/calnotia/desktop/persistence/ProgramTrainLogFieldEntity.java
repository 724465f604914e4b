/*
 * Records one changed field of a logged program change as a row of TB_PROGRAM_TRAIN_LOG_FIELD,
 * holding the field name with its old and new values as text of at most 500 characters. Each row
 * points to its log through a lazy many-to-one, and that log is required. It does not implement
 * ObjectWithId, and its id has no generator, so the caller assigns it.
 */
package com.calnotia.desktop.persistence;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A field changed by a program change recorded in ProgramTrainLogEntity, with its old and new
 * values as text.
 */
@Entity
@Table(name = "TB_PROGRAM_TRAIN_LOG_FIELD")
@NamedQueries({
	@NamedQuery(name = "ProgramTrainLogFieldEntity.findAll", query = "select obj from ProgramTrainLogFieldEntity obj order by obj.id asc"),
	@NamedQuery(name = "ProgramTrainLogFieldEntity.findById", query = "select obj from ProgramTrainLogFieldEntity obj where obj.id = :ID order by obj.id asc")
	})
public class ProgramTrainLogFieldEntity extends BaseEntity {

	@Id
	@Column(name = "ID_LOG_FIELD", nullable = false, length = 4)
	private Long id;

	// No foreign key constraint: DatabaseCleaner deletes the logs before their fields.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_LOG", nullable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
	private ProgramTrainLogEntity log;

	@Column(name = "FIELD", nullable = false, length = 100)
	private String field;

	@Column(name = "OLD_VALUE", nullable = true, length = 500)
	private String oldValue;

	// Either the old or the new value may be null.
	@Column(name = "NEW_VALUE", nullable = true, length = 500)
	private String newValue;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ProgramTrainLogEntity getLog() {
		return log;
	}

	public void setLog(ProgramTrainLogEntity log) {
		this.log = log;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
}
