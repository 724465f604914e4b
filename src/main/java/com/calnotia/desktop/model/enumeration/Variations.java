/*
 * Plain enum of six constants with no fields or methods.
 */
package com.calnotia.desktop.model.enumeration;

public enum Variations {
	MAX_MIN_REPS,
	MAX_MIN_WEIGHT,
	MAX_MIN_REPS_WEIGHT,
	VARIED_REPS,
	VARIED_WEIGHT,
	VARIED_REPS_WEIGHT;
}
