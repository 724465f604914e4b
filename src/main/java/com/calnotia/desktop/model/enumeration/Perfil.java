/*
 * Six constants with no fields or methods attached.
 */
package com.calnotia.desktop.model.enumeration;

public enum Perfil {
	OPERATOR, ADMINISTRATOR, TRAINNING_OPERATOR, MANAGER_OPERATOR, MANAGER, VIEWER;
}
