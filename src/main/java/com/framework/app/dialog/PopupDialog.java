/*
 * Rate prompt drawn as a centred panel with two buttons, kept registered as an overlay and
 * switched on and off by setActive. While active it takes every touch and Back, so nothing reaches
 * the screen or older overlays. A tap on rate opens the store page through the platform services
 * and tells the listener; either button or Back closes the dialog, and if exitRequested was set,
 * closing then asks the services to exit or show an ad.
 */
package com.framework.app.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.engine.screen.Screen;
import com.engine.ui.Button;
import com.engine.ui.Widget;
import com.engine.ui.WidgetGroup;
import com.framework.core.Progress;
import com.framework.layout.Layout;
import com.gamelib.core.AppServices;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

/**
 * The rate dialog, an overlay over the current screen. "rate" opens the store page and tells the
 * listener; "rate", "later" and Back close it, and a dialog opened on the way out then exits.
 * Its art is the rate atlas the splash screen loads.
 */
public class PopupDialog extends Screen {
    public interface Listener {
        void onAction();
    }

    /** Set before showing the dialog when the player is leaving the game. */
    public boolean exitRequested;

    private final AppServices services;
    private final Listener listener;
    private final WidgetGroup group = new WidgetGroup();
    private final Button rateButton;
    private final Button laterButton;

    public PopupDialog(AppServices services, Listener listener) {
        this.services = services;
        this.listener = listener;
        // The atlas must already be loaded in the shared asset manager, or get throws and the
        // dialog is not built.
        TextureAtlas atlas = GameAssets.instance.assetManager.get("data/rate.pack", TextureAtlas.class);
        Widget panel = new Widget(atlas.createSprite("popup"), "popup");
        group.add(panel);
        rateButton = new Button(atlas.createSprite("rate"), "rate");
        // The buttons sit a quarter of the panel's width either side of centre and a quarter of
        // its height below: a 400 by 200 panel puts rate at (-100, -50) and later at (100, -50).
        rateButton.setPosition(-panel.getWidth() / 4f, -panel.getHeight() / 4f);
        group.add(rateButton);
        laterButton = new Button(atlas.createSprite("later"), "later");
        laterButton.setPosition(panel.getWidth() / 4f, -panel.getHeight() / 4f);
        group.add(laterButton);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            // Recorded as soon as the dialog opens, whatever the player then picks.
            Progress.rateDialogShown = true;
            // refresh runs layout, centring the group on the virtual screen.
            refresh();
        }
    }

    private void close() {
        setActive(false);
        if (exitRequested) {
            // Cleared first, so the next time the dialog is shown it does not exit unless the flag
            // is set again.
            exitRequested = false;
            services.exitOrShowAd();
        }
    }

    @Override
    public void layout() {
        Layout.align(group, Layout.Anchor.CENTER, Layout.Anchor.CENTER);
    }

    @Override
    public void render(float delta) {
        if (active) {
            group.draw();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (active) {
            close();
            return true;
        }
        return false;
    }

    // While shown, the dialog takes every touch.
    @Override
    public boolean touchDown(int pointer) {
        if (active) {
            // Both buttons are checked, and each keeps its own pressed state for touchUp.
            rateButton.isPressed();
            laterButton.isPressed();
        }
        return active;
    }

    @Override
    public boolean touchDragged(int pointer) {
        if (active) {
            rateButton.tryRelease();
            laterButton.tryRelease();
        }
        return active;
    }

    @Override
    public boolean touchUp(int pointer) {
        if (active) {
            // One action per release: rate is checked first and wins.
            if (rateButton.isTapped()) {
                services.openRateApp();
                listener.onAction();
                close();
            } else if (laterButton.isTapped()) {
                close();
            }
            // Consumed even when neither button was tapped, so a touch outside the buttons neither
            // closes the dialog nor passes through.
            return true;
        }
        return false;
    }
}
