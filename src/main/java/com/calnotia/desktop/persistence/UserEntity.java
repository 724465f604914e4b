/*
 * Maps a login account in TB_USER that links to at most one academy, one athlete and one personal
 * trainer. It derives its type, display name, academy id and stand-alone flag from whichever of
 * those links is set. Transient fields serve as fallbacks when no link is present and as carriers
 * for values that are never stored. setPassword keeps the plain input in memory and stores only
 * the EncryptionUtils.encrypt result, so queries that match on password need that form. Several
 * named queries build partial instances through the id-only and id-plus-email constructors.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.Status;
import com.calnotia.desktop.model.utils.EncryptionUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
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
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Type;

/**
 * Named queries bind parameters by the upper-case names shown, such as ID, EMAIL, PASSWORD,
 * STATUS, ID_ACADEMY, ID_USER, ID_PERSONAL and LAST_SYNC. Queries using a select new expression
 * return objects holding only the id, or the id and email, with every association null, so
 * getUserType and getNome on them fall back to the transient fields.
 */
@Entity
@Table(name = "TB_USER")
@NamedQueries({
               // findIdListSync returns ids whose dataAlteracao is at or after LAST_SYNC.
               // findByIdDesktopSync loads one user with its athlete, trainer, academy and their
               // addresses fetch-joined in a single query.
               @NamedQuery(name = "UserEntity.findAll", query = "select obj from UserEntity obj order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findById", query = "select obj from UserEntity obj where obj.id = :ID order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findByEmail", query = "select obj from UserEntity obj where obj.email = :EMAIL  order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findAcademyUser", query = "select obj from UserEntity obj  where obj.academy is not null  order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findByAcademyId", query = "select obj from UserEntity obj where obj.academy.id = :ID \torder by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findByEmailStatus", query = "select obj from UserEntity obj where obj.email = :EMAIL and obj.status = :STATUS order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findByEmailPass", query = "select obj from UserEntity obj where obj.email = :EMAIL and obj.password = :PASSWORD and obj.status = :STATUS order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findByAllStatusEmailPass", query = "select obj from UserEntity obj where obj.email = :EMAIL and obj.password = :PASSWORD order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findByAthleteAcademyId", query = "select distinct new com.calnotia.desktop.persistence.UserEntity(obj.id) from UserEntity obj, "
                                                                               + "\t  AthleteEntity athlete where obj.athlete.id = athlete.id "
                                                                               + "\t   and obj.status = :STATUS "
                                                                               + "\t   and athlete.academy.id = :ID_ACADEMY "
                                                                               + "\t   and obj.id <> :ID_USER ") 
               ,
               @NamedQuery(name = "UserEntity.findByPersonalAcademyId", query = "select distinct new com.calnotia.desktop.persistence.UserEntity(obj.id) from UserEntity obj, "
                                                                                 + "\t  PersonalTrainerEntity personal where obj.personalTrainer.id = personal.id "
                                                                                 + "\t   and obj.status = :STATUS "
                                                                                 + "\t   and personal.academy.id = :ID_ACADEMY"
                                                                                 + "\t   and obj.id <> :ID_USER ") 
               ,
               @NamedQuery(name = "UserEntity.findByIdAcademy", query = "select distinct new com.calnotia.desktop.persistence.UserEntity(obj.id, obj.email) from UserEntity obj, "
                                                                        + "\t  AcademyEntity academy where obj.academy.id = academy.id "
                                                                        + "\t   and obj.status = :STATUS "
                                                                        + "\t   and academy.id = :ID_ACADEMY") 
               ,
               @NamedQuery(name = "UserEntity.findByAcademyIdComplete", query = "select distinct obj from UserEntity obj, "
                                                                                + "\t  AcademyEntity academy where obj.academy.id = academy.id "
                                                                                + "\t   and obj.status = :STATUS "
                                                                                + "\t   and academy.id = :ID_ACADEMY" ) 
               ,
               @NamedQuery(name = "UserEntity.findByPersonalId", query = "select obj from UserEntity obj, "
                                                                         + "\t  PersonalTrainerEntity personal where obj.personalTrainer.id = personal.id "
                                                                         + "\t   and personal.id = :ID_PERSONAL")
               ,
               @NamedQuery(name = "UserEntity.findByUserId", query = "select obj from UserEntity obj where obj.id = :ID "
                                                                     + "\t\t and obj.status = :STATUS order by obj.id asc")
                ,
               @NamedQuery(name = "UserEntity.findByPersonalTrainerId", query = "select obj from UserEntity obj where obj.personalTrainer.id = :ID "
                                                                                + "\t\t and obj.status = :STATUS order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findByAthleteId", query = "select obj from UserEntity obj where obj.athlete.id = :ID "
                                                                        + "\t\t and obj.status = :STATUS order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findByAllAthleteId", query = "select obj from UserEntity obj where obj.athlete.id = :ID order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findByAllPersonalTrainerId", query = "select obj from UserEntity obj where obj.personalTrainer.id = :ID \torder by obj.id asc ")
                ,
               @NamedQuery(name = "UserEntity.findAllNotLocal", query = "select obj from UserEntity obj  where obj.localEntity = false order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findAllLocal", query = "select obj from UserEntity obj  where obj.localEntity = true order by obj.id asc")
               ,
               @NamedQuery(name = "UserEntity.findIdListSync", query = "select distinct new com.calnotia.desktop.persistence.UserEntity(obj.id)  from UserEntity obj "
                                                                       + "\tleft join obj.athlete at"
                                                                       + "    left join obj.personalTrainer pt "
                                                                       + "\twhere obj.dataAlteracao >= :LAST_SYNC order by obj.id asc") 
                ,
               @NamedQuery(name = "UserEntity.findByIdDesktopSync", query = "select obj from UserEntity obj   left join fetch obj.athlete at"
                                                                            + "   left join fetch at.address adat"
                                                                            + "   left join fetch obj.personalTrainer pt"
                                                                            + "   left join fetch pt.address adpt"
                                                                            + "   left join fetch obj.academy ac"
                                                                            + "   left join fetch ac.address adac"
                                                                            + "  where obj.id = :ID order by obj.id asc")

})
public class UserEntity extends BaseEntity implements ObjectWithId {

    /* Atributos mapeados */
    @Id
    @Column(name = "ID_USER", nullable = false, length = 4)
    private Long                 id;

    @Column(name = "EMAIL", nullable = false, length = 100)
    private String               email;

    // Holds the output of EncryptionUtils.encrypt written by setPassword. findByEmailPass and
    // findByAllStatusEmailPass compare this column directly, so their PASSWORD argument must
    // already be in that form.
    @Column(name = "PASSWORD", nullable = false, length = 100)
    private String               password;

    // Keeps the plain value last passed to setPassword or setPasswordDecrypt. Being transient, it
    // is null on entities freshly loaded from the database.
    @Transient
    private String               passwordDecrypt;

    // Stored as the enum constant name in a column of at most 10 characters.
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS", nullable = false, length = 10)
    private Status               status;

    @Column(name = "TOKEN", nullable = true, length = 1000)
    private String               token;

    // NumericBooleanType stores Boolean values as numbers, 1 for true and 0 for false.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "STAND_ALONE", nullable = true, length = 1000)
    private Boolean              standAlone;

    // Nullable flag; its getter returns a null stored value unchanged, unlike haveSistemAccess.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "DATA_EXCLUDE", nullable = true, length = 10)
    private Boolean              dataExclude;

    // Both plan flags are nullable, and their getters return null unchanged when the column is
    // null.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "HAVE_AUTOMATION_PLAN", nullable = true, length = 10)
    private Boolean              temPlanoAutomacao;

    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "HAVE_ADMINISTRATIVE_PLAN", nullable = true, length = 10)
    private Boolean              temPlanoGestao;

    // Defaults to TRUE for new objects, and the getter also reports a null stored value as true.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "HAVE_SISTEM_ACESS", nullable = true, length = 10)
    private Boolean              haveSistemAccess = Boolean.TRUE;

    // Starts at 0 for new users because the column is not nullable.
    @Column(name = "LAST_SYNC", nullable = false, length = 20)
    private Long                 lastSync         = 0L;

    // Cascade ALL includes persist, merge and remove, so saving or deleting a user does the same
    // to the linked athlete. The academy and trainer links below behave the same way.
    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_ATHLETE", nullable = true)
    private AthleteEntity        athlete;

    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_ACADEMY", nullable = true)
    private AcademyEntity        academy;

    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_PERSONAL_TRAINER", nullable = true)
    private PersonalTrainerEntity personalTrainer;

    // ParameterEntity owns the foreign key through its user field. SUBSELECT fetching loads the
    // parameters of all users returned by one query with a second query, rather than one query per
    // user.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, targetEntity = ParameterEntity.class, mappedBy = "user")
    @Fetch(FetchMode.SUBSELECT)
    private List<ParameterEntity> parameters;

    // Searched by getParameter only when the mapped parameters list is null or empty.
    @Transient
    private List<ParameterEntity> parametersNotStandAlone;

    // Returned by getUserType only when academy, athlete and personalTrainer are all null.
    @Transient
    private String               userType;

    // Returned by getUserStandAlone only when none of the academy, athlete-with-academy or
    // trainer-with-academy cases apply. Defaults to FALSE.
    @Transient
    private Boolean              userStandAlone   = Boolean.FALSE;

    @Transient
    private String               passaport;

    @Transient
    private Long                 idPersonal;

    @Transient
    private Long                 idAcademy;
    
    // Plain transient holder, separate from the derived getIdAcademy.
    @Transient
    private Long                 idAcademia;
    
    // Returned by getNome only when academy, personalTrainer and athlete are all null.
    @Transient
    private String               nome;

    // No-argument constructor required by JPA to instantiate loaded rows.
    public UserEntity() {
    }

    // Used by the select new queries findByAthleteAcademyId, findByPersonalAcademyId and
    // findIdListSync; every other field keeps its default.
    public UserEntity(Long id) {
        this.id = id;
    }

    // Used by findByIdAcademy, which needs only the id and email.
    public UserEntity(Long id, String email) {
        this.id = id;
        this.email = email;
    }

    // Builds an unsaved object graph from flat name columns. A non-null athlete name yields an
    // athlete whose academy carries the athlete academy name. Otherwise a personal trainer is
    // built with the trainer academy name, even when the trainer name is null. For example,
    // nomeAtleta null and nomeTreinador "T1" give getUserType "PT" and getNome "T1".
    public UserEntity(Long id, String email, String nomeAtleta, String nomeTreinador, String nomeAcademiaAtleta, String nomeAcademiaTreaindor, Date dataCriacao, Status status) {
        this.id = id;
        this.email = email;
        this.setDataCriacao(dataCriacao);
        this.status = status;

        if (nomeAtleta != null) {
            AthleteEntity a = new AthleteEntity();
            a.setName(nomeAtleta);
            AcademyEntity ac = new AcademyEntity();
            ac.setName(nomeAcademiaAtleta);
            a.setAcademy(ac);
            this.athlete = a;
        } else {
            PersonalTrainerEntity p = new PersonalTrainerEntity();
            p.setName(nomeTreinador);
            AcademyEntity ac = new AcademyEntity();
            ac.setName(nomeAcademiaTreaindor);
            p.setAcademy(ac);
            this.personalTrainer = p;
        }

    }
    
    // Same as the previous constructor, except that a non-null userType is wrapped in a new
    // UserTypeEntity on the trainer only. It is ignored on the athlete branch, and the transient
    // userType field is left unset.
    public UserEntity(Long id, String email, String nomeAtleta, String nomeTreinador, String nomeAcademiaAtleta, String nomeAcademiaTreaindor, Date dataCriacao, Status status, String userType) {
        this.id = id;
        this.email = email;
        this.setDataCriacao(dataCriacao);
        this.status = status;

        if (nomeAtleta != null) {
            AthleteEntity a = new AthleteEntity();
            a.setName(nomeAtleta);
            AcademyEntity ac = new AcademyEntity();
            ac.setName(nomeAcademiaAtleta);
            a.setAcademy(ac);
            this.athlete = a;
        } else {
            PersonalTrainerEntity p = new PersonalTrainerEntity();
            p.setName(nomeTreinador);
            AcademyEntity ac = new AcademyEntity();
            ac.setName(nomeAcademiaTreaindor);
            p.setAcademy(ac);
            if(userType != null){
                UserTypeEntity ut = new UserTypeEntity();
                ut.setName(userType);
                p.setUserType(ut);
            }
            this.personalTrainer = p;
        }

    }

    // Equality is by id once one is assigned. Two objects without an id are equal only if they are
    // the same instance, and objects of other types are compared by the superclass.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserEntity) {
            UserEntity p = (UserEntity) obj;
            return getId() != null ? getId().equals(p.getId()) : this == p;
        }

        return super.equals(obj);
    }

    // Dispatches on getUserType, so its precedence applies: a user linked to both an academy and
    // an athlete returns the academy logo. Unknown or null types return null.
    public byte[] getPhoto() {
        if ("AC".equals(getUserType())) {
            return academy.getLogo();
        }
        if ("AT".equals(getUserType())) {
            return athlete.getPhoto();
        }
        if ("PT".equals(getUserType())) {
            return personalTrainer.getPhoto();
        }

        return null;
    }

    public void setPhoto() {
    }

    // Linear search by parameter name; the first match wins. The transient list is consulted only
    // when the mapped list is null or empty, so a name missing from a non-empty mapped list
    // returns null without checking the fallback. id must be non-null whenever the searched list
    // has items.
    public ParameterEntity getParameter(String id) {
        if (parameters != null && !parameters.isEmpty()) {
            for (ParameterEntity item : parameters) {
                if (id.equals(item.getName()))
                    return item;
            }
        } else if (parametersNotStandAlone != null && !parametersNotStandAlone.isEmpty()) {
            for (ParameterEntity item : parametersNotStandAlone) {
                if (id.equals(item.getName()))
                    return item;
            }
        }

        return null;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    // The entity uses field access, so JPA loads the stored value straight into the field without
    // calling this method, and loaded passwords are not encrypted again. Passing an already
    // encrypted value here would encrypt it a second time. A null argument clears both fields.
    public void setPassword(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        this.passwordDecrypt = password;
        if (password != null) {
            this.password = EncryptionUtils.encrypt(password);
        } else {
            this.password = null;
        }
    }

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * @return the athlete
     */
    public AthleteEntity getAthlete() {
        return athlete;
    }

    /**
     * @param athlete the athlete to set
     */
    public void setAthlete(AthleteEntity athlete) {
        this.athlete = athlete;
    }

    /**
     * @return the academy
     */
    public AcademyEntity getAcademy() {
        return academy;
    }

    /**
     * @param academy the academy to set
     */
    public void setAcademy(AcademyEntity academy) {
        this.academy = academy;
    }

    /**
     * @return the personalTrainer
     */
    public PersonalTrainerEntity getPersonalTrainer() {
        return personalTrainer;
    }

    /**
     * @param personalTrainer the personalTrainer to set
     */
    public void setPersonalTrainer(PersonalTrainerEntity personalTrainer) {
        this.personalTrainer = personalTrainer;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return the standAlone
     */
    public Boolean getStandAlone() {
        return standAlone;
    }

    /**
     * @param standAlone the standAlone to set
     */
    public void setStandAlone(Boolean standAlone) {
        this.standAlone = standAlone;
    }

    /**
     * @return the userType
     */
    public String getUserType() {
        // Precedence is academy, then athlete, then personal trainer, then the transient field.
        // For example, a user with both athlete and personalTrainer set reports "AT".
        if (academy != null) {
            return "AC";
        } else if (athlete != null) {
            return "AT";
        } else if (personalTrainer != null) {
            return "PT";
        }

        return this.userType;
    }

    /**
     * @param userType the userType to set
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Boolean getUserStandAlone() {
        if (academy != null) {
            return Boolean.FALSE;
        } else if (athlete != null && athlete.getAcademy() != null) {
            String[] div = athlete.getAcademy().getName().split("\\|");
            if (div.length == 2) {
                if (this.email.equals(div[0])) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }

            // Athlete academy names without exactly two parts fall back to the address: the result
            // is TRUE only when the academy has no address.
            return athlete.getAcademy().getAddress() == null ? true : false;
        } else if (personalTrainer != null && personalTrainer.getAcademy() != null) {

            String[] div = personalTrainer.getAcademy().getName().split("\\|");
            if (div.length == 2) {
                if (this.email.equals(div[0])) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }

            if (this.email.equals(div[0])) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }

        // Reached when no academy link exists through any association.
        return this.userStandAlone;
    }

    public void setUserStandAlone(Boolean userStandAlone) {
        this.userStandAlone = userStandAlone;
    }

    /**
     * @return the passwordDecrypt
     */
    public String getPasswordDecrypt() {
        return passwordDecrypt;
    }

    /**
     * @param passwordDecrypt the passwordDecrypt to set
     */
    public void setPasswordDecrypt(String passwordDecrypt) {
        this.passwordDecrypt = passwordDecrypt;
    }

    /**
     * @return the parameters
     */
    public List<ParameterEntity> getParameters() {
        return parameters;
    }

    /**
     * @param parameters the parameters to set
     */
    public void setParameters(List<ParameterEntity> parameters) {
        this.parameters = parameters;
    }

    /**
     * @return the parametersNotStandAlone
     */
    public List<ParameterEntity> getParametersNotStandAlone() {
        return parametersNotStandAlone;
    }

    /**
     * @param parametersNotStandAlone the parametersNotStandAlone to set
     */
    public void setParametersNotStandAlone(List<ParameterEntity> parametersNotStandAlone) {
        this.parametersNotStandAlone = parametersNotStandAlone;
    }

    public String getPassaport() {
        return passaport;
    }

    public void setPassaport(String passaport) {
        this.passaport = passaport;
    }

    public Long getIdPersonal() {
        return idPersonal;
    }

    public void setIdPersonal(Long idPersonal) {
        this.idPersonal = idPersonal;
    }

    // Derived on each call, with precedence academy, then the athlete's academy, then the
    // trainer's academy; null when none is linked.
    public Long getIdAcademy() {
        if(this.academy != null) {
            return this.academy.getId();
        }else if(this.athlete!=null && this.athlete.getAcademy() != null){
            return this.athlete.getAcademy().getId();
        }else if(this.personalTrainer!=null && this.personalTrainer.getAcademy() != null){
            return this.personalTrainer.getAcademy().getId();
        }
        
        return null;
    }

    public void setIdAcademy(Long idAcademy) {
        this.idAcademy = idAcademy;
    }

    /**
     * @return the dataExclude
     */
    public Boolean getDataExclude() {
        return dataExclude;
    }

    /**
     * @param dataExclude the dataExclude to set
     */
    public void setDataExclude(Boolean dataExclude) {
        this.dataExclude = dataExclude;
    }

    /**
     * @return the haveSistemAccess
     */
    public Boolean getHaveSistemAccess() {
        // A null stored flag, as read from the nullable column, is reported as true.
        if (haveSistemAccess == null)
            return true;

        return haveSistemAccess;
    }

    /**
     * @param haveSistemAccess the haveSistemAccess to set
     */
    public void setHaveSistemAccess(Boolean haveSistemAccess) {
        this.haveSistemAccess = haveSistemAccess;
    }

	// Precedence here is academy, personal trainer, then athlete, unlike getUserType, which checks
	// the athlete before the trainer. With none set, the transient nome is returned.
	public String getNome() {
		
		if(this.academy!=null){
			return this.academy.getName();
		}else if(this.personalTrainer!=null){
			return this.personalTrainer.getName();
		}else if(this.athlete!=null){
			return this.athlete.getName();
		}
		
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Boolean getTemPlanoAutomacao() {
		return temPlanoAutomacao;
	}

	public void setTemPlanoAutomacao(Boolean temPlanoAutomacao) {
		this.temPlanoAutomacao = temPlanoAutomacao;
	}

	public Boolean getTemPlanoGestao() {
		return temPlanoGestao;
	}

	public void setTemPlanoGestao(Boolean temPlanoGestao) {
		this.temPlanoGestao = temPlanoGestao;
	}

	/**
	 * @return the lastSync
	 */
	public Long getLastSync() {
		return lastSync;
	}

	/**
	 * @param lastSync the lastSync to set
	 */
	public void setLastSync(Long lastSync) {
		this.lastSync = lastSync;
	}

	/**
	 * @return the idAcademia
	 */
	public Long getIdAcademia() {
		return idAcademia;
	}

	/**
	 * @param idAcademia the idAcademia to set
	 */
	public void setIdAcademia(Long idAcademia) {
		this.idAcademia = idAcademia;
	}
	
	
}
