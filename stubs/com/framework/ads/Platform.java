// Stand-in for the in-house "GB" cross-promotion ad service: its four units and the listener they report to.
package com.framework.ads;

import com.gamelib.ads.AdListener;
import com.gw.studioz.temple.of.treasure.run.TreasureGame;

public final class Platform {
    private static Platform instance;

    public final AdUnit bannerAd = new AdUnit();
    public final AdUnit iconAd = new AdUnit();
    public final AdUnit moreAd = new AdUnit();
    public final AdUnit fullAd = new AdUnit();
    public AdListener bridge;

    private Platform() {
        bridge = TreasureGame.services;
    }

    public static void init() {
        instance = new Platform();
    }

    public static Platform getInstance() {
        return instance;
    }

    public static Platform get() {
        return instance;
    }
}
