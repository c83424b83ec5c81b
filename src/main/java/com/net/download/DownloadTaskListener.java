/*
 * Callbacks a task makes as it starts, advances, finishes or fails.
 */
package com.net.download;

import java.util.EventListener;

public interface DownloadTaskListener extends EventListener {

	public void taskDownloadStarted(DownloadTaskEvent e);

	public void taskDownloadProgressChanged(DownloadTaskEvent e);

	public void taskDownloadFinished(DownloadTaskEvent e);

	public void taskDownloadErrorOccurred(DownloadTaskEvent e);
}
