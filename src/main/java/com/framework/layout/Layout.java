/*
 * Turns anchors into screen positions for widgets, sprites, labels and loading bars. Every align
 * overload ends in coordinate(), which yields 0, half the span or the span's far end, plus an
 * offset. The screen overloads pass Stage.width or Stage.height as both size and end. The group
 * and sprite overloads first add the reference's lower left corner. The static methods use no
 * instance state, so the instance from get() is never needed to call them.
 */
package com.framework.layout;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.engine.screen.Stage;
import com.engine.ui.TextLabel;
import com.engine.ui.Widget;
import com.engine.ui.WidgetGroup;
import com.framework.ui.widgets.LoadingBar;

/**
 * Places things by anchors on the virtual 800 by 480 screen. An anchor picks a point along one
 * axis: LEFT and BOTTOM the start, CENTER the middle, RIGHT and TOP the end. Widgets get the
 * point as the origin their own position is measured from; sprites and labels are put at the
 * point plus the given offset.
 */
public final class Layout {
    /**
     * Neither coordinate nor any align checks which axis an anchor is used on, so TOP on the
     * horizontal axis acts as RIGHT and LEFT on the vertical axis acts as BOTTOM.
     */
    public enum Anchor {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    private static final Layout instance = new Layout();

    private Layout() {
    }

    public static Layout get() {
        return instance;
    }

    /** The anchor's point on a span of the given size, plus offset; the far end is end. */
    public static float coordinate(Anchor anchor, float size, float end, float offset) {
        // Only CENTER reads size and only RIGHT or TOP read end; every caller here passes the same
        // value for both. For example, on the 800 wide screen CENTER with offset -40 gives 360,
        // RIGHT with offset -130 gives 670, and LEFT gives the offset alone.
        switch (anchor) {
            case CENTER:
                return size / 2f + offset;
            case RIGHT:
            case TOP:
                return end + offset;
            default:
                return offset;
        }
    }

    /** Measures the widget's position from the anchor point on the screen. */
    public static void align(Widget widget, Anchor horizontal, Anchor vertical) {
        widget.setOrigin(coordinate(horizontal, Stage.width, Stage.width, 0f),
                coordinate(vertical, Stage.height, Stage.height, 0f));
    }

    /**
     * Measures the widget's position from the anchor point on the group: its centre for CENTER,
     * else the edge of its bounds.
     */
    public static void align(Widget widget, Anchor horizontal, Anchor vertical, WidgetGroup parent) {
        // A CENTER axis takes the group's own x or y and ignores these bounds; the other anchors
        // add the bounds' corner, so RIGHT on bounds at x 100 and width 200 gives 300.
        Rectangle area = parent.getBounds();
        widget.setOrigin(horizontal == Anchor.CENTER ? parent.getX() : area.x + coordinate(horizontal, area.width, area.width, 0f),
                vertical == Anchor.CENTER ? parent.getY() : area.y + coordinate(vertical, area.height, area.height, 0f));
    }

    /** Measures the widget's position from the anchor point on the sprite's bounds. */
    public static void align(Widget widget, Anchor horizontal, Anchor vertical, Sprite reference) {
        // The sprite's bounding rectangle already includes its position, so the widget follows
        // wherever the sprite was placed last.
        alignTo(widget, horizontal, vertical, reference.getBoundingRectangle());
    }

    /** Puts the sprite's lower left corner at the anchor point on the screen plus the offset. */
    public static void align(Sprite sprite, Anchor horizontal, Anchor vertical, float offsetX, float offsetY) {
        sprite.setPosition(coordinate(horizontal, Stage.width, Stage.width, offsetX),
                coordinate(vertical, Stage.height, Stage.height, offsetY));
    }

    /** Puts the label's centre at the anchor point on the screen plus the offset. */
    public static void align(TextLabel label, Anchor horizontal, Anchor vertical, float offsetX, float offsetY) {
        // The label is given the anchor point as its position.
        label.setPosition(coordinate(horizontal, Stage.width, Stage.width, offsetX),
                coordinate(vertical, Stage.height, Stage.height, offsetY));
    }

    /** Puts the bar's centre at the anchor point on the screen, offsetY higher. */
    public static void align(LoadingBar bar, Anchor horizontal, Anchor vertical, float offsetY) {
        bar.setPosition(coordinate(horizontal, Stage.width, Stage.width, 0f),
                coordinate(vertical, Stage.height, Stage.height, offsetY));
    }

    /**
     * Puts the sprite's own anchor point (its left, centre or right, bottom, centre or top) at
     * (x, y) plus the offset; in any units.
     */
    public static void align(Sprite sprite, Anchor horizontal, Anchor vertical, float x, float y,
            float offsetX, float offsetY) {
        // The anchor is taken on the sprite's own size and subtracted from (x, y). For a 64 wide
        // sprite with CENTER and x 400, the left edge goes to 368; with RIGHT it goes to 336.
        sprite.setPosition(x - coordinate(horizontal, sprite.getWidth(), sprite.getWidth(), 0f) + offsetX,
                y - coordinate(vertical, sprite.getHeight(), sprite.getHeight(), 0f) + offsetY);
    }

    /**
     * Puts the sprite's lower left corner at the anchor point on a box given by its centre (x, y)
     * and half size, plus the offset.
     */
    public static void align(Sprite sprite, Anchor horizontal, Anchor vertical, float x, float y,
            float halfWidth, float halfHeight, float offsetX, float offsetY) {
        // The box's left or bottom edge, centre minus half size, is folded into the offset and the
        // full size is the span. With x 400 and half width 100, LEFT puts the sprite at 300,
        // CENTER at 400 and RIGHT at 500, each plus offsetX.
        sprite.setPosition(coordinate(horizontal, halfWidth * 2f, halfWidth * 2f, x - halfWidth + offsetX),
                coordinate(vertical, halfHeight * 2f, halfHeight * 2f, y - halfHeight + offsetY));
    }

    /**
     * Used for the sprite reference overload; this is the same arithmetic as the screen overload,
     * shifted by the rectangle's corner.
     */
    private static void alignTo(Widget widget, Anchor horizontal, Anchor vertical, Rectangle area) {
        widget.setOrigin(area.x + coordinate(horizontal, area.width, area.width, 0f),
                area.y + coordinate(vertical, area.height, area.height, 0f));
    }
}
