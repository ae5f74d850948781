/*
 * Plays level index 1 in a real window. The test methods run in name order and each continues from
 * the state the previous one left: hints closed, then pause, then movement. start sets the level,
 * shows the loading screen on the game thread and waits for GameScreen. Every read of a game
 * object goes through GameWindow.call, so it happens on that thread. Input arrives as mouse
 * presses, moves and key events, and timing relies on wall-clock sleeps, frame counts and polling
 * with time limits.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import static com.gw.studioz.temple.of.treasure.run.GameWindow.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.engine.screen.Stage;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import com.gw.studioz.temple.of.treasure.run.hero.Hero;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Level 2 of world 0 played through the mouse: tutorial hints, pause and resume, jump, glide
 * and the super drop (a jump and a glide last while the button is held).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameplayTest {
    @BeforeClass
    public static void start() {
        GameWindow.start(MenuScreen.class);
        GameWindow.run(() -> {
            // A display's 60 Hz, as vsync paces the game; Xvfb has no vsync, and at hundreds of frames a
            // second the super drop's push, a force over one physics step, barely moves the hero.
            Gdx.graphics.setForegroundFPS(60);
            GameState.getInstance().setCurrentLevel(1);
            Stage.instance.setScreen(new BackgroundScreen());
        });
        GameWindow.waitForScreen(GameScreen.class);
    }

    /**
     * The current play screen cast to GameScreen; this is only valid once the loading screen has
     * handed over.
     */
    private static GameScreen screen() {
        return (GameScreen) Stage.playScreen;
    }

    private static float heroX() {
        return GameWindow.call(() -> screen().world.hero.getX());
    }

    @Test
    public void a_hintsPauseTheRunUntilClosed() {
        // The first snake trap raises hint 0 and the jump shoes hint 6 as they come into view.
        for (int id : new int[] {0, 6}) {
            // Each hint must appear within 10 s, and in this order; the lambda captures the loop's
            // id.
            GameWindow.waitFor(() -> screen().state == GameScreen.TUTORIAL && screen().tutorialId == id, 10);
            float x = heroX();
            GameWindow.frames(20);
            // Twenty frames with no change at all (delta 0) show that the open hint freezes the
            // hero.
            assertEquals(x, heroX(), 0f);
            if (id == 0) {
                GameWindow.screenshot("gameplay-hint");
            }
            tap(screen().closeButton);
            assertFalse(GameWindow.call(() -> GameState.getInstance().tutorialShown[id]));
        }
        assertEquals(GameScreen.RUNNING, (int) GameWindow.call(() -> screen().state));
        // After the last hint closes, the run goes on: the hero must pass x 4 within 3 s.
        GameWindow.waitFor(() -> screen().world.hero.getX() > 4f, 3);
    }

    @Test
    public void b_pauseFreezesTheWorldAndResumeGoesOn() {
        tap(screen().pauseButton);
        // The state is asserted right after the tap, with no frames in between.
        assertEquals(GameScreen.PAUSED, (int) GameWindow.call(() -> screen().state));
        float x = heroX();
        GameWindow.frames(20);
        GameWindow.screenshot("gameplay-paused");
        assertEquals(x, heroX(), 0f);
        tap(screen().resumeButton);
        // Resuming is proven by the hero moving half a unit past the frozen x within 3 s.
        GameWindow.waitFor(() -> screen().world.hero.getX() > x + 0.5f, 3);
        // Back pauses too, and Back again resumes.
        GameWindow.key(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE);
        assertEquals(GameScreen.PAUSED, (int) GameWindow.call(() -> screen().state));
        GameWindow.key(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE);
        assertEquals(GameScreen.RUNNING, (int) GameWindow.call(() -> screen().state));
    }

    @Test
    public void c_runJumpGlideAndSuperDrop() throws Exception {
        // Starts from a known point: the hero on the ground and in state 0.
        GameWindow.waitFor(() -> screen().world.grounded && screen().world.hero.state == 0, 5);
        // Running: 9 units a second.
        float x = heroX();
        // At 9 units a second, 2 units take about 0.22 s, well inside the 1 s allowed.
        GameWindow.waitFor(() -> screen().world.hero.getX() > x + 2f, 1);

        // A press on the ground jumps; holding keeps the jump rising, releasing ends it.
        GameWindow.press(500, 240);
        // After 300 ms of holding, the hero must be in state 1 and still moving up while the
        // button is held.
        sleep(300);
        Hero hero = screen().world.hero;
        assertEquals(1, (int) GameWindow.call(() -> hero.state));
        assertTrue(GameWindow.call(() -> hero.body.getLinearVelocity().y) > 0f);
        GameWindow.screenshot("gameplay-jump");
        GameWindow.release(500, 240);
        // Releasing switches to state 2 immediately, before any further frame.
        assertEquals(2, (int) GameWindow.call(() -> hero.state));

        // A press while falling glides: a slow descent while held.
        GameWindow.waitFor(() -> hero.body.getLinearVelocity().y < 0f, 5);
        GameWindow.press(500, 240);
        sleep(250);
        assertEquals(3, (int) GameWindow.call(() -> hero.state));
        float glideSpeed = GameWindow.call(() -> hero.body.getLinearVelocity().y);
        // The glide must be downward and slower than 4 units a second.
        assertTrue("glide descends slowly: " + glideSpeed, glideSpeed < 0f && glideSpeed > -4f);
        GameWindow.release(500, 240);
        assertEquals(2, (int) GameWindow.call(() -> hero.state));

        // A fast fling down in the air is the super drop: the hero is pushed down to the ground.
        assertFalse(GameWindow.call(() -> screen().world.grounded || hero.blasting));
        // Window coordinates have y down, so going from y 100 to 250 is a fast drag downward.
        GameWindow.press(500, 100);
        GameWindow.move(500, 250);
        // The speed is read on every frame from the release until 0.3 s of the game's own time after the
        // fling: the steps that GameWorld.update took.
        float[] fastestAndTime = {0f, 0f};
        CompletableFuture<Float> sampled = new CompletableFuture<>();
        // An anonymous class rather than a lambda, because it reposts itself with
        // postRunnable(this) and so runs once per frame on the game thread until 0.3 s of game
        // time has been counted.
        GameWindow.run(new Runnable() {
            @Override
            public void run() {
                fastestAndTime[0] = Math.min(fastestAndTime[0], hero.body.getLinearVelocity().y);
                if (hero.blasting || fastestAndTime[1] > 0f) {
                    // Clamping each frame's delta to maxStep counts only the time the physics
                    // advanced, so a slow frame adds at most maxStep.
                    fastestAndTime[1] += Math.min(Gdx.graphics.getDeltaTime(), screen().world.maxStep);
                }
                if (fastestAndTime[1] < 0.3f) {
                    Gdx.app.postRunnable(this);
                } else {
                    sampled.complete(fastestAndTime[0]);
                }
            }
        });
        // The sampler is posted before the release so that the first frames after the fling are
        // measured.
        GameWindow.release(500, 400);
        assertTrue(GameWindow.call(() -> hero.blasting));
        // Blocks the test thread for up to 30 s waiting for the sampler; the peak downward speed
        // must beat -8.
        float fastest = sampled.get(30, TimeUnit.SECONDS);
        assertTrue("falls fast: " + fastest, fastest < -8f);
    }

    /**
     * A wall-clock hold between press and release; an interruption fails the test.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
