/*
 * Event passed to task listeners, carrying the task it reports on and, for errors, the exception.
 */
package com.net.download;

import com.net.download.error.DownloadTaskException;

import java.util.EventObject;

public class DownloadTaskEvent extends EventObject {

	private static final long serialVersionUID = -97519172296194108L;
	private DownloadTaskException mDownloadTaskException;
	private DownloadTask mDownloadTask;
	
	/**
	 * Leaves the task field null; callers set it with setDownloadTask before firing, as
	 * GroupDownloadTask does before each report.
	 */
	public DownloadTaskEvent(DownloadTask source) {
		super(source);

	}

	public DownloadTaskEvent(DownloadTask downloadTask, DownloadTaskException downloadTaskException) {
		super(downloadTask);
		mDownloadTaskException = downloadTaskException;
		mDownloadTask = downloadTask;

	}
	
	public void setDownloadTask(DownloadTask downloadTask) {
		mDownloadTask = downloadTask;
	}
	
	public void setDownloadException(DownloadTaskException downloadTaskException) {
		mDownloadTaskException = downloadTaskException;
	}

	public DownloadTask getDownloadTask() {
		return mDownloadTask;
	}

	public DownloadTaskException getDownloadTaskException() {
		return mDownloadTaskException;
	}

}
