/*
 * Screen that shows the booster panel over a backdrop and draws the coin amounts and the timer
 * text on top. Calling setActive(true) builds a fresh panel, pauses other input and disables the
 * settings screen; calling setActive(false) resumes the play screen's input and re-enables the
 * settings screen. While the screen is active, every touch callback reports the touch as handled,
 * and a tap released on the close button deactivates the screen.
 */
package com.gw.studioz.temple.of.treasure.run.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.quameza.BoosterScreen;
import com.framework.core.BaseScreen;
import com.framework.layout.Layout;
import com.framework.layout.Layout.Anchor;
import com.engine.screen.Screen;
import com.engine.screen.Stage;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public final class BoosterStage extends Screen {
  private BoosterPanel panel;

  @Override
  public void layout() {
    // The panel is created only by setActive(true), so this guard also keeps layout from reading a
    // null panel before the first activation.
    if (this.active) {
      Layout.align(panel.group, Anchor.CENTER, Anchor.CENTER);
      // coin labels and the timer text are placed relative to the screen size
      for (int index = 0; index < panel.boosterX.length; index++) {
        panel.coinX[index] = Layout.coordinate(Anchor.CENTER, Stage.width, Stage.width, panel.boosterX[index]);
        panel.coinY[index] = Layout.coordinate(Anchor.CENTER, Stage.height, Stage.height, panel.boosterY[index]);
      }
      panel.titleX = Layout.coordinate(Anchor.CENTER, Stage.width, Stage.width, 50f);
      panel.titleY = Layout.coordinate(Anchor.CENTER, Stage.height, Stage.height, -100f);
    }
  }

  @Override
  public void render(float deltaTime) {
    if (this.active) {
      SpriteBatch batch = BoosterStage.batch;
      panel.assets.backdrop.draw(batch);
      panel.group.draw();
      for (int index = 0; index < panel.boosterX.length; index++) {
        // Amounts step by 100 per index, so index 0 draws 100 and index 4 draws 500, each with a
        // 19×20 coin icon drawn to its left.
        panel.assets.font.draw(batch, "" + (index + 1) * 100, panel.coinX[index] - 8f, panel.coinY[index] + 7f);
        batch.draw(panel.assets.coinIcon, panel.coinX[index] - 35f, panel.coinY[index] - 12f, 19f, 20f);
      }
      panel.assets.font.draw(batch, BoosterScreen.instance.timer.timeText, panel.titleX, panel.titleY);
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public boolean touchDown(int pointer) {

    boolean handled = false;

    if (active) {
      handled = true;
      if (panel.closeButton.isPressed()) {
        panel.assets.clickSound.play();
      }
    }

    return handled;
  }

  @Override
  public boolean touchDragged(int pointer) {

    boolean handled = false;

    if (active) {
      handled = true;
      // Any drag while the screen is active asks the close button to drop its press.
      panel.closeButton.tryRelease();
    }

    return handled;
  }

  @Override
  public boolean touchUp(int pointer) {


    boolean handled = false;

    if (active) {
      handled = true;
      if (panel.closeButton.isTapped()) {
        panel.closeButton.pressed = false;
        setActive(false);
      }
    }

    return handled;
  }


  public void setActive(boolean isActive) {

    this.active = isActive;

    if (this.active) {
      // Rebuilding the panel on every activation rereads the timer's booster total, so the
      // highlight matches the current total.
      panel = new BoosterPanel();
      refresh();
    }

    if (this.active) {
      BaseScreen.pauseInput();
    } else {
      Stage.playScreen.resumeInput();
    }

    // settingsScreen stays disabled while this screen is open.
    GameAssets.instance.settingsScreen.setActive(!active);

  }

}
