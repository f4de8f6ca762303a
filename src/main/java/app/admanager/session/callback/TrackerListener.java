package app.admanager.session.callback;

/**
 * The owner of a SessionTracker; InterstitialAdAdManager is the one the program has.
 */
public interface TrackerListener {
}
