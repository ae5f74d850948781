/*
 * Moves a group up and down between its laid-out place and just off the screen's bottom. toggle()
 * flips the target and starts the slide, update() moves it one step per call and places the group
 * again, and draw() skips the group while it is fully hidden.
 */
package com.engine.ui;

/**
 * Slides a group up into its laid-out place and back down below the screen. open is the state
 * it slides to; locked is set while it slides; the listener hears when a slide ends.
 */
public class SlidePanel {
    public interface Listener {
        void onComplete();
    }

    /** Units moved per update. */
    public float speed = 10f;
    public boolean open;
    public boolean locked;
    public Listener listener;

    private final WidgetGroup group;
    /** How far the group is up: 0 below the screen, 1 in place. */
    private float shown;

    public SlidePanel(WidgetGroup group) {
        this.group = group;
    }

    /** Hides the group at once. */
    public void collapse() {
        open = false;
        locked = false;
        shown = 0f;
        place();
    }

    public void toggle() {
        // Toggling in the middle of a slide reverses it from the current shown value instead of
        // starting over.
        open = !open;
        locked = true;
    }

    public void close() {
        if (open) {
            toggle();
        }
    }

    public void update(float delta) {
        if (locked) {
            // The step is a fixed fraction per call and ignores delta: speed 10 over a distance of
            // 200 gives 0.05, so a full slide takes 20 updates.
            float step = speed / distance();
            shown += open ? step : -step;
            if (shown <= 0f || shown >= 1f) {
                shown = open ? 1f : 0f;
                locked = false;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }
        place();
    }

    public void draw() {
        if (shown > 0f) {
            group.draw();
        }
    }

    /** From the laid-out place to just below the screen: the height of the group's top edge. */
    private float distance() {
        // Subtracting the group's own offset cancels the slide, so the distance stays the same
        // while the group moves; the floor of 1 keeps the step division finite.
        return Math.max(1f, group.getBounds().y + group.getBounds().height - group.getPosition().y * group.scale);
    }

    /** Hidden, the group keeps its laid-out place, so widgets aligned to it then land where it shows. */
    private void place() {
        // Shown 0.5 with distance 200 and scale 1 gives y -100; dividing by scale turns screen
        // units back into the group's unscaled position units.
        group.setPosition(0f, shown > 0f ? -(1f - shown) * distance() / group.scale : 0f);
    }
}
