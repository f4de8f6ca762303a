// Stand-in for the OpenVPN engine's service (a device-level library that is not served).
// It keeps only what the app reads: the last reported status.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpenVPNService {
    /** The last status the engine reported; "" before any. */
    public static String status = "";

    public static String getStatus() {
        return status;
    }

    /** Records the status and sends it with the "connectionState" local broadcast. */
    public static void report(Context context, String state, long connectedSince) {
        status = state;
        if (context == null) return;
        long seconds = connectedSince == 0 ? 0 : (System.currentTimeMillis() - connectedSince) / 1000;
        Intent intent = new Intent("connectionState");
        intent.putExtra("state", state);
        intent.putExtra("duration", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        intent.putExtra("lastPacketReceive", "0");
        intent.putExtra("byteIn", "0");
        intent.putExtra("byteOut", "0");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
