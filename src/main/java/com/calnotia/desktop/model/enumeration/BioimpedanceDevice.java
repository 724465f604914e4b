package com.calnotia.desktop.model.enumeration;

/**
 * Source of the bioimpedance values; ANT is the ANT+ weight scale.
 */
public enum BioimpedanceDevice {
	/**
	 * The only source. Any other device needs its own constant here.
	 */
	ANT;
}
