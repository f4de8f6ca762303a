package app.admanager.session.tracker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.admanager.session.callback.TrackerListener;
import app.util.AppConfig;

/**
 * Counts the ad clicks and impressions of a session in preferences. Too many clicks in one session
 * raise "BlockCounter" and block ads until "RemainingBlockedTime" (milliseconds).
 */
public class SessionTracker {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public TrackerListener listener;
    /** A session ends one hour after the last reset. */
    public long sessionLength = 3600000L;

    public SessionTracker(Application application, TrackerListener listener) {
        this.preferences = application.getSharedPreferences("AdSession", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
        this.listener = listener;
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }

    public void onAdClick() {
        int clicks = preferences.getInt("SessionClicks", 0) + 1;
        editor.putInt("SessionClicks", clicks);
        if (clicks >= AppConfig.getInstance().getLevelOneCount()) {
            editor.putInt("BlockCounter", preferences.getInt("BlockCounter", 0) + 1);
            editor.putLong("RemainingBlockedTime", currentTime() + AppConfig.getInstance().getBlockTime() * 1000L);
            editor.putInt("SessionClicks", 0);
        }
        editor.apply();
    }

    public void onAdImpression() {
        editor.putInt("SessionImpressions", preferences.getInt("SessionImpressions", 0) + 1);
        editor.apply();
    }
}
