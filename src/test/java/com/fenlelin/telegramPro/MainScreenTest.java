/*
 * Covers the connect button, the confirmation dialog on disconnect, a session that drops or a
 * screen that closes right after connecting, and the older activity's result handling. The connect
 * helper launches the app and registers a one-shot observer before tapping connect. That lets a
 * test act at the moment the state first becomes CONNECTED.
 */
package com.fenlelin.telegramPro;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.state.VpnState;
import app.ui.screen.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    @Test
    public void buttonConnectsThenDialogDisconnects() throws Exception {
        launch();
        // Long enough for the list to load and the splash to give way to the main screen.
        runFor(3000);
        MainFragment main = (MainFragment) screen();
        TextView status = main.getView().findViewById(R.id.status_txt);

        main.getView().findViewById(R.id.button_vpn).performClick();
        grantVpnPermission();
        runFor(4000);
        assertEquals("Connected", status.getText().toString());
        // The first fetched server is selected by default, so that is what gets connected.
        assertEquals("Germany", de.blinkt.openvpn.OpenVpnApi.name);

        main.getView().findViewById(R.id.button_vpn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // neg_btn cancels the confirmation, so the session stays up.
        dialog.findViewById(R.id.neg_btn).performClick();
        runFor(1000);
        assertEquals(VpnState.CONNECTED, main.state);

        main.getView().findViewById(R.id.button_vpn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        // 20 s of app time is enough for the whole disconnect flow, including its ad, to finish.
        runFor(20000);
        assertEquals("Tap to Connect", status.getText().toString());
        assertEquals("DISCONNECTED", de.blinkt.openvpn.core.OpenVPNService.getStatus());
    }

    @Test
    public void sessionDroppedSoonAfterConnectingIsShownDisconnected() throws Exception {
        MainFragment main = connect(de.blinkt.openvpn.core.OpenVPNThread::stop); // the engine drops the session at once
        runFor(4000);
        assertEquals("Tap to Connect", ((TextView) main.getView().findViewById(R.id.status_txt)).getText().toString());
    }

    @Test
    public void closingSoonAfterConnectingDropsThePendingAd() throws Exception {
        // Posted rather than run inline, so the activity is destroyed after the observer callback
        // returns and not inside LiveData's dispatch.
        connect(() -> new Handler(Looper.getMainLooper()).post(() -> controller.pause().stop().destroy()));
        runFor(4000); // the connecting ad, due 1.5 s after CONNECTED, must not run on the closed screen
    }

    @Test
    public void olderScreenConnectsOnlyOnTheConsentResult() {
        // Built but never created, so the fields onCreate would fill are set by hand below.
        com.fenlelin.telegramPro.MainActivity older = Robolectric.buildActivity(com.fenlelin.telegramPro.MainActivity.class).get();
        older.context = older;
        older.server = new ServerModel("Germany", "de", "client\n");
        older.onActivityResult(200, Activity.RESULT_OK, null); // the update flow's result
        assertFalse(older.connected);
        // Only request code 1 with RESULT_OK starts the connection.
        older.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(older.connected);
    }

    /** Opens the main screen, taps connect and runs onConnected as soon as the session is up. */
    private MainFragment connect(Runnable onConnected) throws Exception {
        launch();
        runFor(3000);
        MainFragment main = (MainFragment) screen();
        // observeForever needs no lifecycle owner, so the observer also fires while the test
        // drives the looper.
        main.mainViewModel.getConnectionState().observeForever(new Observer<VpnState>() {
            @Override
            public void onChanged(VpnState state) {
                if (state != VpnState.CONNECTED) return;
                main.mainViewModel.getConnectionState().removeObserver(this); // once, not in later tests
                onConnected.run();
            }
        });
        main.getView().findViewById(R.id.button_vpn).performClick();
        grantVpnPermission();
        return main;
    }
}
