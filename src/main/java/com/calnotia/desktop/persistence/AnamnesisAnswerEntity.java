/*
 * JPA entity for TB_ANAMESIS_ANSWER holding one answer to an anamnesis question within a group of
 * answers, given as text, a timestamp or an attached file. The group link is required and lazy,
 * the question link required and eager, and the file link optional, eager and cascaded. Two
 * transient fields carry a question order and question id in memory only, and named queries list
 * all rows or fetch one by :ID.
 */
package com.calnotia.desktop.persistence;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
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
@Table(name = "TB_ANAMESIS_ANSWER")
@NamedQueries({
	@NamedQuery(name = "AnamnesisAnswerEntity.findAll", query = "select obj from AnamnesisAnswerEntity obj order by obj.id asc"),
	@NamedQuery(name = "AnamnesisAnswerEntity.findById", query = "select obj from AnamnesisAnswerEntity obj where obj.id = :ID order by obj.id asc")
	})
public class AnamnesisAnswerEntity extends BaseEntity implements ObjectWithId{

	@Id
	@Column(name = "ID_ANAMESIS_ANSWER", nullable = false, length = 4)
	private Long id;

	// Not cascaded, so the group must already be persisted; it is loaded only when accessed.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_ANAMESIS_GROUP_ANSWER", nullable = false)
	private AnamnesisGroupAnswerEntity groupAnswer;

	// Loaded together with each answer, so the question is at hand without a separate lookup.
	@ManyToOne(cascade = {}, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ANAMESISQUESTION", nullable = false)
	private AnamnesisQuestionEntity question;

	// Text answers are limited to 500 characters by the column length.
	@Column(name = "AVALUE", nullable = true, length = 500)
	private String value;

	// TIMESTAMP keeps both the date and the time of the java.util.Date.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ADATEVALUE", nullable = true, length = 11)
	private Date dateValue;

	// With CascadeType.ALL, saving, merging or removing an answer does the same to its file.
	@ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_FILE", nullable = true)
	private FileEntity file;

	// Not mapped, so this and idQuestion are empty again whenever the entity is reloaded from the
	// database.
	@Transient
	private Long questionOrder;
	
	@Transient
	private Long idQuestion;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public AnamnesisQuestionEntity getQuestion() {
		return question;
	}

	public void setQuestion(AnamnesisQuestionEntity question) {
		this.question = question;
	}

	public AnamnesisGroupAnswerEntity getGroupAnswer() {
		return groupAnswer;
	}

	public void setGroupAnswer(AnamnesisGroupAnswerEntity groupAnswer) {
		this.groupAnswer = groupAnswer;
	}

	public Date getDateValue() {
		return dateValue;
	}

	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}

	public Long getQuestionOrder() {
		return questionOrder;
	}

	public void setQuestionOrder(Long questionOrder) {
		this.questionOrder = questionOrder;
	}

	public FileEntity getFile() {
		return file;
	}

	public void setFile(FileEntity file) {
		this.file = file;
	}

	public Long getIdQuestion() {
		return idQuestion;
	}

	public void setIdQuestion(Long idQuestion) {
		this.idQuestion = idQuestion;
	}
	
}
