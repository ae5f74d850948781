/*
 * Reads point paths from a JSON file in the internal assets. load parses the file and takes the
 * path count from totalPaths.size. selectPath picks the object named path plus the index and reads
 * its name, rotation and points array, and nextPoint then walks those points one per call, adding
 * offsetX and offsetY. selectPath must run before nextPoint.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public final class PathReader {

    private JsonValue root;
    private JsonValue pathInfo;
    private int pathIndex, pointIndex;
    JsonValue startPoint, currentPoint;
    PathInfo info = new PathInfo();
    private Point point = new Point();
    float offsetX, offsetY;
    int pathCount;

    /**
     * Shares the parsed root and path count of another reader, while its selection and offsets
     * start fresh.
     */
    public PathReader(PathReader reader) {

        this.root = reader.root;
        if (root == null) throw new NullPointerException("path file is empty");
        this.pathCount = reader.pathCount;
    }

    public PathReader(String path) {
        // A missing file is skipped, and root stays null.
        if (Gdx.files.internal(path).exists()) {
            load(path);
        }
    }

    public final void load(String path) {

        FileHandle file = Gdx.files.internal(path);
        if (file == null) throw new NullPointerException("path file is null");
        String raw = file.readString();
        root = new JsonReader().parse(raw);
        if (root == null) throw new NullPointerException("path file is empty");
        pathCount = root.get("totalPaths").get("size").asInt();
    }

    public final void selectPath(int index) {

        pathIndex = index;
        pathInfo = root.get("path" + pathIndex);
        info.name = pathInfo.get("name").asString();
        info.rotation = pathInfo.get("rotation").asFloat();
        startPoint = pathInfo.get("points");
        pointIndex = 0;
    }

    /**
     * Returns the same Point object on every call, so copy x and y before the next call. It
     * returns null after the last point.
     */
    public final Point nextPoint() {
        if (pointIndex > startPoint.size - 1) return null;
        currentPoint = startPoint.get(pointIndex++);
        point.x = currentPoint.get("x").asFloat() + offsetX;
        point.y = currentPoint.get("y").asFloat() + offsetY;
        return point;
    }

    public final static class Point {
        public float x, y;
    }

    public final static class PathInfo {
        public float rotation;
        public String name;
    }
}
