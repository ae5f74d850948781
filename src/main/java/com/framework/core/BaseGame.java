/*
 * Application entry for the platform backend: create builds the Stage, makes it the only input
 * processor and shows the subclass's first screen; every later callback is passed to the Stage
 * unchanged.
 */
package com.framework.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.engine.screen.Stage;
import com.gamelib.core.AppServices;

/**
 * The application: builds the Stage over the shared batch, catches Back and shows the first
 * screen, then hands every frame and lifecycle event to the Stage.
 */
public abstract class BaseGame implements ApplicationListener {
    private Stage stage;

    /** The game keeps its platform services itself. */
    public BaseGame(AppServices services) {
    }

    public abstract BaseScreen createScreen();

    @Override
    public void create() {
        // BaseScreen.batch must be set before create runs, and the Stage must exist before
        // createScreen, since screens read Stage.instance while being built.
        stage = new Stage(BaseScreen.batch);
        Gdx.input.setInputProcessor(stage);
        // Keeps the Android back key from closing the app, so it reaches Stage.keyDown as Back.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        stage.setScreen(createScreen());
    }

    @Override
    public void resize(int width, int height) {
        stage.resize(width, height);
    }

    @Override
    public void render() {
        stage.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void pause() {
        stage.pause();
    }

    @Override
    public void resume() {
        stage.resume();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
