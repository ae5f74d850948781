/*
 * Owns the fixed 800 by 480 camera and the shared batch, and sends every frame, lifecycle event
 * and input event to the current full screen and to the overlays. Each frame updates the screen
 * and then every overlay, then draws the screen, then draws all overlays on top in one batch pass.
 * Input is unprojected into touchPoint first so overlay widgets can hit-test it. setScreen must
 * have run before the first frame or event, because every path reads playScreen.
 */
package com.engine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.framework.core.BaseScreen;

import java.util.ArrayList;

/**
 * Runs one full screen and the overlays over it on a virtual 800 by 480 screen, stretched to the
 * window. Touches and Back go to the overlays first, newest first, then to the screen, then to
 * the screen's input multiplexer.
 */
public final class Stage implements InputProcessor {
    public static final float width = 800f;
    public static final float height = 480f;

    public static Stage instance;
    /**
     * Static, so there is one current screen for the whole program; it changes only through
     * setScreen.
     */
    public static BaseScreen playScreen;

    public final SpriteBatch batch;
    public final OrthographicCamera camera;
    /** The last touch, unprojected onto the virtual screen. */
    public final Vector3 touchPoint = new Vector3();
    public final Transition transition = new Transition();
    /**
     * Kept in construction order: index 0 is drawn first and so lies underneath, and the last
     * overlay gets Back and touches first.
     */
    private final ArrayList<Screen> overlays = new ArrayList<Screen>();

    public static final class Transition {
        public boolean running;
    }

    public Stage(SpriteBatch batch) {
        this.batch = batch;
        camera = new OrthographicCamera();
        // The virtual size never changes, so the 800 by 480 view is stretched over whatever window
        // the game runs in.
        camera.setToOrtho(false, width, height);
        instance = this;
    }

    /**
     * Package-private: only Screen's constructor calls it, so each overlay is added once and never
     * removed.
     */
    void add(Screen overlay) {
        overlays.add(overlay);
    }

    public void setScreen(BaseScreen screen) {
        playScreen = screen;
        // Clears any input pause the last screen left behind; onShow then runs before the first
        // layout.
        BaseScreen.resumeInput();
        screen.onShow();
        screen.layout();
    }

    public void render(float delta) {
        if (playScreen.isUpdatable()) {
            playScreen.update(delta);
        }
        for (int i = 0; i < overlays.size(); i++) {
            overlays.get(i).update(delta);
        }

        // The screen may have been replaced during update; the new one is drawn.
        BaseScreen screen = playScreen;
        // screen.render runs outside any batch pass, so a screen that draws with the batch begins
        // and ends it itself.
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        if (!screen.isTransparent()) {
            screen.clearScreen();
        }
        if (screen.isVisible()) {
            screen.render(delta);
        }

        // Set again because the screen may have left its own camera's projection on the batch;
        // overlays always draw in virtual coordinates.
        batch.setProjectionMatrix(camera.combined);
        // One begin and end covers all overlays, so overlay render methods draw without beginning
        // the batch themselves.
        batch.begin();
        for (int i = 0; i < overlays.size(); i++) {
            overlays.get(i).render(delta);
        }
        batch.end();
    }

    /**
     * w and h go unused: the camera stays 800 by 480, so only the layouts run again to follow the
     * window.
     */
    public void resize(int w, int h) {
        playScreen.layout();
        for (int i = 0; i < overlays.size(); i++) {
            overlays.get(i).layout();
        }
    }

    public void pause() {
        // Overlays are paused and resumed whether or not the screen is pausable.
        if (playScreen.isPausable()) {
            playScreen.pause();
        }
        for (int i = 0; i < overlays.size(); i++) {
            overlays.get(i).pause();
        }
    }

    public void resume() {
        if (playScreen.isPausable()) {
            playScreen.resume();
        }
        for (int i = 0; i < overlays.size(); i++) {
            overlays.get(i).resume();
        }
    }

    public void dispose() {
        playScreen.dispose();
        for (int i = 0; i < overlays.size(); i++) {
            overlays.get(i).dispose();
        }
        batch.dispose();
    }

    /** The screen gets input only while input is not paused and it is ready. */
    private boolean screenTakesInput() {
        // Only the full screen is shut out by this check; overlays are always asked first.
        return !BaseScreen.isInputPaused() && playScreen.isReady();
    }

    private void unproject(int screenX, int screenY) {
        // Converts window pixels with y pointing down to the virtual screen with y pointing up; in
        // a 1600 by 960 window a touch at (800, 0) becomes (400, 480).
        camera.unproject(touchPoint.set(screenX, screenY, 0f));
    }

    private void back() {
        // The newest overlay is asked first, and the first one that takes Back ends the search.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onBackPressed()) {
                return;
            }
        }
        if (screenTakesInput()) {
            playScreen.onBackPressed();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back and Escape are consumed even when nothing took them, so they are not passed on.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            back();
            return true;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // touchPoint must be set before any overlay tests its widgets against it.
        unproject(screenX, screenY);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Screen overlay = overlays.get(i);
            if (overlay.isTouchable() && overlay.touchDown(pointer)) {
                return true;
            }
        }
        if (!screenTakesInput()) {
            return false;
        }
        BaseScreen screen = playScreen;
        // The screen's own handler comes first; the multiplexer gets the raw window coordinates
        // only when that handler declines.
        return screen.touchDown(pointer) || screen.input.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        unproject(screenX, screenY);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Screen overlay = overlays.get(i);
            if (overlay.isTouchable() && overlay.touchUp(pointer)) {
                return true;
            }
        }
        if (!screenTakesInput()) {
            return false;
        }
        BaseScreen screen = playScreen;
        return screen.touchUp(pointer) || screen.input.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        unproject(screenX, screenY);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Screen overlay = overlays.get(i);
            if (overlay.isTouchable() && overlay.touchDragged(pointer)) {
                return true;
            }
        }
        if (!screenTakesInput()) {
            return false;
        }
        BaseScreen screen = playScreen;
        return screen.touchDragged(pointer) || screen.input.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // Overlays get no hover or scroll events, and the pointer passed to the screen is always
        // 0.
        unproject(screenX, screenY);
        if (!screenTakesInput()) {
            return false;
        }
        BaseScreen screen = playScreen;
        return screen.onMouseMoved(0) || screen.input.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        if (!screenTakesInput()) {
            return false;
        }
        BaseScreen screen = playScreen;
        // The screen sees only the direction, so amountY 2.5 gives 1, -0.3 gives -1 and 0 gives 0;
        // the multiplexer gets the raw amounts.
        return screen.scrolled((int) Math.signum(amountY)) || screen.input.scrolled(amountX, amountY);
    }
}
