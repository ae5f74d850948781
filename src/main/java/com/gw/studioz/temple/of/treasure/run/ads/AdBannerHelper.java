package com.gw.studioz.temple.of.treasure.run.ads;

import com.gamelib.ads.Platform;
import com.gamelib.core.ScreenInfo;
import com.gamelib.layout.Placement;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.TreasureGame;

/**
 * Drives the platform's top and bottom banners. Every placement passes half the screen width and
 * height as its coordinates; only the anchors differ.
 */
public final class AdBannerHelper {
    public final AdCallback adsController;
    public final Application.ApplicationType platformType;
    public GameState game;
    public int bannerId;

    /**
     * Reads Gdx.app and TreasureGame.services once, so both must be set before this is
     * constructed.
     */
    public AdBannerHelper() {
        platformType = Gdx.app.getType();
        adsController = TreasureGame.services;
    }

    /**
     * An empty pos anchors the bottom banner centre-bottom, and any other value anchors it
     * left-bottom. pos must be non-null. The position is set before visibility changes.
     */
    public static void showAd(boolean show, String pos) {
        if (pos.equals("")) {
            Platform.getInstance().bottomBanner.setPosition(Placement.Anchor.CENTER, Placement.Anchor.BOTTOM,
                    ScreenInfo.Size.width / 2.0F, ScreenInfo.Size.height / 2.0F);
        } else {
            Platform.getInstance().bottomBanner.setPosition(Placement.Anchor.LEFT, Placement.Anchor.BOTTOM,
                    ScreenInfo.Size.width / 2.0F, ScreenInfo.Size.height / 2.0F);
        }
        Platform.getInstance().bottomBanner.setVisible(show);
    }

    public final void hideAd() {
        adsController.muteAudio(-1);
    }

    public static void showInterstitial(boolean show) {
        Platform.getInstance().interstitial.setVisible(show);
    }

    /**
     * The test is reversed from showAd: a non-empty pos anchors centre-top, and an empty one
     * anchors right-top.
     */
    public static void showTopAd(boolean show, String pos) {
        if (!pos.equals("")) {
            Platform.getInstance().topBanner.setPosition(Placement.Anchor.CENTER, Placement.Anchor.TOP,
                    ScreenInfo.Size.width / 2.0F, ScreenInfo.Size.height / 2.0F);
        } else {
            Platform.getInstance().topBanner.setPosition(Placement.Anchor.RIGHT, Placement.Anchor.TOP,
                    ScreenInfo.Size.width / 2.0F, ScreenInfo.Size.height / 2.0F);
        }
        Platform.getInstance().topBanner.setVisible(show);
    }
}
