/*
 * Keeps parallax layers in the order they were added and draws them in that order, so later layers
 * land on top; each draw tiles every layer across the camera's current view.
 */
package com.framework.graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.framework.core.BaseScreen;

/**
 * A set of parallax layers drawn behind or over the game world.
 */
public class ParallaxBackground {
    private final Array<ParallaxLayer> layers = new Array<ParallaxLayer>();

    public void add(ParallaxLayer layer) {
        layers.add(layer);
    }

    /**
     * Draws every layer into the shared batch, which the caller has begun with the camera's
     * projection. Each sprite is repeated, one gap apart, across the camera's view.
     */
    public void draw(Camera camera, float delta) {
        float left = camera.position.x - camera.viewportWidth / 2f;
        float right = left + camera.viewportWidth;
        for (ParallaxLayer layer : layers) {
            Sprite sprite = layer.sprite;
            float width = sprite.getWidth();
            float period = width + layer.gap.x;
            // For the wrap below: view left 0, sprite width 2 and gap 1 give period 3, and x 7.5
            // is pulled back three periods to -1.5, whose right edge 0.5 is just inside the view.
            float x = layer.position.x + camera.position.x * layer.speed.x;
            // The first copy is the one whose right edge is just past the view's left edge.
            x -= (float)Math.floor((x - left + width) / period) * period;
            // With speed.y 0 the layer stays position.y above the camera centre; with 1 it stays
            // fixed in the world.
            float y = camera.position.y + layer.position.y - camera.position.y * layer.speed.y;
            sprite.setScale(layer.scale);
            // Copies are drawn one period apart until the next one would start past the view's
            // right edge.
            for (; x < right; x += period) {
                sprite.setPosition(x, y);
                sprite.draw(BaseScreen.batch);
            }
        }
    }
}
