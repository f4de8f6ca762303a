package com.fenlelin.telegramPro;

import android.app.Application;

import app.admanager.InterstitialAdAdManager;
import app.vpn.helpers.ProfileStore;
import app.vpn.helpers.api.DataConverter;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

/**
 * Runs before any activity. ProfileStore must be set up here, because MainActivity reads and
 * writes the stored server through it.
 */
public class MyApplication extends Application {
    public InterstitialAdAdManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ProfileStore sharedPrefs = ProfileStore.Holder.INSTANCE;
        // A single editor is created and kept on the shared store.
        sharedPrefs.preferences = this.getSharedPreferences("RapidProPreference", MODE_PRIVATE);
        sharedPrefs.editor = sharedPrefs.preferences.edit();
        sharedPrefs.converter = new DataConverter();
        String keyID = getString(R.string.APP_ID);
        // An existing instance is reused, so every activity shares one ad manager.
        if (InterstitialAdAdManager.instance == null) {
            InterstitialAdAdManager.instance = new InterstitialAdAdManager(this, keyID);
        }
        adManager = InterstitialAdAdManager.instance;
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        YandexMetrica.activate(this.getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
