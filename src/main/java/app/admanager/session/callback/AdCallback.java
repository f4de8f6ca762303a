package app.admanager.session.callback;

/**
 * What InterstitialAdAdManager reports of one ad request; each caller overrides the events it handles.
 */
public interface AdCallback {
    /** No ad will be shown: the device is rooted or ads are blocked for now. */
    default void onAdUnavailable() {
    }

    default void onRootDetected() {
    }

    /** The block counter passed its limit. */
    default void onBlockLimitReached() {
    }

    default void onAdRequested() {
    }

    /** The ad is not ready yet; the manager waits for it. */
    default void onWaitStarted() {
    }

    default void onWaitEnded() {
    }

    default void onFailed() {
    }

    /** The ad was closed, or the wait ended without one. */
    default void onAdFinished() {
    }
}
