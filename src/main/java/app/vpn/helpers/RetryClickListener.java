package app.vpn.helpers;

import android.view.View;

import com.fenlelin.telegramPro.Splash;

/**
 * Retry button of the older Splash: starts the server fetch again.
 */
public class RetryClickListener implements View.OnClickListener {
    public final Splash splash;

    public RetryClickListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(View view) {
        Splash.startFetch(splash);
    }
}
