package app.vpn.helpers;

import app.admanager.session.callback.AdCallback;

import com.fenlelin.telegramPro.ServerModel;
import com.fenlelin.telegramPro.Splash;

/**
 * Splash interstitial of the older Splash: opens the main screen with the fetched server once the
 * ad has finished, failed or will not be shown.
 */
public class SplashAdListener implements AdCallback {
    public final Splash splash;
    public final ServerModel server;

    public SplashAdListener(Splash splash, ServerModel server) {
        this.splash = splash;
        this.server = server;
    }

    @Override
    public void onAdUnavailable() {
        Splash.openMainFor(splash, server);
    }

    @Override
    public void onFailed() {
        Splash.openMainFor(splash, server);
    }

    @Override
    public void onAdFinished() {
        Splash.openMainFor(splash, server);
    }
}
