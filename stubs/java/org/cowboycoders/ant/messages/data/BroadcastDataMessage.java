// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): an 8-byte
// ANT broadcast data page on a channel, with only the members WeightScale uses.
package org.cowboycoders.ant.messages.data;

public class BroadcastDataMessage {

	private final int channel;
	private final byte[] data = new byte[8];

	public BroadcastDataMessage(int channel) {
		this.channel = channel;
	}

	public void setData(byte[] data) {
		System.arraycopy(data, 0, this.data, 0, 8);
	}

	/** The page bytes as 0-255 values. */
	public int[] getUnsignedData() {
		int[] unsigned = new int[8];
		for (int i = 0; i < 8; i++) {
			unsigned[i] = data[i] & 0xFF;
		}
		return unsigned;
	}
}
