/*
 * Active or inactive flag with Portuguese labels. Import parsing maps anything but exact "Ativo"
 * to INACTIVE, and null throws.
 */
package com.calnotia.desktop.model.enumeration;

public enum Status {

	ACTIVE,
	INACTIVE;
	
	@Override
	public String toString() {
		switch (this) {
		case ACTIVE:
			return "Ativo";
		case INACTIVE:
			return "Inativo";
		}
		throw new IllegalArgumentException();
	}
	
	public static Status valueFromImport(String importValue){
		if(importValue.equals("Ativo")){
			return Status.ACTIVE;
		} else {
			return Status.INACTIVE;
		}
	}
}
