package com.b.i.b;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.framework.core.BaseScreen;

/**
 * A set of parallax layers drawn behind or over the game world.
 */
public class c {
    private final Array<b_2> layers = new Array<b_2>();

    public void a(b_2 layer) {
        layers.add(layer);
    }

    /**
     * Draws every layer into the shared batch, which the caller has begun with the camera's
     * projection. Each sprite is repeated, one gap apart, across the camera's view.
     */
    public void a(Camera camera, float delta) {
        float left = camera.position.x - camera.viewportWidth / 2f;
        float right = left + camera.viewportWidth;
        for (b_2 layer : layers) {
            Sprite sprite = layer.sprite;
            float width = sprite.getWidth();
            float period = width + layer.gap.x;
            float x = layer.g.x + camera.position.x * layer.speed.x;
            // The first copy is the one whose right edge is just past the view's left edge.
            x -= (float)Math.floor((x - left + width) / period) * period;
            float y = camera.position.y + layer.g.y - camera.position.y * layer.speed.y;
            sprite.setScale(layer.i);
            for (; x < right; x += period) {
                sprite.setPosition(x, y);
                sprite.draw(BaseScreen.batch);
            }
        }
    }
}
