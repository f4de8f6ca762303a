/*
 * Shows the main VPN screen, where tapping the animation starts or stops an OpenVPN session for
 * one server, and the screen shows that server's flag and a status line. The server arrives as
 * JSON in the launching intent. While connected, onStop saves it through AppPreferences. It is
 * read back when the activity is recreated in a connected state, or when it resumes without a
 * server. The connected flag is the shared state: connectVpn, disconnectVpn and handleVpnState set
 * it, and handleToggleVpn reads it to choose between a start and a stop. State strings come from
 * OpenVPNService.status once in onCreate, then from local "connectionState" broadcasts while
 * resumed.
 */
package com.fenlelin.telegramPro;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.admanager.InterstitialAdAdManager;
import app.net.crypto.ApiClient;
import app.ui.dialog.LoadingDialog;
import app.util.AppPreferences;
import app.vpn.helpers.ConnectClickListener;
import app.vpn.helpers.DisconnectAdCallback;
import app.vpn.helpers.LocationClickListener;
import app.vpn.helpers.NetworkHelper;
import app.vpn.helpers.PolicyClickListener;
import app.vpn.helpers.ServerCallback;
import app.vpn.helpers.SessionManager;
import app.vpn.helpers.ShareClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.fenlelin.telegramPro.data.model.Server;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;

import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

public class MainActivity extends AppCompatActivity {

    public OpenVPNService vpnService = new OpenVPNService();
    public Context context;
    // in app Update Api
    public int requestCode = 200;
    public AppUpdateManager appUpdateManager;
    /**
     * Taps go to ConnectClickListener, and updateProgress sets this view's animation frame from
     * progressAnimator.
     */
    public LottieAnimationView lottieView;
    /**
     * Created only by setupAnimator, and startAnimations needs it to be non-null.
     */
    public ValueAnimator progressAnimator;
    public ImageView shadowLayout ,flagImage,shareButton, sunImage, moonImage;
    public TextView statusText;
    public NetworkHelper networkHelper;
    public LoadingDialog loadingDialog;
    public AppPreferences profileStore;
    public SessionManager sessionManager;
    /**
     * The server used for connecting and for the flag. It can be null when neither the intent nor
     * the stored preferences supplied one.
     */
    public ServerModel server;
    public boolean wasRequested = false;
    /**
     * True after a successful startVpn or a CONNECTED state, until disconnectVpn succeeds or a
     * DISCONNECTED state arrives. Each new instance starts false, so onCreate rebuilds it from the
     * replayed status.
     */
    public boolean connected = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the VPN consent asked for in handleToggleVpn (code 1); the update flow's result is not one.
        if (requestCode != 1) return;
        // RESULT_OK means the user accepted the system VPN dialog, so connectVpn starts the
        // session with the current server.
        if (resultCode == RESULT_OK) {
            connectVpn();
        } else {
            Toast.makeText(context, "Permission Deny !! ", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity itself, used wherever a Context is needed, including by the static helpers
        // that receive only the activity.
        context = MainActivity.this;
        ConstraintLayout locationLayout = findViewById(R.id.location_layout);
        TextView privacyText = findViewById(R.id.policy_txt);
        shareButton = findViewById(R.id.share_btn);
        shadowLayout = findViewById(R.id.shadow_lay);
        statusText = findViewById(R.id.status_txt);
        flagImage = findViewById(R.id.flag_img);
        sunImage = findViewById(R.id.mon_img);
        moonImage = findViewById(R.id.moon_img);
        profileStore = AppPreferences.getInstance();
        sessionManager = new SessionManager();
        SpannableString policyText = new SpannableString("Privacy Policy");
        // The span covers indexes 0 to 14, which is the whole of "Privacy Policy".
        policyText.setSpan(new UnderlineSpan(), 0, policyText.length(), 0);
        privacyText.setText(policyText);
        privacyText.setOnClickListener(new PolicyClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        locationLayout.setOnClickListener(new LocationClickListener(this));
        networkHelper = new NetworkHelper();
        loadingDialog = new LoadingDialog(context);
        // Points the OpenVPN status log cache at the app cache directory before the connect
        // control gets its listener.
        VpnStatus.initLogCache(this.getCacheDir());
        lottieView = findViewById(R.id.anim_view);
        lottieView.setOnClickListener(new ConnectClickListener(this));
        try {
            // Splash.openMain puts the server here as JSON. With no extra, getStringExtra gives
            // null and Gson returns null, and malformed JSON throws into the empty catch, so
            // server may stay null.
            String receivedData = getIntent().getStringExtra("data");
            server = new Gson().fromJson(receivedData, ServerModel.class);
        } catch (Exception ignored) {
        }
        try {
            // This must run before connected is read below. handleVpnState resets OpenVPNService.status
            // to "" after DISCONNECTED or CONNECTED, so replaying it here matches no case once
            // either state has been handled.
            handleVpnState(OpenVPNService.status);
            if (connected) {
                // While connected, the server saved by onStop replaces the one from the intent, so
                // the flag matches the session. The stored Server becomes a ServerModel through
                // JSON, as both use the same field names.
                server = new Gson().fromJson(new Gson().toJson(profileStore.getServer()), ServerModel.class);
                setupAnimator();
            }
            // With a null server this throws inside the try, so no flag is loaded and the update
            // check below still runs.
            loadFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Subscribes this install to the "all_device" messaging topic on every creation.
        FirebaseMessaging.getInstance().subscribeToTopic("all_device");

        // Create the update manager once and reuse it
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Only a successful info request is handled. No failure listener is attached, so a failed
        // check is dropped.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::onUpdateAvailable);
    }

    @Override
    public void onDestroy() {
        // Dismissed before super so the dialog does not outlive the activity's window.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver never touches the views of a
        // paused activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registered only while resumed and unregistered in onPause. States broadcast while paused
        // never reach this screen, apart from the OpenVPNService.status replay in onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, new IntentFilter("connectionState"));
        // Falls back to the server saved by onStop when neither the intent nor onCreate's restore
        // set one. The JSON round trip turns the stored Server into a ServerModel.
        if (server == null) {
            try {
                server = new Gson().fromJson(new Gson().toJson(profileStore.getServer()), ServerModel.class);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Each resume re-checks the update state through resumeUpdateInProgress. appUpdateManager is null
        // only if onCreate failed before assigning it.
        if (appUpdateManager != null)
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::resumeUpdateInProgress);

        super.onResume();
    }

    @Override
    public void onStop() {
        // Only a connected session's server is saved, so the stored value belongs to a session
        // that was running when the screen stopped.
        if (server != null && connected)
            try {
                // ServerModel becomes a Server through JSON, and Gson drops any field that has no
                // counterpart in Server.
                profileStore.saveServer(new Gson().fromJson(new Gson().toJson(server), Server.class));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        super.onStop();
    }

    public final void dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden, so any path can
        // call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void openPrivacyPolicy(MainActivity activity) {
        // The URL comes from a string resource. ACTION_VIEW lets the system choose a handler, and
        // if there is none, startActivity throws ActivityNotFoundException.
        String url = activity.getString(R.string.address_pri);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    public static void requestServers(MainActivity activity) {
        try {
            // The dialog is shown before the request so it covers the wait. If building or
            // enqueuing the call throws, the catch dismisses it, while the asynchronous outcome
            // goes to ServerCallback.
            activity.loadingDialog.show();
            new ApiClient().createApiService().fetchServers().enqueue(new ServerCallback(activity));
        } catch (Exception e) {
            activity.dismissDialog();
        }
    }

    public final InterstitialAdAdManager getInterstitialAds() {
        // The cast needs MyApplication as the app's Application class, whose onCreate sets
        // adManager before any activity is created.
        return ((MyApplication) getApplication()).adManager;
    }

    public static InterstitialAdAdManager getAdsFor(MainActivity activity) {
        return activity.getInterstitialAds();
    }

    /**
     * The review flow is started only from the listener, after the request task completes and
     * result.isSuccessful() is true.
     */
    public static void requestInAppReview(MainActivity activity) {
        ReviewManager reviewManager = ReviewManagerFactory.create(activity.context);
        reviewManager.requestReviewFlow().addOnCompleteListener(result -> {
            if (result.isSuccessful()) {
                ReviewInfo reviewInfo = result.getResult();
                activity.launchReviewFlow(reviewManager, reviewInfo);
            }
        });
    }

    /**
     * The completion listener is empty, so the flow's outcome is not used.
     */
    public final void launchReviewFlow(ReviewManager reviewManager, ReviewInfo reviewInfo) {
        reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(result -> {
        });
    }

    public static void dismissLoading(MainActivity activity) {
        activity.dismissDialog();
    }

    public static void showDisconnectAd(MainActivity activity) {
        // Shows the interstitial for the Disconnect_ID ad unit. What follows the ad is left to
        // DisconnectAdCallback, which receives this activity.
        activity.getInterstitialAds().showAd(activity.getString(R.string.Disconnect_ID), new DisconnectAdCallback(activity));
    }

    public final void loadFlag() {
        // getFlagUrl never returns null, and an empty key gives the earth asset. If loading fails,
        // Picasso shows the earth drawable instead.
        Picasso.get().load(server.getFlagUrl()).error(R.drawable.earth).into(flagImage);
    }

    // Handle the button click event
    public static void handleToggleVpn(MainActivity activity) {
        // When not connected, this is a start attempt, which needs an active network and then VPN
        // consent. When connected, it is a stop.
        if (!activity.connected) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // getActiveNetworkInfo is null when there is no default network, so that case gets the
            // no_internet toast instead of a start.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                // prepare returns null once the user has already granted consent, so connectVpn
                // runs at once. Otherwise the consent dialog opens with request code 1, which
                // onActivityResult handles.
                Intent intent = VpnService.prepare(activity.context);
                if (intent != null) {
                    activity.startActivityForResult(intent, 1);
                } else
                    activity.connectVpn();
            } else {
                activity.showToast(activity.getResources().getString(R.string.no_internet));
            }

        } else {
            // The disconnected toast appears only when disconnectVpn returns true, that is, when
            // stop did not throw.
            if (activity.disconnectVpn())
                activity.showToast(activity.getResources().getString(R.string.disconnected));
        }
    }

    /**
     * connected becomes true only if OpenVpnApi.startVpn returns normally. A null server throws a
     * NullPointerException, which this catch does not handle.
     */
    public final void connectVpn() {
        try {
            // Username and Password may be null here, since the three-argument ServerModel
            // constructor leaves them unset.
            OpenVpnApi.startVpn(context, server.getProfileData(), server.getCountry(), server.getUsername(), server.getPassword());
            connected = true;
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
    }

    public boolean disconnectVpn() {
        try {
            // If stop throws, connected keeps its value and the false result makes handleToggleVpn
            // skip its toast.
            OpenVPNThread.stop();
            connected = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void setupAnimator() {
        // Builds the animator only when the view is not activated. It runs from 0 to 1 over 2000
        // ms on the default ease-in-out curve, so at 1000 ms the progress is 0.5.
        if (!lottieView.isActivated()) {
            progressAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
            progressAnimator.addUpdateListener(animation -> updateProgress(animation));
        }
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void startAnimations(MainActivity activity) {
        // Needs progressAnimator from setupAnimator, which onCreate calls only when the replayed
        // state was CONNECTED.
        activity.progressAnimator.start();
        if (activity.connected) {
            // These fades undo the CONNECTED branch of handleVpnState, which raised the shadow to
            // 0.8 and both images to 1.0.
            activity.shadowLayout.animate().alpha(0f).setDuration(1000).start();
            activity.sunImage.animate().alpha(0.0f).setDuration(1500).start();
            activity.moonImage.animate().alpha(0f).setDuration(1200).start();
        }
    }

    public void updateProgress(ValueAnimator animation) {
        // ofFloat makes getAnimatedValue a Float, so the cast unboxes the 0 to 1 frame position
        // that Lottie takes.
        lottieView.setProgress((float) animation.getAnimatedValue());
    }

    /**
     * The update flow starts only when an update is available and the immediate type is allowed.
     */
    public void onUpdateAvailable(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // Opens the full-screen immediate update with request code 200, a code that
                    // onActivityResult ignores.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, requestCode);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called on every resume. It resumes the flow when a developer-triggered update is in
     * progress, without the option check used in onUpdateAvailable.
     */
    public void resumeUpdateInProgress(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // Only a failure to send the Play intent is caught, and it is printed.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, requestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        // Created with the activity and active only between onResume and onPause. It reads the
        // "state" extra of "connectionState" broadcasts.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Handle VPN state change
            try {
                handleVpnState(intent.getStringExtra("state"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // A separate try lets refreshStatus run even when handleVpnState throws.
            try {
                refreshStatus();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    };

    public void refreshStatus() {
    }

    /**
     * Null and unknown states change nothing. Only DISCONNECTED and CONNECTED change connected and
     * clear OpenVPNService.status. The other states only change the text.
     */
    public void handleVpnState(String status) {
        if (status == null) return;

        // A String switch uses equals, so matching is exact and case-sensitive, and "connected"
        // matches no case.
        switch (status) {
            case "DISCONNECTED":
                statusText.setText(getString(R.string.Disconnect));
                connected = false;
                OpenVPNService.status = "";
                break;

            case "CONNECTED":
                connected = true;
                OpenVPNService.status = "";
                // These fades give the connected look, and startAnimations fades the same three
                // views back to 0.
                shadowLayout.animate().alpha(0.8f).setDuration(1000).start();
                sunImage.animate().alpha(1.0f).setDuration(1200).start();
                moonImage.animate().alpha(1.0f).setDuration(1500).start();
                statusText.setText(R.string.Connected);
                break;

            case "WAIT":
                statusText.setText(getString(R.string.Loading));
                break;

            case "AUTH":
                statusText.setText(getString(R.string.Authentication));
                break;

            case "RECONNECTING":
                statusText.setText(getString(R.string.Connecting));
                break;

            case "NONETWORK":
                statusText.setText(getString(R.string.NoNetwork));
                break;
        }
    }

}
