/*
 * Four event kinds; color() maps each to an rgb string ending in a semicolon, and OTHERS takes the
 * final red fallback.
 */
package com.calnotia.desktop.model.enumeration;

public enum EventType {
	EVALUATION,
	CHANGE_TRAINING,
	TRAINING_DAY,
	OTHERS;
	
	public String color() {
		if (this.equals(EVALUATION)) return "rgb(140, 187, 251);";
		else if (this.equals(CHANGE_TRAINING)) return "rgb(149, 255, 149);";
		else if (this.equals(TRAINING_DAY)) return "rgb(255, 255, 100);";
		return "rgb(255, 48, 48);";
	}
}
