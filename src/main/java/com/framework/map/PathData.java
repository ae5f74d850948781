/*
 * Reads a list of named points from JSON text into public Element objects that callers read
 * directly.
 */
package com.framework.map;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * Named points read from JSON: {"elements":[{"name":"levelicon0","x":100,"y":80}, ...]}.
 */
public class PathData {
    public ArrayList<Element> elements = new ArrayList<Element>();

    public static class Element {
        public String name;
        public float x;
        public float y;
    }

    /** Adds the elements the JSON text holds. */
    public void load(String json) {
        JsonValue root = new JsonReader().parse(json);
        // Walks the children of the elements array as a linked list through next, keeping the
        // order in the text.
        for (JsonValue value = root.get("elements").child; value != null; value = value.next) {
            Element element = new Element();
            element.name = value.getString("name");
            element.x = value.getFloat("x");
            element.y = value.getFloat("y");
            // Elements are appended, so a second load keeps the points from the first.
            elements.add(element);
        }
    }
}
