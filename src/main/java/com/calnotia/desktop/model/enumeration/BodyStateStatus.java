/*
 * Whether a body state is in progress or completed, shown by toString in Portuguese.
 */
package com.calnotia.desktop.model.enumeration;

public enum BodyStateStatus {
	IN_PROGRESS,
	COMPLETED;
	
	@Override
	public String toString() {
		switch (this) {
		case IN_PROGRESS:
			return "Em andamento";
		case COMPLETED:
			return "Concluída";
		}
		throw new IllegalArgumentException();
	}
}
