/*
 * Reads a level JSON file and keeps its elements array and that array's size, which ElementPlacer
 * copies after each load.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public final class LevelLoader {


	private JsonValue root;
	JsonValue current;
	JsonValue elements;
	public int elementCount;

	public final void load(String string) {

		FileHandle levelData = Gdx.files.internal(string);
		if (levelData == null) { 
			throw new NullPointerException("level file is null");
		}
		String jsonText = levelData.readString();
		JsonReader reader = new JsonReader();
		root = reader.parse(jsonText);
		if (root == null) 
			throw new NullPointerException("level file is empty");

		// A file without an elements entry leaves elements null, and the size read then throws.
		elements = root.get("elements");
		elementCount = this.elements.size;
	}


	/**
	 * Plain holder for one element's position, size, rotation and type.
	 */
	public static final class ElementData{
		public float x;
		public float y;
		public float width;
		public float height;
		public float angle;
		public String type;
	}
}
