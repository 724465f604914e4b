/*
 * One constant, HEATH_CARTER, whose toString gives the spaced display name "Heath Carter".
 */
package com.calnotia.desktop.model.enumeration;

public enum SomatotipoMethod {
	
	HEATH_CARTER;
	
	@Override
	public String toString() {
		if(this.equals(HEATH_CARTER)){
			return "Heath Carter";
		} else {
			return "";
		}
	}
	
}
