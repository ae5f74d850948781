/*
 * Widget that is touchable from construction, so its press and tap checks can succeed.
 */
package com.engine.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A widget that takes touches.
 */
public class Button extends Widget {
    public Button(Sprite image, String name) {
        super(image, name);
        touchable = true;
    }
}
