/*
 * Base class for full screens: every hook does nothing and every flag has a default, so subclasses
 * override only what they need. Instance fields read Stage.instance at construction, so screens
 * can only be built after the Stage. The static input pause is shared by all screens and cleared
 * by Stage.setScreen.
 */
package com.framework.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.engine.screen.Stage;

/**
 * A full screen run by the Stage. Screens build themselves in their constructors; the Stage then
 * calls onShow() and layout(), and every frame update() then render(). Touch handlers get the
 * pointer only: screens read Gdx.input for the position, widgets read Stage.touchPoint.
 */
public class BaseScreen {
    /** The one batch every screen and widget draws with; the game creates it before the Stage. */
    public static SpriteBatch batch;
    /**
     * Static, so a pause lasts across screens until resumeInput or the next setScreen.
     */
    private static boolean inputPaused;

    /**
     * Starts as the whole virtual screen.
     */
    public Rectangle viewport = new Rectangle(0f, 0f, Stage.width, Stage.height);
    /** The Stage's 800 by 480 camera, for drawing on the virtual screen. */
    public OrthographicCamera uiCamera = Stage.instance.camera;
    /** Gets the touches the screen's own handlers leave, for example gesture detectors. */
    public InputMultiplexer input = new InputMultiplexer();
    public String verticalAlign;
    public String horizontalAlign;

    /** Stops touches and Back from reaching the current screen; overlays still get them. */
    public static void pauseInput() {
        inputPaused = true;
    }

    public static void resumeInput() {
        inputPaused = false;
    }

    public static boolean isInputPaused() {
        return inputPaused;
    }

    public void update(float delta) {
    }

    public void render(float delta) {
    }

    /** Places the screen's widgets on the virtual screen; runs on show and on every resize. */
    public void layout() {
    }

    public void onShow() {
        // Removes processors left from an earlier show, so showing the same screen again does not
        // add them twice; an override that skips super keeps them.
        input.clear();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }

    public boolean onBackPressed() {
        // The Stage ignores the screen's result; only an overlay's true stops the Back search.
        return false;
    }

    public boolean touchDown(int pointer) {
        // Returning true keeps the touch from reaching the input multiplexer.
        return false;
    }

    public boolean touchDragged(int pointer) {
        return false;
    }

    public boolean touchUp(int pointer) {
        return false;
    }

    public boolean onMouseMoved(int pointer) {
        return false;
    }

    public boolean scrolled(int amount) {
        // amount is only -1, 0 or 1, the sign of the vertical scroll.
        return false;
    }

    /** While false the screen gets no touches and no Back. */
    public boolean isReady() {
        return true;
    }

    public boolean isLoadingScreen() {
        return false;
    }

    public boolean showsAds() {
        return true;
    }

    public boolean isPausable() {
        // When false, the Stage neither pauses nor resumes the screen; overlays still get both.
        return true;
    }

    /** A screen that is not transparent is drawn over a cleared frame. */
    public boolean isTransparent() {
        return false;
    }

    public boolean isUpdatable() {
        // When false the screen is not updated, but it is still drawn while visible.
        return true;
    }

    public boolean isVisible() {
        return true;
    }

    public void clearScreen() {
        // Opaque black; the Stage runs it before render unless the screen is transparent.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }
}
