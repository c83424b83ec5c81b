package com.brirarex.martyrimambouti.controllers.recievers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.models.server.GcmMessage;
import com.brirarex.martyrimambouti.utils.ArabicUtil;

/**
 * Receives the pushes (com.google.android.c2dm.intent.RECEIVE) and shows each one as a
 * notification. Its tap opens the main screen with the message, which opens the pushed content
 * once the lists that locate it are loaded.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Project number the registration id is asked for.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Main screen extra holding the pushed GcmMessage.
	 */
	public static final String EXTRA_GCM_MESSAGE = "GcmMessage";

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		String messageType = GoogleCloudMessaging.getInstance(context).getMessageType(intent);

		// Only a message carries content; deleted-messages and send-error notices are ignored.
		if (extras != null && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			GcmMessage message = GcmMessage.parseGcmMessage(extras);

			Intent contentIntent = new Intent(context, MainActivity.class);
			contentIntent.putExtra(EXTRA_GCM_MESSAGE, message);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Each push gets its own notification and request code, so an earlier notification
			// keeps its own content.
			int notificationId = (int) System.currentTimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(ArabicUtil.Convert(message.getTitle()))
					.setContentText(ArabicUtil.Convert(message.getMessage()))
					.setContentIntent(pendingIntent)
					.setAutoCancel(true);

			NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notifyManager.notify(notificationId, builder.build());
		}
	}
}
