/*
 * Stand-in for Google Play services' GoogleApiClient: play-services-plus is not served and Play
 * services can't connect on this host. Only the members the app calls. Like Play services, it
 * keeps for the app whether an account was chosen (signed in); connect() reports onConnected when
 * one was chosen and onConnectionFailed(SIGN_IN_REQUIRED) otherwise, both on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	private static final String PREFERENCES_NAME = "google_play_services_standin";
	private static final String KEY_ACCOUNT_CHOSEN = "AccountChosen";

	private final Context mContext;
	private final ConnectionCallbacks mConnectionCallbacks;
	private final OnConnectionFailedListener mConnectionFailedListener;
	private boolean mConnected = false;
	private boolean mConnecting = false;

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		mConnectionCallbacks = builder.mConnectionCallbacks;
		mConnectionFailedListener = builder.mConnectionFailedListener;
	}

	public void connect() {
		if (mConnected || mConnecting) {
			return;
		}
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// disconnect() was called before the answer came
				if (!mConnecting) {
					return;
				}
				mConnecting = false;
				if (getPreferences().getBoolean(KEY_ACCOUNT_CHOSEN, false)) {
					mConnected = true;
					if (mConnectionCallbacks != null) {
						mConnectionCallbacks.onConnected(null);
					}
				} else if (mConnectionFailedListener != null) {
					mConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, GoogleApiClient.this));
				}
			}
		});
	}

	public void disconnect() {
		mConnected = false;
		mConnecting = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	/**
	 * Stand-in only: records whether the app's account is chosen, as Play services keeps it
	 * between starts (set by the sign-in resolution, cleared by Plus.AccountApi).
	 */
	public void setAccountChosen(boolean chosen) {
		getPreferences().edit().putBoolean(KEY_ACCOUNT_CHOSEN, chosen).commit();
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context mContext;
		private ConnectionCallbacks mConnectionCallbacks;
		private OnConnectionFailedListener mConnectionFailedListener;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * The Plus API is the only one the app adds, and the stand-in is it.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			mConnectionCallbacks = listener;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mConnectionFailedListener = listener;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
