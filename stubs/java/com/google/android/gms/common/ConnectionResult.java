/*
 * Stand-in for Google Play services' ConnectionResult (play-services is not served here and Play
 * services can't connect on this host). Its sign-in resolution stands in for Play services'
 * account picker: the one local account is taken as chosen and the client that reported the
 * result connects again (what the app would do on the picker's RESULT_OK).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;
	private final GoogleApiClient mClient;

	public ConnectionResult(int errorCode, GoogleApiClient client) {
		mErrorCode = errorCode;
		mClient = client;
	}

	public boolean hasResolution() {
		return mErrorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		mClient.setAccountChosen(true);
		mClient.connect();
	}
}
