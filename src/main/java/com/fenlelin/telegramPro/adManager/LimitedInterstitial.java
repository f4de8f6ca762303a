package com.fenlelin.telegramPro.adManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.scottyab.rootbeer.RootBeer;

import app.limiter.BlockLimiter;
import app.limiter.data.AdCallback;
import app.limiter.data.BlockCallback;

/**
 * What stands in front of every interstitial: a rooted device gets onDeviceRooted and no ad; the
 * click limiter is asked next, and a blocked user gets the caller's blocked event instead of the ad.
 * The limiter's block events reach the callback on the main thread.
 */
public abstract class LimitedInterstitial implements BlockCallback {
    public Activity activity;
    public AdCallback callback;
    public BlockLimiter limiter;
    public Handler handler = new Handler(Looper.getMainLooper());
    /** The ad waiting for the limiter's answer, and what a blocked user gets instead. */
    public Runnable pendingShow, whenBlocked;

    public LimitedInterstitial(Activity activity, AdCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.limiter = new BlockLimiter(activity.getApplicationContext(), this);
    }

    public final void showAfterChecks(AdCallback callback, Runnable show, Runnable whenBlocked) {
        this.callback = callback;
        if (new RootBeer(activity).isRooted()) {
            callback.onDeviceRooted();
            return;
        }
        this.pendingShow = show;
        this.whenBlocked = whenBlocked;
        limiter.syncUserBlockAsync();
    }

    /** A click on the ad: recorded in the limiter. */
    public final void recordClick() {
        limiter.recordActivityAsync();
        callback.onAdsActivity();
    }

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
