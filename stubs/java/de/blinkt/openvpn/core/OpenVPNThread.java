// Stand-in for the OpenVPN engine's stop call (a device-level library that is not served).
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.OpenVpnApi;

public class OpenVPNThread {
    public static void stop() {
        OpenVpnApi.handler.removeCallbacksAndMessages(null);
        OpenVPNService.report(OpenVpnApi.context, "DISCONNECTED", 0);
    }
}
