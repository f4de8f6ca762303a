package app.vpn.helpers;

import android.view.View;

import com.fenlelin.telegramPro.MainActivity;

/**
 * Location row of the older MainActivity: requests the server list (this version has no location
 * screen to open).
 */
public class LocationClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public LocationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.requestServers(activity);
    }
}
