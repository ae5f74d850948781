/*
 * Plays a one-shot sound scaled by the master volume read at each play: volume 0.6 with master 0.5
 * plays at 0.3, and nothing plays while soundOn is false.
 */
package com.framework.audio;

import com.badlogic.gdx.audio.Sound;
import com.framework.core.Progress;

/**
 * A sound played at its own volume times the master volume, only while sound is on.
 */
public class SoundEffect {
    private final Sound sound;
    private final float volume;

    public SoundEffect(Sound sound, float volume) {
        this.sound = sound;
        this.volume = volume;
    }

    public void play() {
        if (Progress.soundOn) {
            sound.play(volume * Progress.volume);
        }
    }
}
