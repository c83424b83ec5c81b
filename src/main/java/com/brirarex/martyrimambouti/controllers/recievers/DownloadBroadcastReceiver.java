/*
 * Handles two broadcast actions for downloads. A stop request removes the matching task from the
 * shared DownloadManager and clears its notification. A content request opens a downloaded file by
 * its path, or shows the path in a toast when no app can take it. Each branch reads its data from
 * intent extras keyed by the constants below, and a missing or empty extra ends in a short
 * diagnostic toast; any other action is ignored.
 */
package com.brirarex.martyrimambouti.controllers.recievers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brirarex.martyrimambouti.utils.Utils;
import com.net.download.DownloadManager;
import com.net.download.DownloadTask;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Senders must build their intents with these exact action strings and extra keys; the action
	 * match ignores case.
	 */
	public static final String ACTION_STOP = "com.brirarex.martyrimambouti.ACTION_STOP";
	public static final String ACTION_CONTENT = "com.brirarex.martyrimambouti.ACTION_CONTENT";
	public static final String FILE_UNIQUE_NAME = "DownloadFileUniqueName";
	public static final String FILE_UNIQUE_ID = "DownloadFileUniqueId";
	public static final String FILE_UNIQUE_FILE_PATH = "DownloadFileUniquePath";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equalsIgnoreCase(ACTION_STOP)) {
			if (intent.getExtras() != null && intent.getExtras().containsKey(FILE_UNIQUE_NAME)) {
				String uniqueFileName = intent.getExtras().getString(FILE_UNIQUE_NAME);
				if (uniqueFileName != null && uniqueFileName.length() > 0) {
					// The unique name doubles as the task ID; if no task matches, for example
					// after it has finished, nothing is removed and no toast appears.
					DownloadTask task = DownloadManager.getSharedDownloadManager().getDownloadTaskByID(uniqueFileName);
					if (task != null) {
						DownloadManager.getSharedDownloadManager().removeTask(task);
						Toast.makeText(context, "تم إيقاف التحميل", Toast.LENGTH_LONG).show();
						// The notification is cancelled only when the sender supplied its id.
						if (intent.getExtras().containsKey(FILE_UNIQUE_ID)) {
							int notificationId = intent.getExtras().getInt(FILE_UNIQUE_ID);
							NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							notificationManager.cancel(notificationId);
						}
					}
				} else {
					Toast.makeText(context, "Extra value ''", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "No Extras []", Toast.LENGTH_LONG).show();
			}
		} else if (action.equalsIgnoreCase(ACTION_CONTENT)) {
			if (intent.getExtras() != null && intent.getExtras().containsKey(FILE_UNIQUE_FILE_PATH)) {
				String filePath = intent.getExtras().getString(FILE_UNIQUE_FILE_PATH);
				if (filePath != null && filePath.length() > 0) {
					if (Utils.canOpenItByIntent(filePath)) {
						Intent i = Utils.getOpenFileIntent(filePath);
						// A receiver's context is not an Activity, so NEW_TASK is required for
						// startActivity to succeed.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						context.startActivity(i);
					} else {
						Toast.makeText(context, "مسار الملف: " + filePath, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "Extra value ''", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "No Extras []", Toast.LENGTH_LONG).show();
			}
		}
	}
}
