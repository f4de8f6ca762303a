/*
 * Relays the AdMob load, click, impression and close events of the manager's interstitial. A load
 * result is checked against the manager's delayedShowTask. While that task is pending, the
 * listener removes it from the manager's handler and reports onWaitEnded itself, so the timed task
 * cannot end the wait a second time. Clicks and impressions go to the session tracker, which
 * counts them.
 */
package app.admanager;

import com.google.android.gms.ads.AdListener;

/**
 * Hands the AdMob events of the manager's interstitial to its callback and session tracker.
 */
public class InterstitialAdListener extends AdListener {
    public final InterstitialAdAdManager manager;

    public InterstitialAdListener(InterstitialAdAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        // Shown at once when the manager is still waiting for it.
        if (manager.delayedShowTask != null) {
            manager.handler.removeCallbacks(manager.delayedShowTask);
            manager.delayedShowTask = null;
            manager.callback.onWaitEnded();
            manager.interstitialAd.show();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (manager.delayedShowTask != null) {
            manager.handler.removeCallbacks(manager.delayedShowTask);
            manager.delayedShowTask = null;
            manager.callback.onWaitEnded();
        }
        // Dropped on every load failure, whether or not a wait was pending, so the manager keeps
        // no failed ad.
        manager.interstitialAd = null;
        manager.callback.onFailed();
    }

    @Override
    public void onAdClicked() {
        manager.sessionTracker.onAdClick();
    }

    @Override
    public void onAdImpression() {
        manager.sessionTracker.onAdImpression();
    }

    @Override
    public void onAdClosed() {
        manager.interstitialAd = null;
        manager.callback.onAdFinished();
    }
}
