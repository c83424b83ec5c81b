package com.net.download.error;

/**
 * Exception thrown if downloaded data do not match the registered data signature.
 *
 */
public class DownloadDataIntegrityViolationException extends DownloadTaskException {

	/**
	 * Fixed serial version so serialized instances keep deserializing while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = -3909888633479651714L;
	
	/**
	 * Creates a new <code>DownloadDataIntegrityViolationException</code> exception.
	 * @param message Exception message.
	 */
	public DownloadDataIntegrityViolationException(String message) {
		super(message);
		super.setClassName(this.getClass());
	}
}
