package app.admanager.session.callback;

/**
 * What InterstitialAdAdManager reports of one ad request.
 */
public interface AdCallback {
    /** No ad will be shown: the device is rooted or ads are blocked for now. */
    void onAdUnavailable();

    void onRootDetected();

    /** The block counter passed its limit. */
    void onBlockLimitReached();

    void onAdRequested();

    /** The ad is not ready yet; the manager waits for it. */
    void onWaitStarted();

    void onWaitEnded();

    void onFailed();

    /** The ad was closed, or the wait ended without one. */
    void onAdFinished();
}
