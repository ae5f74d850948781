/*
 * Base for overlays: each one adds itself to the Stage's overlay list when built and is never
 * removed, so the Stage updates, draws and offers input to it from then on.
 */
package com.engine.screen;

import com.framework.core.BaseScreen;

/**
 * An overlay drawn over the current screen. It registers itself with the Stage when built and
 * stays registered; it is updated and drawn every frame and guards itself with active.
 */
public class Screen extends BaseScreen {
    public boolean active;
    public Stage stage;

    public Screen() {
        // Reads the static instance, so the Stage must exist before any overlay is built; overlays
        // built later sit on top and get input first.
        stage = Stage.instance;
        stage.add(this);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Overlays that are not touchable get no touches. */
    public boolean isTouchable() {
        return true;
    }

    /** Lays the overlay out again. */
    public void refresh() {
        layout();
    }
}
