/*
 * Stand-in for Google Play services' Status (play-services is not served here): the outcome of a
 * stand-in call such as Plus.AccountApi.revokeAccessAndDisconnect.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public final class Status {

	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		return mStatusCode == ConnectionResult.SUCCESS;
	}
}
