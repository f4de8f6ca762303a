/*
 * Drives the interstitial ads and the click limiter inside a Robolectric run of the app. Tests
 * either tap through the main screen or call AdmobInterstitial, AppodealInterstitial and
 * BlockLimiter directly. Each one reads what they report through an Events recorder that
 * implements both callback interfaces, so an assertion compares an ordered list of event names.
 * Limiter work runs on AppDatabase.executor and posts back to the main looper, so settle drains
 * both before any list is read. Some tests lower AppConfig fields; the @After hook writes the
 * saved values back, because the config object is shared between tests.
 */
package com.fenlelin.telegramPro;

import android.os.Looper;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.fenlelin.telegramPro.adManager.AdmobInterstitial;
import com.fenlelin.telegramPro.adManager.db.AppDatabase;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.limiter.BlockLimiter;
import app.limiter.data.AdCallback;
import app.limiter.data.BlockCallback;
import app.limiter.model.UserActivity;
import app.ui.screen.MainFragment;
import app.util.AppConfig;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ads around connecting, connected and disconnecting, the root check and the click limiter. */
public class AdsTest extends AppTestBase {
    /**
     * The same instance the app reads, so a test that writes its fields changes what the limiter
     * sees.
     */
    final AppConfig config = AppConfig.getInstance();
    /**
     * Captured when JUnit builds the test instance, before the test body can lower them, so
     * resetConfig has the values to restore.
     */
    final int levelOnePeriod = config.levelOnePeriod, levelTwoPeriod = config.levelTwoPeriod, limit = config.permanentBlockLimit;

    /**
     * Runs after every test, including a failed one, so a lowered period or limit cannot leak into
     * the next test.
     */
    @After
    public void resetConfig() {
        config.levelOnePeriod = levelOnePeriod;
        config.levelTwoPeriod = levelTwoPeriod;
        config.permanentBlockLimit = limit;
    }

    @Test
    public void adsRunAroundConnectingAndDisconnecting() throws Exception {
        launch();
        waitFor(() -> screen() instanceof MainFragment);
        MainFragment main = (MainFragment) screen();
        TextView status = main.getView().findViewById(R.id.status_txt);
        main.getView().findViewById(R.id.button_vpn).performClick();
        grantVpnPermission();

        // Tapping connect and granting consent first opens the loading dialog while AdMob requests
        // the connecting unit. The Appodeal interstitial is already loaded at this point.
        waitFor(() -> main.loadingDialog.isShowing());
        assertEquals(config.connectingAdUnit, activity.admobInterstitial.interstitialAd.getAdUnitId());
        assertTrue(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        // AdMob cannot load offline: after its timeout the cached connected ad is shown instead
        waitFor(() -> !Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        // After the AdMob timeout the dialog is gone and the AdMob ad object is cleared.
        assertFalse(main.loadingDialog.isShowing());
        assertNull(activity.admobInterstitial.interstitialAd);

        // Tapping while connected asks for confirmation; pos_btn confirms the disconnect.
        main.getView().findViewById(R.id.button_vpn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        waitFor(() -> main.loadingDialog.isShowing());
        // The disconnect path requests its own AdMob unit, distinct from the connecting one.
        assertEquals(config.disconnectingAdUnit, activity.admobInterstitial.interstitialAd.getAdUnitId());
        waitFor(() -> activity.admobInterstitial.interstitialAd == null);
        assertEquals("Connected", status.getText().toString()); // the Appodeal ad runs before the disconnect
        waitFor(() -> status.getText().toString().equals("Tap to Connect"));
        assertFalse(main.loadingDialog.isShowing());
        assertEquals("DISCONNECTED", de.blinkt.openvpn.core.OpenVPNService.getStatus());
    }

    @Test
    public void rootedDeviceGetsNoAd() throws Exception {
        launch();
        // Build.TAGS now reads "test-keys", which the root check treats as rooted. showAd then
        // reports only onDeviceRooted and never creates an ad object.
        ShadowBuild.setTags("test-keys");
        Events events = new Events();
        activity.admobInterstitial.showAd(config.connectingAdUnit, events);
        settle();
        assertEquals(asList("rooted"), events.list);
        assertNull(activity.admobInterstitial.interstitialAd);
    }

    @Test
    public void clicksInLevelOnePeriodBlockAdsAcrossRestart() throws Exception {
        launch();
        Events events = new Events();
        AdmobInterstitial admob = activity.admobInterstitial;
        admob.showAd(config.connectingAdUnit, events);
        settle();
        // The expected list below holds three clicks, so this assertion relies on levelOneCount
        // being 3.
        for (int i = 0; i < config.levelOneCount; i++) {
            admob.interstitialAd.getAdListener().onAdClicked(); // as the AdMob SDK reports a click
        }
        settle();
        // Trace: showAd reports dialog and request, each forwarded click reports click, and the
        // third click reaches the level-one count, so the limiter reports levelOne last.
        assertEquals(asList("dialog", "request", "click", "click", "click", "levelOne"), events.list);

        events.list.clear();
        // While blocked, both ad paths skip the dialog and request and go straight to onAdDone,
        // one per call.
        admob.showAd(config.connectingAdUnit, events);
        activity.appodealInterstitial.showInterstitial(events);
        settle();
        assertEquals(asList("done", "done"), events.list);

        // Dropping the open database makes the new BlockLimiter open it again, as after a restart.
        // blocked=true then shows that the block was stored and not only held in memory.
        AppDatabase.instance.close();
        AppDatabase.instance = null;
        events.list.clear();
        new BlockLimiter(activity, events).syncUserBlockAsync();
        settle();
        assertEquals(asList("blocked=true"), events.list);
    }

    @Test
    public void levelTwoThenPermanentBlock() throws Exception {
        config.levelOnePeriod = 0; // level one never fires
        Events events = new Events();
        BlockLimiter limiter = new BlockLimiter(RuntimeEnvironment.getApplication(), events);
        // levelTwoCount records in a row, each queued on the executor. The limiter reports the
        // block status before the levelTwo event.
        for (int i = 0; i < config.levelTwoCount; i++) limiter.recordActivityAsync();
        settle();
        assertEquals(asList("blocked=true", "levelTwo"), events.list);

        // with no level firing, the next record finds blockCount 1 at the permanent limit
        config.levelTwoPeriod = 0;
        config.permanentBlockLimit = 1;
        events.list.clear();
        new BlockLimiter(RuntimeEnvironment.getApplication(), events).recordActivityAsync();
        settle();
        assertEquals(asList("permanent", "blocked=true"), events.list);
        // Read on the executor that the DAO work runs on. blockUntil is in seconds, matching the
        // currentTimeMillis / 1000 it is compared with.
        long until = AppDatabase.executor.submit(() -> AppDatabase.instance.userDao().getUser().blockUntil).get();
        // 60 × 24 × 3600 = 5,184,000 s, so a permanent block must end more than 60 days from now.
        assertTrue(until - System.currentTimeMillis() / 1000 > 60L * 24 * 3600);
    }

    /** Blocks judge the newest activities, however many older ones are stored. */
    @Test
    public void blocksJudgeTheNewestActivities() throws Exception {
        Events events = new Events();
        BlockLimiter limiter = new BlockLimiter(RuntimeEnvironment.getApplication(), events);
        long dayAgo = System.currentTimeMillis() / 1000 - 86400;
        // Twenty rows, 1000 s apart; the newest is dayAgo + 19,000, about 18.7 hours ago. If the
        // limiter judged these older rows instead of the newest, the fresh burst below would not
        // reach level one.
        AppDatabase.executor.submit(() -> {
            for (int i = 0; i < 20; i++) {
                UserActivity old = new UserActivity();
                old.timestamp = dayAgo + i * 1000L;
                limiter.activityDao.insertActivity(old);
            }
        }).get();
        for (int i = 0; i < config.levelOneCount; i++) limiter.recordActivityAsync();
        settle();
        assertEquals(asList("blocked=true", "levelOne"), events.list);
    }

    /** A load that ends after the timeout is dropped: the caller has moved on. */
    @Test
    public void adLoadedAfterTimeoutIsNotShown() throws Exception {
        launch();
        // A thread-safe list, so an add from another thread is seen by the test thread reading it.
        List<String> events = new CopyOnWriteArrayList<>();
        AdmobInterstitial admob = activity.admobInterstitial;
        admob.showAd(AppConfig.getInstance().connectingAdUnit, new AdCallback() {
            public void onDismissDialog() { events.add("dismiss"); }
            public void onAdMobFailed() { events.add("failed"); }
        });
        settle();
        // Kept before the timeout so the late load can still be fired on it after the wrapper has
        // given up.
        InterstitialAd ad = admob.interstitialAd;
        // Offline the request never loads, so once LOAD_TIMEOUT of app time passes the caller
        // hears dismiss then failed, exactly once each.
        runFor(AdmobInterstitial.LOAD_TIMEOUT);
        assertEquals(asList("dismiss", "failed"), events);

        ad.getAdListener().onAdLoaded(); // the SDK's load ends late; the caller has moved on
        assertEquals(asList("dismiss", "failed"), events);
    }

    /** Lets the limiter's thread finish its work, then the main thread run what it posted. */
    public static void settle() throws Exception {
        AppDatabase.executor.submit(() -> { }).get();
        // idle runs only main-looper messages already due, such as callbacks the limiter posted;
        // unlike runFor it does not move the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what an ad or the limiter reports, as a caller's callback would hear it. */
    public static class Events implements AdCallback, BlockCallback {
        /**
         * Thread-safe because limiter callbacks and ad callbacks may add from different threads.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();

        public void onDeviceRooted() { list.add("rooted"); }
        public void onShowDialog() { list.add("dialog"); }
        public void onAdMobRequest() { list.add("request"); }
        public void onAdMobClicked() { list.add("click"); }
        public void onAdDone() { list.add("done"); }
        /**
         * Both level-one callbacks record the same name, so either one matches "levelOne" in the
         * expected lists.
         */
        public void onBlockLevelOne() { list.add("levelOne"); }
        public void onLevelOneBlock() { list.add("levelOne"); }
        public void onLevelTwoBlock() { list.add("levelTwo"); }
        public void onPermanentBlock() { list.add("permanent"); }
        public void onBlockStatus(boolean blocked) { list.add("blocked=" + blocked); }
    }
}
