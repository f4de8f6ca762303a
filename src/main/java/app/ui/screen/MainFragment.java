/*
 * Drives the main VPN screen: it observes the activity-scoped ServerViewModel connection state,
 * updates the status label and the Lottie button animation, and routes button taps. A tap while
 * DISCONNECTED or UNKNOWN sets CONNECTING and asks MainActivity to connect; when CONNECTED then
 * arrives, the pending flag triggers ad SDK setup, a delayed connecting ad and an interstitial
 * preload. A tap in any other state fades the button out and asks for confirmation, after which a
 * disconnecting ad, or a fallback interstitial, runs before resetConnection asks MainActivity to
 * disconnect. A LoadingDialog is shown and hidden through ad callbacks and is dismissed on stop
 * and destroy.
 */
package app.ui.screen;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.limiter.data.AdCallback;
import app.net.api.ConnectionListener;
import app.state.AdEvent;
import app.state.VpnState;
import app.ui.BackHandledFragment;
import app.viewmodel.ServerViewModel;
import app.ui.dialog.DisconnectDialog;
import app.ui.dialog.LoadingDialog;
import app.ui.location.LocationFragment;
import app.util.AnalyticsReporter;
import app.util.AppConfig;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.fenlelin.telegramPro.R;
import com.fenlelin.telegramPro.ui.MainActivity;

import de.blinkt.openvpn.core.OpenVPNService;

import de.blinkt.openvpn.core.VpnStatus;

public class MainFragment extends BackHandledFragment implements View.OnClickListener {
    public ConstraintLayout locationLayout;
    public TextView statusText;
    /**
     * shadowLayout, monImage and moonImage fade with the connection state in fadeIn and fadeOut,
     * each with its own duration.
     */
    public ImageView  moonImage,monImage, shadowLayout, shareButton;
    /**
     * Lottie button whose progress runs from 0, the first frame, to 1, the last; fadeIn and
     * fadeOut drive it.
     */
    public LottieAnimationView vpnButton;

    public TextView privacyButton;

    /**
     * Each fade starts a new animator and stores it here.
     */
    public ValueAnimator animator;
    public LoadingDialog loadingDialog;

    /**
     * uiHandler delays the Connected label; adsHandler delays the connecting ad and is the one
     * cleared in onDestroy.
     */
    public Handler uiHandler;
    public Handler adsHandler;
    public String adTag = "MyAdManager";

    /**
     * Fetched from the activity's ViewModelProvider, so other fragments of the same activity can
     * get this same instance.
     */
    public ServerViewModel mainViewModel;


    public MainFragment() {
        // Required empty public constructor
    }


    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialises the OpenVPN status log cache in the activity's cache directory.
        VpnStatus.initLogCache(getActivity().getCacheDir());
        // bindViews runs first because the observer's handlers use the views and uiHandler that it
        // sets.
        bindViews(view);
        observeViewModel();
    }
    public String statusTag = "ConnStatus";

    /**
     * Casts the host activity; a host of another type throws ClassCastException, and a detached
     * fragment gets null.
     */
    public final MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public final void bindViews(View view) {
        locationLayout = view.findViewById(R.id.location_layout);
        ImageView flagImage = view.findViewById(R.id.flag_img);
        statusText = view.findViewById(R.id.status_txt);
        shareButton = view.findViewById(R.id.share_btn);
        privacyButton = view.findViewById(R.id.button_privacy);
        shadowLayout = view.findViewById(R.id.shadow_lay);
        monImage = view.findViewById(R.id.mon_img);
        moonImage = view.findViewById(R.id.moon_img);
        vpnButton = view.findViewById(R.id.button_vpn);





        // This fragment handles all four taps; onClick dispatches by view id.
        locationLayout.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        vpnButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Underlines the whole label by spanning from 0 to its length, 14 characters.
        SpannableString mSpannableString = new SpannableString("Privacy Policy");
        mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
        privacyButton.setText(mSpannableString);

        // Created once per view; the ad callbacks show it only when hidden and dismiss it only
        // when showing, so repeated callbacks have no extra effect.
        loadingDialog = new LoadingDialog(getContext());
        // The no-argument Handler uses the calling thread's looper; this runs in onViewCreated, so
        // posts run on the main thread.
        uiHandler = new Handler();
        adsHandler = new Handler();


    }

    public final void observeViewModel() {
        // Scoped to the activity, so the state outlives this fragment's view, for example during a
        // visit to LocationFragment.
        mainViewModel = new ViewModelProvider(requireActivity()).get(ServerViewModel.class);
        // Delivery stops when the view lifecycle ends, and each new view registers a fresh
        // observer.
        mainViewModel.getConnectionState().observe(getViewLifecycleOwner(), new Observer<VpnState>() {
            @Override
            public void onChanged(VpnState vpnState) {
                // Stored before the UI steps because updateStatusText, animateStateTransition,
                // toggleConnection and the delayed label check all read this field.
                state = vpnState;
                updateStatusText();
                animateStateTransition();

            }
        });
    }

    /**
     * Maps each state to a label; CONNECTED sets its label only through showConnectedDelayed,
     * while UNKNOWN and a null state leave the text as it was.
     */
    public final void updateStatusText() {
        if (state != null) {
            switch (state) {
                case CONNECTED : {
                    // initAdsPending is set only by toggleConnection, so this block runs only on
                    // the first CONNECTED after a tap started a connection.
                    if (initAdsPending) {
                        initAds();
                        scheduleConnectingAds();
                        // Preloads the interstitial that showConnectedAds and showAdsThenReset
                        // show later.
                        getMainActivity().appodealInterstitial.loadInterstitial();
                        // Cleared after the calls so a later CONNECTED delivery does not schedule
                        // a second connecting ad.
                        initAdsPending = false;
                    }

                    // Runs on every CONNECTED delivery, each posting its own delayed check.
                    showConnectedDelayed();
                    break;
                }
                case DISCONNECTED: {
                    statusText.setText("Tap to Connect");
                    break;
                }
                case WAIT: {
                    statusText.setText("Loading Server...");
                    break;
                }
                case CONNECTING: {
                    statusText.setText("Connecting...");
                    break;
                }
                case RECONNECTING: {
                    statusText.setText("Try Different...");
                    break;
                }
                case AUTH: {
                    statusText.setText("Authentication...");
                    break;
                }
                case UNKNOWN: {
                    break;
                }
            }
        }
    }

    public final void animateStateTransition() {
        // Other states keep whatever the button currently shows, so CONNECTING, WAIT and AUTH
        // neither fade in nor out.
        if (state == VpnState.CONNECTED) {
            fadeIn();
        } else if (state == VpnState.DISCONNECTED) {
            fadeOut();
        }
    }

    // when vpn is disconnect
    public final void fadeOut() {
        // While the button is activated, neither the button progress nor the three images change.
        if (vpnButton.isActivated()) return;

        // animation to vpn button
        animator = ValueAnimator.ofFloat(1f, 0f).setDuration(1500);
        // The value runs from 1 to 0 over 1500 ms; with the default accelerate-decelerate easing
        // it is exactly 0.5 at 750 ms.
        animator.addUpdateListener(animation -> updateVpnProgressOut(animation));
        animator.start();

        // shadow layout goes to disappear
        shadowLayout.animate().alpha(0).setDuration(1500).start();

        // small mon image will be goes to hide
        monImage.animate().alpha(0).setDuration(2000).start();

        //  moon image will be goes to hide
        moonImage.animate().alpha(0).setDuration(2200).start();



    }


    // when vpn is connected
    public final void fadeIn() {
        // Same activated-button early return as fadeOut.
        if (vpnButton.isActivated()) return;

        // animation to vpn button
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(2500);
        // Progress climbs from 0 to 1 over 2500 ms, a second longer than fadeOut's 1500 ms.
        animator.addUpdateListener(animation -> updateVpnProgressIn(animation));
        animator.start();

        // shadow layout goes to appear
        shadowLayout.animate().alpha(1).setDuration(1000).start();

        // small mon image will start animation
        monImage.animate().alpha(1).setDuration(2000).start();

        //  moon image will start animation
        moonImage.animate().alpha(1).setDuration(2200).start();


    }

    /**
     * Copies the animated float straight into the Lottie progress; identical to
     * updateVpnProgressOut, with direction coming from the animator's start and end values.
     */
    private void updateVpnProgressIn(ValueAnimator animation) {
        vpnButton.setProgress((Float) animation.getAnimatedValue());
    }

    private void updateVpnProgressOut(ValueAnimator animation) {
        vpnButton.setProgress((Float) animation.getAnimatedValue());
    }
    /**
     * Runs only when OpenVPNService.getStatus() equals "CONNECTED". The completion status is ignored, and
     * the ad scheduled 1500 ms later does not wait for it.
     */
    public final void initAds() {
        if (OpenVPNService.getStatus().equals("CONNECTED")) {
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }
    }
    /**
     * Set when a tap starts a connection and cleared once the CONNECTED branch has run the ad
     * setup.
     */
    public boolean initAdsPending = false;
    /**
     * Decides by the last observed state: DISCONNECTED or UNKNOWN start a connection, while null
     * (before any delivery) and every other state take the disconnect branch.
     */
    public void toggleConnection() {
        if (state == VpnState.DISCONNECTED || state == VpnState.UNKNOWN) {
            // Setting CONNECTING first changes the label to Connecting..., and a second tap now
            // takes the disconnect branch.
            mainViewModel.setConnectionState(VpnState.CONNECTING);
            // Set before the activity starts connecting, so the flag is already true when
            // CONNECTED is observed.
            initAdsPending = true;
            getMainActivity().connectOrDisconnect();
        } else {
            // The button animation reverses at once. If the user picks neg_btn in the dialog,
            // onCancel replays fadeIn to restore it.
            fadeOut();
            showConfirmDialog();
        }
    }



    /**
     * Last state delivered by the view model; null until the first delivery.
     */
    public VpnState state;

    /**
     * Waits 2500 ms, the same as fadeIn's button animation, so the label changes when the button
     * reaches its end.
     */
    public final void showConnectedDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state is read when the post runs; if it became DISCONNECTED in the 2500 ms,
                // Tap to Connect stays.
                if (state == VpnState.CONNECTED) statusText.setText("Connected");
            }
        }, 2500);
    }



    /**
     * Replaces this fragment in R.id.container and adds the transaction to the back stack;
     * returning creates a new view, so bindViews makes new handlers and a new LoadingDialog.
     */
    public final void openLocationPage() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, LocationFragment.newInstance())
                .addToBackStack(null).commit();
    }

    /**
     * Does nothing once the fragment has no context; otherwise asks the activity to disconnect and
     * then to request a review.
     */
    public final void resetConnection() {
        if (getContext() != null) {
            getMainActivity().disconnectVpn();
            getMainActivity().requestReview();
        }

    }
    /**
     * The 1500 ms delay gives the interstitial loaded just before a head start. The handler is not
     * tied to the view, so the post runs even if the screen changed; onDestroy drops it.
     */
    public final void scheduleConnectingAds() {
        adsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConnectingAds();
            }
        }, 1500);// 1.5 sec
    }

    /**
     * Rechecks the service status when the post runs, after the 1500 ms wait; with the connecting
     * ad enabled in AppConfig, it shows that ad unit through admobInterstitial.
     */
    public final void showConnectingAds() {
        if (!OpenVPNService.getStatus().equals("CONNECTED"))
            return;

        if (AppConfig.getInstance().isConnectingAdEnabled()) {
            // In this callback only the loading dialog, the failure fallback and analytics react;
            // closing the ad leaves the connection as it is.
            getMainActivity().admobInterstitial.showAd(AppConfig.getInstance().getConnectingAdUnit(), new AdCallback() {
                @Override
                public void onAdDone() {}

                @Override
                public void onAdMobClose() {
                    AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.AdMobOnAdClose);
                }

                @Override
                public void onAppodealClose() {}

                @Override
                public void onAdMobClicked() {AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.AdmobOnAdClicked);}

                @Override
                public void onAppodealTimeout() {}

                @Override
                public void onAdMobImpression() {AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.AdmobOnAdImpression);}

                @Override
                public void onAppodealFailed() {}

                @Override
                public void onAdMobFailed() {
                    // A failed connecting ad falls back to the interstitial preloaded in
                    // updateStatusText, and then logs the failure.
                    showConnectedAds();
                    AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.AdmobOnFailed);
                }

                @Override
                public void onAppodealClicked() {}

                @Override
                public void onAdMobRequest() {AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.AdmobOnAdRequest);}

                @Override
                public void onAdsActivity() {
                    AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.onAdsActivity);
                }

                @Override
                public void onAppodealImpression() {}

                @Override
                public void onDismissDialog() {
                    // onShowDialog and onDismissDialog show and hide the LoadingDialog; the
                    // isShowing checks make repeated calls no-ops.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onShowDialog() {
                    if (loadingDialog != null && !loadingDialog.isShowing())
                        loadingDialog.show();
                }

                @Override
                public void onBlockLevelOne() {
                    AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.onBlockLevelOne);
                }

                @Override
                public void onPermanentBlock() {
                    AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.onPermanentBlock);
                }

                @Override
                public void onBlockLevelTwo() {
                    AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.onBlockLevelTwo);
                }

                @Override
                public void onDeviceRooted() {
                    AnalyticsReporter.reportAdEvent("Connecting Ads ", AdEvent.onDeviceRooted);
                }
            });
        }
    }
    /**
     * The disconnect is triggered by the ad's done, close and rooted callbacks, by
     * showAdsThenReset after a failure, or at once when the ad is off; the block callbacks only
     * log.
     */
    public final void showDisconnectingAds() {
        if (AppConfig.getInstance().isDisconnectingAdEnabled()) {
            getMainActivity().admobInterstitial.showAd(AppConfig.getInstance().getDisconnectingAdUnit(), new AdCallback() {
                @Override
                public void onAdDone() {
                    resetConnection();

                }

                @Override
                public void onAdMobClose() {
                    resetConnection();
                    AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.AdMobOnAdClose);
                }

                @Override
                public void onAppodealClose() {}

                @Override
                public void onAdMobClicked() {AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.AdmobOnAdClicked);}

                @Override
                public void onAppodealTimeout() {}

                @Override
                public void onAdMobImpression() {AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.AdmobOnAdImpression);}

                @Override
                public void onAppodealFailed() {}

                @Override
                public void onAdMobFailed() {
                    // Falls back to the interstitial path, which itself resets on close, timeout,
                    // failure, done or rooted.
                    showAdsThenReset();
                    AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.AdmobOnFailed);
                }

                @Override
                public void onAppodealClicked() {}

                @Override
                public void onAdMobRequest() {AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.AdmobOnAdRequest);}

                @Override
                public void onAdsActivity() {
                    AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.onAdsActivity);
                }

                @Override
                public void onAppodealImpression() {}

                @Override
                public void onDismissDialog() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onShowDialog() {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }

                @Override
                public void onBlockLevelOne() {
                    AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.onBlockLevelOne);
                }

                @Override
                public void onPermanentBlock() {
                    AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.onPermanentBlock);
                }

                @Override
                public void onBlockLevelTwo() {
                    AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.onBlockLevelTwo);
                }

                @Override
                public void onDeviceRooted() {
                    resetConnection();
                    AnalyticsReporter.reportAdEvent("Disconnecting Ads ", AdEvent.onDeviceRooted);
                }
            });
        } else {
            // With the disconnecting ad disabled, the VPN is reset right away.
            resetConnection();
        }
    }

    /**
     * Shows the preloaded interstitial when the connected ad is enabled; its callbacks only log
     * and manage the loading dialog and do not change the connection.
     */
    public final void showConnectedAds() {
        if (AppConfig.getInstance().isConnectedAdEnabled()) {
            getMainActivity().appodealInterstitial.showInterstitial(new AdCallback() {
                @Override
                public void onAdDone() {}

                @Override
                public void onAdMobClose() {}

                @Override
                public void onAppodealClose() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnAdClose);
                }

                @Override
                public void onAdMobClicked() {}

                @Override
                public void onAppodealTimeout() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnTimeOut);
                }

                @Override
                public void onAdMobImpression() {}

                @Override
                public void onAppodealFailed() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnFailed);
                }

                @Override
                public void onAdMobFailed() {}

                @Override
                public void onAppodealClicked() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnAdClicked);
                }

                @Override
                public void onAdMobRequest() {}

                @Override
                public void onAdsActivity() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onAdsActivity);
                }

                @Override
                public void onAppodealImpression() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnAdImpression);
                }

                @Override
                public void onDismissDialog() {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onShowDialog() {
                    if (loadingDialog != null && !loadingDialog.isShowing())
                        loadingDialog.show();
                }

                @Override
                public void onBlockLevelOne() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onBlockLevelOne);
                }

                @Override
                public void onPermanentBlock() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onPermanentBlock);
                }

                @Override
                public void onBlockLevelTwo() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onBlockLevelTwo);
                }

                @Override
                public void onDeviceRooted() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onDeviceRooted);
                }
            });
        } else {
            // With the ad disabled, it only hides the loading dialog if one is showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }
    /**
     * Uses the same interstitial and flag as showConnectedAds, but done, close, timeout, failure
     * and rooted each call resetConnection, so the disconnect still happens when this ad cannot
     * show.
     */
    public final void showAdsThenReset() {
        if (AppConfig.getInstance().isConnectedAdEnabled()) {
            getMainActivity().appodealInterstitial.showInterstitial(new AdCallback() {
                @Override
                public void onAdDone() {
                    resetConnection();

                }

                @Override
                public void onAdMobClose() {}

                @Override
                public void onAppodealClose() {
                    resetConnection();
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnAdClose);
                }

                @Override
                public void onAdMobClicked() {}

                @Override
                public void onAppodealTimeout() {
                    resetConnection();
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnTimeOut);
                }

                @Override
                public void onAdMobImpression() {}

                @Override
                public void onAppodealFailed() {
                    resetConnection();
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnFailed);
                }

                @Override
                public void onAdMobFailed() {}

                @Override
                public void onAppodealClicked() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnAdClicked);
                }

                @Override
                public void onAdMobRequest() {}

                @Override
                public void onAdsActivity() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onAdsActivity);
                }

                @Override
                public void onAppodealImpression() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.AppodealOnAdImpression);
                }

                @Override
                public void onDismissDialog() {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onShowDialog() {
                    if (loadingDialog != null && !loadingDialog.isShowing())
                        loadingDialog.show();
                }

                @Override
                public void onBlockLevelOne() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onBlockLevelOne);
                }

                @Override
                public void onPermanentBlock() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onPermanentBlock);
                }

                @Override
                public void onBlockLevelTwo() {
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onBlockLevelTwo);
                }

                @Override
                public void onDeviceRooted() {
                    resetConnection();
                    AnalyticsReporter.reportAdEvent("Connected Ads ", AdEvent.onDeviceRooted);
                }
            });
        } else {
            // With the ad off, it hides the loading dialog first and then disconnects.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            resetConnection();

        }

    }

    /**
     * onConfirm (pos_btn) runs the disconnect flow, with an ad only when OpenVPNService.getStatus()
     * equals "CONNECTED". onCancel (neg_btn) only replays fadeIn, because toggleConnection
     * already ran fadeOut.
     */
    public void showConfirmDialog() {
        Dialog dialog = new DisconnectDialog(getContext(), new ConnectionListener() {
            @Override
            public void onConfirm() {
                if (OpenVPNService.getStatus().equals("CONNECTED"))
                    showDisconnectingAds();
                else
                    resetConnection();

            }

            @Override
            public void onCancel() {
                fadeIn();
            }
        });
        dialog.show();
        // Called after show, once onCreate has set the content view; the dialog spans the screen
        // width and its height fits the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Ids other than these four are ignored; the lint suppression covers switching on resource
        // ids.
        switch (view.getId()) {
            case R.id.location_layout:
                openLocationPage();
                break;


            case R.id.button_privacy:
                getMainActivity().openPolicy();
                break;

            case R.id.button_vpn:
                toggleConnection();
                break;

            case R.id.share_btn :
                getMainActivity().shareApp();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops any connecting-ad post still waiting, so it cannot run after the fragment is gone.
        if (adsHandler != null) adsHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Hidden on stop so the loading dialog does not remain over a screen that is no longer
        // visible; ad callbacks can show it again later.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        super.onStop();
    }
}
