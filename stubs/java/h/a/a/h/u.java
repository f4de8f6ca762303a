// Stand-in for the OpenVPN engine's log cache (a device-level library that is not served):
// it only notes the folder where the engine would keep its log.
package h.a.a.h;

import java.io.File;

public class u {
    public static File logDir;

    public static void k(File cacheDir) {
        logDir = cacheDir;
    }
}
