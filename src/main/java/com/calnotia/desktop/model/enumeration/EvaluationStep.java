package com.calnotia.desktop.model.enumeration;

/**
 * Sections of a physical evaluation. The configuration lists the enabled steps by constant name,
 * and callers match them with toString, so no display label is defined here.
 */
public enum EvaluationStep {
	/**
	 * The configured names must match these, so renaming a constant breaks that match.
	 */
	ANAMNESIS,
	BODY_COMPOSITION,
	CARDIORRESPIRATORY,
	FLEXIBILITY,
	POSTURAL,
	STRENGTH_TEST,
	BIOIMPEDANCE;
}
