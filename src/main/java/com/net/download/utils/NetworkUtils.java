package com.net.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utility class for checking the network state.
 *
 */
public class NetworkUtils {

	/**
	 * Checks if a network is connected.
	 * @param context Context used to reach the connectivity service.
	 * @return <code>true</code> if the active network is connected, <code>false</code>
	 * otherwise.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
