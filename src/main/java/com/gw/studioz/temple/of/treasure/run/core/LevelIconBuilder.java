/*
 * Builds level-select buttons from a loaded layout. The constructor scans the layout's elements at
 * once and places one Widget, using the shared levelIcon asset, at each matching element's
 * position.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.framework.map.PathData;
import com.engine.ui.Widget;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public final class LevelIconBuilder {



	private Widget[] buttons;
	private PathData levelData;
	private int elementCount;
	private GameAssets config = GameAssets.instance;
	private PathData.Element currentElement;
	private int iconIndex;

	public LevelIconBuilder(PathData levelData, Widget[] buttons) {
		this.levelData=levelData;
		this.elementCount = levelData.elements.size();
		this.buttons = buttons;
		createLevelButtons();
	}

	// creates a button for every layout element whose name starts with "levelicon"
	private void createLevelButtons() {
		if (elementCount == 0) {
			return;
		}

		for (int i = 0; i < elementCount; i++) {
			currentElement = this.levelData.elements.get(i);
			if (currentElement.name.startsWith("levelicon")) {
				PathData.Element rectangleMapData = currentElement;
				// iconIndex counts only matching elements, so buttons are packed from index 0 in
				// list order and named lvlButton0, lvlButton1 and so on. The array must have at
				// least as many slots as there are matches.
				buttons[iconIndex] = new Widget(config.levelIcon, "lvlButton" + iconIndex);
				buttons[iconIndex].setPosition(rectangleMapData.x, rectangleMapData.y);
				iconIndex++;
			}
		}
	}
}
