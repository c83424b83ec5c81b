package com.net.download.error;

/**
 * Root class of all download task errors.
 *
 */
public class DownloadTaskException extends Exception {

	private static final long serialVersionUID = 9171422186920276102L;
	
	/**
	 * Null when built from a message, unless a subclass or caller sets it.
	 */
	private Class mExceptionClass;

	/**
	 * Creates a new <code>DownloadTaskException</code> error.
	 * @param source Source of exception
	 */
	public DownloadTaskException(Throwable source) {
		super(source);
		// Records the wrapped cause's type, so callers can tell failures apart without unwrapping;
		// a null source throws here.
		mExceptionClass = source.getClass();
	}
	
	/**
     * Creates a new <code>DownloadTaskException</code> error.
	 * @param message Exception message
     */
	public DownloadTaskException(String message) {
		// Leaves the exception class null; subclasses must call setClassName to report a type.
		super(message);
	}
	
	/**
	 * Returns the class name of exception thrown.
	 * @return Exception class.
	 */
	public Class getExceptionClass() {
		return mExceptionClass; 
	}
	
	/**
	 * Sets the exception class that will be returned by {@link #getExceptionClass()}.
	 * @param exceptionClass Exception class.
	 */
	public void setClassName(Class exceptionClass) {
		mExceptionClass = exceptionClass;
	}
}
