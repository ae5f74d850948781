/*
 * Orthographic camera whose height is fixed and whose width follows the window's shape; the width
 * is worked out again only in reset.
 */
package com.framework.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * A camera over a world of a given height, as wide as the screen's shape makes it.
 */
public class GameCamera extends OrthographicCamera {
    public float worldWidth;
    public float worldHeight;

    public GameCamera(float worldWidth, float worldHeight) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        reset();
    }

    /** Fits the width to the screen's shape and centres the camera on the world. */
    public void reset() {
        if (Gdx.graphics.getHeight() > 0) {
            // A height of 10 in an 800 by 480 window gives width 16.67 and a centre at (8.33, 5);
            // with a zero window height the given width is kept.
            worldWidth = worldHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        }
        viewportWidth = worldWidth;
        viewportHeight = worldHeight;
        setPosition(worldWidth / 2f, worldHeight / 2f);
    }

    public void setPosition(float x, float y) {
        position.set(x, y, 0f);
        update();
    }
}
