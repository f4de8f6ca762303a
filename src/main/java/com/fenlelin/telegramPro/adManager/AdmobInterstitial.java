package com.fenlelin.telegramPro.adManager;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.limiter.data.AdCallback;

/**
 * An AdMob interstitial shown on demand: a user blocked by the click limiter gets onAdDone without a
 * request; a request that fails or does not load in time is reported as onAdMobFailed.
 */
public class AdmobInterstitial extends LimitedInterstitial {
    /** A request that has not loaded by then is reported as failed. */
    public static final long LOAD_TIMEOUT = 10000;

    public InterstitialAd interstitialAd;

    public AdmobInterstitial(Activity activity, AdCallback callback) {
        super(activity, callback);
    }

    public void showAd(String adUnit, AdCallback callback) {
        showAfterChecks(callback, () -> requestAd(adUnit, callback), callback::onAdDone);
    }

    public final void requestAd(String adUnit, AdCallback callback) {
        InterstitialAd ad = new InterstitialAd(activity);
        Runnable timeout = () -> {
            if (interstitialAd == ad) {
                interstitialAd = null;
                callback.onDismissDialog();
                callback.onAdMobFailed();
            }
        };
        ad.setAdUnitId(adUnit);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd != ad) return; // timed out: the caller has moved on
                handler.removeCallbacks(timeout);
                callback.onDismissDialog();
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                handler.removeCallbacks(timeout);
                timeout.run();
            }

            @Override
            public void onAdOpened() {
                callback.onAdMobImpression();
            }

            @Override
            public void onAdClicked() {
                callback.onAdMobClicked();
                recordClick();
            }

            @Override
            public void onAdClosed() {
                interstitialAd = null;
                callback.onAdMobClose();
            }
        });
        interstitialAd = ad;
        callback.onShowDialog();
        ad.loadAd(new AdRequest.Builder().build());
        callback.onAdMobRequest();
        handler.postDelayed(timeout, LOAD_TIMEOUT);
    }
}
