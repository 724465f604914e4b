package com.calnotia.desktop.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * One body measure of a body composition. value1 is the measure read by the calculations; value2
 * is the second side, for measures taken on both sides.
 */
@Entity
@Table(name = "TB_PERIMETER")
@NamedQueries({
	@NamedQuery(name = "PerimeterEntity.findAll", query = "select obj from PerimeterEntity obj order by obj.id asc"),
	@NamedQuery(name = "PerimeterEntity.findById", query = "select obj from PerimeterEntity obj where obj.id = :ID order by obj.id asc")
	})
public class PerimeterEntity extends BaseEntity implements ObjectWithId {

	// No generator is declared, so the caller assigns the id.
	@Id
	@Column(name = "ID_PERIMETER", nullable = false, length = 4)
	private Long id;

	// No cascade: saving or removing a measure leaves its body composition untouched. Lazy, so it
	// is read only when first used.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_BODY_COMPOSITION", nullable = true)
	private BodyCompositionEntity bodyComposition;

	// The name is the key the screens, charts and PDFs use to find a measure.
	@Column(name = "NAME", nullable = false, length = 100)
	private String name;

	// Null when the measure was not taken. Unboxing it without a check throws
	// NullPointerException.
	@Column(name = "VALUE1", nullable = true, length = 6, precision = 2)
	private Double value1;

	// Null for measures taken on one side only.
	@Column(name = "VALUE2", nullable = true, length = 6, precision = 2)
	private Double value2;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public BodyCompositionEntity getBodyComposition() {
		return bodyComposition;
	}

	public void setBodyComposition(BodyCompositionEntity bodyComposition) {
		this.bodyComposition = bodyComposition;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getValue1() {
		return value1;
	}

	public void setValue1(Double value1) {
		this.value1 = value1;
	}

	public Double getValue2() {
		return value2;
	}

	public void setValue2(Double value2) {
		this.value2 = value2;
	}
}
