// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): the type
// WeightScale assigns a channel with.
package org.cowboycoders.ant.messages;

public abstract class ChannelType {
}
