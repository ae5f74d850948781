package com.gw.studioz.temple.of.treasure.run.ads;

import com.gamelib.ads.AdInfo;
import com.gamelib.ads.AdListener;
import com.gamelib.ads.Platform;
import com.gamelib.core.Progress;
import com.badlogic.gdx.Gdx;
import com.gw.studioz.temple.of.treasure.run.GameState;

/**
 * Routes app-service and ad callbacks to libGDX or to GameState's adManager. Callbacks with empty
 * bodies do nothing here.
 */
public final class PlatformBridge implements AdCallback {

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void reloadGame() {
        GameState.getInstance().setAdsEnabled(true);
    }

    @Override
    public final void logMessage(String str) {
        Gdx.app.log(Progress.TAG, str);
    }

    @Override
    public final boolean rateGame() {
        return openStoreLink("com.gw.studioz.temple.of.treasure.run");
    }

    @Override
    public final boolean openFacebook() {
        return openWebLink("http://facebook.com/examplestudio");
    }

    @Override
    public final void exitApp() {
        Gdx.app.exit();
    }

    /**
     * Turns a package id into a Play Store details URL. For example, "a.b" becomes
     * ".../details?id=a.b".
     */
    private boolean openStoreLink(String str) {
        return openWebLink("http://play.google.com/store/apps/details?id=" + str);
    }

    /**
     * Always returns true, whatever openURI does with the link.
     */
    private boolean openWebLink(final String str) {
        logMessage("openWebLink uri " + str);
        Gdx.net.openURI(str);
        return true;
    }

    @Override
    public final void showTopBanner() {
        // Reaches the top banner through showBottomAd, which calls adManager.showTopAd. It hides
        // the banner, and the empty tag selects right-top anchoring.
        showBottomAd(false, "");
    }

    @Override
    public final void showBottomAd(boolean show, String tag) {
        GameState.getInstance().adManager.showTopAd(show, tag);
    }

    @Override
    public final void showBottomBanner() {
        // Reaches the bottom banner through adManager.showAd. It hides the banner, and the empty
        // tag selects centre-bottom anchoring.
        showBottomAdWithFlag(false, "");
    }

    @Override
    public final void showBottomAdWithFlag(boolean show, String tag) {
        GameState.getInstance().adManager.showAd(show, tag);
    }

    @Override
    public final void muteAudio(int id) {
        Platform.getInstance().popupAd.setEnabled(true);
    }

    @Override
    public final boolean openAdLink(AdListener.AdUnit unitId, AdInfo adID) {
        // adID must be non-null, because its packageName goes straight into the store URL.
        return openStoreLink(adID.packageName);
    }

    @Override
    public final void onAdServed(AdListener.AdUnit unitId, String message) {
        // unitId is joined to the text with no separator between them.
        logMessage(unitId + "adServed " + message);
    }

    @Override
    public final void onAdClicked(AdListener.AdUnit unitId, AdInfo adID) {
        logMessage(unitId + "adClicked " + adID.packageName);
    }

    @Override
    public final boolean isTestDevice(String message) {
        return false;
    }
    @Override
    public final void onAdFailed(AdListener.AdUnit unitId, String message) {
        logMessage(unitId + "failedToLoad " + message);
    }
    @Override
    public final void scheduleNotification(int id, String msg, int day, long notifyTime) {

    }

    @Override
    public final void scheduleNotification(int id, String msg, long notifyTime, long repeatTime) {

    }
    @Override
    public final void onResume() {

    }
}
