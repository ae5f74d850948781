/*
 * Drives IntroScreen in the real window. story sets a level whose loading screen opens a chapter,
 * then returns the IntroScreen once it is current. The private fields shownText, lines and
 * frontSprite are read by reflection on the game thread to follow the typing and the slide. The
 * tests run in name order in one window, and each leaves a screen that the next one replaces.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.engine.screen.Stage;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.glfw.GLFW;

/**
 * The first level of each world opens its story chapter: words are typed one by one, a tap
 * completes the page, pictures slide in, and the chapter hands over to the game at its end or on
 * skip; a replay returns to the menu or the map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntroScreenTest {

    @BeforeClass
    public static void start() {
        GameWindow.start(MenuScreen.class);
    }

    /**
     * Reads a private IntroScreen field by name and casts it, unchecked, to the type the caller
     * expects; a missing field fails the test with an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(IntroScreen intro, String name) {
        try {
            Field field = IntroScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(intro);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * story(world * 5) opens the first level of a world, from which the loading screen goes on to
     * IntroScreen rather than the game.
     */
    private static IntroScreen story(int level) {
        GameWindow.run(() -> {
            GameState.getInstance().setCurrentLevel(level);
            Stage.instance.setScreen(new BackgroundScreen());
        });
        GameWindow.waitForScreen(IntroScreen.class);
        return (IntroScreen) Stage.playScreen;
    }

    private static String text(IntroScreen intro) {
        return GameWindow.call(() -> field(intro, "shownText"));
    }

    @Test
    public void a_firstChapterTypesTapsSlidesAndSkips() {
        IntroScreen intro = story(0);
        assertEquals(0, intro.stage);
        // Waits for the first typed words, then checks how the first page begins.
        GameWindow.waitFor(() -> !((String) field(intro, "shownText")).isEmpty(), 3);
        assertTrue(text(intro).startsWith("Hi "));
        // lines[0] holds the first page's pieces, and one tap must show all of them joined
        // together.
        String[][] lines = GameWindow.call(() -> field(intro, "lines"));
        GameWindow.tap(400, 240);
        assertEquals(String.join("", lines[0]), text(intro));
        GameWindow.screenshot("story-page");

        // After the page's hold the next page starts empty and its picture slides down to y 0.
        GameWindow.waitFor(() -> intro.stage == 1, 5);
        Sprite front = GameWindow.call(() -> field(intro, "frontSprite"));
        // Mid-slide the picture lies strictly between 480 and 0; after that it must settle at
        // exactly 0.
        GameWindow.waitFor(() -> front.getY() < 480 && front.getY() > 0, 2);
        GameWindow.waitFor(() -> front.getY() == 0, 5);

        // A tap at (45, 450) skips the rest of the chapter and hands over to the game.
        GameWindow.tap(45, 450);
        GameWindow.waitForScreen(GameScreen.class);
    }

    @Test
    public void b_everyChapterRunsToTheGame() {
        // For each world, the stage index at which its chapter starts; world 0 is covered by the
        // first test.
        int[] firstPage = {0, 5, 8, 13};
        for (int world = 1; world < 4; world++) {
            IntroScreen intro = story(world * 5);
            assertEquals(firstPage[world], intro.stage);
            // Each tap completes the page being typed and moves the chapter on, until it hands
            // over to the game.
            while (Stage.playScreen == intro) {
                GameWindow.tap(400, 240);
                GameWindow.frames(10);
            }
            assertEquals(GameScreen.class, Stage.playScreen.getClass());
            // worldIndex must follow the chapter's world, e.g. 2 after story(10).
            assertEquals(world, GameState.getInstance().worldIndex);
        }
    }

    @Test
    public void c_replayReturnsToTheMenuOrTheMap() {
        // The first constructor argument decides where a replay goes: true returns to the menu,
        // false to the level map; the other two arguments are the same in both calls.
        GameWindow.run(() -> Stage.instance.setScreen(new IntroScreen(true, 0, true)));
        GameWindow.tap(45, 450);
        GameWindow.waitForScreen(MenuScreen.class);
        GameWindow.run(() -> Stage.instance.setScreen(new IntroScreen(false, 0, true)));
        // Back leaves a replay the same way a skip does.
        GameWindow.key(GLFW.GLFW_KEY_ESCAPE);
        GameWindow.waitForScreen(LevelScreen.class);
    }
}
