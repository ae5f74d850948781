/*
 * Base of the UI: a sprite whose centre is an unscaled position measured from an origin, with a
 * bounds rectangle that refresh() fits again after every change to the image, position, origin or
 * size. Touch handlers call isPressed on down, tryRelease on drag and isTapped on up, in that
 * order, and all of them test Stage.instance.touchPoint.
 */
package com.engine.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.engine.screen.Stage;
import com.framework.core.BaseScreen;

/**
 * An image on the virtual screen. Its position is the centre of the image, measured from an
 * origin that Layout or a parent group sets, so a layout run again on resize keeps it. Hit tests
 * read Stage.touchPoint.
 */
public class Widget {
    public String name;
    public float scale = 1f;
    public boolean pressed;

    Sprite image;
    /**
     * Not final, because setPosition(Vector2) replaces it with the caller's vector.
     */
    Vector2 position = new Vector2();
    final Vector2 origin = new Vector2();
    float width;
    float height;
    boolean touchable;
    /**
     * The hit area in virtual coordinates; it is only as current as the last refresh.
     */
    final Rectangle bounds = new Rectangle();

    public Widget(Sprite image, String name) {
        this.name = name;
        setRegion(image);
    }

    /** Sets the image and takes its size. */
    public void setRegion(Sprite image) {
        this.image = image;
        // A null image keeps the previous size, which is zero at first.
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
        refresh();
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
        refresh();
    }

    /** Keeps the given vector as the position. */
    public void setPosition(Vector2 position) {
        // The caller's vector is held rather than copied, so later changes to it move the widget,
        // but the bounds follow only on the next refresh.
        this.position = position;
        refresh();
    }

    public Vector2 getPosition() {
        return position;
    }

    /** Sets the point the position is measured from. */
    public void setOrigin(float x, float y) {
        origin.set(x, y);
        refresh();
    }

    /** The x of the centre on the virtual screen. */
    public float getX() {
        // Origin x 400, position x -50 and scale 2 give x 300.
        return origin.x + position.x * scale;
    }

    /** The y of the centre on the virtual screen. */
    public float getY() {
        return origin.y + position.y * scale;
    }

    public float getWidth() {
        return width * scale;
    }

    public float getHeight() {
        return height * scale;
    }

    public float getHalfWidth() {
        return getWidth() / 2f;
    }

    public float getHalfHeight() {
        return getHeight() / 2f;
    }

    public void setHeight(float height) {
        this.height = height;
        refresh();
    }

    public void setBounds(float x, float y, float width, float height) {
        // Sets the hit area directly; the next refresh overwrites it.
        bounds.set(x, y, width, height);
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public boolean contains(Vector3 point) {
        return bounds.contains(point.x, point.y);
    }

    public void setTouchable() {
        touchable = true;
    }

    /** Fits the bounds to the image's place and size again. */
    public void refresh() {
        // Subclasses override this, and it runs from the Widget constructor before subclass fields
        // are set, so an override must cope with those fields being null.
        bounds.set(getX() - getHalfWidth(), getY() - getHalfHeight(), getWidth(), getHeight());
    }

    /** Draws with the shared batch, which must be begun. */
    public void draw() {
        drawAt(getX());
    }

    /** Draws with the centre at the given x. */
    public void drawAt(float x) {
        // Widgets with no image, such as groups, draw nothing here.
        if (image != null) {
            BaseScreen.batch.draw(image, x - getHalfWidth(), getY() - getHalfHeight(), getWidth(), getHeight());
        }
    }

    /** On touch down: a touch on the widget presses it. */
    public boolean isPressed() {
        // Assigned rather than combined, so a touch that misses the widget also clears an old
        // press.
        pressed = touchable && contains(Stage.instance.touchPoint);
        return pressed;
    }

    /** On touch dragged: a pressed widget the touch has left is released. */
    public boolean tryRelease() {
        if (pressed && !contains(Stage.instance.touchPoint)) {
            pressed = false;
            return true;
        }
        return false;
    }

    /** On touch up: true when the widget was pressed and the touch ends on it. */
    public boolean isTapped() {
        boolean tapped = pressed && contains(Stage.instance.touchPoint);
        // Cleared on every touch up, tapped or not, so each press gives at most one tap.
        pressed = false;
        return tapped;
    }
}
