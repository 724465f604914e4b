/*
 * Plain enum of four constants with no fields or methods.
 */
package com.calnotia.desktop.model.enumeration;

public enum SyncStatus {

	RUNNING, 
	FINISHED, 
	FAILED, 
	CANCELLED;
	
}
