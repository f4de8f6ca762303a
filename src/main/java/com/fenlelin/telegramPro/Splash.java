/*
 * Decides what MainActivity starts with. fetchServer puts the screen in its loading state and
 * requests the list. The Retrofit callback converts the first entry to a ServerModel and hands it
 * to the interstitial ad listener, and each failure path ends in showFailed. showFailed reads the
 * OpenVPN service's static status, so an active or reconnecting session still reaches
 * MainActivity, with an empty ServerModel, instead of the retry screen. Network failures and
 * successful fetches are reported as metrics events.
 */
package com.fenlelin.telegramPro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.admanager.InterstitialAdAdManager;
import app.net.crypto.ApiClient;
import app.vpn.helpers.RetryClickListener;
import app.vpn.helpers.SessionManager;
import app.vpn.helpers.SplashAdListener;

import com.fenlelin.telegramPro.data.model.Server;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;
import com.google.android.material.progressindicator.IndeterminateDrawable;
import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the server list, shows an interstitial, then opens MainActivity with its first server as
 * JSON. On failure it shows a retry button.
 */
public class Splash extends AppCompatActivity {
    /**
     * Whether a VPN session looked active at the last showFailed call. It decides between the
     * retry views and opening MainActivity.
     */
    public boolean sessionActive = false;
    public MaterialButton retryButton;
    public ProgressBar progressBar;
    public TextView failedText;
    public ConstraintLayout failedLayout;
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        failedText = findViewById(R.id.failed_txt);
        retryButton = findViewById(R.id.retry_btn);
        progressBar = findViewById(R.id.progress_bar);
        failedLayout = findViewById(R.id.failed_layout);
        sessionManager = new SessionManager();
        IndeterminateDrawable<CircularProgressIndicatorSpec> progressDrawable =
                IndeterminateDrawable.createCircularDrawable(this, new CircularProgressIndicatorSpec(this, null));
        progressBar.setIndeterminateDrawable(progressDrawable);
        retryButton.setOnClickListener(new RetryClickListener(this));
        // Fetching starts as soon as the views are bound, with no user action.
        fetchServer();
    }

    public static void startFetch(Splash splash) {
        splash.fetchServer();
    }

    public final void fetchServer() {
        try {
            // Hides the failure views and shows the spinner, so a retry starts from the same
            // loading state as the first attempt.
            failedLayout.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
            failedText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The call runs off the main thread, and Retrofit on Android delivers both callbacks
            // on the main thread, so they can change views directly.
            new ApiClient().createApiService().fetchServers().enqueue(new Callback<List<Server>>() {
                @Override
                public void onFailure(Call<List<Server>> call, Throwable t) {
                    // Only transport failures report "Fail". An unsuccessful status or an empty
                    // list goes to onFetchFailed with no event.
                    Map<String, Object> attributes = new HashMap<>();
                    attributes.put("Request Status", "Fail");
                    YandexMetrica.reportEvent("ServerModel", attributes);
                    onFetchFailed(Splash.this);
                }

                @Override
                public void onResponse(Call<List<Server>> call, Response<List<Server>> response) {
                    // An unsuccessful response, or one with a null or empty body, is handled like
                    // a network failure. The first server is carried over to a ServerModel
                    // through JSON, as both use the same field names.
                    if (response.isSuccessful()) {
                        List<Server> servers = response.body();
                        ServerModel server = servers == null || servers.isEmpty() ? null
                                : new Gson().fromJson(new Gson().toJson(servers.get(0)), ServerModel.class);
                        if (server != null) {
                            // This callback does not open MainActivity itself. The server goes to
                            // the ad listener, and the success event is reported after showAd is
                            // called.
                            showAdThenOpen(Splash.this, server);

                            Map<String, Object> attributes = new HashMap<>();
                            attributes.put("Request Status", "Success");
                            YandexMetrica.reportEvent("ServerModel", attributes);
                        } else {
                            onFetchFailed(Splash.this);
                        }
                    } else {
                        onFetchFailed(Splash.this);
                    }
                }
            });

        } catch (Exception e) {
            // Reached only if building or enqueuing the call throws, since asynchronous errors
            // arrive in onFailure. No metrics event is reported here.
            showFailed();
        }
    }

    public static InterstitialAdAdManager getAdsOf(Splash splash) {
        return ((MyApplication) splash.getApplication()).adManager;
    }

    public final void openMain(ServerModel server) {
        Intent i = new Intent(this, MainActivity.class);
        Gson gson = new Gson();
        // The JSON goes under "data", the key MainActivity.onCreate reads. finish() then removes
        // the splash, so Back from MainActivity does not return to it.
        String json = gson.toJson(server);
        i.putExtra("data", json);
        startActivity(i);
        finish();
    }

    public static void openMainFor(Splash splash, ServerModel server) {
        splash.openMain(server);
    }

    public static void showAdThenOpen(Splash splash, ServerModel server) {
        // Splash_ID is the string resource holding the interstitial ad unit for this screen.
        getAdsOf(splash).showAd(splash.getString(R.string.Splash_ID), new SplashAdListener(splash, server));
    }

    public static void onFetchFailed(Splash splash) {
        splash.showFailed();
    }

    /**
     * sessionActive is set only by the switch. DISCONNECTED, "", null or unknown states keep its
     * previous value, which starts as false. Once an active state sets it to true, later failures
     * open MainActivity until a DISCONNECTED state is seen.
     */
    public final void showFailed() {
        // For example, status "RECONNECTING" sets sessionActive and opens MainActivity. Status ""
        // matches no case, so a first failure with no session shows the retry views.
        if (OpenVPNService.status != null) {
            switch (OpenVPNService.status) {
                case "DISCONNECTED":
                    sessionActive = false;
                    break;

                case "RECONNECTING":
                case "AUTH":
                case "WAIT":
                case "CONNECTED":
                    sessionActive = true;
                    break;
                case "NONETWORK":
                    sessionActive = true;
                    break;
            }
        }

        if (!sessionActive) {
            failedLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            failedText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            failedText.setText(getString(R.string.fail_fetch_data));
        } else {
            // MainActivity.onCreate replaces this empty model with the saved server only when the
            // status it replays is CONNECTED. Otherwise getFlagUrl falls back to the earth asset.
            openMain(new ServerModel());
        }
    }

}
