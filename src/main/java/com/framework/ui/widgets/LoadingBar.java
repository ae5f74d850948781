/*
 * Draws a loading bar directly into BaseScreen.batch at a stored centre point; setPosition stores
 * the point, and each setProgress call draws one frame of the bar.
 */
package com.framework.ui.widgets;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.framework.core.BaseScreen;

/**
 * A loading bar: the back image with the fill image over it, cut to the progress. Its position
 * is the centre of the back image.
 */
public class LoadingBar {
    private final Sprite back;
    private final Sprite fill;
    private float x;
    private float y;

    public LoadingBar(Sprite back, Sprite fill) {
        this.back = back;
        this.fill = fill;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Draws the bar filled to progress (0..1) with the shared batch, which must be begun. */
    public void setProgress(float progress) {
        float left = x - back.getWidth() / 2f;
        float bottom = y - back.getHeight() / 2f;
        BaseScreen.batch.draw(back, left, bottom, back.getWidth(), back.getHeight());
        // The texture's right edge moves with the drawn width, so the fill is cut rather than
        // squashed. For example, U 0.2, U2 0.6 and progress 0.5 give 0.4.
        float u2 = fill.getU() + (fill.getU2() - fill.getU()) * progress;
        // The fill is centred inside the back image; a 200 wide back with a 180 wide fill puts the
        // fill 10 in from the left. The v values are passed as V2 then V so the region is drawn
        // upright.
        BaseScreen.batch.draw(fill.getTexture(), left + (back.getWidth() - fill.getWidth()) / 2f,
                bottom + (back.getHeight() - fill.getHeight()) / 2f, fill.getWidth() * progress, fill.getHeight(),
                fill.getU(), fill.getV2(), u2, fill.getV());
    }
}
