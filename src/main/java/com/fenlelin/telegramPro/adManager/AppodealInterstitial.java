/*
 * Shows Appodeal's cached interstitial after the root and click-limiter checks of
 * LimitedInterstitial, for two callers that differ only in which callback events they receive.
 * present runs the checks. When they pass, showWhenLoaded maps each Appodeal event to the splash
 * or connected event. It then shows the ad if it is cached, or starts caching and checks once more
 * after WAIT_TIME. Clicks on either ad are also recorded with the limiter.
 */
package com.fenlelin.telegramPro.adManager;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import app.limiter.data.AdCallback;

/**
 * The Appodeal interstitial: the connected ad (showInterstitial, the onAppodeal* events) and the
 * splash ad (show). A user blocked by the click limiter gets onAdDone (splash: onNavigateNext);
 * an ad that is not loaded is waited for, then reported as timed out.
 */
public class AppodealInterstitial extends LimitedInterstitial {
    /**
     * Milliseconds to wait after caching starts; 5000 is five seconds.
     */
    public static final long WAIT_TIME = 5000;

    public AppodealInterstitial(Activity activity, AdCallback callback) {
        super(activity, callback);
    }

    public void loadInterstitial() {
        Appodeal.cache(activity, Appodeal.INTERSTITIAL);
    }

    /** The connected ad. */
    public void showInterstitial(AdCallback callback) {
        present(callback, false);
    }

    /** The splash ad. */
    public void show(AdCallback callback) {
        present(callback, true);
    }

    public final void present(AdCallback callback, boolean splash) {
        showAfterChecks(callback, () -> showWhenLoaded(callback, splash), splash ? callback::onNavigateNext : callback::onAdDone);
    }

    public final void showWhenLoaded(AdCallback callback, boolean splash) {
        // Registered before any show, so the shown, clicked and closed events of this call reach
        // this call's callback.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                if (splash) callback.onAdReady();
            }

            @Override
            public void onInterstitialFailedToLoad() {
            }

            @Override
            public void onInterstitialShown() {
                if (splash) {
                    callback.onAdShown();
                    callback.onAdImpression();
                } else {
                    callback.onAppodealImpression();
                }
            }

            @Override
            public void onInterstitialShowFailed() {
                if (splash) callback.onAdFailed();
                else callback.onAppodealFailed();
            }

            @Override
            public void onInterstitialClicked() {
                if (splash) callback.onAdClicked();
                else callback.onAppodealClicked();
                // Counted against the click limit for both the splash ad and the connected ad.
                recordClick();
            }

            @Override
            public void onInterstitialClosed() {
                if (splash) callback.onAdClose();
                else callback.onAppodealClose();
            }

            @Override
            public void onInterstitialExpired() {
                if (splash) callback.onAdExpired();
            }
        });
        // An ad already in the cache is shown at once, with no dialog and no timer.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(activity, Appodeal.INTERSTITIAL);
            return;
        }
        callback.onShowDialog();
        loadInterstitial();
        // Checked once, not polled. An ad that loads after the five seconds is not shown by this
        // call, and the caller gets the timeout event instead.
        handler.postDelayed(() -> {
            callback.onDismissDialog();
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                Appodeal.show(activity, Appodeal.INTERSTITIAL);
            } else if (splash) {
                callback.onAdTimeout();
            } else {
                callback.onAppodealTimeout();
            }
        }, WAIT_TIME);
    }
}
