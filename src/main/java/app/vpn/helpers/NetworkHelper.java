package app.vpn.helpers;

import android.content.Context;

import app.util.NetworkUtils;

/**
 * Network check of the older MainActivity: tells whether a network is connected or connecting.
 */
public class NetworkHelper {

    public boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
