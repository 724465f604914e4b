/*
 * Maps one training program row of TB_PROGRAM_TRAIN as a JPA entity. Each program belongs to an
 * athlete, may have a personal trainer, and owns its ordered training days and its log entries.
 * The named queries select programs by athlete, user, date range, status and expiry window, and
 * rows whose athlete id is 0 are split out by findAllModel and findModelosSemDono and excluded by
 * findAll and findAllOrderStart. Queries that need only ids build instances through the
 * one-argument constructor. The transient fields are never written to the table and are not filled
 * by any query here.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.MainGoal;
import com.calnotia.desktop.model.enumeration.Status;
import com.calnotia.desktop.model.enumeration.ValidityType;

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
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

/**
 * Every query that fetches the athlete uses an inner join fetch, so a program without an athlete
 * row is never returned. The personal trainer is left-joined because it is nullable, except in
 * findByPersonalUser, where a trainer is required anyway. Queries that also fetch daysTrain use
 * distinct because the collection join repeats the program once per day. The date queries treat a
 * program as overlapping [DATA_INI, DATA_FIM] when its start or finish falls inside that range, or
 * when DATA_INI falls inside [start, finish]; for example, a program from day 10 to 20 and a range
 * from 12 to 15 match only through the third test.
 */
@Entity
@Table(name = "TB_PROGRAM_TRAIN")
@NamedQueries({
        // In findAllActiveTrain, a program counts as active on :date when the date lies within
        // start..finish. A MAX_EXECUTION program that has started also counts while maxExecution
        // times its number of days is at least its number of day runs; with 10 and 3 days the
        // limit is 30, so 30 runs still match and 31 do not. The findByVencimento queries rebuild
        // a timestamp from the calendar day of finish and the time of day of dataCriacao, using
        // MySQL DATE_FORMAT and STR_TO_DATE, and test it against the window.
        @NamedQuery(name = "ProgramTrainEntity.findAll",
                query = "select obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   left join fetch obj.personalTrainer " +
                        "where obj.athlete.id <> 0 order by obj.athlete.name asc, obj.start desc, obj.name asc, obj.status asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findDateLastProgramTrain",
                query = "select obj.start from ProgramTrainEntity obj where obj.athlete.id = :ID_ATHLETE order by obj.start desc "
        ),
        @NamedQuery(name = "ProgramTrainEntity.findTimeUnbreak",
                query = "select obj.start, obj.finish from ProgramTrainEntity obj where obj.athlete.id = :ID_ATHLETE order by obj.start desc "
        ),
        @NamedQuery(name = "ProgramTrainEntity.findAllOrderStart",
                query = "select obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   left join fetch obj.personalTrainer " +
                        "where obj.athlete.id <> 0 order by obj.start desc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findAllTrain",
                query = "select obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   left join fetch obj.personalTrainer " +
                        "where 1=1 order by obj.athlete.name asc, obj.start desc, obj.name asc, obj.status asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findAllModel",
                query = "select obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   left join fetch obj.personalTrainer " +
                        "where obj.athlete.id = 0 order by obj.athlete.name asc, obj.start desc, obj.name asc, obj.status asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findModelosSemDono",
                query = "select obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   left join fetch obj.personalTrainer " +
                        "where obj.athlete.id = 0 and obj.academy is null order by obj.athlete.name asc, obj.start desc, obj.name asc, obj.status asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findAllUc014",
                query = "select distinct obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   left join fetch obj.personalTrainer " +
                        "\t   left join fetch obj.daysTrain " +
                        " order by obj.athlete.name asc, obj.name asc, obj.status asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findById",
                query = "select obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   left join fetch obj.personalTrainer  " +
                        "\t   left join fetch obj.daysTrain " +
                        " where obj.id = :ID order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findProgramInDate",
                query = "select new com.calnotia.desktop.persistence.ProgramTrainEntity(obj.id) from ProgramTrainEntity obj where (obj.start between  :DATA_INI and :DATA_FIM " +
                        "\t   or obj.finish between  :DATA_INI and :DATA_FIM " +
                        "\t   or :DATA_INI between obj.start and obj.finish )" +
                        "\t  and obj.athlete.id = :ATHLETE order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findProgramInDateEdit",
                query = "select new com.calnotia.desktop.persistence.ProgramTrainEntity(obj.id) from ProgramTrainEntity obj where obj.id <> :ID_ATUAL " +
                        "\t  and (obj.start between  :DATA_INI and :DATA_FIM " +
                        "\t  \t   or obj.finish between  :DATA_INI and :DATA_FIM " +
                        "\t  \t   or :DATA_INI between obj.start and obj.finish )" +
                        "\t  and obj.athlete.id = :ATHLETE order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findActive",
                query = "select new com.calnotia.desktop.persistence.ProgramTrainEntity(obj.id) from ProgramTrainEntity obj where obj.athlete.id = :ATHLETE " +
                        "\t  and obj.status = :STATUS order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findActiveEdit",
                query = "select new com.calnotia.desktop.persistence.ProgramTrainEntity(obj.id) from ProgramTrainEntity obj where obj.id <> :ID_ATUAL " +
                        "\t  and obj.status = :STATUS " +
                        "\t  and obj.athlete.id = :ATHLETE order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findByAthleteUser",
                query = "select distinct obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   left join fetch obj.personalTrainer  " +
                        "\t   left join fetch obj.daysTrain, UserEntity user " +
                        " where obj.athlete.id = user.athlete.id" +
                        "\t\tand user.id = :ID_USER order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findByPersonalUser",
                query = "select distinct obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   join fetch obj.personalTrainer " +
                        "\t   left join fetch obj.daysTrain,  " +
                        "\t  UserEntity user " +
                        " where obj.personalTrainer.id = user.personalTrainer.id" +
                        "\t\tand user.id = :ID_USER order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findAllActiveTrain",
                query = "select obj from ProgramTrainEntity obj " +
                        "\t   join fetch obj.athlete  " +
                        "\t   left join fetch obj.personalTrainer " +
                        "where obj.athlete.id = :athlete and obj.status = :status       and (:date between obj.start and obj.finish   " +
                        "\t\t or (obj.validityType = 'MAX_EXECUTION' " +
                        "\t\t\t and obj.start <= :date " +
                        "\t\t\t and obj.maxExecution " +
                        "\t\t\t\t\t*  (select count(d.id) " +
                        "\t\t\t\t\t\tfrom DayTrainEntity d" +
                        "\t\t\t\t\t\twhere d.programTrain.id = obj.id) " +
                        "\t\t\t\t\t>= (select count(dr.id) " +
                        "\t\t\t\t\t\tfrom DayTrainRunEntity dr " +
                        "\t\t\t\t\t\twhere dr.dayTrain.programTrain.id = obj.id ) )) " +
                        "order by obj.athlete.name asc, obj.start desc, obj.name asc, obj.status asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findByVencimento",
                query = "select obj from ProgramTrainEntity obj  " +
                        "left join fetch obj.athlete  " +
                        "left join fetch obj.personalTrainer  " +
                        "left join fetch obj.academy where str_to_date(CONCAT(DATE_FORMAT(obj.finish,'%d/%m/%Y ')," +
                        "\t\t\t\t\tDATE_FORMAT(obj.dataCriacao,'%T:%f')),'%d/%m/%Y %T:%f' ) " +
                        "\t\t\tbetween :DATA_INI and :DATA_FIM " +
                        "\t  and obj.status = :STATUS order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findByVencimentoExcluiAcademia",
                query = "select obj from ProgramTrainEntity obj  " +
                        "left join fetch obj.athlete  " +
                        "left join fetch obj.personalTrainer  " +
                        "left join fetch obj.academy where str_to_date(CONCAT(DATE_FORMAT(obj.finish,'%d/%m/%Y ')," +
                        "\t\t\t\t\tDATE_FORMAT(obj.dataCriacao,'%T:%f')),'%d/%m/%Y %T:%f' ) " +
                        "\t\t\tbetween :DATA_INI and :DATA_FIM " +
                        "\t  and obj.status = :STATUS " +
                        "\t  and obj.academy.id not in ( :ACADEMIAS_NOT_IN ) order by obj.id asc"
        ),
        @NamedQuery(name = "ProgramTrainEntity.findByVencimentoSomenteAcademia",
                query = "select obj from ProgramTrainEntity obj  " +
                        "left join fetch obj.athlete  " +
                        "left join fetch obj.personalTrainer  " +
                        "left join fetch obj.academy where str_to_date(CONCAT(DATE_FORMAT(obj.finish,'%d/%m/%Y ')," +
                        "\t\t\t\t\tDATE_FORMAT(obj.dataCriacao,'%T:%f')),'%d/%m/%Y %T:%f' ) " +
                        "\t\t\tbetween :DATA_INI and :DATA_FIM " +
                        "\t  and obj.status = :STATUS " +
                        "\t  and obj.academy.id in ( :ACADEMIAS_IN ) order by obj.id asc"
        )
})
public class ProgramTrainEntity extends ElaborationEntity implements ObjectWithId {

    // No @GeneratedValue is declared, so JPA expects the id to be set before the entity is
    // persisted.
    @Id
    @Column(name = "ID_PROGRAM_TRAIN", nullable = false, length = 4)
    private Long id;

    // Required. An athlete id of 0 is the value the named queries use to separate the two kinds of
    // program.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ATHLETE", nullable = false)
    private AthleteEntity athlete;

    // Nullable, so programs without a trainer survive only through left joins.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PERSONAL_TRAINER", nullable = true)
    private PersonalTrainerEntity personalTrainer;

    // With cascade ALL and orphanRemoval, saving the program saves its days, and removing a day
    // from this list deletes that day's row. The list is kept sorted by the day's order property.
    @OneToMany(mappedBy = "programTrain", orphanRemoval = true, fetch = FetchType.LAZY, targetEntity = DayTrainEntity.class, cascade = CascadeType.ALL)
    @OrderBy(value = "order")
    private List<DayTrainEntity> daysTrain;

    @Column(name = "NAME", nullable = false, length = 100)
    private String name;

    @Enumerated(EnumType.STRING)
    @Column(name = "VALIDITY_TYPE", nullable = true, length = 100)
    private ValidityType validityType;

    // Defaults to 10 for new instances, including those built by the id constructor.
    // findAllActiveTrain multiplies it by the number of days in the program.
    @Column(name = "MAX_EXECUTION", nullable = true, length = 10)
    private Long maxExecution = 10L;

    // Both start and finish are required timestamps, and the overlap queries compare them with
    // their parameters.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "START", nullable = false, length = 11)
    private Date start;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FINISH", nullable = false, length = 11)
    private Date finish;

    @Column(name = "OBS", nullable = true, length = 300)
    private String obs;

    // Stored by enum name, so renaming a Status constant breaks the rows already saved.
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS", nullable = true, length = 10)
    private Status status;

    @Column(name = "GOAL", nullable = true, length = 100)
    private String goal;

    @Enumerated(EnumType.STRING)
    @Column(name = "MAIN_GOAL", nullable = true, length = 100)
    private MainGoal mainGoal;

    // NumericBooleanType stores 1 or 0 instead of a boolean column. The field defaults to false,
    // but a setter call can still make it null.
    @Type(type="org.hibernate.type.NumericBooleanType")
    @Column(name = "AUTO", nullable = true, length = 10)
    private Boolean auto = Boolean.FALSE;

    // Cascade ALL has no orphanRemoval here, so dropping an entry from the list does not delete
    // its row. Entries are ordered newest first by date.
    @OneToMany(mappedBy = "train", fetch = FetchType.LAZY, targetEntity = ProgramTrainLogEntity.class, cascade = CascadeType.ALL)
    @OrderBy(value = "date desc")
    private List<ProgramTrainLogEntity> logs;

    // Stored as 1 or 0 like auto, but it has no default, so it stays null until it is set.
    @Type(type="org.hibernate.type.NumericBooleanType")
    @Column(name = "MODEL_GLOBAL", nullable = true, length = 10)
    private Boolean modelGlobal;

    @Type(type="org.hibernate.type.NumericBooleanType")
    @Column(name = "MODEL_EDITABLE", nullable = true, length = 10)
    private Boolean modelEditable;

    // Transient, so it is lost on every reload.
    @Transient
    private Boolean selected;
    @Transient
    private String lastDayTrain;
    @Transient
    private Date lastDateTrain;

    // JPA needs this no-argument constructor to build instances from result rows.
    public ProgramTrainEntity() {
    }

    // Used by the select new queries, which fill only the id. The other fields are null apart from
    // the initialized defaults, maxExecution 10 and auto false.
    public ProgramTrainEntity(Long id) {
        this.id = id;
    }

    // Two programs are equal when their ids are equal; a program without an id yet is equal only
    // to itself.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProgramTrainEntity) {
            ProgramTrainEntity p = (ProgramTrainEntity) obj;
            // Two separate instances with id 5 are equal. If this.id is set but p's id is null,
            // the result is false.
            return this.getId() != null ? this.getId().equals(p.getId()) : this == p;
        } else {
            // Any object that is not a program is left to the superclass comparison.
            return super.equals(obj);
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

    public AthleteEntity getAthlete() {
        return athlete;
    }

    public void setAthlete(AthleteEntity athlete) {
        this.athlete = athlete;
    }

    public PersonalTrainerEntity getPersonalTrainer() {
        return personalTrainer;
    }

    public void setPersonalTrainer(PersonalTrainerEntity personalTrainer) {
        this.personalTrainer = personalTrainer;
    }

    // The list is lazy. Only queries that fetch daysTrain (findAllUc014, findById,
    // findByAthleteUser, findByPersonalUser) load it eagerly; otherwise Hibernate loads it on
    // first access within an open session.
    public List<DayTrainEntity> getDaysTrain() {
        return daysTrain;
    }

    public void setDaysTrain(List<DayTrainEntity> daysTrain) {
        this.daysTrain = daysTrain;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getLastDayTrain() {
        return lastDayTrain;
    }

    public void setLastDayTrain(String lastDayTrain) {
        this.lastDayTrain = lastDayTrain;
    }

    public Date getLastDateTrain() {
        return lastDateTrain;
    }

    public void setLastDateTrain(Date lastDateTrain) {
        this.lastDateTrain = lastDateTrain;
    }

    public List<ProgramTrainLogEntity> getLogs() {
        return logs;
    }

    public void setLogs(List<ProgramTrainLogEntity> logs) {
        this.logs = logs;
    }

    public Boolean getModelGlobal() {
        return modelGlobal;
    }

    public void setModelGlobal(Boolean modelGlobal) {
        this.modelGlobal = modelGlobal;
    }

    public Boolean getModelEditable() {
        return modelEditable;
    }

    public void setModelEditable(Boolean modelEditable) {
        this.modelEditable = modelEditable;
    }

    public ValidityType getValidityType() {
        return validityType;
    }

    public void setValidityType(ValidityType validityType) {
        this.validityType = validityType;
    }

    public Long getMaxExecution() {
        return maxExecution;
    }

    public void setMaxExecution(Long maxExecution) {
        this.maxExecution = maxExecution;
    }

    public MainGoal getMainGoal() {
        return mainGoal;
    }

    public void setMainGoal(MainGoal mainGoal) {
        this.mainGoal = mainGoal;
    }

    public Boolean getAuto() {
        return auto;
    }

    public void setAuto(Boolean auto) {
        this.auto = auto;
    }
}
