/*
 * Sends the app's store page link, built from its package name, as plain text through the system
 * share chooser.
 */
package app.vpn.helpers;

import android.content.Intent;
import android.view.View;

import com.fenlelin.telegramPro.MainActivity;

/**
 * Share button of the older MainActivity: shares the app's store link as text.
 */
public class ShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Wrapping the intent in a chooser with no title makes the system ask each time which app
        // to share with.
        activity.startActivity(Intent.createChooser(sendIntent, null));
    }
}
