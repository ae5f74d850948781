/*
 * Plays whole levels in the real window and checks what finishing or dying leaves behind. play
 * starts a level through the loading screen. run then polls the screen state every 3 frames on the
 * game thread, closing any hint and, when shielded, keeping the hero's input state dirty, until
 * the state leaves RUNNING or the time runs out. The tests share one window in name order: b
 * starts on the level that a opened with Next. Progress is checked both in GameState and in the
 * saved Prefs.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import static com.gw.studioz.temple.of.treasure.run.GameWindow.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.engine.screen.Stage;
import com.game.core.Prefs;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import com.gw.studioz.temple.of.treasure.run.core.EnemyManager;
import com.gw.studioz.temple.of.treasure.run.core.GameWorld;
import com.gw.studioz.temple.of.treasure.run.hero.PowerShield;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A level run to its end completes it (coins added, stars saved, next level unlocked, next
 * opens the following level); a level of every world plays to its end; dying offers retry and
 * menu. The runs that must reach the end keep the hero shielded (the shield the full power meter
 * gives), so that no enemy ends them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelEndTest {

    @BeforeClass
    public static void start() {
        GameWindow.start(MenuScreen.class);
    }

    private static GameScreen screen() {
        return (GameScreen) Stage.playScreen;
    }

    private static void play(int level) {
        GameWindow.run(() -> {
            GameState.getInstance().setCurrentLevel(level);
            Stage.instance.setScreen(new BackgroundScreen());
        });
        GameWindow.waitForScreen(GameScreen.class);
    }

    /** Runs the level, closing hints, until the screen leaves RUNNING; returns that state. */
    private static int run(boolean shielded, int seconds) {
        // A wall-clock deadline; seconds * 1000L is computed as a long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            int state = GameWindow.call(() -> {
                // When shielded, inputState is marked dirty again whenever it has been cleared, in
                // the same game-thread call that reads the state.
                if (shielded && !screen().world.hero.inputState.dirty) {
                    screen().world.hero.inputState.setDirty(true);
                }
                return screen().state;
            });
            if (state == GameScreen.TUTORIAL) {
                // A hint does not end the run; it is closed and polling goes on.
                tap(screen().closeButton);
            } else if (state != GameScreen.RUNNING) {
                return state;
            }
            GameWindow.frames(3);
        }
        // Timing out fails the test instead of returning, so a level that neither completes nor
        // fails is reported.
        throw new AssertionError("level not over after " + seconds + " s");
    }

    @Test
    public void a_reachingTheEndCompletesTheLevel() {
        play(1);
        GameScreen first = screen();
        assertEquals(GameScreen.COMPLETED, run(true, 60));
        GameWindow.frames(5);
        GameWindow.screenshot("level-completed");
        // world.stage holds the coins taken in this level; the total must equal it, both in memory
        // and in Prefs (where -1 means unset).
        int coins = GameWindow.call(() -> first.world.stage);
        assertTrue(coins > 0);
        GameState state = GameState.getInstance();
        assertEquals(coins, state.totalCoins);
        assertEquals(coins, Prefs.getLong("TOTAL_COINS", -1));
        int stars = first.stars;
        assertTrue(stars >= 1 && stars <= 3);
        // The stars are stored at index 1, the level played, both in starCounts and under STAR_1.
        assertEquals(stars, state.starCounts[1]);
        assertEquals(stars, Prefs.getInt("STAR_1"));
        // Finishing level 1 unlocks level 2, in memory and in Prefs.
        assertEquals(2, state.canPlayLevel);
        assertEquals(2, Prefs.getInt("CAN_PLAY_LEVEL"));
        assertEquals(1, Prefs.getInt("NO_OF_COMPLETION"));

        // Next plays level 3 at once: its world is already loaded.
        tap(first.nextButton);
        GameWindow.waitForScreen(GameScreen.class);
        // Next builds a new GameScreen rather than reusing the finished one.
        assertNotSame(first, screen());
        assertEquals(2, state.currentLevel);
        // The finished level's power-ups have released their effects' textures.
        EnemyManager things = GameWindow.field(first.world, GameWorld.class, "entities");
        int released = 0;
        // Any of the three power-ups may be absent; only those present are checked, and at least
        // one sprite must have been checked in total.
        for (PowerShield powerUp : new PowerShield[] {things.turbo, things.jumpingShoes, things.jetpack}) {
            if (powerUp != null) {
                ParticleEffect effect = GameWindow.field(powerUp, PowerShield.class, "powerEffect");
                for (Sprite sprite : effect.getEmitters().first().getSprites()) {
                    // Texture handle 0 marks a disposed texture.
                    assertEquals(0, sprite.getTexture().getTextureObjectHandle());
                    released++;
                }
            }
        }
        assertTrue(released > 0);
    }

    @Test
    public void b_dyingOffersRetryAndMenu() {
        GameScreen first = screen();
        // Without the shield, the hero must die within 30 s.
        assertEquals(GameScreen.FAILED, run(false, 30));
        GameWindow.frames(30);
        GameWindow.screenshot("level-failed");
        assertTrue(GameWindow.call(() -> first.world.hero.dead));
        float x = GameWindow.call(() -> first.world.hero.getX());
        GameWindow.frames(10);
        // After death the hero stays exactly in place over 10 more frames.
        assertEquals(x, GameWindow.call(() -> first.world.hero.getX()), 0f);
        tap(first.retryButton);
        // Retry swaps in a new GameScreen whose hero is alive.
        GameWindow.waitFor(() -> Stage.playScreen != first, 5);
        assertEquals(GameScreen.class, Stage.playScreen.getClass());
        assertFalse(GameWindow.call(() -> screen().world.hero.dead));

        GameScreen second = screen();
        assertEquals(GameScreen.FAILED, run(false, 30));
        // The menu button on a failed level leads to the level map.
        tap(second.menuButton);
        GameWindow.waitForScreen(LevelScreen.class);
    }

    @Test
    public void c_aLevelOfEveryWorldPlaysToItsEnd() {
        for (int world = 1; world < 4; world++) {
            // For worlds 1 to 3, level world * 5 + 1 must load that world: lastLevel equals the
            // world number, e.g. 2 for level 11.
            play(world * 5 + 1);
            assertEquals(world, GameState.getInstance().lastLevel);
            assertEquals("world " + world, GameScreen.COMPLETED, run(true, 60));
            GameWindow.screenshot("level-completed-world" + world);
        }
    }
}
