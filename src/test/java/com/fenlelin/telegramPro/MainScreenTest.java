package com.fenlelin.telegramPro;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.state.VpnState;
import app.ui.screen.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    @Test
    public void buttonConnectsThenDialogDisconnects() throws Exception {
        launch();
        runFor(3000);
        MainFragment main = (MainFragment) screen();
        TextView status = main.getView().findViewById(R.id.status_txt);

        main.getView().findViewById(R.id.button_vpn).performClick();
        grantVpnPermission();
        runFor(4000);
        assertEquals("Connected", status.getText().toString());
        assertEquals("Germany", h.a.a.a.name);

        main.getView().findViewById(R.id.button_vpn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.neg_btn).performClick();
        runFor(1000);
        assertEquals(VpnState.CONNECTED, main.state);

        main.getView().findViewById(R.id.button_vpn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        runFor(20000);
        assertEquals("Tap to Connect", status.getText().toString());
        assertEquals("DISCONNECTED", de.blinkt.openvpn.core.OpenVPNService.i1());
    }
}
