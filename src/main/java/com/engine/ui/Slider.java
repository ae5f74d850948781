/*
 * Horizontal slider made of a track, a knob and an optional fill bar, all placed around the
 * slider's centre. refresh moves the parts to a new origin whenever the slider moves and works out
 * the fill length again from value, and setValue clamps, refreshes and notifies. The constructor
 * leaves fill null, so until it is set refresh only moves the track and knob.
 */
package com.engine.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.engine.ui.bar.FillBar;

/**
 * A track with a knob for a value between min and max. The value is the knob's place along the
 * track as a fraction of its width; offset is the track's left edge, where that fraction starts.
 * The knob's position is the track's left end, and the fill runs from there to the knob.
 */
public class Slider extends Widget {
    public interface ChangeListener {
        void onChange();
    }

    public float min = 0f;
    public float max = 1f;
    public float value;
    public float offset;
    public Widget track;
    public Widget knob;
    public FillBar fill;
    public ChangeListener listener;

    public Slider(Sprite trackImage, String trackName, Sprite knobImage, String knobName, float value) {
        super(trackImage, trackName);
        track = new Widget(trackImage, trackName);
        knob = new Widget(knobImage, knobName);
        // Minus half the track width puts the knob at the track's left end.
        knob.setPosition(-track.getHalfWidth(), 0f);
        this.value = value;
        update();
    }

    /** Places the track, knob and fill on the slider again. */
    public void update() {
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (track == null) {
            // Called from the Widget constructor, before the parts exist.
            return;
        }
        track.setOrigin(getX(), getY());
        knob.setOrigin(getX(), getY());
        // Stored on each refresh as the track's left edge in virtual coordinates.
        offset = track.getBounds().x;
        if (fill != null) {
            fill.setOrigin(getX(), getY());
            // value 0.5 on a 200-wide track with a fill offset x of 10 gives length 90; FillBar
            // turns negative lengths into 0.
            fill.setLength(value * track.getWidth() - fill.offset.x);
        }
    }

    /** Sets the value, kept within min..max, and tells the listener. */
    public void setValue(float value) {
        this.value = MathUtils.clamp(value, min, max);
        update();
        if (listener != null) {
            listener.onChange();
        }
    }

    public void applyValue() {
        // Clamps the current value again against min and max and notifies the listener, so a
        // changed min or max takes effect.
        setValue(value);
    }
}
