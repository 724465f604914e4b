// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): the
// listener WeightScale registers for the pages a channel receives.
package org.cowboycoders.ant.events;

public interface BroadcastListener<V> {

	void receiveMessage(V message);
}
