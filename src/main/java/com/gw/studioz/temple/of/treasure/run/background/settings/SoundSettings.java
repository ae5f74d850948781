/*
 * Builds the sound and settings popup: a stretched popup box with a title, close and credits
 * controls, and one row each for music, notifications and vibration. Each row pairs a label with
 * an on/off toggle, and the toggle's starting sprite comes from the stored state of that setting.
 * A volume slider maps its knob range onto a normalized volume and, on every change, pushes it to
 * the game state and the home music. Everything except the slider sits in one group behind a slide
 * panel that starts collapsed.
 */
package com.gw.studioz.temple.of.treasure.run.background.settings;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.quameza.BoosterScreen;
import com.quameza.BoosterTimer;
import com.framework.layout.Layout;
import com.framework.layout.Layout.Anchor;
import com.framework.core.Progress;
import com.engine.ui.SlidePanel;
import com.engine.ui.Slider;
import com.engine.ui.Widget;
import com.engine.ui.WidgetGroup;
import com.engine.ui.bar.FillBar;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;

public final class SoundSettings {
  public GameState app = GameState.getInstance();
  public GameAssets assets = GameAssets.instance;

  public CreditsPopup parent;
  public SlidePanel panel;
  public WidgetGroup group;
  public Widget closeButton, creditButton;

  private Widget vibrateLabel, volumeLabel, musicLabel, notifLabel, settingLabel;

  public Widget vibrateButton, musicButton, effectButton;
  public FillBar fillBar;
  public Slider slider;

  public Sprite onSprite, offSprite;

  public SoundSettings(CreditsPopup parent) {
    group = new WidgetGroup();
    this.parent = parent;

    Widget popUp = new Widget(assets.popUpBox, "popUp");
    popUp.setHeight(assets.popUpBox.getHeight() + 45f);
    popUp.setPosition(0f, 0f);
    group.add(popUp);

    settingLabel = new Widget(assets.settings, "setting");
    settingLabel.setPosition(0f, 142f);
    group.add(settingLabel);

    closeButton = new Widget(assets.close, "closeButton");
    closeButton.setPosition(155f, 122f);
    closeButton.setTouchable();
    group.add(closeButton);

    creditButton = new Widget(assets.creditButton, "creditButton");
    creditButton.setPosition(-155f, 122f);
    creditButton.setTouchable();
    group.add(creditButton);

    volumeLabel = new Widget(assets.volume, "volume");
    volumeLabel.setPosition(-80f, 72f);
    group.add(volumeLabel);

    onSprite = assets.on;
    offSprite = assets.off;

    musicLabel = new Widget(assets.music, "musicText");
    musicLabel.setPosition(-80f, 22f);
    group.add(musicLabel);

    // All toggles share the same on and off sprites, and the sprite is chosen only at construction
    // time; nothing here updates it later when the setting changes.
    Sprite musicSprite = Progress.soundEnabled ? onSprite : offSprite;
    musicButton = new Widget(musicSprite, "musicButton");
    musicButton.setPosition(80f, 22f);
    musicButton.setTouchable();
    group.add(musicButton);

    notifLabel = new Widget(assets.notif, "notifText");
    notifLabel.setPosition(-63f, -28f);
    group.add(notifLabel);

    BoosterScreen.getInstance();
    Sprite notifSprite = BoosterTimer.isNotificationEnabled() ? onSprite : offSprite;
    effectButton = new Widget(notifSprite, "effectButton");
    effectButton.setPosition(80f, -28f);
    effectButton.setTouchable();
    group.add(effectButton);

    vibrateLabel = new Widget(assets.vibrate, "vivrateText");
    vibrateLabel.setPosition(-80f, -78f);
    group.add(vibrateLabel);

    Sprite vibrateSprite = app.canVibrate ? onSprite : offSprite;
    vibrateButton = new Widget(vibrateSprite, "vivrateButton");
    vibrateButton.setPosition(80f, -78f);
    vibrateButton.setTouchable();
    group.add(vibrateButton);


    slider =
        new Slider(assets.unfillBar, "slider", assets.knob, "knob",
            Progress.volume);

    fillBar = new FillBar(null, assets.fillBar);
    fillBar.offset.x = 11f;
    fillBar.offset.y = 1f;

    slider.fill = fillBar;
    // The fill bar's start is anchored at the knob's position as the slider constructor placed it.
    slider.fill.setStart(slider.knob.getPosition().x, slider.knob.getPosition().y);
    // Knob travel is limited to 0.1–0.9, and onChange rescales this range to 0–1.
    slider.min = 0.1f;
    slider.max = 0.9f;
    slider.value = Progress.volume;
    slider.update();

    slider.setValue(slider.value);

    slider.listener = new Slider.ChangeListener() {
      @Override
      public void onChange() {

        // The slider is not part of the group, so it is re-centred on the group here rather than
        // moving with it.
        Layout.align(slider, Anchor.CENTER, Anchor.CENTER, group);

        // Normalizes the value to 0–1: a value of 0.5 gives (0.5-0.1)/0.8 = 0.5, 0.1 gives 0, and
        // 0.9 gives 1.
        GameState.getInstance().setVolume((slider.value - slider.min) / (slider.max - slider.min));
        // The home music rereads the volume just stored, so the change takes effect right away.
        assets.homeMusic.updateVolume();
      }
    };



    panel = new SlidePanel(group);
    panel.speed = 100f;
    panel.collapse();
  }

}
