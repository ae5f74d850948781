/*
 * The contract between the house-ad loader and the platform code, for ad results, clicks, store
 * links and install checks.
 */
package com.gamelib.ads;

import com.framework.ads.AdRegistry;
import com.framework.ads.HouseAd;

/**
 * House-ad events: what the ad loader reports and what a click on a house ad asks of the platform.
 */
public interface AdListener {

    /**
     * Opens the store page of the advertised game. Returns true when a page was opened.
     */
    boolean openGameStore(AdRegistry.AdType type, HouseAd ad);

    /**
     * Called with the ad slot's type and a name once an ad is shown.
     */
    void onAdServed(AdRegistry.AdType type, String name);

    void onAdClicked(AdRegistry.AdType type, HouseAd ad);

    void onAdFailedToLoad(AdRegistry.AdType type, String message);

    /**
     * Lets the loader skip ads for games that are already installed.
     */
    boolean isPackageInstalled(String packageName);
}
