package com.net.download.error;

/**
 * Exception thrown if unable to decompress downloaded data.
 */
public class DownloadDataDecompressionException extends DownloadTaskException {

	/**
	 * Fixed serial version so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = -8378555927625908055L;

	/**
	 * Creates a new <code>DownloadDataDecompressionException</code> exception.
	 * @param message Exception message.
	 */
	public DownloadDataDecompressionException(String message) {
		super(message);
	}
	
}
