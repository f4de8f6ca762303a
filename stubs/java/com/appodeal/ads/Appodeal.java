// Stand-in for the Appodeal ad SDK (not served). It keeps one interstitial: cache() loads it,
// show() displays it and the viewer closes it at once; there is no ad network behind it.
package com.appodeal.ads;

import android.app.Activity;

import com.appodeal.ads.utils.Log;

public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static InterstitialCallbacks callbacks;
    public static boolean initialized, loaded;

    public static void setLogLevel(Log.LogLevel level) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
        initialized = true;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks interstitialCallbacks) {
        callbacks = interstitialCallbacks;
    }

    public static void cache(Activity activity, int adTypes) {
        if (!initialized || (adTypes & INTERSTITIAL) == 0) return;
        loaded = true;
        if (callbacks != null) callbacks.onInterstitialLoaded(false);
    }

    public static boolean isLoaded(int adTypes) {
        return loaded && (adTypes & INTERSTITIAL) != 0;
    }

    public static boolean show(Activity activity, int adTypes) {
        if (!isLoaded(adTypes)) {
            if (callbacks != null) callbacks.onInterstitialShowFailed();
            return false;
        }
        loaded = false;
        if (callbacks != null) {
            callbacks.onInterstitialShown();
            callbacks.onInterstitialClosed();
        }
        return true;
    }
}
