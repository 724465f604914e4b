// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): the error
// raised when the USB stick cannot be opened.
package org.cowboycoders.ant.interfaces;

public class AntCommunicationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AntCommunicationException(String message) {
		super(message);
	}

	public AntCommunicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
