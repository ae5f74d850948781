/*
 * Main menu screen. The constructor anchors the layout center-left, builds the play button, starts
 * the home music, turns on the settings overlay and may pay a one-time booster reward. render
 * draws the background and title each frame. While the settings scroller is closed, it also draws
 * a spinning light and the play button. touchDown plays the click sound on a press, and touchUp
 * swaps the stage to a new LevelScreen on a tap. isReady reports false during a stage transition
 * or while the booster stage is active.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.quameza.BoosterScreen;
import com.quameza.BoosterTimer;
import com.framework.layout.Layout;
import com.framework.core.BaseScreen;
import com.game.core.Prefs;
import com.framework.core.Progress;
import com.engine.screen.Stage;
import com.engine.ui.Button;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.ads.AdBannerHelper;

public final class MenuScreen extends BaseScreen {

	private Button playButton;

	private GameAssets game = GameAssets.instance;

	// Constructors =============================================================

	public MenuScreen() {
		verticalAlign = "center";
		horizontalAlign = "left";
		playButton = new Button(game.playButton, "play");
		playButton.setPosition(-160, -40);
		game.homeMusic.play();
		
		game.settingsScreen.setActive(true);
		BoosterTimer timer = BoosterScreen.instance.timer;
		// The reward is paid only when the booster total is not negative, this is not the first
		// install and the BOOSTER_COLLECTED preference is still false; writing true at the end
		// keeps later constructions of the menu from paying it again.
		if (timer.getBoosterTotal() >= 0 && !timer.firstInstall && !Prefs.getBoolean("BOOSTER_COLLECTED", false)) {
			// The total is clamped to 1..5 and multiplied by 100, so a total of 0 pays 100 coins,
			// 3 pays 300 and 12 pays 500.
			GameState.getInstance().addCoins(MathUtils.clamp(BoosterScreen.instance.timer.getBoosterTotal(), 1, 5) * 100);
			GameAssets.instance.boosterStage.setActive(true);
			BoosterTimer.log("resetBoosterCollected");
			Prefs.putBoolean("BOOSTER_COLLECTED", true);

		}
	}

	@Override
	public final void pause() {
		game.homeMusic.play();
		game.homeMusic.pause();
	}

	@Override
	public final void resume() {
		game.homeMusic.resume();
	}

	@Override
	public final void render(float delta) {
		clearScreen();
		batch.begin();
		game.homeScreen.draw(batch);
		game.treasureRunTitle.draw(batch);
		// While the settings menu is open, the light and the play button are not drawn.
		if (!game.settingsScreen.world.scroller.open) {
			// Additive blending (source alpha, one) makes the light brighten what lies under it;
			// the flush sends the light before standard alpha blending is restored for the button.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			// Turns by 0.3 per rendered frame without using delta, so the spin speed follows the
			// frame rate.
			game.playButtonLight.rotate(-0.3f);
			game.playButtonLight.draw(batch);
			batch.flush();
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			playButton.draw();
		}
		batch.end();
	}

	// Input ===============================================================

	@Override
	public final boolean onBackPressed() {
		AdBannerHelper adHelper = GameState.getInstance().adManager;
		// Exit goes through the rate dialog only when it is due and the app has
		// launched more than twice. Either way this returns false.
		if (adHelper.game.canShowRateDialog() && Progress.launchCount > 2) {
			GameAssets.instance.rateDialog.exitRequested = true;
			GameAssets.instance.rateDialog.setActive(true);
		} else {
			adHelper.adsController.exitOrShowAd();
		}
		return false;
	}

	@Override
	public final boolean touchDown(int pointer) {
		if (playButton.isPressed()) {
			game.clickSound.play();
			return true;
		}
		return false;
	}

	@Override
	public final boolean touchUp(int pointer) {
		// The screen switch happens here, while touchDown only plays the click sound.
		if (playButton.isTapped()) {
			LevelScreen levelScreen = new LevelScreen();
			Stage.instance.setScreen(levelScreen);
			return true;
		}
		return false;
	}

	@Override
	public final boolean touchDragged(int pointer) {
		return playButton.tryRelease();
	}

	// Layout =================================================================

	@Override
	public final void layout() {
		Layout.align(playButton, Layout.Anchor.RIGHT, Layout.Anchor.CENTER);

		// The offsets add half the button's size to its position and subtract half the light's
		// size, which centers the light on the button; it reads the button's position, so it must
		// come after the button is aligned.
		Layout.align(game.playButtonLight, Layout.Anchor.CENTER, Layout.Anchor.CENTER, playButton.getX(), playButton.getY(),
				playButton.getWidth() / 2f, playButton.getHeight() / 2f,
				0 - game.playButtonLight.getWidth() / 2f, 0 - game.playButtonLight.getHeight() / 2f);

		Layout.align(game.treasureRunTitle, Layout.Anchor.RIGHT, Layout.Anchor.TOP, -300, -180);
		game.settingsScreen.layout();
		game.boosterStage.layout();
	}

	@Override
	public final boolean isReady() {
		return !Stage.instance.transition.running && !game.boosterStage.isActive();
	}

	@Override
	public final boolean isTransparent() {
		return true;
	}
}
