/*
 * Ad, block and device events that AnalyticsReporter.reportAdEvent maps to analytics reports;
 * empty matches no case there.
 */
package app.state;

public enum AdEvent {
    AdMobOnAdClose,
    AppodealOnAdClose,
    AdmobOnFailed,
    AppodealOnFailed,
    AdmobOnTimeOut,
    AppodealOnTimeOut,
    AdmobOnAdClicked,
    AppodealOnAdClicked,
    AdmobOnAdRequest,
    AdmobOnAdImpression,
    AppodealOnAdImpression,
    onPermanentBlock,
    onBlockLevelOne,
    onBlockLevelTwo,
    onAdsActivity,
    onDeviceRooted,
    empty
}
