// Stand-in for the OpenVPN engine's start call (a device-level library that is not served):
// it takes the profile, name and credentials and reports WAIT, AUTH and CONNECTED as a real
// session would, through OpenVPNService.report.
package h.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

public class a {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Context context;
    /** The profile, name and user of the session last started. */
    public static String profile, name, user;

    public static void a(Context context, String profile, String name, String user, String password) throws RemoteException {
        if (profile == null || profile.isEmpty()) throw new RemoteException("no profile");
        handler.removeCallbacksAndMessages(null);
        a.context = context.getApplicationContext();
        a.profile = profile;
        a.name = name;
        a.user = user;
        OpenVPNService.report(a.context, "WAIT", 0);
        handler.postDelayed(() -> OpenVPNService.report(a.context, "AUTH", 0), 300);
        handler.postDelayed(() -> OpenVPNService.report(a.context, "CONNECTED", System.currentTimeMillis()), 600);
    }
}
