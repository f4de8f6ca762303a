package com.fenlelin.telegramPro.adManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.scottyab.rootbeer.RootBeer;

import app.limiter.BlockLimiter;
import app.limiter.data.AdCallback;
import app.limiter.data.BlockCallback;

/**
 * The Appodeal interstitial: the connected ad (showInterstitial, the onAppodeal* events) and the
 * splash ad (show). A rooted device gets onDeviceRooted, and a user blocked by the click limiter
 * onAdDone (splash: onNavigateNext), both without an ad; an ad that is not loaded is waited for,
 * then reported as timed out.
 */
public class AppodealInterstitial implements BlockCallback {
    public static final long WAIT_TIME = 5000;

    public Activity activity;
    public AdCallback callback;
    public BlockLimiter limiter;
    public Handler handler = new Handler(Looper.getMainLooper());
    /** The ad waiting for the limiter's answer, and what a blocked user gets instead. */
    public Runnable pendingShow, whenBlocked;

    public AppodealInterstitial(Activity activity, AdCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.limiter = new BlockLimiter(activity.getApplicationContext(), this);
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
        this.callback = callback;
        if (new RootBeer(activity).isRooted()) {
            callback.onDeviceRooted();
            return;
        }
        pendingShow = () -> showWhenLoaded(callback, splash);
        whenBlocked = splash ? callback::onNavigateNext : callback::onAdDone;
        limiter.syncUserBlockAsync();
    }

    public final void showWhenLoaded(AdCallback callback, boolean splash) {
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
                limiter.recordActivityAsync();
                callback.onAdsActivity();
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
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(activity, Appodeal.INTERSTITIAL);
            return;
        }
        callback.onShowDialog();
        loadInterstitial();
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

    // The limiter answers on its own thread; the callback hears it on the main thread.
    @Override
    public void onBlockStatus(boolean isBlocked) {
        Runnable show = pendingShow;
        pendingShow = null;
        if (show != null) {
            handler.post(isBlocked ? whenBlocked : show);
        }
    }

    @Override
    public void onLevelOneBlock() {
        handler.post(callback::onBlockLevelOne);
    }

    @Override
    public void onLevelTwoBlock() {
        handler.post(callback::onBlockLevelTwo);
    }

    @Override
    public void onPermanentBlock() {
        handler.post(callback::onPermanentBlock);
    }
}
