package com.fenlelin.telegramPro.adManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.scottyab.rootbeer.RootBeer;

import app.limiter.BlockLimiter;
import app.limiter.data.AdCallback;
import app.limiter.data.BlockCallback;

/**
 * An AdMob interstitial shown on demand. A rooted device gets onDeviceRooted and a user blocked by
 * the click limiter gets onAdDone, both without a request; clicks are recorded in the limiter.
 */
public class AdmobInterstitial implements BlockCallback {
    /** A request that has not loaded by then is reported as failed. */
    public static final long LOAD_TIMEOUT = 10000;

    public Activity activity;
    public AdCallback callback;
    public BlockLimiter limiter;
    public InterstitialAd interstitialAd;
    public Handler handler = new Handler(Looper.getMainLooper());
    /** The request waiting for the limiter's answer. */
    public Runnable pendingRequest;

    public AdmobInterstitial(Activity activity, AdCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.limiter = new BlockLimiter(activity.getApplicationContext(), this);
    }

    public void showAd(String adUnit, AdCallback callback) {
        this.callback = callback;
        if (new RootBeer(activity).isRooted()) {
            callback.onDeviceRooted();
            return;
        }
        pendingRequest = () -> requestAd(adUnit, callback);
        limiter.syncUserBlockAsync();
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
                limiter.recordActivityAsync();
                callback.onAdsActivity();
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

    // The limiter answers on its own thread; the callback hears it on the main thread.
    @Override
    public void onBlockStatus(boolean isBlocked) {
        Runnable request = pendingRequest;
        pendingRequest = null;
        if (request != null) {
            AdCallback waiting = callback;
            handler.post(isBlocked ? waiting::onAdDone : request);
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
