/*
 * Builds the daily booster popup from the booster timer's running total, clamped to 0–5. Each box
 * gets a mask and a caption. When the total is between 1 and 4, the box at index total-1 is
 * highlighted as today's; a total of 5 instead switches the bottom day label to the today sprite.
 * The stage reads the boosterX/boosterY offsets filled here to place the coin amounts.
 */
package com.gw.studioz.temple.of.treasure.run.screen;

import com.badlogic.gdx.math.MathUtils;
import com.quameza.BoosterScreen;
import com.engine.ui.Button;
import com.engine.ui.Widget;
import com.engine.ui.WidgetGroup;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public final class BoosterPanel {

  final float boosterX[], boosterY[];
  private final int boosterCount = 5;
  float titleX, titleY, coinX[], coinY[];

  private Widget dayLabel;
  Button closeButton;

  GameAssets assets;

  WidgetGroup group;

  private int level;
  private float baseY = 45;

  public BoosterPanel() {
     boosterX = new float[boosterCount];
     boosterY = new float[boosterCount];
     coinX = new float[boosterCount];
     coinY = new float[boosterCount];

    assets = GameAssets.instance;

    group = new WidgetGroup();

    Widget popUp = new Widget(assets.bonusPopUp, "popUp");
    popUp.setPosition(0, 0);
    group.add(popUp);

    level = BoosterScreen.getInstance().timer.getBoosterTotal();
    level = MathUtils.clamp(level, 0, 5);

    // The loop bound comes from the sprite array, so boxSprites must hold at most five entries or
    // the fixed-size offset arrays overflow.
    for (int index = 0; index < assets.boxSprites.length; index++) {

      // Boxes sit 100 apart starting at -150: index 0 is at -150, index 2 at 50 and index 4 at
      // 250.
      boosterX[index] = -150 + (index * 100);
      boosterY[index] = baseY - 45f;

      Widget selectedBox;

      // For example, a total of 3 highlights index 2, while a total of 0 or 5 highlights no box.
      if ((level - 1) == index && level < 5 && level > 0) {
        selectedBox = new Widget(assets.bonusTodayMask, "selectedBooster");
        selectedBox.setPosition(boosterX[index], baseY + 8f);

      } else {
        selectedBox = new Widget(assets.bonusNormalMask, "normalMask");
        selectedBox.setPosition(boosterX[index], baseY + 8f);
      }

      group.add(selectedBox);

      Widget booster = new Widget(assets.boxSprites[index], "booster_" + index);
      booster.setPosition(boosterX[index], baseY);
      group.add(booster);

      Widget text;

      if ((level - 1) == index && level < 5 && level > 0) {
        text = new Widget(assets.bonusToday, "coin_" + index);
      } else {
        text = new Widget(assets.textSprites[index], "coin_" + index);
      }

      text.setPosition(boosterX[index], baseY + 60f);

      group.add(text);

    }

    if (level >= 5) {
      dayLabel = new Widget(assets.bonusToday, "today");
    } else {
      dayLabel = new Widget(assets.bonusDay5, "day5Text");
    }

    // The fifth offset is moved below the row to (-70, -165), replacing the row position the loop
    // set for it.
    boosterX[boosterCount - 1] = -70f;
    boosterY[boosterCount - 1] = -165f;
    dayLabel.setPosition(-145f, -55f);
    group.add(dayLabel);

    closeButton = new Button(assets.bonusClose, "close");
    closeButton.setPosition(195, 195);
    closeButton.setTouchable();
    group.add(closeButton);
    group.setScale(0.9f);

  }

}
