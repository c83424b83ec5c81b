/*
 * A stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics v3), because
 * that library is not served. It sends nothing anywhere; it only logs the activity starts and stops
 * the screens report.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker
{
	private static final String TAG = "EasyTracker";

	private static EasyTracker sInstance;

	private EasyTracker()
	{
	}

	public static EasyTracker getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new EasyTracker();
		}

		return sInstance;
	}

	public void activityStart(Activity activity)
	{
		Log.d(TAG, "activityStart: " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity)
	{
		Log.d(TAG, "activityStop: " + activity.getClass().getSimpleName());
	}
}
