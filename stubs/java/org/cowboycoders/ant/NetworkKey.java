// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): only the
// member WeightScale uses.
package org.cowboycoders.ant;

public class NetworkKey {

	private final int[] key;

	public NetworkKey(int[] key) {
		this.key = key.clone();
	}
}
