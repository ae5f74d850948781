/*
 * Runs one level. The constructor builds the GameWorld, hooks its tutorial and shield callbacks,
 * picks the background and creates the HUD and dialog widgets with centre offsets. layout() then
 * anchors those widgets. update() advances the world only in RUNNING and switches to COMPLETED or
 * FAILED. render() draws the background, the world, the HUD and the dialog for the current state.
 * The touch handlers test only the buttons of that state, and onTap acts on them, stopping the
 * music and disposing of the world before any screen change.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.input.GestureDetector;
import com.engine.screen.Stage;
import com.engine.ui.Button;
import com.engine.ui.TextLabel;
import com.engine.ui.Widget;
import com.framework.core.BaseScreen;
import com.framework.layout.Layout;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.core.ElementPlacer;
import com.gw.studioz.temple.of.treasure.run.core.GameWorld;
import com.gw.studioz.temple.of.treasure.run.core.GestureHandler;
import com.gw.studioz.temple.of.treasure.run.core.Settings;
import com.gw.studioz.temple.of.treasure.run.hero.Hero;

/**
 * Gameplay screen: runs the current level's GameWorld under the HUD, and shows the tutorial page,
 * the pause dialog, the level-failed dialog and the level-completed dialog. While anything but
 * RUNNING is shown, the world is paused and not updated.
 */
public final class GameScreen extends BaseScreen {
    /**
     * The state picks both the dialog that render draws and the buttons that buttons() offers to
     * touch.
     */
    public static final int RUNNING = 0;
    public static final int TUTORIAL = 1;
    public static final int PAUSED = 2;
    public static final int FAILED = 3;
    public static final int COMPLETED = 4;
    /** Coins that keepPlaying spends to bring the hero back. */
    public static final int KEEP_PLAYING_COST = 100;

    public int state = RUNNING;
    /**
     * Indexes the second dimension of tutorialPages, and alignTutorial places the pages it picks.
     */
    public int tutorialId;
    /**
     * Between 1 and 3 after completeLevel, which also lights that many star widgets.
     */
    public int stars;
    public GameWorld world;

    private GameAssets assets = GameAssets.instance;
    private GameState gameState = GameState.getInstance();
    private TweenManager tweenManager = new TweenManager();
    private GestureHandler gestureHandler = new GestureHandler();
    private Sprite background;

    public Button pauseButton, closeButton, resumeButton, retryButton, menuButton, keepPlayingButton, okButton, nextButton;
    private Widget panel, pausedTitle, failTitle, completedTitle, coinIcon, multiplier;
    private Widget[] starWidgets = new Widget[3];
    private TextLabel runCoinText, coinText;

    public GameScreen() {
        world = new GameWorld(batch, tweenManager, assets.shaderBatch, assets.polygonBatch);
        // Gestures act on this screen's world.
        gestureHandler.game = world;

        // The world raises tutorial ids 0 to 9 and marks them seen itself; the page with the same
        // index is shown until closed.
        world.achievements = world.objectSpawner.callback = new ElementPlacer.Callback() {
            @Override
            public void onSelect(int id) {
                // Set before alignTutorial, which places the pages for this id.
                tutorialId = id;
                alignTutorial();
                world.pause();
                state = TUTORIAL;
            }
        };
        // Runs before the shield flag changes, so dirty still holds the old value.
        world.hero.inputState.listener = new Settings.SettingsListener() {
            @Override
            public void onSettingsChanged() {
                // The equip sound plays only when the old value is false; the bar effect starts on
                // every change.
                if (!world.hero.inputState.dirty) {
                    assets.equipSound.play();
                }
                assets.shieldBarEffect.start();
            }
        };

        // The screen background of each world; world 3's is its deco 7, kept at pixel size.
        switch (gameState.worldIndex) {
            case 0:
                background = assets.mode0Background;
                break;
            case 1:
                background = assets.mode1Background;
                break;
            case 2:
                background = assets.mode2Background;
                break;
            default:
                // World 3 and any other index fall here.
                background = assets.mode3Backdrops[7];
                break;
        }

        // Positions are centre offsets from the anchor layout() gives each widget.
        pauseButton = new Button(assets.pauseButton, "pause");
        // Measured from the top left corner set in layout(), this puts the button 40 in and 40
        // down.
        pauseButton.setPosition(40, -40);
        closeButton = new Button(assets.tutorialClose, "close");
        closeButton.setPosition(0, 0);

        panel = new Widget(assets.popUpBox, "popUp");
        pausedTitle = new Widget(assets.paused, "paused");
        pausedTitle.setPosition(0, 90);
        failTitle = new Widget(assets.levelFail, "levelFail");
        failTitle.setPosition(0, 90);
        completedTitle = new Widget(assets.completed, "completed");
        completedTitle.setPosition(0, 90);
        for (int i = 0; i < starWidgets.length; i++) {
            starWidgets[i] = new Widget(assets.starSprites[0], "star" + i);
            // The stars sit at -60, 0 and 60 across from the screen centre, 25 up, all starting
            // unlit.
            starWidgets[i].setPosition(-60 + i * 60, 25);
        }
        coinIcon = new Widget(assets.coinIcon2x, "coinIcon");
        coinIcon.setPosition(-50, -25);
        multiplier = new Widget(assets.multiplier2x, "multiply");
        multiplier.setPosition(-20, -25);
        coinText = new TextLabel(assets.font, "0");
        runCoinText = new TextLabel(assets.font, "0");

        menuButton = new Button(assets.menu, "menu");
        menuButton.setPosition(-125, -90);
        retryButton = new Button(assets.retry, "retry");
        retryButton.setPosition(0, -90);
        resumeButton = new Button(assets.resume, "resume");
        resumeButton.setPosition(125, -90);
        keepPlayingButton = new Button(assets.keepPlaying, "keepPlaying");
        keepPlayingButton.setPosition(0, 0);
        okButton = new Button(assets.ok, "ok");
        okButton.setPosition(-70, -90);
        nextButton = new Button(assets.next, "next");
        nextButton.setPosition(70, -90);

        assets.settingsScreen.setActive(false);
        // The music starts with each new screen, including the one that retry or next creates
        // after stopMusic.
        assets.gameMusic.play();
    }

    @Override
    public void onShow() {
        // Each showing adds another detector to the screen's input.
        super.onShow();
        // A strong downward fling is the super drop.
        input.addProcessor(new GestureDetector(gestureHandler.gestures));
    }

    @Override
    public void layout() {
        assets.layoutLabels();
        Layout.align(pauseButton, Layout.Anchor.LEFT, Layout.Anchor.TOP);
        Layout.align(runCoinText, Layout.Anchor.RIGHT, Layout.Anchor.TOP, -130, -70);

        // Shield meter at the top centre, its icon to the left of the bar.
        Sprite bar = assets.shieldBarSprites[0];
        Sprite fill = assets.shieldBarSprites[1];
        // The bar is centred across the screen with its top 20 below the screen's top edge; a 200
        // by 30 bar lands at (300, 430).
        Layout.align(bar, Layout.Anchor.CENTER, Layout.Anchor.TOP, -bar.getWidth() / 2f, -bar.getHeight() - 20);
        // The fill is centred vertically inside the bar and starts at the same left edge only if
        // both sprites have the same width.
        Layout.align(fill, Layout.Anchor.CENTER, Layout.Anchor.TOP, -fill.getWidth() / 2f,
                -bar.getHeight() - 20 + (bar.getHeight() - fill.getHeight()) / 2f);
        for (int i = 0; i < assets.shieldIcons.length; i++) {
            Sprite icon = assets.shieldIcons[i];
            // Every icon sits left of the bar, 5 apart, centred on its height, so only the one
            // drawn is seen.
            Layout.align(icon, Layout.Anchor.CENTER, Layout.Anchor.TOP, -bar.getWidth() / 2f - icon.getWidth() - 5,
                    -bar.getHeight() - 20 + (bar.getHeight() - icon.getHeight()) / 2f);
        }
        // The effect is centred on the bar, so the bar has to be placed first.
        assets.shieldBarEffect.setPosition(bar.getX() + bar.getWidth() / 2f, bar.getY() + bar.getHeight() / 2f);

        Widget[] dialog = {panel, pausedTitle, failTitle, completedTitle, coinIcon, multiplier, starWidgets[0],
                starWidgets[1], starWidgets[2], menuButton, retryButton, resumeButton, keepPlayingButton, okButton, nextButton};
        // All dialog widgets are measured from the screen centre (400, 240), so their constructor
        // offsets are from that point.
        for (Widget widget : dialog) {
            Layout.align(widget, Layout.Anchor.CENTER, Layout.Anchor.CENTER);
        }
        // The coin count goes to (430, 215), right of the coin icon and multiplier on the same
        // row.
        Layout.align(coinText, Layout.Anchor.CENTER, Layout.Anchor.CENTER, 30, -25);
        alignTutorial();
    }

    /** Places the tutorial page for tutorialId the way the help viewer places its pages. */
    private void alignTutorial() {
        // The popup and both pages go to the same lower left corner, (275, 77) on the screen.
        Layout.align(assets.tutorialPopUp, Layout.Anchor.CENTER, Layout.Anchor.CENTER, -125f, -163f);
        Layout.align(assets.tutorialPages[0][tutorialId], Layout.Anchor.CENTER, Layout.Anchor.CENTER, -125f, -163f);
        Layout.align(assets.tutorialPages[1][tutorialId], Layout.Anchor.CENTER, Layout.Anchor.CENTER, -125f, -163f);
        // With its (0, 0) offset, the close button sits centred on the popup's top right corner.
        Layout.align(closeButton, Layout.Anchor.RIGHT, Layout.Anchor.TOP, assets.tutorialPopUp);
    }

    @Override
    public void update(float delta) {
        if (state == RUNNING) {
            // Tweens freeze with the world whenever a dialog is up.
            tweenManager.update(delta);
            world.update(delta);
        }
        // A tutorial raised during the update waits; the end and the death are seen next frame.
        if (state == RUNNING) {
            // The end is checked before death, so a level finished in the same frame the hero dies
            // counts as completed.
            if (world.reachedEnd) {
                completeLevel();
            } else if (world.hero.gameOverPending) {
                // Set when the dead hero lands; only a revive (setState(0)) clears it.
                world.pause();
                state = FAILED;
            }
        }
    }

    @Override
    public void render(float delta) {
        // The background gets its own batch pass before the world draws; the projection is set
        // again afterwards because world.render shares this batch.
        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        batch.draw(background, 0, 0, Stage.width, Stage.height);
        batch.end();

        world.render(delta);

        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        assets.drawOverlay(batch);
        // world.stage is the run's coin count, the same value completeLevel banks.
        runCoinText.setText("" + world.stage);
        runCoinText.draw();
        // The meter is drawn in every state, under any dialog.
        drawMeter(delta);
        switch (state) {
            case RUNNING:
                pauseButton.draw();
                break;
            case TUTORIAL:
                assets.tutorialPopUp.draw(batch);
                assets.tutorialPages[0][tutorialId].draw(batch);
                assets.tutorialPages[1][tutorialId].draw(batch);
                closeButton.draw();
                break;
            case PAUSED:
                panel.draw();
                pausedTitle.draw();
                menuButton.draw();
                retryButton.draw();
                resumeButton.draw();
                break;
            case FAILED:
                panel.draw();
                failTitle.draw();
                menuButton.draw();
                retryButton.draw();
                // buttons() uses the same test, so a button that is not drawn can't be tapped.
                if (canKeepPlaying()) {
                    keepPlayingButton.draw();
                }
                break;
            case COMPLETED:
                panel.draw();
                completedTitle.draw();
                for (Widget star : starWidgets) {
                    star.draw();
                }
                coinIcon.draw();
                multiplier.draw();
                coinText.draw();
                okButton.draw();
                if (hasNextLevel()) {
                    nextButton.draw();
                }
                break;
        }
        batch.end();
    }

    /** The shield meter: the bar filled by the world's power meter, the icon lit while shielded. */
    private void drawMeter(float delta) {
        Sprite fill = assets.shieldBarSprites[1];
        float meter = world.powerMeter;
        assets.shieldBarSprites[0].draw(batch);
        // The fill is drawn meter times its width, with u2 moved to match; a meter of 0.5 shows
        // the left half of the fill image.
        batch.draw(fill.getTexture(), fill.getX(), fill.getY(), fill.getWidth() * meter, fill.getHeight(),
                fill.getU(), fill.getV2(), fill.getU() + (fill.getU2() - fill.getU()) * meter, fill.getV());
        // The icon at index 1 shows while the hero's inputState is dirty.
        assets.shieldIcons[world.hero.inputState.dirty ? 1 : 0].draw(batch);
        assets.shieldBarEffect.draw(batch, delta);
    }

    private void completeLevel() {
        world.pause();
        assets.victorySound.play();
        int coins = world.stage;
        int total = world.getScore();
        // One star for the end, two for half the level's coins, three for all of them.
        stars = total > 0 ? Math.min(3, 1 + 2 * coins / total) : 3;
        // The level is read before any update, so stars and the unlock use the level just played.
        int level = gameState.currentLevel;
        gameState.addCoins(coins);
        gameState.updateStars(stars, level);
        GameState.incrementCompletions();
        gameState.unlockLevel(level + 1);
        gameState.updateHighScore(coins);
        for (int i = 0; i < starWidgets.length; i++) {
            // The first stars widgets get the lit sprite at index 1; the rest stay at index 0.
            starWidgets[i].setRegion(assets.starSprites[i < stars ? 1 : 0]);
        }
        coinText.setText("" + coins);
        // The last level ends the game: its dialog shows the end title and no next button.
        if (!hasNextLevel()) {
            completedTitle.setRegion(assets.endScreen);
        }
        state = COMPLETED;
    }

    private boolean canKeepPlaying() {
        return gameState.totalCoins >= KEEP_PLAYING_COST;
    }

    private boolean hasNextLevel() {
        // With a MAX_LEVEL_COUNT of 20, level 19 has no next level.
        return gameState.currentLevel + 1 < gameState.MAX_LEVEL_COUNT;
    }

    private void resumeGame() {
        world.resume();
        state = RUNNING;
    }

    /** Stops the world's looping tracks and the game music before another screen starts. */
    private void stopMusic() {
        assets.gameMusic.stop();
        assets.runMusic.stop();
        assets.glideMusic.stop();
        assets.turboMusic.stop();
        assets.waterSwipeMusic.stop();
    }

    private void showLevelScreen() {
        stopMusic();
        // The world is disposed before the new screen is set, on every path that leaves this
        // screen.
        world.dispose();
        Stage.instance.setScreen(new LevelScreen());
    }

    /**
     * A new array is built on every call from the current state, so the touch handlers test
     * exactly the buttons render draws.
     */
    private Button[] buttons() {
        switch (state) {
            case TUTORIAL:
                return new Button[] {closeButton};
            case PAUSED:
                return new Button[] {menuButton, retryButton, resumeButton};
            case FAILED:
                return canKeepPlaying() ? new Button[] {menuButton, retryButton, keepPlayingButton}
                        : new Button[] {menuButton, retryButton};
            case COMPLETED:
                return hasNextLevel() ? new Button[] {okButton, nextButton} : new Button[] {okButton};
            default:
                return new Button[] {pauseButton};
        }
    }

    private void onTap(Button button) {
        // Tutorial close and resume both just resume. The final else takes the menu and ok buttons
        // to the level screen.
        if (button == pauseButton) {
            world.pause();
            state = PAUSED;
        } else if (button == closeButton || button == resumeButton) {
            resumeGame();
        } else if (button == retryButton) {
            stopMusic();
            world.dispose();
            // A retry builds a new screen with a new world for the same current level.
            Stage.instance.setScreen(new GameScreen());
        } else if (button == nextButton) {
            stopMusic();
            world.dispose();
            // Same rule as the level map: a level of the world already loaded plays at once.
            gameState.setCurrentLevel(gameState.currentLevel + 1);
            if (gameState.worldIndex == gameState.lastLevel) {
                Stage.instance.setScreen(new GameScreen());
            } else {
                Stage.instance.setScreen(new BackgroundScreen());
            }
        } else if (button == keepPlayingButton) {
            // The shared coin label is refreshed right away, since spending changes totalCoins.
            gameState.spendCoins(KEEP_PLAYING_COST);
            assets.totalCoinText.setText(gameState.totalCoins + "");
            resumeGame();
            // Running again turns gameOverPending into restartPending, which clears the enemies
            // ahead.
            world.hero.dead = false;
            // Clearing dead and setting state 0 lets the world start the hero running again from
            // where it fell.
            world.hero.setState(0);
        } else {
            showLevelScreen();
        }
    }

    @Override
    public boolean touchDown(int pointer) {
        // Every live button under the touch plays the click sound and marks the touch as a press.
        boolean pressed = false;
        for (Button button : buttons()) {
            if (button.isPressed()) {
                assets.clickSound.play();
                pressed = true;
            }
        }
        // While a dialog is up, every touch counts as handled, even one that misses the buttons.
        if (state != RUNNING) {
            return true;
        }
        if (!pressed) {
            // A touch jumps from the ground (state 0 running, 9 on a platform) and glides in the
            // fall (state 2 to 3); the world ends both when the touch ends. The gesture detector
            // still gets the touch.
            Hero hero = world.hero;
            // A touch on a button never moves the hero.
            if (world.grounded && (hero.state == 0 || hero.state == 9)) {
                hero.setState(1);
                world.movePlayer(Hero.heroVelocityY);
            } else if (hero.state == 2) {
                hero.setState(3);
            }
        }
        return pressed;
    }

    @Override
    public boolean touchDragged(int pointer) {
        boolean released = false;
        for (Button button : buttons()) {
            // The |= runs tryRelease on every button rather than stopping at the first one
            // released.
            released |= button.tryRelease();
        }
        return state != RUNNING || released;
    }

    @Override
    public boolean touchUp(int pointer) {
        Button tapped = null;
        for (Button button : buttons()) {
            // If more than one button reports a tap, the last one in the array wins.
            if (button.isTapped()) {
                tapped = button;
            }
        }
        // While RUNNING, a touch that taps no button returns false.
        boolean consumed = state != RUNNING || tapped != null;
        if (tapped != null) {
            onTap(tapped);
        }
        return consumed;
    }

    @Override
    public boolean onBackPressed() {
        // Back pauses a running game, closes a tutorial or pause dialog, and from the failed or
        // completed dialog goes to the level screen.
        if (state == RUNNING) {
            onTap(pauseButton);
        } else if (state == TUTORIAL || state == PAUSED) {
            resumeGame();
        } else {
            showLevelScreen();
        }
        return true;
    }

    @Override
    public void pause() {
        if (state == RUNNING) {
            // Leaving the app pauses the game, so it comes back showing the pause dialog; resume()
            // restarts only the music.
            onTap(pauseButton);
        }
        assets.gameMusic.pause();
    }

    @Override
    public void resume() {
        assets.gameMusic.resume();
    }
}
