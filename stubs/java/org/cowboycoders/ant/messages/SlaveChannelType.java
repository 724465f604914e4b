// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): a receiving
// (slave) channel, as WeightScale opens it.
package org.cowboycoders.ant.messages;

public class SlaveChannelType extends ChannelType {
}
