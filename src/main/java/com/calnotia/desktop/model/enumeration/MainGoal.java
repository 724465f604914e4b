/*
 * Training goals with Portuguese labels that also look up tables by athlete level.
 * getCicleRoutines and getCicleMethod return arrays of {MainGoal phase, value} rows in the same
 * phase order: the first pairs each phase with an Integer, the second with a string such as
 * 3x12-15x30s. RESISTANCE and WEIGHT_LOSS share tables and FORCE has none, and
 * getTimeoutIsometryMethod gives a range string per goal.
 */
package com.calnotia.desktop.model.enumeration;

public enum MainGoal {
	HYPERTROPHY,
	RESISTANCE,
	WEIGHT_LOSS,
	FORCE;
	
	@Override
	public String toString() {
		if (this.equals(HYPERTROPHY)) {
			return "Hipertrofia";
		}else if (this.equals(RESISTANCE)) {
			return "Resistência";
		}else if (this.equals(WEIGHT_LOSS)) {
			return "Perda de peso / emagrecimento";
		}else if (this.equals(FORCE)) {
			return "Força";
		}
		return "";
	}
	
	/**
	 * Each element is itself an Object[] of {MainGoal, Integer}, so callers must cast both parts;
	 * e.g. HYPERTROPHY at INTERMEDIARY gives RESISTANCE 3, HYPERTROPHY 5, FORCE 2. A null or
	 * unmatched level, or a FORCE goal, falls through to null.
	 */
	public Object[] getCicleRoutines(AthleteLevel level) {
		if (this.equals(HYPERTROPHY)) {
			if (AthleteLevel.INITIATING.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, 3},
						new Object[] {HYPERTROPHY, 4},
						new Object[] {FORCE, 2}
				};
			}else if (AthleteLevel.INTERMEDIARY.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, 3},
						new Object[] {HYPERTROPHY, 5},
						new Object[] {FORCE, 2}
				};
			}else if (AthleteLevel.ADVANCED.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, 2},
						new Object[] {HYPERTROPHY, 5},
						new Object[] {FORCE, 2}
				};
			}
		}else if (this.equals(RESISTANCE) || this.equals(WEIGHT_LOSS)) {
			// Only ADVANCED adds a FORCE row here, so the row count depends on the level.
			if (AthleteLevel.INITIATING.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, 4},
						new Object[] {HYPERTROPHY, 3}
				};
			}else if (AthleteLevel.INTERMEDIARY.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, 6},
						new Object[] {HYPERTROPHY, 4}
				};
			}else if (AthleteLevel.ADVANCED.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, 6},
						new Object[] {HYPERTROPHY, 3},
						new Object[] {FORCE, 1}
				};
			}
		}else if (this.equals(FORCE)) {
			
		}
		return null;
	}
	
	/**
	 * Rows line up by phase with getCicleRoutines for the same goal and level; e.g. HYPERTROPHY at
	 * ADVANCED starts with RESISTANCE "3x12-20x30s". The same inputs give null.
	 */
	public Object[] getCicleMethod(AthleteLevel level) {
		if (this.equals(HYPERTROPHY)) {
			if (AthleteLevel.INITIATING.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, "3x12-15x30s"},
						new Object[] {HYPERTROPHY, "3x8-10x60s"},
						new Object[] {FORCE, "3x1-4x90s"},
				};
			}else if (AthleteLevel.INTERMEDIARY.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, "3x12-15x30s"},
						new Object[] {HYPERTROPHY, "3x6-8x60s"},
						new Object[] {FORCE, "3x1-4x90s"},
				};
			}else if (AthleteLevel.ADVANCED.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, "3x12-20x30s"},
						new Object[] {HYPERTROPHY, "3x6-8x60s"},
						new Object[] {FORCE, "3x1-3x90s"},
				};
			}
		}else if (this.equals(RESISTANCE) || this.equals(WEIGHT_LOSS)) {
			if (AthleteLevel.INITIATING.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, "3x12-15x30s"},
						new Object[] {HYPERTROPHY, "3x8-10x60s"},
				};
			}else if (AthleteLevel.INTERMEDIARY.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, "3x12-15x30s"},
						new Object[] {HYPERTROPHY, "3x6-8x60s"},
				};
			}else if (AthleteLevel.ADVANCED.equals(level)) {
				return new Object[] {
						new Object[] {RESISTANCE, "3x12-15x30s"},
						new Object[] {HYPERTROPHY, "3x6-8x60s"},
						new Object[] {FORCE, "3x1-4x90s"},
				};
			}
		}else if (this.equals(FORCE)) {
			
		}
		return null;
	}
	
	/**
	 * Gives "10-25" only for HYPERTROPHY and "30-60" for RESISTANCE or WEIGHT_LOSS; FORCE gets
	 * null, so callers must check before use.
	 */
	public String getTimeoutIsometryMethod() {
		if (this.equals(HYPERTROPHY)) {
			return "10-25";
		}else if (this.equals(RESISTANCE) || this.equals(WEIGHT_LOSS)) {
			return "30-60";
		}
		return null;
	}
}
