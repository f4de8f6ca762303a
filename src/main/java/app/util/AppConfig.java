/*
 * Holds one shared set of ad settings: whether each of the four ads is shown, the interstitial ad
 * units, and the click limiter's numbers. A single instance is created eagerly, so every caller
 * reads the same public fields, and the getters return those fields unchanged.
 */
package app.util;

/**
 * The ad switches, ad units and click-limiter numbers (periods and block time in seconds).
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public boolean splashAds = true;
    public boolean connectingAd = true;
    public boolean connectedAd = true;
    public boolean disconnectingAd = true;
    /** AdMob's public sample interstitial unit. */
    public String connectingAdUnit = "ca-app-pub-3940256099942544/1033173712";
    public String disconnectingAdUnit = "ca-app-pub-3940256099942544/1033173712";

    /**
     * SessionTracker multiplies this by 1000 to get milliseconds, so the default 3600 blocks ads
     * for one hour.
     */
    public int blockTime = 3600;
    public int permanentBlockLimit = 3;
    /**
     * SessionTracker raises the block counter once a session's clicks reach this count. With the
     * default of 3, the third click triggers the block and resets the session's clicks to zero.
     */
    public int levelOneCount = 3;
    public int levelOnePeriod = 60;
    public int levelTwoCount = 6;
    public int levelTwoPeriod = 600;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowSplashAds() {
        return splashAds;
    }

    public boolean isConnectingAdEnabled() {
        return connectingAd;
    }

    public boolean isConnectedAdEnabled() {
        return connectedAd;
    }

    public boolean isDisconnectingAdEnabled() {
        return disconnectingAd;
    }

    public String getConnectingAdUnit() {
        return connectingAdUnit;
    }

    public String getDisconnectingAdUnit() {
        return disconnectingAdUnit;
    }

    public int getBlockTime() {
        return blockTime;
    }

    public int getPermanentBlockLimit() {
        return permanentBlockLimit;
    }

    public int getLevelOneCount() {
        return levelOneCount;
    }

    public int getLevelOnePeriod() {
        return levelOnePeriod;
    }

    public int getLevelTwoCount() {
        return levelTwoCount;
    }

    public int getLevelTwoPeriod() {
        return levelTwoPeriod;
    }
}
