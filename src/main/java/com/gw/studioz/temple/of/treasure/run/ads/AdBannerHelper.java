/*
 * Positions and shows the platform banner, icon and more-ad views at the stage centre, and hides
 * the ad placement through the shared services callback. The static methods act on the Platform
 * singleton directly. Only hideAd needs an instance, and its constructor reads Gdx.app and
 * TreasureGame.services, so it must run after both are set.
 */
package com.gw.studioz.temple.of.treasure.run.ads;

import com.engine.screen.Stage;
import com.framework.ads.Platform;
import com.framework.layout.Layout;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.TreasureGame;

public final class AdBannerHelper {
    public final AdCallback adsController;
    public final Application.ApplicationType platformType;
    public GameState game;
    public int bannerId;

    public AdBannerHelper() {
        platformType = Gdx.app.getType();
        adsController = TreasureGame.services;
    }

    /**
     * pos must not be null. An empty pos anchors the banner centre-bottom, and any other value
     * anchors it left-bottom.
     */
    public static void showAd(boolean show, String pos) {
        if (pos.equals("")) {
            Platform.getInstance().bannerAd.setPosition(Layout.Anchor.CENTER, Layout.Anchor.BOTTOM,
                    Stage.width / 2.0F, Stage.height / 2.0F);
        } else {
            Platform.getInstance().bannerAd.setPosition(Layout.Anchor.LEFT, Layout.Anchor.BOTTOM,
                    Stage.width / 2.0F, Stage.height / 2.0F);
        }
        Platform.getInstance().bannerAd.setVisible(show);
    }

    public final void hideAd() {
        adsController.hideAdPlacement();
    }

    public static void showInterstitial(boolean show) {
        Platform.getInstance().moreAd.setVisible(show);
    }

    /**
     * The test on pos is the reverse of showAd's: a non-empty pos anchors centre-top and an empty
     * one anchors right-top.
     */
    public static void showTopAd(boolean show, String pos) {
        if (!pos.equals("")) {
            Platform.getInstance().iconAd.setPosition(Layout.Anchor.CENTER, Layout.Anchor.TOP,
                    Stage.width / 2.0F, Stage.height / 2.0F);
        } else {
            Platform.getInstance().iconAd.setPosition(Layout.Anchor.RIGHT, Layout.Anchor.TOP,
                    Stage.width / 2.0F, Stage.height / 2.0F);
        }
        Platform.getInstance().iconAd.setVisible(show);
    }
}
