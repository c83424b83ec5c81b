package com.brirarex.martyrimambouti.others.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirarex.martyrimambouti.MyApp;
import com.net.download.utils.NetworkUtils;

/**
 * Hears connectivity changes; the tasks ask isConnectingToInternet before going to the server.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Connectivity changed, connected: " + isConnectingToInternet());
    }

    /**
     * True when the active network is connected; false with no active network.
     */
    public static boolean isConnectingToInternet() {
        return NetworkUtils.isNetworkAvailable(MyApp.getContext());
    }
}
