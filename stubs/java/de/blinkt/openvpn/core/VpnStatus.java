// Stand-in for the OpenVPN engine's log cache (a device-level library that is not served):
// it only notes the folder where the engine would keep its log.
package de.blinkt.openvpn.core;

import java.io.File;

public class VpnStatus {
    public static File logDir;

    public static void initLogCache(File cacheDir) {
        logDir = cacheDir;
    }
}
