package com.fenlelin.telegramPro;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.appodeal.ads.Appodeal;
import com.fenlelin.telegramPro.adManager.db.AppDatabase;
import com.fenlelin.telegramPro.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.state.LoadState;
import app.util.AppConfig;
import backend.BackendStub;
import de.blinkt.openvpn.core.OpenVPNService;
import host.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in and the app as the launcher does; resets the state that outlives a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public BackendStub backend;
    public ActivityController<Activity> controller;
    public MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        OpenVPNService.status = "";
        Appodeal.loaded = false;
        AppDatabase.instance = null;
        AppConfig.getInstance().splashAds = true;
        backend = new BackendStub(0, BackendStub.SERVERS);
        pointBackendAt(backend.url());
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    public void pointBackendAt(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("VIKINGPreference", Context.MODE_PRIVATE)
                .edit().putString("BACKEND_URL", url).commit();
    }

    public MainActivity launch() throws Exception {
        controller = AppHost.launch().setup();
        activity = (MainActivity) controller.get();
        return activity;
    }

    /** Lets the app run for ms of its time while the backend and the database answer. */
    public void runFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Answers the system's VPN consent screen that the app opened with OK. */
    public void grantVpnPermission() {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** Runs until the server list request has answered; returns its state. */
    public LoadState awaitLoad() throws InterruptedException {
        runFor(100);
        waitFor(() -> activity.viewModel.getLoadState().getValue() != LoadState.Loading);
        return activity.viewModel.getLoadState().getValue();
    }

    /** Runs the app until the condition holds, 30 s of its time at the most. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int ms = 0; !condition.getAsBoolean(); ms += 100) {
            assertTrue("not reached in 30 s", ms < 30000);
            runFor(100);
        }
    }

    public Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
