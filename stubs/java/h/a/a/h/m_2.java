// Stand-in for the OpenVPN engine's stop call (a device-level library that is not served).
package h.a.a.h;

import de.blinkt.openvpn.core.OpenVPNService;

public class m_2 {
    public static void d() {
        h.a.a.a.handler.removeCallbacksAndMessages(null);
        OpenVPNService.report(h.a.a.a.context, "DISCONNECTED", 0);
    }
}
