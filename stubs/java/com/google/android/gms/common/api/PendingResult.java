/*
 * Stand-in for Google Play services' PendingResult (play-services is not served here): the
 * stand-in's calls complete at once, so the result is handed to the callback on the main looper.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {

	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(mResult);
			}
		});
	}
}
