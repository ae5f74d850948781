/*
 * Value holder for one layer; ParallaxBackground reads sprite, gap and speed directly, and
 * position and scale can be changed after construction.
 */
package com.framework.graphics;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

/**
 * One parallax layer: a sprite repeated along x. The constructor takes pixels, 40 to a world unit:
 * the start position, the gap between two copies, and the speed, which is how many pixels the
 * layer follows the camera for each world unit the camera moves. A speed of 40 in x keeps the
 * layer still on screen, 0 fixes it to the world, and a negative one moves it faster than the
 * world, as a foreground does. In y the speed is how far the layer sinks on screen as the camera
 * rises, so 0 keeps it at its place on screen.
 */
public class ParallaxLayer {
    final Sprite sprite;
    final Vector2 gap;
    final Vector2 speed;
    /**
     * Position in world units: x from the world origin at camera x 0, y from the camera centre.
     */
    public Vector2 position;
    /**
     * Scale of the sprite about its origin.
     */
    public float scale = 1f;

    public ParallaxLayer(Sprite sprite, Vector2 start, Vector2 gap, Vector2 speed) {
        this.sprite = sprite;
        // Each vector is copied and divided by 40, so start (80, 20) becomes (2, 0.5) world units
        // and the caller's vectors stay unchanged.
        this.position = new Vector2(start).scl(1f / 40f);
        this.gap = new Vector2(gap).scl(1f / 40f);
        this.speed = new Vector2(speed).scl(1f / 40f);
    }
}
