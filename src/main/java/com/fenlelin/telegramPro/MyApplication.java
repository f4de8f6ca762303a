package com.fenlelin.telegramPro;

import android.app.Application;

import app.admanager.InterstitialAdAdManager;
import app.util.AppPreferences;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

/**
 * Runs before any activity. AppPreferences must be set up here, because MainActivity reads and
 * writes the stored server through it.
 */
public class MyApplication extends Application {
    public InterstitialAdAdManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // A single editor is created and kept on the shared store.
        AppPreferences.getInstance().init(this);
        String keyID = getString(R.string.APP_ID);
        // An existing instance is reused, so every activity shares one ad manager.
        if (InterstitialAdAdManager.instance == null) {
            InterstitialAdAdManager.instance = new InterstitialAdAdManager(this, keyID);
        }
        adManager = InterstitialAdAdManager.instance;
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_api_key)).build();
        YandexMetrica.activate(this.getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
