package app.net.api;

/**
 * The splash screen's retry and continue buttons.
 */
public interface AdListener {
    void onRetry();
    void onContinue();
}
