/*
 * Wraps a music stream with a fixed base volume. play applies looping and the current volume each
 * time, pause records that it stopped the track, and resume plays again only when that record is
 * set. Volume settings reach a playing track only through updateVolume.
 */
package com.framework.audio;

import com.badlogic.gdx.audio.Music;
import com.framework.core.Progress;

/**
 * A music track at its own base volume times the master volume; silent while sound is off.
 * pause() and resume() only resume what pause() stopped.
 */
public class MusicTrack {
    public boolean looping;
    public float fadeRate;

    private final Music music;
    private final float baseVolume;
    private boolean paused;

    public MusicTrack(Music music, float baseVolume) {
        this.music = music;
        this.baseVolume = baseVolume;
    }

    public void play() {
        music.setLooping(looping);
        updateVolume();
        music.play();
        paused = false;
    }

    public void stop() {
        music.stop();
        paused = false;
    }

    public void pause() {
        if (music.isPlaying()) {
            music.pause();
            // Set only when something was playing, so resume never starts a track that was stopped
            // or never played.
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            play();
        }
    }

    public void setVolume(float volume) {
        // Skips the base and master volumes; the next play or updateVolume replaces it.
        music.setVolume(volume);
    }

    /** Applies the base volume times the master volume, or silence while sound is off. */
    public void updateVolume() {
        // Base 0.5 with master 0.8 gives 0.4.
        music.setVolume(Progress.soundOn ? baseVolume * Progress.volume : 0f);
    }
}
