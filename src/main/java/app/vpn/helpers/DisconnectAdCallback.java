package app.vpn.helpers;

import app.admanager.session.callback.AdCallback;

import com.fenlelin.telegramPro.MainActivity;

/**
 * Disconnect interstitial of the older MainActivity: shows the loading dialog while the ad is
 * awaited, and disconnects once the ad has finished, failed or will not be shown.
 */
public class DisconnectAdCallback implements AdCallback {
    public final MainActivity activity;

    public DisconnectAdCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void disconnect() {
        activity.disconnectVpn();
    }

    @Override
    public void onAdUnavailable() {
        disconnect();
    }

    @Override
    public void onWaitStarted() {
        activity.loadingDialog.show();
    }

    @Override
    public void onWaitEnded() {
        MainActivity.dismissLoading(activity);
    }

    @Override
    public void onFailed() {
        disconnect();
    }

    @Override
    public void onAdFinished() {
        disconnect();
    }
}
