package com.net.download.error;

/**
 * Exception thrown if there is not enough space on device for downloaded file.
 *
 */
public class InsufficientDiskSpaceException extends DownloadTaskException {

	private static final long serialVersionUID = 1510920595570791521L;

	/**
	 * Creates a new <code>InsufficientDiskSpaceException</code> exception.
	 * @param message Exception message.
	 */
	public InsufficientDiskSpaceException(String message) {
		super(message);
		// Needed because the message constructor leaves the exception class null; this makes
		// getExceptionClass() return this type.
		super.setClassName(this.getClass());
	}
	
}
