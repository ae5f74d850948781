/*
 * Holds the gesture callbacks and a GestureDetector that feeds events back to them; register()
 * builds the detector if needed and adds it to the given multiplexer.
 */
package com.framework.map;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;

/**
 * Gesture callbacks for a screen: register() adds a detector for them to the screen's input;
 * update() runs once a frame where the screen calls it.
 */
public class MapGestureHandler extends GestureDetector.GestureAdapter {
    private GestureDetector detector;

    public void init() {
        // The detector is built only once, so later register calls reuse the same detector.
        if (detector == null) {
            detector = new GestureDetector(this);
        }
    }

    public void register(InputMultiplexer input) {
        init();
        input.addProcessor(detector);
    }

    public void update() {
    }
}
