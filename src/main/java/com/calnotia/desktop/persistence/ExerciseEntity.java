/*
 * Maps an exercise row of TB_EXERCISE, with its name, execution text, video URL, type, muscle
 * group and extra text columns, and declares the named JPQL queries run against it. Several
 * queries build partial objects through the short constructors, so callers can get entities with
 * only the id, the name and a few columns filled in. Files are loaded lazily and come with an
 * entity only when a query fetch-joins them. Used muscles are loaded eagerly, by a subselect that
 * covers all entities of the query that loaded them. Two transient fields carry a selection flag
 * and an academy id without being stored.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.ExerciseType;
import com.calnotia.desktop.model.enumeration.MuscleGroup;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * existeNome returns id-only entities of the academy given as :ACADEMY whose name matches :NOME
 * ignoring case, and skips the row whose id is :ID. An empty list means no other exercise in that
 * academy has the name. findIdListSync returns id-only entities changed at or after :LAST_SYNC.
 * findByAthleteUser and findByPersonalUser return the exercises of the academy linked to the
 * user's athlete or personal trainer.
 */
@Entity
@Table(name = "TB_EXERCISE")
@NamedQueries({
		// findAllForSearch, findAllForSearchService, findByTypedName, existeNome and
		// findIdListSync use constructor expressions, so their results are not managed entities
		// and every unlisted field reads null. findById, findExerciciosSemDono,
		// findExerciciosCompletos and findByIdDesktopSync fetch-join files, so the lazy list comes
		// back already loaded. The distinct in findExerciciosSemDono and findExerciciosCompletos
		// keeps the join from repeating an exercise once per file.
		@NamedQuery(name = "ExerciseEntity.findAll", query = "select obj from ExerciseEntity obj order by obj.type asc, obj.name asc")
		, @NamedQuery(name = "ExerciseEntity.findAllForSearch", query = "select new ExerciseEntity(obj.id, obj.name"
				+ ", obj.urlVideoExecution, obj.type, obj.muscleGroup) " + " from ExerciseEntity obj "
				+ " order by obj.type asc, obj.name asc")
		, @NamedQuery(name = "ExerciseEntity.findAllForSearchService", query = "select new ExerciseEntity(obj.id, obj.name"
				+ ", obj.execution," + "\t\t\t\t\t\t   obj.urlVideoExecution, obj.type, obj.muscleGroup) "
				+ "\t from ExerciseEntity obj "
				+ " order by obj.type asc, obj.name asc")
		, @NamedQuery(name = "ExerciseEntity.findById", query = "select obj from ExerciseEntity obj "
				+ "\t\t\t  left join fetch obj.files where obj.id = :ID order by obj.id asc")
		, @NamedQuery(name = "ExerciseEntity.existeNome", query = "select new " + "com.calnotia.desktop.persistence"
				+ ".ExerciseEntity(obj.id) from ExerciseEntity obj"
				+ " where obj.academy.id = :ACADEMY "
				+ "\t   and (obj.id <> :ID or :ID = null) "
				+ "\t   and upper(obj.name) = upper( :NOME ) order by obj.id asc")
		, @NamedQuery(name = "ExerciseEntity.findExerciciosSemDono", query = "select distinct obj from ExerciseEntity obj "
				+ "\tleft join fetch obj.files where obj.academy = null order by obj.id asc")
		, @NamedQuery(name = "ExerciseEntity.findExerciciosCompletos", query = "select distinct obj from ExerciseEntity obj "
				+ "\tleft join fetch obj.files order by obj.id asc")
		, @NamedQuery(name = "ExerciseEntity.findSimpleById", query = "select distinct obj from ExerciseEntity obj"
				+ "\twhere obj.id = :ID order by obj.id asc")		
		, @NamedQuery(name = "ExerciseEntity.findByAthleteUser", query = "select distinct obj from ExerciseEntity obj, "
				+ "     UserEntity user where user.id = :ID_USER "
				+ "\t  and obj.academy.id = user.athlete.academy.id order by obj.id asc")
		, @NamedQuery(name = "ExerciseEntity.findByPersonalUser", query = "select distinct obj from ExerciseEntity obj, "
				+ "     UserEntity user where user.id = :ID_USER "
				+ "\t  and obj.academy.id = user.personalTrainer.academy.id order by obj.id asc")
		, @NamedQuery(name = "ExerciseEntity.findByTypedName", query = "select new " + "com.calnotia.desktop.persistence"
				+ ".ExerciseEntity(obj.id, obj.name) from ExerciseEntity obj"
				+ " order by obj.name asc")		
		, @NamedQuery(name = "ExerciseEntity.findAllNotLocal", query = "select obj from ExerciseEntity obj "
				+ " where obj.localEntity = false order by obj.id asc")
		, @NamedQuery(name = "ExerciseEntity.findAllLocal", query = "select obj from ExerciseEntity obj "
				+ " where obj.localEntity = true order by obj.id asc")
		, @NamedQuery(name = "ExerciseEntity.findIdListSync", query = "select distinct new " + "com.calnotia.desktop.persistence"
				+ ".ExerciseEntity(obj.id) "
				+ " from ExerciseEntity obj "
				+ " where obj.dataAlteracao >= :LAST_SYNC order by obj.id asc")
		, @NamedQuery(name = "ExerciseEntity.findByIdDesktopSync", query = "select obj from ExerciseEntity obj "
				+ "  join fetch obj.academy ac "
				+ "  left join fetch obj.files "
				+ " where obj.id = :ID order by obj.id asc")
})
public class ExerciseEntity extends ElaborationEntity implements ObjectWithId {
	
	// No generator annotation is present, so the id must be set before persisting; equals compares
	// entities by this value.
	@Id
	@Column(name = "ID_EXERCISE", nullable = false, length = 4)
	private Long id;

	@Column(name = "NAME", nullable = false, length = 100)
	private String name;

	@Column(name = "EXECUTION", nullable = true, length = 1000)
	private String execution;

	@Column(name = "URL_VIDEO_EXECUTION", nullable = true, length = 500)
	private String urlVideoExecution;

	@Enumerated(EnumType.STRING)
	@Column(name = "TYPE", nullable = true, length = 50)
	private ExerciseType type;

	@Enumerated(EnumType.STRING)
	@Column(name = "MUSCLE_GROUP", nullable = true, length = 20)
	private MuscleGroup muscleGroup;

	// Lazy and cascaded with ALL, so persisting, merging or removing an exercise does the same to
	// its linked file entities; outside a session the list is readable only when the loading query
	// fetch-joined it.
	@ManyToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	@JoinTable(name = "RE_EXERCISE_FILE", joinColumns = @JoinColumn(name = "ID_FILE")
			, inverseJoinColumns = @JoinColumn(name = "ID_EXERCISE"))

	private List<FileEntity> files;

	// mappedBy makes UsedMusclesExerciseEntity the owning side, so each item's exercise reference
	// must point back here for the link to be stored; orphanRemoval deletes items dropped from
	// this list.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true
			, targetEntity = UsedMusclesExerciseEntity.class, mappedBy = "exercise")
	@Fetch(FetchMode.SUBSELECT)
	private List<UsedMusclesExerciseEntity> usedMuscles;

	// Not stored; starts as null rather than false.
	@Transient
	private Boolean selected;

	@Column(name = "SECTOR", nullable = true, length = 1)
	private String sector;

	@Column(name = "LEVEL", nullable = true, length = 20)
	private String level;

	@Column(name = "OFFWAYS", nullable = true, length = 5000)
	private String offways;
	
	// Not stored; getIdAcademy returns only what was set here and is not derived from the academy
	// association.
	@Transient
	private Long idAcademy;

	public ExerciseEntity() {
		super();
	}

	// Used by the id-only queries existeNome and findIdListSync; every other field stays null.
	public ExerciseEntity(Long id) {
		this.id = id;
	}

	// Used by findByTypedName; only id and name are filled.
	public ExerciseEntity(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	// Used by findAllForSearch; execution and the extra text columns stay null.
	public ExerciseEntity(Long id, String name, String urlVideoExecution, ExerciseType type
			, MuscleGroup muscleGroup) {
		super();
		this.id = id;
		this.name = name;
		this.urlVideoExecution = urlVideoExecution;
		this.type = type;
		this.muscleGroup = muscleGroup;
	}

	// Used by findAllForSearchService, which differs from findAllForSearch only by also loading
	// the execution text.
	public ExerciseEntity(Long id, String name, String execution, String urlVideoExecution, ExerciseType type
			, MuscleGroup muscleGroup) {
		super();
		this.id = id;
		this.name = name;
		this.urlVideoExecution = urlVideoExecution;
		this.type = type;
		this.muscleGroup = muscleGroup;
		this.execution = execution;
	}

	@Override
	public boolean equals(Object obj) {
		// An ExerciseEntity with a null id, such as one not yet given an id, equals only itself.
		if (obj instanceof ExerciseEntity) {
			ExerciseEntity p = (ExerciseEntity) obj;
			return getId() != null ? getId().equals(p.getId()) : this == p;
		}

		// Anything that is not an ExerciseEntity falls back to the superclass comparison.
		return super.equals(obj);
	}

	@Override
	public String toString() {
		// Shows the name when set; a partial entity loaded without a name shows the superclass
		// text instead.
		if (name != null) return name;

		return super.toString();
	}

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

	public void setName(String name) {
		this.name = name;
	}

	public String getExecution() {
		return execution;
	}

	public void setExecution(String execution) {
		this.execution = execution;
	}

	public String getUrlVideoExecution() {
		return urlVideoExecution;
	}

	public void setUrlVideoExecution(String urlVideoExecution) {
		this.urlVideoExecution = urlVideoExecution;
	}

	public MuscleGroup getMuscleGroup() {
		return muscleGroup;
	}

	public void setMuscleGroup(MuscleGroup muscleGroup) {
		this.muscleGroup = muscleGroup;
	}

	public ExerciseType getType() {
		return type;
	}

	public void setType(ExerciseType type) {
		this.type = type;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public List<UsedMusclesExerciseEntity> getUsedMuscles() {
		return usedMuscles;
	}

	public void setUsedMuscles(List<UsedMusclesExerciseEntity> usedMuscles) {
		this.usedMuscles = usedMuscles;
	}

	public List<FileEntity> getFiles() {
		return files;
	}

	public void setFiles(List<FileEntity> files) {
		this.files = files;
	}

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getOffways() {
		return offways;
	}

	public void setOffways(String offways) {
		this.offways = offways;
	}

	public Long getIdAcademy() {
		return idAcademy;
	}

	public void setIdAcademy(Long idAcademy) {
		this.idAcademy = idAcademy;
	}	

}
