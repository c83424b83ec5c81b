/*
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm is not served here and
 * Play services can't connect on this host). register() gives a registration id made from the app's
 * package and a random UUID, kept in memory for the process; pushes reach the app as
 * com.google.android.c2dm.intent.RECEIVE broadcasts carrying the message as extras.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging sInstance;

	private final Context mContext;
	private String mRegistrationId;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging(context);
		}
		return sInstance;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (mRegistrationId == null) {
			mRegistrationId = "standin-" + mContext.getPackageName() + "-" + UUID.randomUUID();
		}
		return mRegistrationId;
	}

	/**
	 * The broadcast's "message_type" extra; a plain push has none and is a MESSAGE_TYPE_MESSAGE.
	 */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
	}
}
