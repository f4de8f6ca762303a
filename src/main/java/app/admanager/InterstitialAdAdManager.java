/*
 * Gates interstitial ads behind root detection and stored request limits, and tracks the
 * foreground activity and session counters for two ad SDKs. showAd runs a chain of root checks,
 * and each later check runs only while all earlier ones found nothing; a positive result reports
 * root on the caller's callback and stops. Otherwise it reads counters from the session tracker's
 * preferences, then loads a Google Mobile Ads interstitial, showing it at once or posting a
 * delayed show. showInterstitial follows the same show-or-wait pattern through Appodeal and feeds
 * clicks and closes back into the tracker. Activity callbacks keep currentActivity current, and
 * the process ON_STOP event resets per-session counters.
 */
package app.admanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.admanager.session.callback.AdCallback;
import app.admanager.session.callback.TrackerListener;
import app.admanager.session.tracker.SessionTracker;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.utils.Log;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.scottyab.rootbeer.RootBeer;
import com.scottyab.rootbeer.RootBeerNative;
import com.scottyab.rootbeer.util.QLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class InterstitialAdAdManager implements LifecycleObserver, TrackerListener, Application.ActivityLifecycleCallbacks {
    public SessionTracker sessionTracker;
    public Application application;
    /**
     * Incremented once for every load request that showAd issues.
     */
    public int requestCount;
    public Activity currentActivity;
    public static InterstitialAdAdManager instance = null;
    /**
     * showAd builds and loads a new ad only while this is null, so once it is set, later calls run
     * the root checks and then do nothing more.
     */
    public InterstitialAd interstitialAd;
    /**
     * Stored by showAd only after the root checks pass; showInterstitial and its Appodeal listener
     * call it without a null check, so they rely on an earlier successful showAd.
     */
    public AdCallback callback;
    /**
     * A Handler created with no arguments binds to the constructing thread's looper, so the
     * delayed shows run on that thread.
     */
    public Handler handler;
    /**
     * Holds the pending delayed show; the Appodeal version sets it back to null once it has run.
     */
    public Runnable delayedShowTask;
    /** RootBeer's su folders and the paths that must not be mounted writable. */
    public static final String[] SU_PATHS = {"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"};
    /**
     * A mount point in this list whose mount options include rw marks the device as rooted.
     */
    public static final String[] READ_ONLY_PATHS = {"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};

    /**
     * Initialises MobileAds before any ad can be built and creates the tracker with this as its
     * listener, then registers for activity and process events so currentActivity and the session
     * reset are kept up to date.
     */
    public InterstitialAdAdManager(Application application, String appId){
        this.application = application;
        MobileAds.initialize(this.application.getApplicationContext(), appId);
        handler = new Handler();
        sessionTracker = new SessionTracker(this.application, this);
        this.application.registerActivityLifecycleCallbacks(this);

        // ProcessLifecycleOwner reports app-wide events, so onStop runs when the whole app leaves
        // the foreground, not when a single activity stops.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }
    /**
     * On a rooted device the passed callback gets onAdUnavailable and then onRootDetected, and
     * nothing is stored or requested.
     */
    public void showAd(String adUnit, AdCallback callback) {
        // Root checks; the first positive check marks the device as rooted
        Context context = this.application.getApplicationContext();
        RootBeer rootBeer = new RootBeer(context);
        boolean isRooted = rootBeer.detectRootManagementApps();
        if (!isRooted) {
            isRooted = rootBeer.detectPotentiallyDangerousApps() || rootBeer.checkForBinary("su");
        }
        if (!isRooted) {
            // getprop prints lines like "[ro.secure]: [0]", so the risky value is matched with
            // brackets: that line contains the key and "[0]", so it flags root.
            HashMap<String, String> dangerousProps = new HashMap<>();
            dangerousProps.put("ro.debuggable", "1");
            dangerousProps.put("ro.secure", "0");
            String[] propLines;
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("getprop");
                InputStream inputStream = process.getInputStream();
                if (inputStream != null) {
                    // The "\\A" delimiter makes Scanner return the whole stream as one token;
                    // empty output throws NoSuchElementException, which leaves propLines null so
                    // the property check is skipped.
                    propLines = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
                } else {
                    propLines = null;
                }
            } catch (IOException | NoSuchElementException e) {
                e.printStackTrace();
                propLines = null;
            } finally {
                // Destroying the process also closes its streams.
                if (process != null) process.destroy();
            }
            if (propLines != null) {
                for (String line : propLines) {
                    for (String key : dangerousProps.keySet()) {
                        if (line.contains(key)) {
                            String badValue = "[" + dangerousProps.get(key) + "]";
                            if (line.contains(badValue)) {
                                String message = key + " = " + badValue + " detected!";
                                QLog.v(message);
                                isRooted = true;
                            }
                        }
                    }
                }
            }
        }
        if (!isRooted) {
            String[] mountLines;
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("mount");
                InputStream inputStream = process.getInputStream();
                if (inputStream != null) {
                    mountLines = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
                } else {
                    mountLines = null;
                }
            } catch (IOException | NoSuchElementException e) {
                e.printStackTrace();
                mountLines = null;
            } finally {
                if (process != null) process.destroy();
            }
            if (mountLines != null) {
                // Above API 23 the code takes fields 2 and 5, otherwise fields 1 and 3. For
                // example, "/dev/block/dm-0 on /system type ext4 (rw,seclabel)" gives "/system"
                // and "(rw,seclabel)", which becomes "rw,seclabel" and matches rw.
                int sdkInt = Build.VERSION.SDK_INT;
                for (String line : mountLines) {
                    String[] parts = line.split(" ");
                    // && binds tighter than ||, so a line is skipped when it has fewer than 4
                    // fields on API 23 and below, or fewer than 6 above it.
                    if (sdkInt <= 23 && parts.length < 4 || sdkInt > 23 && parts.length < 6) {
                        QLog.e("Error formatting mount line: " + line);
                    } else {
                        String mountPoint;
                        String mountOptions;
                        if (sdkInt > 23) {
                            mountPoint = parts[2];
                            mountOptions = parts[5];
                        } else {
                            mountPoint = parts[1];
                            mountOptions = parts[3];
                        }
                        for (String path : READ_ONLY_PATHS) {
                            if (mountPoint.equalsIgnoreCase(path)) {
                                if (Build.VERSION.SDK_INT > 23) {
                                    mountOptions = mountOptions.replace("(", "").replace(")", "");
                                }
                                for (String option : mountOptions.split(",")) {
                                    if (option.equalsIgnoreCase("rw")) {
                                        String message = path + " path is mounted with rw permissions! " + line;
                                        QLog.v(message);
                                        isRooted = true;
                                        // Leaves only the option loop; the remaining paths and
                                        // lines are still scanned.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!isRooted) {
            String buildTags = Build.TAGS;
            // A null Build.TAGS counts as not rooted.
            isRooted = buildTags != null && buildTags.contains("test-keys");
        }
        if (!isRooted) {
            Process process = null;
            try {
                // Any first line of output from which counts as root; any throwable, including a
                // failed exec, counts as not rooted.
                process = Runtime.getRuntime().exec(new String[]{"which", "su"});
                InputStream inputStream = process.getInputStream();
                isRooted = new BufferedReader(new InputStreamReader(inputStream)).readLine() != null;
            } catch (Throwable t) {
                isRooted = false;
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }
        if (!isRooted) {
            // If the native library did not load, the native check is skipped and only the magisk
            // check below still runs.
            if (!new RootBeerNative().wasNativeLibraryLoaded()) {
                QLog.e("We could not load the native library to test for root");
            } else {
                // Appends "su" to each folder, giving candidates such as "/system/xbin/su".
                String[] suPaths = new String[SU_PATHS.length];
                for (int index = 0; index < SU_PATHS.length; index++) {
                    suPaths[index] = SU_PATHS[index] + "su";
                }
                RootBeerNative rootBeerNative = new RootBeerNative();
                try {
                    rootBeerNative.setLogDebugMessages(QLog.isDLoggable());
                    // A result above zero counts as root; a missing native method is treated as
                    // not rooted.
                    isRooted = rootBeerNative.checkForRoot(suPaths) > 0;
                } catch (UnsatisfiedLinkError e) {
                    isRooted = false;
                }
            }
            if (!isRooted) {
                isRooted = rootBeer.checkForBinary("magisk");
            }
        }
        if (isRooted) {
            callback.onAdUnavailable();
            callback.onRootDetected();
            return;
        }
        this.callback = callback;
        if (interstitialAd == null) {
            boolean firewallBlock = false;
            // A counter above three blocks requests until it drops. Otherwise, requests wait until
            // the stored unblock time passes; a missing key reads 0, which means not blocked.
            if (sessionTracker.preferences.getInt("BlockCounter", 0) > 3) {
                // When the counter exceeds three, firewallBlock is set, so the caller gets
                // onBlockLimitReached and then onAdUnavailable from the else branch below.
                callback.onBlockLimitReached();
                firewallBlock = true;
            } else {
                // Blocked while the current time is below the stored unblock time; with now 1000
                // and stored 1500 the request is refused.
                firewallBlock = sessionTracker.currentTime() < sessionTracker.preferences.getLong("RemainingBlockedTime", 0L);
            }
            if (!firewallBlock) {
                // Built on currentActivity, so an activity callback must have run before the first
                // request.
                interstitialAd = new InterstitialAd(currentActivity);
                interstitialAd.setAdUnitId(adUnit);
                interstitialAd.setAdListener(new InterstitialAdListener(this));
                AdRequest adRequest = new AdRequest.Builder().build();
                requestCount++;
                // loadAd starts an asynchronous load, so isLoaded right after it is usually false
                // and the delayed branch is the common path.
                interstitialAd.loadAd(adRequest);
                callback.onAdRequested();
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        callback.onWaitStarted();
                        delayedShowTask = new DelayedShowRunnable(this);
                        // Waits 90000 ms, or 90 seconds, before running DelayedShowRunnable with
                        // this manager.
                        handler.postDelayed(delayedShowTask, 90000);
                    }
                } else {
                    callback.onFailed();
                }
            } else {
                if (callback != null) {
                    callback.onAdUnavailable();
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    /**
     * Replaces the Appodeal interstitial listener on every call; a click and a close are each
     * reported to the tracker, and a close also ends the caller's ad flow.
     */
    public void showInterstitial() {

        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {

            @Override
            public void onInterstitialClicked() {
                sessionTracker.onAdClick();
            }

            @Override
            public void onInterstitialClosed() {
                callback.onAdFinished();
                sessionTracker.onAdImpression();
            }

            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
            }

            @Override
            public void onInterstitialShown() {
            }

            @Override
            public void onInterstitialFailedToLoad() {
            }

            @Override
            public void onInterstitialExpired() {
            }

            @Override
            public void onInterstitialShowFailed() {

            }

        });
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(currentActivity, Appodeal.INTERSTITIAL);
        } else {
            // After a 30-second wait there is one more check: the caller gets onWaitEnded, then
            // either the ad is shown or onAdFinished is sent so the caller is not left waiting.
            callback.onWaitStarted();
            delayedShowTask = new Runnable() {
                @Override
                public void run() {
                    callback.onWaitEnded();
                    if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                        Appodeal.show(currentActivity, Appodeal.INTERSTITIAL);
                    } else {
                        callback.onAdFinished();
                    }
                    delayedShowTask = null;
                }
            };
            handler.postDelayed(delayedShowTask, 30000);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

    /**
     * A missing lastSessionTime reads 0, so the first stop always resets the counters. With a
     * session length of 3600, a last time of 1000 and a current time of 4700, the gap of 3700
     * resets both counters and stores 4700.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // Reset the per-session counters once the session length has passed
        if (sessionTracker.currentTime() - sessionTracker.preferences.getLong("lastSessionTime", 0L) >= sessionTracker.sessionLength)
        {
            sessionTracker.editor.putInt("SessionClicks", 0);
            sessionTracker.editor.apply();
            sessionTracker.editor.putInt("SessionImpressions", 0);
            sessionTracker.editor.apply();
            long now = sessionTracker.currentTime();
            sessionTracker.editor.putLong("lastSessionTime", now);
            sessionTracker.editor.apply();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // currentActivity follows the latest created, started or resumed activity; pausing,
        // stopping or destroying an activity leaves it unchanged.
        currentActivity = activity;
        Appodeal.setLogLevel(Log.LogLevel.verbose);
        // Appodeal is initialised with verbose logging for interstitials only, and this runs again
        // on each activity creation.
        Appodeal.initialize(currentActivity, "YOUR_APPODEAL_APP_KEY", Appodeal.INTERSTITIAL);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
