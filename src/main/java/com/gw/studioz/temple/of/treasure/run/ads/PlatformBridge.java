/*
 * Implements the combined callback by sending banner calls to GameState's adManager, logging ad
 * events under Progress.TAG, and opening store or web pages through Gdx.net. Every link method
 * goes through openWebLink, which logs the target before opening it. Notification scheduling,
 * refresh and full-screen ad calls do nothing here, and exitOrShowAd exits without showing an ad.
 */
package com.gw.studioz.temple.of.treasure.run.ads;

import com.framework.ads.AdRegistry;
import com.framework.ads.HouseAd;
import com.framework.ads.Platform;
import com.framework.core.Progress;
import com.badlogic.gdx.Gdx;
import com.gw.studioz.temple.of.treasure.run.GameState;

public final class PlatformBridge implements AdCallback {

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void trackReferral() {
        GameState.getInstance().setAdsEnabled(true);
    }

    @Override
    public final void onEventLogged(String str) {
        Gdx.app.log(Progress.TAG, str);
    }

    @Override
    public final boolean openRateApp() {
        // Builds the store page for this game's own package id.
        return openStoreLink("com.gw.studioz.temple.of.treasure.run");
    }

    @Override
    public final boolean likeOnFacebook() {
        return openWebLink("http://facebook.com/examplestudio");
    }

    @Override
    public final void exitOrShowAd() {
        Gdx.app.exit();
    }

    private boolean openStoreLink(String str) {
        return openWebLink("http://play.google.com/store/apps/details?id=" + str);
    }

    /**
     * Returns true after handing the URI to Gdx.net, so callers always see success.
     */
    private boolean openWebLink(final String str) {
        onEventLogged("openWebLink uri " + str);
        Gdx.net.openURI(str);
        return true;
    }

    @Override
    public final void hideBanner() {
        // Reaches the top banner through showBanner, which calls adManager.showTopAd. It hides
        // the banner, and the empty tag selects right-top anchoring.
        showBanner(false, "");
    }

    @Override
    public final void showBanner(boolean show, String tag) {
        GameState.getInstance().adManager.showTopAd(show, tag);
    }

    @Override
    public final void hideAdPlacement() {
        // Hides through manageVisibility; the empty tag is passed on to adManager.showAd as the
        // position.
        manageVisibility(false, "");
    }

    @Override
    public final void manageVisibility(boolean show, String tag) {
        GameState.getInstance().adManager.showAd(show, tag);
    }

    @Override
    public final void showRandomAd(int id) {
        Platform.getInstance().fullAd.setEnabled(true);
    }

    @Override
    public final boolean openGameStore(AdRegistry.AdType unitId, HouseAd adID) {
        // Opens the store page of the house ad's package, not this game's.
        return openStoreLink(adID.packageName);
    }

    @Override
    public final void onAdServed(AdRegistry.AdType unitId, String message) {
        // Log lines are the unit type followed directly by the event word, with no space between
        // them.
        onEventLogged(unitId + "adServed " + message);
    }

    @Override
    public final void onAdClicked(AdRegistry.AdType unitId, HouseAd adID) {
        onEventLogged(unitId + "adClicked " + adID.packageName);
    }

    @Override
    public final boolean isPackageInstalled(String message) {
        // Always reports the package as not installed.
        return false;
    }
    @Override
    public final void onAdFailedToLoad(AdRegistry.AdType unitId, String message) {
        onEventLogged(unitId + "failedToLoad " + message);
    }
    @Override
    public final void scheduleNotification(int id, String msg, int day, long notifyTime) {

    }

    @Override
    public final void scheduleNotification(int id, String msg, long notifyTime, long repeatTime) {

    }
    @Override
    public final void showFullScreenAd() {

    }
}
