/*
 * Walks one path end to end. Once the list has loaded, the test opens the location screen, backs
 * out, reopens it, picks the second server and connects, then checks that the engine got that
 * server's name. Destroying and relaunching the activity then shows that the choice was stored and
 * is put first.
 */
package com.fenlelin.telegramPro;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import app.state.LoadState;
import app.ui.location.LocationFragment;
import app.ui.screen.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocationTest extends AppTestBase {

    @Test
    public void chosenServerConnectsAndComesFirstAfterRestart() throws Exception {
        launch();
        assertEquals(LoadState.Success, awaitLoad());
        // Covers the roughly 2 s the splash stays after the list arrives, so the main screen is
        // showing.
        runFor(2100);
        screen().getView().findViewById(R.id.location_layout).performClick();
        runFor(100);
        activity.onBackPressed();
        runFor(100);
        assertTrue(screen() instanceof MainFragment);

        screen().getView().findViewById(R.id.location_layout).performClick();
        runFor(100);
        LocationFragment location = (LocationFragment) screen();
        RecyclerView list = location.serverList;
        // Robolectric draws nothing, so the list is measured and laid out by hand. Without that it
        // binds no view holders and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The two servers fetched from the backend's data file.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        runFor(100);
        assertTrue(screen() instanceof MainFragment);

        screen().getView().findViewById(R.id.button_vpn).performClick();
        grantVpnPermission();
        runFor(1000);
        // The name of the server last handed to the VPN engine: the second entry, not the default
        // first.
        assertEquals("United States", de.blinkt.openvpn.OpenVpnApi.name);

        // Full teardown, so the next launch builds a new activity that reads only what was
        // persisted.
        controller.pause().stop().destroy();
        launch();
        assertEquals(LoadState.Success, awaitLoad());
        assertEquals("United States", activity.viewModel.getServers().getValue().get(0).getCountry());
        // The stored choice plus the two fetched servers gives three entries.
        assertEquals(3, activity.viewModel.getServers().getValue().size());
    }
}
