package com.gw.studioz.temple.of.treasure.run.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.engine.screen.Stage;
import com.engine.ui.Widget;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import com.gw.studioz.temple.of.treasure.run.hero.Hero;
import java.awt.Robot;
import java.awt.event.InputEvent;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 8: level 2 of world 0 played through the mouse: tutorial hints, pause and resume, jump, glide
 * and the super drop. GameWorld reads Gdx.input.isTouched() (the real button) to end a jump or a
 * glide, so the holds go through java.awt.Robot, as a user's mouse would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameplayTest {
    private static Robot robot;
    private static int windowX, windowY;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "false");
        GameWindow.start(MenuScreen.class);
        robot = new Robot();
        GameWindow.run(() -> {
            windowX = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getPositionX();
            windowY = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getPositionY();
            GameState.getInstance().setCurrentLevel(1);
            Stage.instance.setScreen(new BackgroundScreen());
        });
        GameWindow.waitForScreen(GameScreen.class);
    }

    private static GameScreen screen() {
        return (GameScreen) Stage.playScreen;
    }

    private static float heroX() {
        return GameWindow.call(() -> screen().world.hero.getX());
    }

    private static void tap(Widget widget) {
        float[] at = GameWindow.call(() -> new float[] {widget.getX(), Stage.height - widget.getY()});
        GameWindow.tap(at[0], at[1]);
    }

    private static void hold(boolean down) {
        robot.mouseMove(windowX + 500, windowY + 240);
        if (down) {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        } else {
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        GameWindow.frames(2);
    }

    @Test
    public void a_hintsPauseTheRunUntilClosed() {
        // The first snake trap raises hint 0 and the jump shoes hint 6 as they come into view.
        for (int id : new int[] {0, 6}) {
            GameWindow.waitFor(() -> screen().state == GameScreen.TUTORIAL && screen().tutorialId == id, 10);
            float x = heroX();
            GameWindow.frames(20);
            assertEquals(x, heroX(), 0f);
            if (id == 0) {
                GameWindow.screenshot("gameplay-hint");
            }
            tap(screen().closeButton);
            assertFalse(GameWindow.call(() -> GameState.getInstance().tutorialShown[id]));
        }
        assertEquals(GameScreen.RUNNING, (int) GameWindow.call(() -> screen().state));
        GameWindow.frames(10);
        assertTrue(heroX() > 3.6f);
    }

    @Test
    public void b_pauseFreezesTheWorldAndResumeGoesOn() {
        tap(screen().pauseButton);
        assertEquals(GameScreen.PAUSED, (int) GameWindow.call(() -> screen().state));
        float x = heroX();
        GameWindow.frames(20);
        GameWindow.screenshot("gameplay-paused");
        assertEquals(x, heroX(), 0f);
        tap(screen().resumeButton);
        GameWindow.frames(10);
        assertTrue(heroX() > x + 0.5f);
        // Back pauses too, and Back again resumes.
        GameWindow.key(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE);
        assertEquals(GameScreen.PAUSED, (int) GameWindow.call(() -> screen().state));
        GameWindow.key(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE);
        assertEquals(GameScreen.RUNNING, (int) GameWindow.call(() -> screen().state));
    }

    @Test
    public void c_runJumpGlideAndSuperDrop() {
        GameWindow.waitFor(() -> screen().world.grounded && screen().world.hero.state == 0, 5);
        float x = heroX();
        GameWindow.frames(30);
        // Running: 9 units a second.
        assertTrue(heroX() > x + 2f);

        // A press on the ground jumps; holding keeps the jump rising, releasing ends it.
        hold(true);
        GameWindow.frames(20);
        Hero hero = screen().world.hero;
        assertEquals(1, (int) GameWindow.call(() -> hero.state));
        assertTrue(GameWindow.call(() -> hero.body.getLinearVelocity().y) > 0f);
        GameWindow.screenshot("gameplay-jump");
        hold(false);
        assertEquals(2, (int) GameWindow.call(() -> hero.state));

        // A press while falling glides: a slow descent while held.
        GameWindow.waitFor(() -> hero.body.getLinearVelocity().y < 0f, 5);
        hold(true);
        GameWindow.frames(15);
        assertEquals(3, (int) GameWindow.call(() -> hero.state));
        float glideSpeed = GameWindow.call(() -> hero.body.getLinearVelocity().y);
        assertTrue("glide descends slowly: " + glideSpeed, glideSpeed < 0f && glideSpeed > -4f);
        hold(false);
        assertEquals(2, (int) GameWindow.call(() -> hero.state));

        // A fast fling down in the air is the super drop: the hero is pushed to the ground.
        robot.mouseMove(windowX + 500, windowY + 100);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        GameWindow.frames(1);
        robot.mouseMove(windowX + 500, windowY + 250);
        GameWindow.frames(1);
        robot.mouseMove(windowX + 500, windowY + 400);
        GameWindow.frames(1);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        GameWindow.frames(1);
        assertTrue(GameWindow.call(() -> hero.blasting));
        assertTrue(GameWindow.call(() -> hero.body.getLinearVelocity().y) < -8f);
        GameWindow.waitFor(() -> screen().world.grounded, 2);
    }
}
