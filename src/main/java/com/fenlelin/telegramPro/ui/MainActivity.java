/*
 * Hosts the single fragment container: it shows a splash while ServerViewModel loads servers, then
 * swaps in MainFragment, optionally after an interstitial, and starts or stops an OpenVPN tunnel
 * for the selected server. onCreate runs init, observeViewModel and initAds in turn. LiveData
 * observers only fire once the activity is started, by which point the handler, preferences and
 * both interstitials exist. VPN status arrives as local broadcasts while the activity is resumed
 * and is forwarded into the view model. Its LiveData is mirrored into the servers, connectionState
 * and connectionStats fields, which connect, error handling and onStop read.
 */
package com.fenlelin.telegramPro.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlelin.telegramPro.R;
import com.fenlelin.telegramPro.adManager.AdmobInterstitial;
import com.fenlelin.telegramPro.adManager.AppodealInterstitial;
import com.fenlelin.telegramPro.data.model.Server;
import com.yandex.metrica.YandexMetrica;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;

import app.limiter.data.AdCallback;
import app.net.api.AdListener;
import app.state.AdEvent;
import app.state.ConnectionStats;
import app.state.LoadState;
import app.state.VpnState;
import app.ui.dialog.LoadingDialog;
import app.ui.page.BackInterceptFragment;
import app.ui.screen.MainFragment;
import app.ui.screen.SplashFragment;
import app.util.AnalyticsReporter;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.NetworkUtils;
import app.ui.BackHandledFragment;
import app.viewmodel.ServerViewModel;

import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in init with the no-argument constructor on the UI thread, so delayed navigation
     * runs on the main looper.
     */
    public Handler handler;
    public SplashFragment splashFragment;
    public AdmobInterstitial admobInterstitial;
    public AppodealInterstitial appodealInterstitial;
    public AppUpdateManager appUpdateManager;
    public AppPreferences preferences;
    public ActivityResultLauncher<Intent> vpnPermissionLauncher;
    public ServerViewModel viewModel;
    /**
     * Mirror of the view model's state, null until the first emission; a null state matches
     * neither DISCONNECTED nor UNKNOWN in handleErrorState.
     */
    public VpnState connectionState;
    public List<Server> servers;
    public ConnectionStats connectionStats;
    public boolean interstitialShown;
    /**
     * Request code attached to both immediate-update flows.
     */
    public int requestCode = 185;
    public AdCallback adCallback;

    /**
     * The two try blocks are separate, so a failure forwarding the state still lets the stats be
     * pushed. Every broadcast builds a fresh ConnectionStats, and missing extras come through as
     * null from getStringExtra.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String state = intent.getStringExtra("state");
                if (state != null) {
                    pushState(state);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ConnectionStats connectionStats = new ConnectionStats();
                connectionStats.setDuration(intent.getStringExtra("duration"));
                connectionStats.setLastPacketReceive(intent.getStringExtra("lastPacketReceive"));
                connectionStats.setByteIn(intent.getStringExtra("byteIn"));
                connectionStats.setByteOut(intent.getStringExtra("byteOut"));
                pushStats(connectionStats);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called once from initUpdateManager; it starts an immediate, full-screen update only when
     * Play reports an update available and allows the immediate type.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        requestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached on every onResume through checkForUpdates; it restarts an immediate update that was
     * begun but not finished, for example after the user left the update screen.
     */
    private void resumeUpdateInProgress(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {

                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        requestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    public final void launchReviewFlow(ReviewManager manager, ReviewInfo reviewInfo) {
        // The completion result is ignored; the review API does not say whether a review was
        // actually shown.
        manager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> {

        });
    }

    /**
     * A failed review request is dropped without any message to the user.
     */
    private void onReviewRequested(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            launchReviewFlow(manager, reviewInfo);
        }
    }

    public boolean isInternetAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    public final void initAds() {
        admobInterstitial = new AdmobInterstitial(this, adCallback);
        appodealInterstitial = new AppodealInterstitial(this, adCallback);
    }

    public final void observeViewModel() {
        // ViewModelProvider scopes the model to this activity, so the same instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(ServerViewModel.class);
        viewModel.getLoadState().observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(LoadState loadState) {
                // Loading keeps the splash in its loading state, Success schedules the move away
                // from the splash, and Error depends on whether a tunnel is active.
                switch (loadState) {
                    case Loading: {
                        showLoadingState();
                    }
                    break;
                    case Success: {
                        scheduleSplashNavigation();
                        interstitialShown = true;
                    }
                    break;
                    case Error: {
                        handleErrorState();
                    }
                    break;
                }
            }
        });
        viewModel.getServers().observe(this, new Observer<List<Server>>() {
            @Override
            public void onChanged(List<Server> servers) {
                MainActivity.this.servers = servers;
            }
        });

        viewModel.getConnectionState().observe(this, new Observer<VpnState>() {
            @Override
            public void onChanged(VpnState connectionState) {
                MainActivity.this.connectionState = connectionState;
            }
        });

        viewModel.getConnectionStats().observe(this, new Observer<ConnectionStats>() {
            @Override
            public void onChanged(ConnectionStats connectionStats) {
                MainActivity.this.connectionStats = connectionStats;
            }
        });

    }

    /**
     * The 2000 ms delay keeps the splash on screen two seconds after a successful load; the
     * AppConfig flag then chooses between showing an ad first and going straight to MainFragment.
     */
    public final void scheduleSplashNavigation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.getInstance().shouldShowSplashAds()) {
                    showInterstitialOrMain();
                } else {
                    showMainFragment();
                }
            }
        }, 2000);
    }

    public final void checkForUpdates() {
        if (appUpdateManager != null)
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                resumeUpdateInProgress(appUpdateInfo);
            });
    }

    /**
     * Fetches ReviewInfo asynchronously and hands it to onReviewRequested, which launches the flow
     * only on success.
     */
    public void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(task -> onReviewRequested(manager, task));
    }

    /**
     * The interstitial is only attempted while OpenVPNService reports CONNECTED; otherwise
     * MainFragment is shown at once. Inside the callback, onNavigateNext, onAdTimeout, onAdFailed,
     * onDeviceRooted and onAdImpression move on to MainFragment, and the other callbacks only
     * report analytics or do nothing.
     */
    public final void showInterstitialOrMain() {
        if (OpenVPNService.getStatus().equals("CONNECTED"))
            appodealInterstitial.show(new AdCallback() {
                @Override
                public void onAdClicked() {
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.AppodealOnAdClicked);
                }

                @Override
                public void onPermanentBlock() {
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.onPermanentBlock);
                }

                @Override
                public void onBlockLevelOne() {
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.onBlockLevelOne);
                }

                @Override
                public void onBlockLevelTwo() {
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.onBlockLevelTwo);
                }

                @Override
                public void onNavigateNext() {
                    showMainFragment();
                }

                @Override
                public void onAdsActivity() {
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.onAdsActivity);
                }

                @Override
                public void onAdTimeout() {
                    showMainFragment();
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.AppodealOnTimeOut);
                }

                @Override
                public void onAdFailed() {
                    showMainFragment();
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.AppodealOnFailed);
                }

                @Override
                public void onDeviceRooted() {
                    showMainFragment();
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.onDeviceRooted);
                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdCompleted() {

                }

                @Override
                public void onAdSkipped() {

                }

                @Override
                public void onAdClose() {
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.AppodealOnAdClose);
                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdReady() {

                }

                @Override
                public void onAdExpired() {

                }

                @Override
                public void onAdImpression() {
                    showMainFragment();
                    AnalyticsReporter.reportAdEvent("Splash Ads ", AdEvent.AppodealOnAdImpression);
                }
            });
        else {
            showMainFragment();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * With no active tunnel the splash shows an error with retry and continue choices. With any
     * other state the user goes on to MainFragment despite the failed load.
     */
    public final void handleErrorState() {
        if (connectionState == VpnState.DISCONNECTED
                || connectionState == VpnState.UNKNOWN) {
            // splashFragment is null only when a recreated activity shows another screen.
            if (splashFragment != null) splashFragment.showState(SplashFragment.SplashState.ErrorWithoutActiveService);
        } else {
            showMainFragment();
        }
    }

    public final void showLoadingState() {
        if (splashFragment != null) splashFragment.showState(SplashFragment.SplashState.Loading);
    }

    public final void pushStats(ConnectionStats stats) {
        viewModel.setConnectionStats(stats);
    }

    /**
     * The broadcast's text state is converted by the view model's updateConnectionState.
     */
    public final void pushState(String state) {
        viewModel.updateConnectionState(state);
    }

    /**
     * The view model ends up DISCONNECTED in both branches; the boolean only tells the caller
     * whether OpenVPNThread.stop threw.
     */
    public boolean disconnectVpn() {
        try {
            OpenVPNThread.stop();
            viewModel.setConnectionState(VpnState.DISCONNECTED);
            AnalyticsReporter.reportConnection(false, "-");
            return true;
        } catch (Exception err) {
            viewModel.setConnectionState(VpnState.DISCONNECTED);
            return false;
        }
    }

    /**
     * commitAllowingStateLoss lets this run from the delayed handler or ad callbacks even after
     * the state has been saved, without throwing. The transaction is not put on the back stack, so
     * Back does not return to the splash.
     */
    public final void showMainFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, MainFragment.newInstance())
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    /**
     * registerForActivityResult must be called before the activity is started, which running this
     * from onCreate satisfies.
     */
    public final void init() {
        initUpdateManager();
        this.handler = new Handler();
        preferences = AppPreferences.getInstance();
        new LoadingDialog(this);
        // Subscribing to this topic lets pushes to all devices reach FCMServiceListener, which
        // updates the backend URL and loading time.
        FirebaseMessaging.getInstance().subscribeToTopic("all_device");
        vpnPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Consent granted in the system VPN dialog leads straight into connectVpn;
                        // a refusal only shows a toast.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            connectVpn();
                        } else {
                            showToast("Permission Deny !! ");
                        }
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // Only fragments that are BackInterceptFragment get custom back handling; other
        // BackHandledFragments and all other fragments use the default behaviour.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof BackHandledFragment) {
            BackHandledFragment backHandledFragment = (BackHandledFragment) fragment;
            if (backHandledFragment instanceof BackInterceptFragment) {
                backHandledFragment.handleBackPress();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The retry choice reloads servers through the view model, and the continue choice skips
        // the splash.
        AdListener splashListener = new AdListener() {
            @Override
            public void onRetry() {
                viewModel.refresh();
            }

            @Override
            public void onContinue() {
                showMainFragment();
            }
        };
        // commitNow attaches the splash synchronously, so splashFragment is in place before any
        // load-state callback calls showState on it.
        if (savedInstanceState == null) {
            splashFragment = SplashFragment.newInstance(splashListener);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, splashFragment)
                    .commitNow();
        } else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof SplashFragment) {
            // A recreated activity gets back the splash the framework restored, without its listener.
            splashFragment = (SplashFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            splashFragment.listener = splashListener;
        }
        init();
        observeViewModel();
        initAds();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause keeps the receiver registered at most
        // once, and only while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("connectionState"));
        // Runs on every resume so that an interrupted immediate update is picked up again.
        checkForUpdates();
        super.onResume();
    }

    /**
     * Persists the first selected server. An empty selection makes get() throw
     * NoSuchElementException, which the empty catch absorbs, so nothing is saved.
     */
    @Override
    public void onStop() {
        try {
            if (servers != null) {
                Server server = servers.stream()
                        .filter(Server::isSelected)
                        .findFirst()
                        .get();
                if (server != null) {
                    // Without an active session the server is stored unselected, then restored in memory
                    if (connectionState == VpnState.DISCONNECTED || connectionState == VpnState.UNKNOWN) {
                        server.setSelected(false);
                        preferences.saveServer(server);
                        server.setSelected(true);
                    } else {
                        preferences.saveServer(server);
                    }
                }
            }
        } catch (Exception err) {
        }
        super.onStop();
    }

    /**
     * Any state other than CONNECTED, including one still in progress, leads to a connect attempt.
     * VpnService.prepare returns null when consent was already given, so connectVpn runs directly.
     * Otherwise the system consent dialog opens and its result is handled in init's callback.
     */
    public void connectOrDisconnect() {
        try {
            if (connectionState != VpnState.CONNECTED) {
                if (this.isInternetAvailable()) {
                    Intent intent = VpnService.prepare(this);
                    if (intent != null) {
                        vpnPermissionLauncher.launch(intent);
                    } else {
                        connectVpn();
                    }
                } else {
                    showToast("you have no internet connection !!");
                }
            } else {
                disconnectVpn();
            }
        } catch (Exception err) {

        }
    }

    public void openPolicy() {
        // An exception such as having no app to open the link is swallowed, so the tap simply does
        // nothing.
        try {
            String url = getString(R.string.policy);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception err) {

        }
    }

    public void shareApp() {
        try {
            // Reports the tap to Yandex Metrica and then offers the share text through a system
            // chooser.
            YandexMetrica.reportEvent("Button Share");
            Intent sendIntent = new Intent();
            final String appPackageName = "com.example.vpnapp";
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "VIKING VPN");

            String shareMessage = "\nAwesome VPN app\nConnect to FREE & POWERFUL VPN servers just in one tap\ncheck it out!!\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + appPackageName;
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception err) {

        }
    }

    /**
     * The anyMatch check means the later findFirst().get() always finds a value. The selected
     * server's profile and credentials go to OpenVpnApi.startVpn. No selection, or a
     * RemoteException from startVpn, sets DISCONNECTED. Success does not set a connected state
     * here; later states come in through statusReceiver.
     */
    public final void connectVpn() {
        try {
            if (servers != null && servers.stream().anyMatch(item -> item.isSelected())) {
                Server server = servers.stream()
                        .filter(Server::isSelected)
                        .findFirst()
                        .get();
                OpenVpnApi.startVpn(
                        this,
                        server.getProfileData(),
                        server.getCountry(),
                        server.getUsername(),
                        server.getPassword()
                );
                AnalyticsReporter.reportConnection(true, server.getCountry());

            } else {
                viewModel.setConnectionState(VpnState.DISCONNECTED);

            }
        } catch (RemoteException e) {
            e.printStackTrace();
            viewModel.setConnectionState(VpnState.DISCONNECTED);
        }
    }

    /**
     * Starts the update check as soon as the activity is created; any immediate update is launched
     * from startUpdateFlow when Play answers.
     */
    public void initUpdateManager() {
        this.appUpdateManager = AppUpdateManagerFactory.create(this);
        this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            startUpdateFlow(appUpdateInfo);
        });
    }

}
