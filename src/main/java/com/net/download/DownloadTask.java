/*
 * Base for tasks run by the manager and by GroupDownloadTask. It holds the settings made before a
 * start (method, retries, resumable and post-processing flags, expected size), the progress fields
 * subclasses fill, the state and the listener list. Subclasses supply startExecution,
 * stopExecution and cancelExecution and the size, speed and percent getters, and report to
 * listeners through one shared event object.
 */
package com.net.download;

import com.net.download.error.DownloadTaskException;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadTask {

	protected static final String LOGGING_TASK_TAG = "DownloadTask";
	/**
	 * Buffer size in bytes: 1024 × 128 = 131072.
	 */
	protected static final int BUFFER_SIZE = 1024 * 128;
	protected static final int DOWNLOAD_SIZE_UNKNOWN = -1;
	protected static final int CONNECTION_TIME_OUT = 5000;
	/**
	 * Twice the connection timeout: 10000 with the 5000 above.
	 */
	protected static final int TRANSFER_TIME_OUT = CONNECTION_TIME_OUT * 2;

	protected static final String TEMP_FILE_EXTENSION = ".download";

	protected boolean mResumable;

	protected HttpMethod mHttpMethod;

	/**
	 * Defaults to 3; setRetriesOnFailure accepts only values of 1 or more.
	 */
	protected int mRetriesOnFailure;
	protected DownloadTaskState mState;

	protected List<DownloadTaskListener> mDownloadTaskListeners;

	protected String mIdentifier;

	protected int mCurrentTry;

	protected boolean mNeedsVerify;
	protected boolean mNeedsDecryption;
	protected boolean mNeedsDecompression;

	protected long mDownloadStartTime;
	protected long mDownloadElapsedTime;
	protected long mExpectedDownloadSize;
	protected long mDownloadedBytes;
	protected long mDownloadPercent;

	protected long mDownloadSpeed;

	protected DownloadTaskException mDownloadException;

	// Each DownloadTask has a single DownloadTaskEvent instance, reset
	// using DownloadTaskEvent::setDownloadTask(DownloadTask downloadTask)
	protected DownloadTaskEvent mDownloadTaskEvent;

	public DownloadTask() {
		mResumable = false;
		mHttpMethod = HttpMethod.GET;
		mRetriesOnFailure = 3;

		mState = DownloadTaskState.INITIAL;
		mDownloadTaskListeners = new ArrayList<DownloadTaskListener>();
		mCurrentTry = 1;

		mExpectedDownloadSize = 0;

		mResumable = false;
		mNeedsVerify = false;
		mNeedsDecompression = false;
		mNeedsDecryption = false;

		// One event object is made per task and reused for every report, so a listener that keeps
		// a reference to it sees later changes.
		mDownloadTaskEvent = new DownloadTaskEvent(this);
	}

	public void setIdentifier(String identifier) {
		mIdentifier = identifier;
	}

	/**
	 * Values below 1 are ignored and the previous count is kept.
	 */
	public void setRetriesOnFailure(int retriesOnFailure) {
		if (retriesOnFailure >= 1) {
			mRetriesOnFailure = retriesOnFailure;
		}
	}

	public void setResumable(boolean isResumable) {
		mResumable = isResumable;
	}

	public void setNeedsVerify(boolean isNeedsVerify) {
		mNeedsVerify = isNeedsVerify;
	}

	public void setNeedsDecompression(boolean isNeedsDecompression) {
		mNeedsDecompression = isNeedsDecompression;
	}

	public void setNeedsDecryption(boolean isNeedsDecryption) {
		mNeedsDecryption = isNeedsDecryption;
	}

	public void setHttpMethod(HttpMethod httpMethod) {
		mHttpMethod = httpMethod;
	}

	/**
	 * Zero or negative sizes are stored as 0, e.g. -1 becomes 0. GroupDownloadTask reports this
	 * value while the sum of its children's sizes is 0.
	 */
	public void setExpectedDownloadSize(long expectedDownloadSize) {

		if (expectedDownloadSize > 0) {
			mExpectedDownloadSize = expectedDownloadSize;
		}
		else {
			mExpectedDownloadSize = 0;
		}
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public HttpMethod getHttpMethod() {
		return mHttpMethod;
	}

	public abstract long getDownloadElapsedTime();
	
	public abstract long getDownloadSpeed();
	
	public abstract long getDownloadSize();

	public abstract long getDownloadedSize();

	public abstract long getDownloadPercent();

	public DownloadTaskState getState() {
		return mState;
	}

	/**
	 * Duplicates are not checked, so a listener added twice is called twice.
	 */
	public void addEventListener(DownloadTaskListener listener) {
		mDownloadTaskListeners.add(listener);
	}

	/**
	 * Protected, so only this package and subclasses, such as DownloadManager and
	 * GroupDownloadTask, start, stop or cancel a task.
	 */
	protected abstract void startExecution();

	protected abstract void stopExecution();

	protected abstract void cancelExecution();

}
