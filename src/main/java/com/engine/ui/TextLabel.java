/*
 * Holds a font and a laid-out string and draws it centred on a point with the shared batch, which
 * must already be begun.
 */
package com.engine.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.framework.core.BaseScreen;

/**
 * Text drawn centred on its position with the shared batch.
 */
public class TextLabel {
    private float x;
    private float y;

    private final BitmapFont font;
    private final GlyphLayout glyphs = new GlyphLayout();

    public TextLabel(BitmapFont font, String text) {
        this.font = font;
        setText(text);
    }

    public void setText(String text) {
        glyphs.setText(font, text);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void draw() {
        // The font draws from the text's top-left, so half the width is taken from x and half the
        // height added to y.
        font.draw(BaseScreen.batch, glyphs, x - glyphs.width / 2f, y + glyphs.height / 2f);
    }
}
