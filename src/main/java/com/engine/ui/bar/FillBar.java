/*
 * Bar drawn from a start point: the back image at its own size, then the fill image stretched to
 * length, both starting at the widget's centre plus start plus offset.
 */
package com.engine.ui.bar;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.engine.ui.Widget;
import com.framework.core.BaseScreen;

/**
 * A bar filled from a start point over a length: the back image, if any, then the fill image
 * stretched to the length. The start is measured from the bar's origin; offset is added to it.
 */
public class FillBar extends Widget {
    public Vector2 offset = new Vector2();

    private final Sprite back;
    private final Sprite fill;
    private final Vector2 start = new Vector2();
    private float length;

    public FillBar(Sprite back, Sprite fill) {
        // The widget takes the fill image's size, so getWidth and the bounds follow the fill
        // sprite, not the length.
        super(fill, "fill");
        this.back = back;
        this.fill = fill;
    }

    public void setStart(float x, float y) {
        start.set(x, y);
    }

    public void setLength(float length) {
        // Negative lengths, such as a slider value below its fill offset, become 0.
        this.length = Math.max(0f, length);
    }

    @Override
    public void draw() {
        float x = getX() + start.x + offset.x;
        // Lowered by half the fill height so the bar is centred vertically on its start point.
        float y = getY() + start.y + offset.y - fill.getHeight() / 2f;
        if (back != null) {
            BaseScreen.batch.draw(back, x, y);
        }
        BaseScreen.batch.draw(fill, x, y, length, fill.getHeight());
    }
}
