// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): only the
// member WeightScale uses.
package org.cowboycoders.ant.interfaces;

public enum AntDeviceId {
	ANTUSB_M
}
