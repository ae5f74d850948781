/*
 * Builds the circular settings menu: a toggle button, plus a slide-panel group holding the popup
 * backdrop and six shortcut buttons at fixed offsets from the group origin. It also creates the
 * credits popup, the sound settings and the tutorial viewer, and passes the credits popup into the
 * sound settings. openSettings toggles the menu panel and pauses input while it slides. When the
 * slide completes, input stays paused if the menu ended open, and the play screen's input resumes
 * if it ended closed.
 */
package com.gw.studioz.temple.of.treasure.run.background.settings;

import com.badlogic.gdx.math.Vector2;
import com.engine.screen.Stage;
import com.engine.ui.Button;
import com.engine.ui.SlidePanel;
import com.engine.ui.Widget;
import com.engine.ui.WidgetGroup;
import com.framework.core.BaseScreen;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;

public final class SettingsMenu {

  public GameAssets assets = GameAssets.instance;

  public CreditsPopup creditsPopup;
  public SoundSettings soundSettings;
  public PageViewer pageViewer;

  public SlidePanel scroller;

  public Button circleButton = new Button(assets.button, "circleButton");
  public WidgetGroup menuGroup;

  public Button settingsButton;
  public Button fbButton;
  public Button rateButton;
  public Button helpButton;
  public Button moreGameButton;
  public Button storyButton;

  public float startX, startY;

  public SettingsMenu() {
    circleButton.setPosition(new Vector2(-15, 15));

    menuGroup = new WidgetGroup();
    Widget menu = new Widget(assets.circlePopUp, "popUp");
    menu.setPosition(-116, 107);
    menuGroup.add(menu);

    settingsButton = new Button(assets.settingsButton, "settings");
    settingsButton.setPosition(-30, 190);
    menuGroup.add(settingsButton);

    fbButton = new Button(assets.facebookButton, "fb");
    fbButton.setPosition(-86, 200);
    menuGroup.add(fbButton);

    rateButton = new Button(assets.likeButton, "rate");
    rateButton.setPosition(-144, 187);
    menuGroup.add(rateButton);

    helpButton = new Button(assets.helpButton, "help");
    helpButton.setPosition(-192, 145);
    menuGroup.add(helpButton);

    moreGameButton = new Button(assets.storeButton, "moregame");
    moreGameButton.setPosition(-215, 90);
    menuGroup.add(moreGameButton);

    storyButton = new Button(assets.storyButton, "story");
    storyButton.setPosition(-213, 30);
    menuGroup.add(storyButton);

    scroller = new SlidePanel(menuGroup);
    // This is much slower than the speed of 100 used by the popups built below.
    scroller.speed = 5;

    creditsPopup = new CreditsPopup();
    soundSettings = new SoundSettings(creditsPopup);
    pageViewer = new PageViewer();
  }

  public void openSettings() {
    // The open state is read before the toggle, so the ad flag is true when the menu is about to
    // open and false when it is about to close.
    GameState.getInstance().adManager.showAd(!scroller.open, "setting");
    scroller.toggle();
    BaseScreen.pauseInput();

    // Each call replaces the previous listener, so only the latest one decides the input state
    // when a slide ends.
    scroller.listener = new SlidePanel.Listener() {
      @Override
      public void onComplete() {
        if (scroller.open) {
          BaseScreen.pauseInput();
        } else {
          Stage.playScreen.resumeInput();
        }
      }
    };

  }

}
