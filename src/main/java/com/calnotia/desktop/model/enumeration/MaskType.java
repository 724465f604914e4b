/*
 * Input mask kinds for formatted fields; getMask gives a pattern in which # marks each digit slot,
 * and getSize gives how many digits fill that pattern.
 */
package com.calnotia.desktop.model.enumeration;

public enum MaskType {
	CPF, CNPJ, PHONE, PHONE_MOBILE, ZIP_CODE, BLOOD_PRESSURE, DATE;

	/**
	 * Constants without a branch get null.
	 */
	public String getMask() {
		if (this.equals(CPF))
			return "###.###.###-##";
		else if (this.equals(CNPJ))
			return "##.###.###/####-##";
		else if (this.equals(PHONE))
			return "(##)####-####";
		else if (this.equals(PHONE_MOBILE))
			return "(##)#####-####";
		else if (this.equals(ZIP_CODE))
			return "#####-###";
		else if (this.equals(BLOOD_PRESSURE))
			return "###/###";
		else if (this.equals(DATE))
			return "##/##/####";
		return null;
	}

	/**
	 * Each size equals the number of # characters in the matching mask, e.g. CNPJ 2+3+3+4+2 = 14,
	 * so both methods must change together when a type is added.
	 */
	public int getSize() {
		if (this.equals(CPF))
			return 11;
		else if (this.equals(CNPJ))
			return 14;
		else if (this.equals(PHONE))
			return 10;
		else if (this.equals(PHONE_MOBILE))
			return 11;
		else if (this.equals(ZIP_CODE))
			return 8;
		else if (this.equals(BLOOD_PRESSURE))
			return 6;
		else if (this.equals(DATE))
			return 8;
		return 0;
	}
}
