package app.admanager;

/**
 * Ends the manager's wait for its interstitial: shows it if it has loaded, else reports the end.
 */
public class DelayedShowRunnable implements Runnable {
    public final InterstitialAdAdManager manager;

    public DelayedShowRunnable(InterstitialAdAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.delayedShowTask = null;
        manager.callback.onWaitEnded();
        if (manager.interstitialAd != null && manager.interstitialAd.isLoaded()) {
            manager.interstitialAd.show();
        } else {
            manager.interstitialAd = null;
            manager.callback.onAdFinished();
        }
    }
}
