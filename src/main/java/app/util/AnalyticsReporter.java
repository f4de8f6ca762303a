/*
 * Sends YandexMetrica events for ad outcomes and for VPN connect or disconnect actions.
 * reportAdEvent turns an AdEvent into one attribute keyed by the caller's key plus "
 * Interstitial", then always sends it under the event name "AdMob"; block and activity events also
 * go out as separate named events. reportConnection sends one "VPN Connection" event whose single
 * attribute names the server. Both methods are static and keep no state.
 */
package app.util;

import com.yandex.metrica.YandexMetrica;

import app.state.AdEvent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsReporter {
    public static void reportAdEvent(String key, AdEvent adEvent) {
        // A fresh map per call, so attributes never carry over between reports.
        Map<String, Object> eventAttribute = new HashMap<>();
        switch (adEvent) {
            case AdMobOnAdClose: {
                // Example: key "Home" with AdMobOnAdClose gives the attribute "Home Interstitial"
                // = "Admob Ad Close".
                eventAttribute.put(key + " Interstitial", "Admob Ad Close");
                break;
            } case AppodealOnAdClose: {
                eventAttribute.put(key + " Interstitial", "Appodeal Ad Close");
                break;
            } case AdmobOnFailed: {
                eventAttribute.put(key + " Interstitial", "Admob Ad Failed");
                break;
            } case AppodealOnFailed:  {
                eventAttribute.put(key + " Interstitial", "Appodeal Ad Failed");
                break;
            } case AdmobOnAdClicked:  {
                eventAttribute.put(key + " Interstitial", "Admob Ad Clicked");
                break;
            } case AppodealOnAdClicked:  {
                eventAttribute.put(key + " Interstitial", "Appodeal Ad Clicked");
                break;
            } case AdmobOnTimeOut:  {
                eventAttribute.put(key + " Interstitial", "Admob TimeOut");
                break;
            } case AppodealOnTimeOut:  {
                eventAttribute.put(key + " Interstitial", "Appodeal TimeOut");
                break;
            }case AdmobOnAdRequest:  {
                eventAttribute.put(key + " Interstitial", "Admob Ad Requested");
                break;
            }case AdmobOnAdImpression:  {
                eventAttribute.put(key + " Interstitial", "Admob Ad Impression");
                break;
            }case AppodealOnAdImpression:  {
                eventAttribute.put(key + " Interstitial", "Appodeal Ad Impression");
                break;
            }case onDeviceRooted:  {
                eventAttribute.put(key + " Interstitial", "Device Rooted");
                break;
            }case onBlockLevelOne:{
                // Block and activity cases send their own event here, with the key text as its
                // value, and leave the map empty.
                YandexMetrica.reportEvent("Block Level One", key + " Interstitial");
                break;
            }case onBlockLevelTwo: {
                YandexMetrica.reportEvent("Block Level Two", key + " Interstitial");
                break;
            }case onPermanentBlock: {
                YandexMetrica.reportEvent("Permanent Block", key + " Interstitial");
                break;
            }case onAdsActivity: {
                YandexMetrica.reportEvent("Ad Activity", key + " Interstitial");
                break;
            }default: {

            }
        }
        // Runs for every event, including the block, activity and empty cases, which reach it with
        // an empty map.
        YandexMetrica.reportEvent("AdMob", eventAttribute);
    }

    public static void reportConnection(boolean isConnect, String serverName) {
        Map<String, Object> attributes = new HashMap<>();
        // Connect and disconnect use different attribute keys under one event name, so the flag is
        // carried by the key.
        if (isConnect) {
            attributes.put("Connect", serverName);
        } else {
            attributes.put("Disconnect", serverName);
        }
        YandexMetrica.reportEvent("VPN Connection", attributes);
    }
}
