package com.fenlelin.telegramPro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.admanager.InterstitialAdAdManager;
import app.vpn.helpers.RetryClickListener;
import app.vpn.helpers.SessionManager;
import app.vpn.helpers.SplashAdListener;
import app.vpn.helpers.api.ApiClient;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;

import de.blinkt.openvpn.core.OpenVPNService;

import e.b.k.j_2;

import java.util.HashMap;
import java.util.Map;

import o.c0;
import o.d_2;
import o.f_2;

/**
 * Fetches one server, shows an interstitial, then opens MainActivity with the server as JSON. On
 * failure it shows a retry button.
 */
public class Splash extends j_2 {
    public boolean fetchFailed = false;
    public MaterialButton retryButton;
    public ProgressBar progressBar;
    public TextView failedText;
    public e.e.e.a failedLayout;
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
        g.h.a.a.a.g.a circularProgressIndeterminate2 = new g.h.a.a.a.g.a();
        progressBar.setIndeterminateDrawable(circularProgressIndeterminate2);
        retryButton.setOnClickListener(new RetryClickListener(this));
        fetchServer();
    }

    public static void startFetch(Splash splash) {
        splash.fetchServer();
    }

    /**
     * Resets the failure views before every attempt, including retries.
     */
    public final void fetchServer() {
        try {
            failedLayout.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
            failedText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            d_2<ServerModel> apiService = new ApiClient().getApi().getServer();
            apiService.a(new f_2<ServerModel>() {
                @Override
                public void a(d_2<ServerModel> call, Throwable t) {
                    Map<String, Object> ServerModel = new HashMap<>();
                    ServerModel.put("Request Status", "Fail");
                    YandexMetrica.reportEvent("ServerModel", ServerModel);
                    onFetchFailed(Splash.this);
                }

                @Override
                public void b(d_2<ServerModel> call, c0<ServerModel> response) {
                    // A response where a() is false, or one with a null body, is handled like a
                    // network failure.
                    if (response.a()) {
                        ServerModel server = response.b;
                        if (server != null) {
                            showAdThenOpen(Splash.this, server);

                            Map<String, Object> Prof = new HashMap<>();
                            Prof.put("Request Status", "Success");
                            YandexMetrica.reportEvent("ServerModel", Prof);
                        } else {
                            onFetchFailed(Splash.this);
                        }
                    } else {
                        onFetchFailed(Splash.this);
                    }
                }
            });

        } catch (Exception e) {
            showFailed();
        }
    }

    public static InterstitialAdAdManager getAdsOf(Splash splash) {
        return ((MyApplication) splash.getApplication()).adManager;
    }

    /**
     * finish() removes the splash from the back stack.
     */
    public final void openMain(ServerModel server) {
        Intent i = new Intent(this, MainActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(server);
        i.putExtra("data", json);
        startActivity(i);
        finish();
    }

    public static void openMainFor(Splash splash, ServerModel server) {
        splash.openMain(server);
    }

    public static void showAdThenOpen(Splash splash, ServerModel server) {
        getAdsOf(splash).showAd(splash.getString(R.string.Splash_ID), new SplashAdListener(splash, server));
    }

    public static void onFetchFailed(Splash splash) {
        splash.showFailed();
    }

    /**
     * fetchFailed is set only by the switch. DISCONNECTED, "", null or unknown states keep its
     * previous value, which starts as false. Once an active state sets it to true, later failures
     * open MainActivity until a DISCONNECTED state is seen.
     */
    public final void showFailed() {
        if (OpenVPNService.F != null) {
            switch (OpenVPNService.F) {
                case "DISCONNECTED":
                    fetchFailed = false;
                    break;

                case "RECONNECTING":
                case "AUTH":
                case "WAIT":
                case "CONNECTED":
                    fetchFailed = true;
                    break;
                case "NONETWORK":
                    fetchFailed = true;
                    break;
            }
        }

        if (!fetchFailed) {
            failedLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            failedText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            failedText.setText(getString(R.string.fail_fetch_data));
        } else {
            // The empty model lets an active session still be controlled. MainActivity loads the
            // stored server when its replayed state marks it connected.
            openMain(new ServerModel());
        }
    }

}
