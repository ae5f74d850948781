/*
 * Container that places its children around its own centre and passes its scale on to them;
 * refresh, run by add, setScale and any move, gives every child the group's centre as its origin
 * and builds the bounds again.
 */
package com.engine.ui;

import java.util.ArrayList;

/**
 * Widgets placed and scaled together: each child's position is measured from the group's
 * centre. The bounds cover all the children.
 */
public class WidgetGroup extends Widget {
    final ArrayList<Widget> children = new ArrayList<Widget>();

    public WidgetGroup() {
        super(null, "group");
    }

    public void add(Widget widget) {
        children.add(widget);
        refresh();
    }

    public void setScale(float scale) {
        this.scale = scale;
        refresh();
    }

    @Override
    public void refresh() {
        if (children == null) {
            // Called from the Widget constructor, before the children list exists.
            return;
        }
        // Starts as a zero-size rectangle at the centre, so the bounds always include the centre
        // even where no child covers it.
        bounds.set(getX(), getY(), 0f, 0f);
        for (int i = 0; i < children.size(); i++) {
            Widget child = children.get(i);
            // Scale is set before setOrigin so that the child's refresh already uses it.
            child.scale = scale;
            child.setOrigin(getX(), getY());
            bounds.merge(child.getBounds());
        }
    }

    @Override
    public void draw() {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).draw();
        }
    }
}
