package app.vpn.helpers;

import android.view.View;

import com.fenlelin.telegramPro.MainActivity;

/**
 * Privacy policy link of the older MainActivity: opens the policy page.
 */
public class PolicyClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PolicyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.openPrivacyPolicy(activity);
    }
}
