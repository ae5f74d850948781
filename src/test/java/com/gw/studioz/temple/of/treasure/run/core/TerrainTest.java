/*
 * Starts level index 1 from the menu and runs its world frame by frame through the camera
 * controller and the world update. After every frame it asserts that the track's x points stay one
 * unit apart, apart from a single 41-unit end gap. The hero is first driven into segment 1 to
 * check the water platform and its coins. It is then dropped onto the water to check the river
 * speed, and finally run on in batches of 60 frames until reachedEnd.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.engine.screen.Stage;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import com.gw.studioz.temple.of.treasure.run.background.BackgroundScreen;
import com.gw.studioz.temple.of.treasure.run.background.GameScreen;
import com.gw.studioz.temple.of.treasure.run.background.MenuScreen;
import com.gw.studioz.temple.of.treasure.run.pickup.Coin;
import com.gw.studioz.temple.of.treasure.run.pickup.CoinSpawner;
import java.util.Arrays;
import org.junit.Test;

/**
 * The level's track as the hero runs it (PathReader, Terrain, Terrain2, LevelLoader,
 * ElementPlacer): segment files join one unit (40 px) apart, the last one is followed by the end
 * point 1600 px past the next one's start (41 units on), a segment's elements are placed at the segment's offset, its water platform
 * carries the hero at river speed, and passing the end gap ends the level. The world of level 2 is
 * stepped here at 60 steps a second with the hero shielded.
 */
public class TerrainTest {
    private GameWorld world;

    private void step(int count) {
        for (int i = 0; i < count; i++) {
            // Set before every frame so the shield is always on and nothing ends the run early.
            world.hero.inputState.dirty = true;
            world.cameraController.update(1 / 60f);
            world.update(1 / 60f);
            // Points one unit apart, then the end gap; the end point may be appended more than once.
            float[] xs = world.track.xs;
            int gaps = 0;
            for (int k = 1; k < xs.length; k++) {
                float dx = xs[k] - xs[k - 1];
                if (dx == 41) {
                    gaps++;
                } else if (dx != 0 || xs[k] != xs[xs.length - 1]) {
                    assertEquals("track step at " + xs[k - 1], 1, dx, 0.001f);
                }
            }
            // More than one 41-unit step would mean the end gap was inserted twice.
            assertTrue(gaps <= 1);
        }
    }

    private boolean coinAt(float x) {
        for (CoinSpawner wave : world.entities.waves) {
            for (Coin coin : wave.coins) {
                // Coin positions are in units, so 0.01 allows only float error.
                if (Math.abs(coin.body.getPosition().x - x) < 0.01f) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void segmentsJoinUpToTheEndGapAndTheirElementsAndPlatformsArePlaced() {
        GameWindow.start(MenuScreen.class);
        GameWindow.run(() -> {
            Arrays.fill(GameState.getInstance().tutorialShown, false);
            GameState.getInstance().setCurrentLevel(1);
            Stage.instance.setScreen(new BackgroundScreen());
        });
        GameWindow.waitForScreen(GameScreen.class);
        GameWindow.run(() -> {
            GameScreen screen = (GameScreen) Stage.playScreen;
            screen.state = GameScreen.PAUSED;
            world = screen.world;
            // Segment 0 has 64 points, 0 to 2520 px, so segment 1 starts at 2560 px (64 units).
            assertEquals(0, world.track.xs[0], 0f);
            assertEquals(49, world.track.xs[49], 0f);
        });
        // Segment 1: its first coin (at 400 or 440 px, as the variant picked) lies on its water
        // platform (320 to 840 px, 120 px up).
        GameWindow.run(() -> {
            // x 66 is two units into segment 1, which starts at 64.
            while (world.hero.getX() < 66) {
                step(1);
            }
            assertTrue(world.terrain.water);
            // The water platform starts 320 px, which is 8 units, into the segment and lies 120
            // px, which is 3 units, up.
            assertEquals(64 + 8, world.terrain.xs[0], 0.001f);
            assertEquals(3, world.terrain.ys[0], 0.001f);
            step(30);
            // 400 px and 440 px are 10 and 11 units past the segment start.
            assertTrue(coinAt(64 + 10) || coinAt(64 + 11));

            // A hero landing on the water rides it at river speed.
            world.hero.body.setTransform(world.terrain.xs[2], world.terrain.ys[2] + 2, 0);
            world.hero.setVelocity(9, 0);
            // Steps for up to a second until the hero is in state 9, riding the water.
            for (int i = 0; i < 60 && world.hero.state != 9; i++) {
                step(1);
            }
            assertEquals(9, world.hero.state);
            step(5);
            // Five frames on the water leave the hero moving at the river speed of 15.
            assertEquals(15, world.hero.body.getLinearVelocity().x, 0.01f);
        });
        // Segments 2 and 3, then the end gap: the level is over 19 units past it.
        for (int i = 0; i < 30 && !GameWindow.call(() -> world.reachedEnd); i++) {
            GameWindow.run(() -> step(60));
        }
        GameWindow.run(() -> {
            assertTrue(world.reachedEnd);
            // Segment 1 runs from 64 to 135, segments 2 and 3 add 136 and 137, the end point is 41 on.
            assertEquals(137 + 41, world.track.xs[world.track.xs.length - 1], 0.001f);
        });
    }
}
