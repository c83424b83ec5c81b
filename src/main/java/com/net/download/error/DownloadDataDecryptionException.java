package com.net.download.error;

/**
 * Exception thrown if unable to decrypt downloaded data.
 *
 */
public class DownloadDataDecryptionException extends DownloadTaskException {

	/**
	 * Fixed serial version so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = -6798229746671823092L;

	/**
	 * Creates a new <code>DownloadDataDecryptionException</code> exception.
	 * @param message Exception message.
	 */
	public DownloadDataDecryptionException(String message) {
		super(message);
	}
}
