// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): the node
// driving the USB stick, with only the members WeightScale uses. It has one channel.
package org.cowboycoders.ant;

import org.cowboycoders.ant.interfaces.AntTransceiver;

public class Node {

	private final AntTransceiver transceiver;
	private Channel channel;

	public Node(AntTransceiver transceiver) {
		this.transceiver = transceiver;
	}

	public void start() {
	}

	public void reset() {
	}

	public Channel getFreeChannel() {
		if (channel == null) {
			channel = new Channel(0, transceiver.getBalanca());
		}
		return channel;
	}

	public void freeChannel(Channel channel) {
		channel.close();
	}

	public void stop() {
		if (channel != null) {
			channel.close();
		}
	}
}
