/*
 * Builds the credits popup as a single widget group behind a slide panel. The group holds a popup
 * box stretched 40 units taller, a credits image near its top and an OK button below centre, each
 * placed as an offset from the group origin. The panel starts collapsed with a fast slide speed,
 * so nothing shows until a caller opens it.
 */
package com.gw.studioz.temple.of.treasure.run.background.settings;

import com.engine.ui.Button;
import com.engine.ui.SlidePanel;
import com.engine.ui.TextLabel;
import com.engine.ui.Widget;
import com.engine.ui.WidgetGroup;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public final class CreditsPopup {

  public GameAssets assets = GameAssets.instance;

  public TextLabel creditsText;
  public Button okButton;
  public SlidePanel okPanel;

  public WidgetGroup creditsGroup;

  public CreditsPopup() {
    creditsGroup = new WidgetGroup();

    Widget popUp = new Widget(assets.popUpBox, "popUp");
    popUp.setHeight(assets.popUpBox.getHeight() + 40f);
    popUp.setPosition(0, 0);

    creditsGroup.add(popUp);

    creditsText =
        new TextLabel(assets.font,
            "           Game Music\nRun Amok by Robin Ashcombe\n       (tunes.example)\n            Home Music\n          playonloop.com");

    Widget credit = new Widget(assets.credit, "text");
    credit.setPosition(0, 135);
    creditsGroup.add(credit);

    okButton = new Button(assets.ok, "okButton");
    okButton.setPosition(0, -90);

    creditsGroup.add(okButton);


    okPanel = new SlidePanel(creditsGroup);
    okPanel.speed = 100f;
    okPanel.collapse();
  }
}
