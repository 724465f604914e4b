/*
 * Maps one recorded execution of a training session, with start and finish timestamps, a status
 * that defaults to ACTIVE, an optional executing user, a comment and the owned exercise results.
 * Several named queries build partial, unmanaged instances through the non-default constructors
 * and fill in only ids, names and dates. getDuration computes an hh:mm:ss string from the two
 * timestamps on each call, and equals compares runs by id.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.Status;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * POJO de entidade que define o modelo para a tabela de banco de dados
 * denominada "TB_DAY_TRAIN_RUN". Esta representa uma realização de uma
 * sessão de treinamento, com os exercícios realizados nela.
 * 
 */
@Entity
@Table(name = "TB_DAY_TRAIN_RUN")
@NamedQueries({
		// Queries that select obj return managed runs, and their join fetch loads lazy links in
		// the same statement. A left join keeps runs whose optional link is null, and distinct
		// removes the duplicate rows that fetching the exercisesRun collection produces. Queries
		// that use new build partial runs through the constructors below, so each select list must
		// match a constructor's parameter order and types. The tab sequences are only whitespace
		// inside the JPQL, and between in findByDayDate includes both ends.
		@NamedQuery(name = "DayTrainRunEntity.findAll", query = "select obj from DayTrainRunEntity obj "
				+ " \t\tjoin fetch obj.dayTrain day "
				+ " \t\tjoin fetch day.programTrain train "
				+ "\t\tleft join fetch train.personalTrainer "
				+ "\t\tleft join fetch train.athlete" + " order by obj.finish desc, obj.dayTrain.name asc"),
		@NamedQuery(name = "DayTrainRunEntity.findAllService", query = "select "
				+ "\tnew com.calnotia.desktop.persistence.DayTrainRunEntity("
				+ "\t\tobj.id, obj.start, obj.finish, obj.status, "
				+ "\t\tobj.dayTrain.id, obj.dayTrain.name, obj.dayTrain.nameAux, "
				+ "\t\tobj.dayTrain.programTrain.id, obj.dayTrain.programTrain.name) from "
				+ "\tDayTrainRunEntity obj" + " where "
				+ "\tobj.status = 'ACTIVE' order by obj.finish desc"),
		@NamedQuery(name = "DayTrainRunEntity.findByTrainingDesc", query = "select obj from "
				+ "\tDayTrainRunEntity obj "
				+ " \t\tjoin fetch obj.dayTrain"
				+ " where"
				+ "\tobj.dayTrain.programTrain.id = :ID_PROGRAM" + "\tand obj.status = :STATUS"
				+ " order by obj.start desc"),
		@NamedQuery(name = "DayTrainRunEntity.findByTrainingDescMinimal", query = "select "
				+ "new com.calnotia.desktop.persistence.DayTrainRunEntity("
				+ "obj.dayTrain.name, obj.dayTrain.nameAux, obj.finish) "
				+ " from "
				+ "\tDayTrainRunEntity obj where"
				+ "\tobj.dayTrain.programTrain.id = :ID_PROGRAM" + "\tand obj.status = :STATUS"
				+ " order by obj.start desc"),
		@NamedQuery(name = "DayTrainRunEntity.findByDayDate", query = "select obj from "
				+ "\tDayTrainRunEntity obj where"
				+ "\tobj.dayTrain.id = :ID_DAY_TRAIN "
				+ "\tand obj.start between :DATA_INICIO and :DATA_FIM "
				+ "\tand obj.status = :STATUS order by obj.id desc" ),
		@NamedQuery(name = "DayTrainRunEntity.findByTraining", query = "select "
		        + "new com.calnotia.desktop.persistence.DayTrainRunEntity("
		        + "obj.id) from "
		        + "\tDayTrainRunEntity obj where"
				+ "\tobj.dayTrain.programTrain.id = :ID_PROGRAM order by obj.id asc"),
		@NamedQuery(name = "DayTrainRunEntity.findById", query = "select obj from DayTrainRunEntity obj "
				+ " left join fetch obj.executor"
				+ " where obj.id = :ID order by obj.id asc"),
		@NamedQuery(name = "DayTrainRunEntity.findByAthleteUser", query = "select distinct obj from "
				+ "DayTrainRunEntity obj "
				+ " \t\tleft join fetch obj.exercisesRun, "
				+ "     UserEntity user where "
				+ "obj.dayTrain.programTrain.athlete.id = user.athlete.id "
				+ "\t\t and user.id = :ID_USER order by obj.id asc"),
		@NamedQuery(name = "DayTrainRunEntity.findByPersonalUser", query = "select distinct obj from "
				+ "DayTrainRunEntity obj "
				+ " \t\tleft join fetch obj.exercisesRun, "
				+ "     UserEntity user where "
				+ "obj.dayTrain.programTrain.personalTrainer.id = user.personalTrainer.id "
				+ "\t\t and user.id = :ID_USER order by obj.id asc"),
		@NamedQuery(name = "DayTrainRunEntity.findByIdDayTrain", query = "select obj from "
				+ "\tDayTrainRunEntity obj"
				+ " where "
				+ "\tobj.dayTrain.id = :ID order by obj.finish desc "),
				@NamedQuery(name = "DayTrainRunEntity.findByIdDayTrainMinimal", query = "select "
						+ "new com.calnotia.desktop.persistence.DayTrainRunEntity("
						+ "obj.id) from "
						+ "\tDayTrainRunEntity obj"
						+ " where "
						+ "\tobj.dayTrain.id = :ID order by obj.finish desc ")
		})
public class DayTrainRunEntity extends RunEntity {

	// No generator is declared, so the key must be assigned before persisting.
	@Id
	/**
	 * ID do treino realizado.
	 */
	@Column(name = "ID_DAY_TRAIN_RUN", nullable = false, length = 4)
	private Long id;

	/**
	 * Sessão de treinamento realizada.
	 */
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_DAY_TRAIN", nullable = false)
	private DayTrainEntity dayTrain;

	/**
	 * Exercicios da sessão com realização.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, orphanRemoval = true, targetEntity = ExerciseRunEntity.class, mappedBy = "dayTrainRun")
	@Fetch(FetchMode.SUBSELECT)
	private List<ExerciseRunEntity> exercisesRun;

	/**
	 * Data e hora do inicio do treino realizado.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "START", nullable = false, length = 11)
	private Date start;

	/**
	 * Data e hora do término do treino realizado.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FINISH", nullable = false, length = 11)
	private Date finish;

	/**
	 * status do treino.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS", nullable = true, length = 10)
	private Status status = Status.ACTIVE;
	
	// The executor is optional and lazy. Of the named queries here, only findById fetches it.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_USER", nullable = true)
	private UserEntity executor;
	
	@Column(name = "COMMENT", nullable = true, length = 1000)
	private String comment;
	
	// This field is not persisted. getDuration computes its result from start and finish instead
	// of reading it.
	@Transient
	private String duration;

	@Transient
	private Boolean modal = true;

	// JPA needs this constructor to build loaded rows. The field initializers leave status as
	// ACTIVE and modal as true.
	public DayTrainRunEntity() {
		super();
	}

	// findByTrainingDescMinimal calls this constructor. It keeps only the finish time and a new,
	// unmanaged DayTrainEntity holding the two names. start stays null, so getDuration returns
	// null for these objects.
	public DayTrainRunEntity(String nameDayTrain, String nameDayTrainAux,
			Date finish) {
		super();
		this.finish = finish;
		this.dayTrain = new DayTrainEntity();		
		this.dayTrain.setName(nameDayTrain);
		this.dayTrain.setNameAux(nameDayTrainAux);
	}
	
	// findAllService calls this constructor with arguments in its select-list order. The nested
	// DayTrainEntity and ProgramTrainEntity are plain objects with only an id and a name, so their
	// other fields, such as exercises, are null instead of loading.
	public DayTrainRunEntity(Long id, Date start,
			Date finish, Status status, 			
			Long idDayTrain, String nameDayTrain,
			String nameDayTrainAux,
			Long idProgramTrain, String nameProgramTrain) {

		super();
		this.id = id;
		this.start = start;
		this.finish = finish;
		this.status = status;
		this.dayTrain = new DayTrainEntity();
		this.dayTrain.setId(idDayTrain);
		this.dayTrain.setName(nameDayTrain);
		this.dayTrain.setNameAux(nameDayTrainAux);
		this.dayTrain.setProgramTrain(new ProgramTrainEntity());
		this.dayTrain.getProgramTrain().setId(idProgramTrain);
		this.dayTrain.getProgramTrain().setName(nameProgramTrain);
	}

	// findByTraining and findByIdDayTrainMinimal call this constructor. Only the key is set, which
	// is still enough for equals to match a full run with the same id.
	public DayTrainRunEntity(Long id) {
		super();
		this.id = id;
	}
	
	/* gets e sets */

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public DayTrainEntity getDayTrain() {
		return dayTrain;
	}

	public void setDayTrain(DayTrainEntity dayTrain) {
		this.dayTrain = dayTrain;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getFinish() {
		return finish;
	}

	public void setFinish(Date finish) {
		this.finish = finish;
	}

	public List<ExerciseRunEntity> getExercisesRun() {
		return exercisesRun;
	}

	public void setExercisesRun(List<ExerciseRunEntity> exercisesRun) {
		this.exercisesRun = exercisesRun;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getDuration() {
		// A missing start or finish makes the method return null instead of a time.
		if (this.getStart() != null && this.getFinish() != null) {
			Calendar ini = Calendar.getInstance();
			ini.setTime(this.getStart());
			Calendar fim = Calendar.getInstance();
			fim.setTime(this.getFinish());
			long millis = fim.getTimeInMillis()
					- ini.getTimeInMillis();
			// Integer division drops the leftover milliseconds. For example, a difference of
			// 3,907,000 ms gives 3907 s, which splits into 1 hour, 307 s left, 5 minutes and 7
			// seconds, and prints as 01:05:07.
			long segundos = millis / 1000;
			long horas = segundos / 3600;
			segundos = segundos % 3600;
			long minutos = segundos / 60;
			segundos = segundos % 60;
			
			// The formatter always prints exactly two digits, padding with a zero or cutting off
			// higher digits, so a run of 125 hours prints its hours as 25.
			NumberFormat nfTime = NumberFormat.getNumberInstance();
			nfTime.setMaximumIntegerDigits(2);
			nfTime.setMinimumIntegerDigits(2);
			
			return nfTime.format(horas) + ":"
			+ nfTime.format(minutos) + ":"
			+ nfTime.format(segundos);
		}
		return null;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

		
	
	@Override
	public boolean equals(Object obj) {
		// Because comparison is by id, List.contains and remove can match a partial run from a
		// constructor query against a managed run.
		if (obj instanceof DayTrainRunEntity) {
			DayTrainRunEntity p = (DayTrainRunEntity)obj;
			// Two runs are equal when their ids are equal; a null id on this instance is equal
			// only to the same instance. hashCode is not overridden alongside this method.
			return this == p || (this.getId() != null && this.getId().equals(p.getId()));
		}
		return super.equals(obj);
	}

	public UserEntity getExecutor() {
		return executor;
	}

	public void setExecutor(UserEntity executor) {
		this.executor = executor;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Boolean getModal() {
		return modal;
	}

	public void setModal(Boolean modal) {
		this.modal = modal;
	}

	
}
