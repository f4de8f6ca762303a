/*
 * Declares the events the interstitial classes report, grouped by the ad that raises them: the
 * root and block events shared by every ad, the AdMob events of AdmobInterstitial.showAd, and the
 * Appodeal events of the connected and splash ads. Every method has an empty default, so an
 * implementer overrides only what it needs and any other event is ignored.
 */
package app.limiter.data;

/**
 * What an interstitial reports; each caller overrides the events it handles.
 */
public interface AdCallback {
    // Common to every ad
    default void onDeviceRooted() {
    }

    /**
     * LimitedInterstitial posts this and the other two block events to the main thread when the
     * limiter reports them.
     */
    default void onBlockLevelOne() {
    }

    default void onBlockLevelTwo() {
    }

    default void onPermanentBlock() {
    }

    default void onAdsActivity() {
    }

    // AdmobInterstitial.showAd
    default void onAdMobRequest() {
    }

    default void onAdMobImpression() {
    }

    default void onAdMobClicked() {
    }

    default void onAdMobClose() {
    }

    default void onAdMobFailed() {
    }

    default void onAdDone() {
    }

    default void onShowDialog() {
    }

    default void onDismissDialog() {
    }

    // AppodealInterstitial.showInterstitial (the connected ad)
    default void onAppodealImpression() {
    }

    default void onAppodealClicked() {
    }

    default void onAppodealClose() {
    }

    default void onAppodealFailed() {
    }

    default void onAppodealTimeout() {
    }

    // AppodealInterstitial.show (the splash ad)
    default void onAdReady() {
    }

    default void onAdStarted() {
    }

    default void onAdShown() {
    }

    default void onAdImpression() {
    }

    default void onAdClicked() {
    }

    default void onAdCompleted() {
    }

    default void onAdSkipped() {
    }

    default void onAdClose() {
    }

    default void onAdDismissed() {
    }

    default void onAdExpired() {
    }

    default void onAdFailed() {
    }

    default void onAdTimeout() {
    }

    /**
     * AppodealInterstitial sends this instead of the splash ad when the click limiter blocks the
     * user.
     */
    default void onNavigateNext() {
    }
}
