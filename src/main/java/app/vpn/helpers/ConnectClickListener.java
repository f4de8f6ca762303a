package app.vpn.helpers;

import android.view.View;

import com.fenlelin.telegramPro.MainActivity;

/**
 * Connect button of the older MainActivity: plays the button animation, then disconnects after
 * the disconnect ad when connected, or connects otherwise.
 */
public class ConnectClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setupAnimator();
        MainActivity.startAnimations(activity);
        if (activity.connected) {
            MainActivity.showDisconnectAd(activity);
        } else {
            MainActivity.handleToggleVpn(activity);
        }
    }
}
