/*
 * Starts the game from the splash screen and follows it through asset loading to the menu, then
 * checks the play button and Back. Screen content is checked by reading single framebuffer pixels
 * on the game thread with pixel, and private menu fields are reached with field. The tests run in
 * name order in one window, and the last one ends the game thread.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.ScreenUtils;
import com.engine.screen.Stage;
import com.engine.ui.Button;
import com.framework.core.Progress;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The splash loads every asset into the menu; the menu's play button and Back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() {
        GameWindow.start(SplashScreen.class);
    }

    @Test
    public void a_splashShowsLogoAndBarThenTheMenu() {
        // The first frames belong to the splash: clear black with the logo in the middle and the bar near the bottom.
        GameWindow.frames(1);
        assertTrue(GameWindow.call(() -> Stage.playScreen instanceof SplashScreen));
        GameWindow.screenshot("menu-splash");
        // 0x000000ff is opaque black in RGBA8888: the centre and the bar's spot must have
        // something drawn, and the top-left corner must be blank.
        assertNotEquals(0x000000ff, pixel(400, 240));
        assertNotEquals(0x000000ff, pixel(220, 80));
        assertEquals(0x000000ff, pixel(20, 440));

        GameWindow.waitForScreen(MenuScreen.class);
        // update returns true only once everything queued has loaded, so the progress must then be
        // exactly 1.
        assertTrue(GameWindow.call(() -> GameAssets.instance.assetManager.update()
                && GameAssets.instance.assetManager.getProgress() == 1f));
        GameWindow.frames(10);
        GameWindow.screenshot("menu");
        // The light behind the play button turns.
        float turn = GameWindow.call(() -> GameAssets.instance.playButtonLight.getRotation());
        GameWindow.frames(2);
        // Two frames must be enough to change the light's rotation.
        assertNotEquals(turn, GameWindow.call(() -> GameAssets.instance.playButtonLight.getRotation()), 0f);
        // The home image fills the screen, and the title lies inside it.
        assertNotEquals(0x000000ff, pixel(20, 20));
        Sprite title = GameAssets.instance.treasureRunTitle;
        assertTrue(title.getX() >= 0 && title.getX() + title.getWidth() <= Stage.width);
        assertTrue(title.getY() >= 0 && title.getY() + title.getHeight() <= Stage.height);
    }

    @Test
    public void b_playButtonOpensTheLevelMap() {
        Button play = GameWindow.call(() -> (Button) field(Stage.playScreen, "playButton"));
        // Widget coordinates have y up and taps have y down, so y is flipped using Stage.height.
        GameWindow.tap(play.getX(), Stage.height - play.getY());
        GameWindow.waitForScreen(LevelScreen.class);
        GameWindow.frames(5);
        GameWindow.screenshot("menu-levelmap");
        GameWindow.key(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE);
        GameWindow.waitForScreen(MenuScreen.class);
    }

    @Test
    public void c_backOpensTheRateDialogWhenDueThenExits() throws InterruptedException {
        // The game thread is captured so the test can wait for it to end after the exit.
        Thread game = GameWindow.call(Thread::currentThread);
        // Due: past level 3, not rated, not shown yet, third launch.
        GameWindow.run(() -> {
            GameState.getInstance().currentLevel = 4;
            Progress.launchCount = 3;
        });
        GameWindow.key(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE);
        // The first Back opens the rate dialog and stays on the menu.
        assertTrue(GameWindow.call(() -> GameAssets.instance.rateDialog.isActive()));
        assertTrue(GameWindow.call(() -> Stage.playScreen instanceof MenuScreen));
        GameWindow.frames(5);
        GameWindow.screenshot("menu-rate");
        // Back closes the dialog, which was opened on the way out, so the game exits.
        GameWindow.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE));
        // Waits up to 30 s for the game thread to end; after that it must be dead and the dialog
        // closed.
        game.join(30000);
        assertFalse(game.isAlive());
        assertFalse(GameAssets.instance.rateDialog.isActive());
    }

    /** The colour (RGBA8888) of a point of the virtual screen, y up, as last drawn. */
    static int pixel(int x, int y) {
        // ScreenUtils copies a 1 by 1 region at (x, y) from the current framebuffer into a pixmap,
        // which is disposed once its single pixel has been read, since a pixmap holds native
        // memory.
        return GameWindow.call(() -> {
            Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, 1, 1);
            int colour = pixmap.getPixel(0, 0);
            pixmap.dispose();
            return colour;
        });
    }

    /**
     * getDeclaredField looks only at the owner's own class, so inherited fields are not found;
     * reflection failures propagate to the caller.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
