/*
 * Exercises LevelScreen in the real window, reaching its private camera, columns and tileSprites
 * through GameWindow.field. The first test seeds progress in GameState and checks each icon's
 * sprite and star row. It then lets the avatar walk to the newest level and open it. The second
 * test runs after it in name order and starts with the avatar already there, so the map takes
 * input: a locked icon ignores a tap, then come scroll and pinch zoom, drag and fling panning,
 * Back and opening an unlocked level.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import static com.gw.studioz.temple.of.treasure.run.GameWindow.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.engine.screen.Stage;
import com.engine.ui.Widget;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.glfw.GLFW;

/**
 * The level map shows the 20 levels locked or unlocked with their stars, walks the avatar to
 * the newest level and opens it; it pans, flings and zooms (scroll wheel and pinch), opens an
 * unlocked level on a tap and ignores a locked one; Back goes to the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelScreenTest {

    @BeforeClass
    public static void start() {
        GameWindow.start(MenuScreen.class);
    }

    private static LevelScreen map() {
        return (LevelScreen) Stage.playScreen;
    }

    private static OrthographicCamera camera() {
        return field(map(), LevelScreen.class, "camera");
    }

    private static Widget icon(int level) {
        return icon(map(), level);
    }

    /**
     * columns holds one icon widget per level, indexed from 0.
     */
    private static Widget icon(LevelScreen map, int level) {
        Widget[] columns = field(map, LevelScreen.class, "columns");
        return columns[level];
    }

    /** Taps a level icon where the map camera shows it. */
    private static void tapIcon(int level) {
        // Projects the icon's world position through the map camera; the projected y is upward, so
        // the tap flips it using the window height.
        Vector3 at = GameWindow.call(() -> camera().project(new Vector3(icon(level).getX(), icon(level).getY(), 0)));
        GameWindow.tap(at.x, Gdx.graphics.getHeight() - at.y);
    }

    @Test
    public void a_mapShowsProgressThenWalksToTheNewestLevelAndOpensIt() {
        GameWindow.run(() -> {
            GameState state = GameState.getInstance();
            // canPlayLevel 2 unlocks levels 0 to 2; levels 0 and 1 are given 3 and 1 stars.
            state.canPlayLevel = 2;
            state.starCounts[0] = 3;
            state.starCounts[1] = 1;
            Stage.instance.setScreen(new LevelScreen());
        });
        GameWindow.frames(10);
        GameWindow.screenshot("level-map");
        LevelScreen map = GameWindow.call(() -> map());
        GameWindow.run(() -> {
            GameAssets assets = GameAssets.instance;
            for (int i = 0; i < 20; i++) {
                Sprite image = field(icon(i), Widget.class, "image");
                // Indices 0 to 2 must use levelIcon and every later index levelIconUnlock,
                // compared by identity.
                assertSame("level " + i, i <= 2 ? assets.levelIcon : assets.levelIconUnlock, image);
            }
            // One star sprite per star earned: row 0 has 3 and row 1 has 1.
            Sprite[][] stars = field(map(), LevelScreen.class, "tileSprites");
            assertEquals(3, stars[0].length);
            assertEquals(1, stars[1].length);
            // The first star sits under its icon.
            assertEquals(icon(0).getX() - 30, stars[0][0].getX(), 0.01f);
        });
        // The avatar walks from its saved place to level 3, which then opens.
        GameWindow.waitForScreen(GameScreen.class);
        GameState state = GameState.getInstance();
        assertEquals(2, state.currentLevel);
        GameWindow.run(() -> {
            // The map kept before the switch is used here because Stage.playScreen is now the
            // GameScreen; the saved avatar position ends 20 units left of icon 2 and 20 above it.
            assertEquals(icon(map, 2).getX() - 20, state.playerPosition.x, 0.01f);
            assertEquals(icon(map, 2).getY() + 20, state.playerPosition.y, 0.01f);
        });
    }

    @Test
    public void b_mapPansFlingsZoomsAndTapsOnlyUnlockedLevels() {
        // The avatar already stands at the newest level: no walk, the map takes input.
        GameWindow.run(() -> Stage.instance.setScreen(new LevelScreen()));
        GameWindow.frames(5);
        LevelScreen map = map();
        // Icon 10 lies beyond the unlocked levels, so tapping it must leave the map showing.
        tapIcon(10);
        GameWindow.frames(5);
        assertSame(map, Stage.playScreen);

        // Scroll: 0.04 zoom a unit, within 0.8 to 1.5.
        GameWindow.run(() -> Gdx.input.getInputProcessor().scrolled(0, -5));
        assertEquals(1.46f, GameWindow.call(() -> camera().zoom), 0.001f);
        // Twenty more single steps must reach the 0.8 floor and stay clamped there.
        for (int i = 0; i < 20; i++) {
            GameWindow.run(() -> Gdx.input.getInputProcessor().scrolled(0, -1));
        }
        assertEquals(0.8f, GameWindow.call(() -> camera().zoom), 0.001f);

        // A drag to the left pans the map to the right and the fling carries it on.
        float x = GameWindow.call(() -> camera().position.x);
        // A leftward drag in 20-pixel steps: camera x must rise by more than 30 by the release,
        // then keep rising as the fling carries on over 10 frames.
        GameWindow.press(400, 240);
        GameWindow.move(380, 240);
        GameWindow.move(360, 240);
        GameWindow.release(340, 240);
        float released = GameWindow.call(() -> camera().position.x);
        assertTrue(released > x + 30);
        GameWindow.frames(10);
        assertTrue(GameWindow.call(() -> camera().position.x) > released);

        // Two fingers moving apart zoom in by 1% a step.
        float zoom = GameWindow.call(() -> camera().zoom);
        GameWindow.run(() -> {
            // These events go straight to the input processor on the game thread. A scroll of 5
            // first counts as +0.04. Then two pointers 100 apart spread to 200 with one drag each,
            // and each drag zooms in by 1%, giving (zoom + 0.04) * 0.99 * 0.99.
            Gdx.input.getInputProcessor().scrolled(0, 5);
            Gdx.input.getInputProcessor().touchDown(350, 240, 0, 0);
            Gdx.input.getInputProcessor().touchDown(450, 240, 1, 0);
            Gdx.input.getInputProcessor().touchDragged(300, 240, 0);
            Gdx.input.getInputProcessor().touchDragged(500, 240, 1);
            Gdx.input.getInputProcessor().touchUp(300, 240, 0, 0);
            Gdx.input.getInputProcessor().touchUp(500, 240, 1, 0);
        });
        assertEquals((zoom + 0.04f) * 0.99f * 0.99f, GameWindow.call(() -> camera().zoom), 0.001f);

        // Back leaves the map for the menu.
        GameWindow.key(GLFW.GLFW_KEY_ESCAPE);
        GameWindow.waitForScreen(MenuScreen.class);

        GameWindow.run(() -> Stage.instance.setScreen(new LevelScreen()));
        GameWindow.frames(5);
        // Icon 1 is unlocked, so a tap opens level 1.
        tapIcon(1);
        GameWindow.waitForScreen(GameScreen.class);
        assertEquals(1, GameState.getInstance().currentLevel);
    }
}
