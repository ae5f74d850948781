/*
 * Keeps the game's option flags, and the setters also start or stop a sound from the shared
 * GameAssets to match each new value.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

/**
 * Holds the game's option flags and starts or stops the matching sounds
 * when they change.
 */
public final class Settings {

	public interface SettingsListener {
		void onSettingsChanged();
	}

	public boolean tutorialEnabled;
	public boolean hintsEnabled;
	public boolean musicEnabled;
	public boolean soundEnabled;
	public boolean fxEnabled;
	public boolean vibrationEnabled;
	public boolean dirty;
	public GameAssets game = GameAssets.instance;
	public SettingsListener listener;

	/**
	 * Music is paused rather than stopped here, so turning it back on resumes from the same
	 * position.
	 */
	public final void setMusicEnabled(boolean enabled) {
		if (enabled) {
			this.game.turboMusicQuiet.play();
		} else {
			this.game.turboMusicQuiet.pause();
		}
		this.musicEnabled = enabled;
	}

	/**
	 * The listener is called before the flag is stored and has no null check, so it must be set
	 * before this runs.
	 */
	public final void setDirty(boolean dirty) {
		this.listener.onSettingsChanged();
		this.dirty = dirty;
	}

	public final void setSoundEnabled(boolean enabled) {
		if (enabled) {
			this.game.turboMusic.play();
		} else {
			this.game.turboMusic.stop();
		}
		this.soundEnabled = enabled;
	}

	public final void setVibrationEnabled(boolean enabled) {
		// The sound is not touched on iOS.
		if (!Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
			if (enabled) {
				this.game.glideMusic.play();
			} else {
				this.game.glideMusic.stop();
			}
		}

		this.vibrationEnabled = enabled;
	}
}
