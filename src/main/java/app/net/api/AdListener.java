package app.net.api;

/**
 * Notified once an ad finishes loading, and again when it closes.
 */
public interface AdListener {
    void onAdLoaded();
    void onAdClosed();
}
