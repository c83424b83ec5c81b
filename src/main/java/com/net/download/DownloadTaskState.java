/*
 * Lifecycle states a task records in mState.
 */
package com.net.download;

public enum DownloadTaskState {
	INITIAL, DOWNLOADING, STOPPED, CANCELLED, COMPLETED, PROCESSING, ERROR
}
