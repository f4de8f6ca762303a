/*
 * Checks two buttons on the main screen and the local broadcast of connection state. The privacy
 * button must open the policy link in a browser, and share must open a chooser around a send
 * intent. A connectionState broadcast must update the activity's state and stats and the status
 * text.
 */
package com.fenlelin.telegramPro;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;

import app.state.VpnState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScreenActionsTest extends AppTestBase {

    @Test
    public void policyOpensTheBrowserAndShareTheChooser() throws Exception {
        launch();
        awaitLoad();
        // Waits out the splash so the main screen's buttons exist.
        runFor(2100);
        screen().getView().findViewById(R.id.button_privacy).performClick();
        // Pops the next intent the activity started, so the following call sees the share intent
        // rather than this one.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.policy), view.getDataString());

        screen().getView().findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void stateBroadcastReachesViewModelAndScreen() throws Exception {
        launch();
        awaitLoad();
        runFor(2100);
        // Every extra is sent as a string, including the byte counts, since the assertions compare
        // strings.
        Intent intent = new Intent("connectionState")
                .putExtra("state", "AUTH").putExtra("duration", "00:00:07")
                .putExtra("lastPacketReceive", "1").putExtra("byteIn", "10").putExtra("byteOut", "20");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        runFor(100);
        // The "AUTH" extra maps to VpnState.AUTH, and the stats come from the other extras.
        assertEquals(VpnState.AUTH, activity.connectionState);
        assertEquals("00:00:07", activity.connectionStats.duration);
        assertEquals("20", activity.connectionStats.byteOut);
        assertEquals("Authentication...", ((TextView) screen().getView().findViewById(R.id.status_txt)).getText().toString());
    }
}
