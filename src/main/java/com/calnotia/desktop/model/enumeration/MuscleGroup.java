/*
 * Muscle groups, each holding the Portuguese label shown for it; valueFromImport turns an imported
 * label back into its constant.
 */
package com.calnotia.desktop.model.enumeration;

public enum MuscleGroup {
	PESCOCO("Pescoço"), TRAPEZIO("Trapézio"), COSTAS("Costas"), PEITORAIS("Peitorais"), ABDOMINAIS("Abdominais"),
	OMBROS("Ombros"), BICEPS("Bíceps"), TRICEPS("Tríceps"), ANTEBRACO("Antebraços"),
	GLUTEOS("Glúteos"), QUADRICEPS("Quadríceps"), BICEPS_FEMURAL("Bíceps Femural"),
	ADUTORES("Adutores"), ABDUTORES("Abdutores"), GEMEOS("Gêmeos"), TIBIAL("Tibial");
	private String value;
	private MuscleGroup(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	
	/**
	 * Labels are compared exactly and case-sensitively against the same strings passed to the
	 * constructors, so renaming a label means changing both places; for example "Bíceps Femural"
	 * maps to BICEPS_FEMURAL, while "biceps" matches nothing. A null argument throws
	 * NullPointerException.
	 */
	public static MuscleGroup valueFromImport(String importValue) {
		if (importValue.equals("Pescoço"))
			return PESCOCO;
		else if (importValue.equals("Trapézio"))
			return TRAPEZIO;
		else if (importValue.equals("Costas"))
			return COSTAS;
		else if (importValue.equals("Peitorais"))
			return PEITORAIS;
		else if (importValue.equals("Abdominais"))
			return ABDOMINAIS;
		else if (importValue.equals("Ombros"))
			return OMBROS;
		else if (importValue.equals("Bíceps"))
			return BICEPS;
		else if (importValue.equals("Tríceps"))
			return TRICEPS;
		else if (importValue.equals("Antebraços"))
			return ANTEBRACO;
		else if (importValue.equals("Glúteos"))
			return GLUTEOS;
		else if (importValue.equals("Quadríceps"))
			return QUADRICEPS;
		else if (importValue.equals("Bíceps Femural"))
			return BICEPS_FEMURAL;
		else if (importValue.equals("Adutores"))
			return ADUTORES;
		else if (importValue.equals("Abdutores"))
			return ABDUTORES;
		else if (importValue.equals("Gêmeos"))
			return GEMEOS;
		else if (importValue.equals("Tibial"))
			return TIBIAL;
		// Unknown labels give null, which callers must handle.
		return null;
	}
}
