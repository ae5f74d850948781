/*
 * Holds the tutorial viewer's close, back and forward controls and places them with the popup
 * backdrop and the current page images through layout alignment. The buttons are created at the
 * origin and only get real positions from layoutButtons. The constructor calls layoutButtons once,
 * with page index 0, so any code that changes pageIndex has to call it again.
 */
package com.gw.studioz.temple.of.treasure.run.background.settings;

import com.framework.layout.Layout;
import com.framework.layout.Layout.Anchor;
import com.engine.ui.Button;
import com.engine.ui.Widget;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;

public final class PageViewer {

  public GameAssets assets = GameAssets.instance;
  private final int pageCount = 9;

  public Widget closeButton;
  public Button backButton, nextButton;

  public boolean settingDisabled;

  public int pageIndex;

  public PageViewer() {
    closeButton = new Widget(assets.tutorialClose, "close");
    closeButton.setPosition(0f, 0f);
    closeButton.setTouchable();

    backButton = new Button(assets.tutorialBackward, "back");
    backButton.setPosition(0f, 0f);
    backButton.setTouchable();

    nextButton = new Button(assets.tutorialForward, "next");
    nextButton.setPosition(0f, 0f);
    nextButton.setTouchable();

    pageIndex = 0;
    layoutButtons();
  }

  public void disableSetting() {
    settingDisabled = true;
    // The flag was just set, so this always passes false to the ad manager for the "setting" slot.
    GameState.getInstance().adManager.showAd(!settingDisabled, "setting");
  }

  public void layoutButtons() {
    Layout.align(assets.tutorialPopUp, Anchor.CENTER, Anchor.CENTER, -125f, -163f);
    // pageIndex must be a valid column in both page rows, and rows 0 and 1 share the same offset
    // as the backdrop.
    Layout.align(assets.tutorialPages[0][pageIndex], Anchor.CENTER, Anchor.CENTER, -125f, -163f);
    Layout.align(assets.tutorialPages[1][pageIndex], Anchor.CENTER, Anchor.CENTER, -125f, -163f);

    Layout.align(closeButton, Anchor.RIGHT, Anchor.TOP, assets.tutorialPopUp);
    Layout.align(nextButton, Anchor.RIGHT, Anchor.BOTTOM, assets.tutorialPopUp);
    Layout.align(backButton, Anchor.LEFT, Anchor.BOTTOM, assets.tutorialPopUp);
  }
}
