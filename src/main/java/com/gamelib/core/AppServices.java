/*
 * The platform side of the game, which each launcher supplies; the game calls it for outside
 * links, exiting, showing or hiding ads, and logging events. Its methods return booleans only
 * where a link may fail to open.
 */
package com.gamelib.core;

/**
 * What the game asks of the platform it runs on: links, exit, banners, interstitials and event logging.
 */
public interface AppServices {

    /**
     * Reports the install referral, if one is stored, and refreshes the ads-enabled flag.
     */
    void trackReferral();

    void onEventLogged(String message);

    boolean openRateApp();

    boolean likeOnFacebook();

    /**
     * Exits, showing an ad first where the platform has one.
     */
    void exitOrShowAd();

    void showFullScreenAd();

    void hideBanner();

    void showBanner(boolean show, String place);

    void hideAdPlacement();

    void manageVisibility(boolean show, String place);

    /**
     * Shows an interstitial; the index picks the ad network.
     */
    void showRandomAd(int index);
}
