package com.gw.studioz.temple.of.treasure.run.background;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.framework.app.App;
import com.quameza.BoosterScreen;
import com.quameza.BoosterTimer;
import com.framework.layout.Layout;
import com.framework.screen.BaseScreen;
import com.framework.screen.Prefs;
import com.framework.screen.Progress;
import com.framework.screen.Stage;
import com.framework.ui.Button;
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
		playButton.setOffset(-160, -40);
		game.menuMusic.start();
		
		game.bonusStateC.setActive(true);
		BoosterTimer timer = BoosterScreen.instance.timer;
		// Grants the booster reward at most once. The pref flag written below blocks later
		// constructions. A count of 0 passes the check and is clamped to 1, giving 100 coins; a
		// count of 7 is clamped to 5, giving 500.
		if (timer.getBoosterCount() >= 0 && !timer.claimed && !Prefs.getBoolean("BOOSTER_COLLECTED", false)) {
			GameState.getInstance().addCoins(MathUtils.clamp(BoosterScreen.instance.timer.getBoosterCount(), 1, 5) * 100);
			GameAssets.instance.bonusStateS.show(true);
			BoosterTimer.log("resetBoosterCollected");
			Prefs.putBoolean("BOOSTER_COLLECTED", true);

		}
	}

	@Override
	public final void onKeyDown() {
		game.homeMusic.play();
		game.menuMusic.pause();
	}

	@Override
	public final void resume() {
		game.menuMusic.resume();
	}

	@Override
	public final void render(float delta) {
		clearScreen();
		batch.begin();
		game.homeScreen.draw(batch);
		game.treasureRunButton.draw(batch);
		// While the bonus popup window is visible, the light and the play button are not drawn.
		if (!game.bonusStateC.popup.window.visible) {
			// Additive blend for the glow. The flush makes the light draw with it before normal
			// alpha blending is restored for the button.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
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
		// Exit goes through the bonus controller only when an ad is loaded and the app has
		// launched more than twice. Either way this returns false.
		if (adHelper.game.isAdLoaded() && Progress.launchCount > 2) {
			GameAssets.instance.bonusController.exitRequested = true;
			GameAssets.instance.bonusController.setActive(true);
		} else {
			adHelper.adsController.handleBack();
		}
		return false;
	}

	@Override
	public final boolean onTouchDown(int button) {
		if (playButton.isPressed()) {
			game.clickSound.play();
			return true;
		}
		return false;
	}

	@Override
	public final boolean onKeyDown(int key) {
		// The screen switch happens here, while onTouchDown only plays the click sound.
		if (playButton.isClicked()) {
			LevelScreen levelScreen = new LevelScreen();
			Stage.instance.setScreen(levelScreen);
			return true;
		}
		return false;
	}

	@Override
	public final boolean onTouchUp(int button) {
		return playButton.isHeld();
	}

	// Layout =================================================================

	@Override
	public final void layout() {
		Layout.align(playButton, Layout.Anchor.RIGHT, Layout.Anchor.CENTER);

		// Centres the light on the button: half the button size minus half the light size.
		Layout.align(game.playButtonLight, Layout.Anchor.CENTER, Layout.Anchor.CENTER, playButton.getX(), playButton.getY(),
				playButton.getWidth() / 2f, playButton.getHeight() / 2f,
				0 - game.playButtonLight.getWidth() / 2f, 0 - game.playButtonLight.getHeight() / 2f);

		Layout.align(game.treasureRunButton, Layout.Anchor.RIGHT, Layout.Anchor.TOP, -300, -180);
		game.bonusStateC.layout();
		game.bonusStateS.layout();
	}

	@Override
	public final boolean isReady() {
		// Input is blocked while a transition runs or the bonus state is showing.
		return !App.getInstance().transition.running && !game.bonusStateS.showing;
	}

	@Override
	public final boolean shouldDrawBelow() {
		return true;
	}
}
