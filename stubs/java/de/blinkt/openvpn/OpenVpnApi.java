// Stand-in for the OpenVPN engine's start call (a device-level library that is not served):
// it takes the profile, name and credentials and reports WAIT, AUTH and CONNECTED as a real
// session would, through OpenVPNService.report.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

public class OpenVpnApi {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Context context;
    /** The profile, name and user of the session last started. */
    public static String profile, name, user;

    public static void startVpn(Context context, String profile, String name, String user, String password) throws RemoteException {
        if (profile == null || profile.isEmpty()) throw new RemoteException("no profile");
        handler.removeCallbacksAndMessages(null);
        OpenVpnApi.context = context.getApplicationContext();
        OpenVpnApi.profile = profile;
        OpenVpnApi.name = name;
        OpenVpnApi.user = user;
        OpenVPNService.report(OpenVpnApi.context, "WAIT", 0);
        handler.postDelayed(() -> OpenVPNService.report(OpenVpnApi.context, "AUTH", 0), 300);
        handler.postDelayed(() -> OpenVPNService.report(OpenVpnApi.context, "CONNECTED", System.currentTimeMillis()), 600);
    }
}
