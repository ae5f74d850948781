/*
 * Picks which of a fixed set of frames to show by dividing the elapsed time by the frame duration;
 * the time is kept per instance.
 */
package com.framework.ui.anim;

import com.badlogic.gdx.Gdx;

/**
 * Frames shown one after another, each for frameDuration seconds, on a clock of its own that
 * advances by the frame time on every getKeyFrame call.
 */
public class Animation<T> {
    private static final int LOOP = 0;

    public final float frameDuration;
    private final T[] frames;
    private float time;

    public Animation(float frameDuration, T[] frames) {
        this.frameDuration = frameDuration;
        this.frames = frames;
    }

    /** A copy with the same frames and its own clock. */
    public Animation(Animation<T> animation) {
        // The copy shares the frames array with the source, but its time starts at 0.
        this(animation.frameDuration, animation.frames);
    }

    /** The frame for the clock, after advancing it; mode LOOP (0) repeats, ONCE (1) stops at the last frame. */
    public T getKeyFrame(int mode) {
        // The clock moves forward inside this call, so calling it twice in one frame plays the
        // animation twice as fast.
        time += Gdx.graphics.getDeltaTime();
        // Example: with frameDuration 0.1 and time 0.35 the index is 3; at 0.45 it is 4, which
        // wraps to 0 in LOOP mode with 4 frames and is held at 3 in any other mode.
        int index = (int) (time / frameDuration);
        if (mode == LOOP) {
            index %= frames.length;
        } else {
            index = Math.min(index, frames.length - 1);
        }
        return frames[index];
    }

    public boolean isFinished() {
        // Becomes true once the clock passes one full pass of the frames, even in LOOP mode.
        return time >= frameDuration * frames.length;
    }

    public void reset() {
        time = 0f;
    }
}
