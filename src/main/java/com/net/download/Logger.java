package com.net.download;

import android.util.Log;

/**
 * This class provides functionality for logging application events.
 */
public class Logger {
	
	/**
	 * Default tag that will be used in all messages that are to be logged, if no tag is specified. 
	 */
	public static final String DEFAULT_TAG = "QuranWorks";
	
	/**
	 * Message level: NONE. 
	 * This message level won't log any messages.
	 */
	public static final int NONE = 1;
	
	/**
	 * Message level: ERROR. 
	 * This message level will log only error messages.
	 */
	public static final int ERROR = 2;
	
	/**
	 * Message level: WARNING. 
	 * This message level will log error and warning messages.
	 */
	public static final int WARNING = 3;
	
	/**
	 * Message level: INFO. 
	 * This message level will log error, warning and all information messages.
	 */
	public static final int INFO = 4;
	
	/**
	 * Message level: DEBUG.
	 * This message level will log all messages.
	 */
	public static final int DEBUG = 5;
	
	/**
	 * Starts at 0, below NONE, so nothing is logged until enable() or setLevel() runs. Levels are
	 * compared with >=, so each level includes every lower one.
	 */
	private static int mLevel;
	
	/**
	 * Turns the logging functionality on and sets the logging level to DEBUG.
	 * At this logging level, all log messages will be logged.
	 */
	public static void enable() {
		// DEBUG is the highest level, so every check below passes.
		setLevel(DEBUG);
	}
	
	/**
	 * Turns the logging functionality off and sets the logging level to NONE.
	 * At this logging level, no log messages will be logged.
	 */
	public static void disable() {
		// NONE is below ERROR, so every check below fails and nothing is logged.
		setLevel(NONE);
	}
	
	/**
	 * Sets the logging level.
	 * @param level Valid values are: NONE, ERROR, WARNING, INFO and DEBUG.
	 */
	public static void setLevel(int level) {
		// The value is not checked; any level at or above DEBUG logs everything, and any below
		// ERROR logs nothing.
		mLevel = level;
	}
	
	/**
	 * Returns the current logging level.
	 * @return The current logging level.
	 */
	public static int getLevel() {
		return mLevel;
	}
	
	/**
	 * Logs an error message with the default tag.
	 * @param message Message to be logged.
	 */
	public static void error(String message) {
		// Error messages pass at ERROR, WARNING, INFO and DEBUG.
		if (mLevel >= ERROR) {
			Log.e(DEFAULT_TAG, message);
		}
	}
	
	/**
	 * Logs an error message with a specific tag.
	 * @param tag Message tag.
	 * @param message Message to be logged.
	 */
	public static void error(String tag, String message) {
		if (mLevel >= ERROR) {
			Log.e(tag, message);
		}
	}
	
	/**
	 * Logs an error message with a specific tag.
	 * @param tag Message tag.
	 * @param message Message to be logged.
	 * @param ex Exception to be logged.
	 */
	public static void error(String tag, String message, Exception ex) {
		if (mLevel >= ERROR) {
			// Only this overload prefixes the message, so a line reads "msg: " followed by the
			// message.
			Log.e(tag, "msg: " + message, ex);
		}
	}
	
	/**
	 * Logs an information message with the default tag.
	 * @param message Message to be logged.
	 */
	public static void info(String message) {
		// Info messages pass only at INFO and DEBUG, not at WARNING.
		if (mLevel >= INFO) {
			Log.i(DEFAULT_TAG, message);
		}
	}
	
	/**
	 * Logs an information message with a specific tag.
	 * @param tag Message tag.
	 * @param message Message to be logged.
	 */
	public static void info(String tag, String message) {
		if (mLevel >= INFO) {
			Log.i(tag, message);
		}
	}
	
	/**
	 * Logs an information message with a specific tag.
	 * @param tag Message tag.
	 * @param message Message to be logged.
	 * @param ex Exception to be logged.
	 */
	public static void info(String tag, String message, Exception ex) {
		if (mLevel >= INFO) {
			Log.i(tag, message, ex);
		}
	}
	
	/**
	 * Logs a debug message with the default tag.
	 * @param message Message to be logged.
	 */
	public static void debug(String message) {
		// Debug messages pass only when the level is DEBUG or higher.
		if (mLevel >= DEBUG) {
			Log.d(DEFAULT_TAG, message);
		}
	}
	
	/**
	 * Logs a debug message with a specific tag.
	 * @param tag Message tag.
	 * @param message Message to be logged.
	 */
	public static void debug(String tag, String message) {
		if (mLevel >= DEBUG) {
			Log.d(tag, message);
		}
	}
	
	/**
	 * Logs a debug message with a specific tag.
	 * @param tag Message tag.
	 * @param message Message to be logged.
	 * @param ex Exception to be logged.
	 */
	public static void debug(String tag, String message, Exception ex) {
		if (mLevel >= DEBUG) {
			Log.d(tag, message, ex);
		}
	}
	
	/**
	 * Logs a warning message with the default tag.
	 * @param message Message to be logged.
	 */
	public static void warn(String message) {
		// Warning messages pass at WARNING, INFO and DEBUG.
		if (mLevel >= WARNING) {
			Log.w(DEFAULT_TAG, message);
		}
	}
	
	/**
	 * Logs a warning message with a specific tag.
	 * @param tag Message tag.
	 * @param message Message to be logged.
	 */
	public static void warn(String tag, String message) {
		if (mLevel >= WARNING) {
			Log.w(tag, message);
		}
	}
	
	/**
	 * Logs a warning message with a specific tag.
	 * @param tag Message tag.
	 * @param message Message to be logged.
	 * @param ex Exception to be logged.
	 */
	public static void warn(String tag, String message, Exception ex) {
		if (mLevel >= WARNING) {
			Log.w(tag, message, ex);
		}
	}

}
