/*
 * Follows the app from launch to the main screen: the splash while loading, the 2 s delay after
 * the list arrives, and retry, update and continue after a failed fetch. It also covers the splash
 * ad and the direct path taken when a VPN session is already up, a recreate while the request
 * hangs, and a restore into a new process. Tests that need a failure stop the backend or point the
 * app at a socket that never answers before launching.
 */
package com.fenlelin.telegramPro;

import android.os.Bundle;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.fenlelin.telegramPro.adManager.AppodealInterstitial;

import org.junit.Test;

import java.net.ServerSocket;

import app.state.LoadState;
import app.ui.screen.MainFragment;
import app.ui.screen.SplashFragment;
import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashWhileLoadingThenMainTwoSecondsAfterTheList() throws Exception {
        // Resumed but not yet drawn: drawing the window moves the clock on by about 2 s here.
        controller = host.AppHost.launch().create().start().postCreate(null).resume();
        activity = (com.fenlelin.telegramPro.ui.MainActivity) controller.get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        SplashFragment splash = (SplashFragment) screen();
        // While loading, only the spinner shows; retry stays invisible.
        assertEquals(View.VISIBLE, splash.spinner.getVisibility());
        assertEquals(View.INVISIBLE, splash.retryButton.getVisibility());

        assertEquals(LoadState.Success, awaitLoad());
        // Still on the splash 1.8 s after loading and on main 0.3 s later, so the switch falls
        // about 2 s after the list.
        runFor(1800);
        assertTrue(screen() instanceof SplashFragment);
        runFor(300);
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void failedFetchWithoutSessionOffersRetryAndUpdate() throws Exception {
        // With the backend stopped the request fails, so the splash offers retry and update
        // instead of the spinner.
        backend.stop();
        launch();
        assertEquals(LoadState.Error, awaitLoad());
        SplashFragment splash = (SplashFragment) screen();
        assertEquals(View.VISIBLE, splash.retryButton.getVisibility());
        assertEquals(View.VISIBLE, splash.updateButton.getVisibility());
        assertEquals(View.INVISIBLE, splash.spinner.getVisibility());

        // Tapping update does not leave the splash, and retry stays available.
        splash.updateButton.performClick();
        runFor(1000);
        assertTrue(screen() instanceof SplashFragment);
        assertEquals(View.VISIBLE, splash.retryButton.getVisibility());

        // Port 0 lets the system choose a free port, and the app is pointed at the new URL before
        // retrying.
        backend = new BackendStub(0, BackendStub.SERVERS);
        pointBackendAt(backend.url());
        splash.retryButton.performClick();
        assertEquals(LoadState.Success, awaitLoad());
        runFor(2100);
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void continueOpensTheMainScreen() throws Exception {
        backend.stop();
        launch();
        assertEquals(LoadState.Error, awaitLoad());
        ((SplashFragment) screen()).continueButton.performClick();
        runFor(100);
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void duringSessionTheSplashAdLeadsToMain() throws Exception {
        // Set before launch, so the app starts as if a session were already running.
        de.blinkt.openvpn.core.OpenVPNService.status = "CONNECTED";
        launch();
        assertEquals(LoadState.Success, awaitLoad());
        runFor(2100);
        assertTrue(screen() instanceof SplashFragment);
        // After the ad's wait the app moves on to main, and the loaded Appodeal ad is used up.
        runFor(AppodealInterstitial.WAIT_TIME);
        assertTrue(screen() instanceof MainFragment);
        assertFalse(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
    }

    @Test
    public void failedFetchDuringSessionGoesStraightToMain() throws Exception {
        de.blinkt.openvpn.core.OpenVPNService.status = "CONNECTED";
        backend.stop();
        launch();
        assertEquals(LoadState.Error, awaitLoad());
        // With a session up, a failed fetch skips the splash ad and the retry choice.
        runFor(100);
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void splashRecreatedWhileLoadingShowsTheResultAndRetries() throws Exception {
        // The socket is never accepted from, so the app's request gets no reply.
        ServerSocket silent = new ServerSocket(0); // takes the request and never answers
        pointBackendAt("http://127.0.0.1:" + silent.getLocalPort() + "/");
        launch();
        // Recreated while the request is still waiting, so the new splash must pick up the result
        // that comes later.
        controller.recreate();
        activity = (com.fenlelin.telegramPro.ui.MainActivity) controller.get();
        // Closing the socket fails the waiting request, and the recreated screen shows Error with
        // retry.
        silent.close();
        assertEquals(LoadState.Error, awaitLoad());
        SplashFragment splash = (SplashFragment) screen();
        assertEquals(View.VISIBLE, splash.retryButton.getVisibility());

        pointBackendAt(backend.url());
        splash.retryButton.performClick();
        assertEquals(LoadState.Success, awaitLoad());
    }

    @Test
    public void mainScreenRestoredInANewProcessStaysThroughTheNewLoad() throws Exception {
        launch();
        waitFor(() -> screen() instanceof MainFragment);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        // Setting up from the saved bundle restores state as a new process would, while a fresh
        // list load starts.
        controller = host.AppHost.launch().setup(saved);
        activity = (com.fenlelin.telegramPro.ui.MainActivity) controller.get();
        assertEquals(LoadState.Success, awaitLoad());
        // The restored main screen stays, rather than falling back to the splash once the load
        // finishes.
        assertTrue(screen() instanceof MainFragment);
    }
}
