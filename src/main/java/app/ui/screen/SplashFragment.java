/*
 * Shows the splash screen's loading and error states and passes the user's retry and continue taps
 * to an AdListener supplied by the caller. showState sets the visibility of six views for each of
 * three states. The update button asks Play Core for update info and starts an immediate update
 * flow when one is available and allowed. showState and the buttons need bindViews to have run in
 * onViewCreated first.
 */
package app.ui.screen;

import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.net.api.AdListener;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.fenlelin.telegramPro.R;

public class SplashFragment extends Fragment {
    public TextView splashTextView, messageText;
    public LottieAnimationView spinner;
    public MaterialButton continueButton, retryButton, updateButton;

    /**
     * Null when the no-argument constructor was used and nothing set it; retry and continue taps
     * then throw NullPointerException.
     */
    public AdListener listener;

    /**
     * The framework recreates the fragment through this one; the activity then sets the listener.
     */
    public SplashFragment() {
    }

    public SplashFragment(AdListener listener) {
        this.listener = listener;

    }

    /**
     * Loading shows only the spinner and message; both error states hide those two and show retry,
     * update and the splash text.
     */
    public enum SplashState {
        Loading,
        ErrorWithActiveService,
        ErrorWithoutActiveService
    }

    public static SplashFragment newInstance(AdListener adListener) {
        SplashFragment fragment = new SplashFragment(adListener);
        // The arguments Bundle is empty, so the listener is held only in the field and a recreated
        // instance starts with it null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    public final void bindViews(View view) {
        retryButton = view.findViewById(R.id.splash_dialog_retry_button);
        continueButton = view.findViewById(R.id.splash_dialog_btn_continue_to_app);
        updateButton = view.findViewById(R.id.splash_dialog_btn_update);
        spinner = view.findViewById(R.id.spinner);
        splashTextView = view.findViewById(R.id.splash_text_view);
        messageText = view.findViewById(R.id.splash_message_textview);

        // The AdListener passed in decides what retry and continue do.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinue();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForUpdate();
            }
        });
    }


    /**
     * Only ErrorWithActiveService shows continueButton. INVISIBLE keeps each view's layout
     * space, unlike GONE.
     */
    public void showState(SplashState state) {

        // A null state throws NullPointerException, because a switch on an enum reads its ordinal.
        switch (state) {
            case Loading: {
                spinner.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                updateButton.setVisibility(View.INVISIBLE);
                splashTextView.setVisibility(View.INVISIBLE);
                break;
            }
            case ErrorWithActiveService: {
                spinner.setVisibility(View.INVISIBLE);
                messageText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.VISIBLE);
                splashTextView.setVisibility(View.VISIBLE);

                break;
            }
            case ErrorWithoutActiveService: {
                spinner.setVisibility(View.INVISIBLE);
                messageText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.VISIBLE);
                splashTextView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public AppUpdateManager appUpdateManager;
    /**
     * Passed to startUpdateFlowForResult; the activity receives the update result under 185.
     */
    public int updateRequestCode = 185;

    /**
     * Each tap creates a new manager and replaces the field. Only a success listener is attached,
     * so a failed info request leaves the screen unchanged.
     */
    public void checkForUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(getActivity());

        // Requests the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                startUpdateIfNeeded(appUpdateInfo);
            }
        });
    }

    private void startUpdateIfNeeded(AppUpdateInfo appUpdateInfo) {
        // Both conditions must hold, an available update and permission for the IMMEDIATE type;
        // otherwise the tap has no visible effect.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                // Starts the immediate update flow from the activity; a SendIntentException is
                // only printed, and the splash stays as it was.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, getActivity(), updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
