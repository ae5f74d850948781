/*
 * Drives the real game twice in one JVM through GameWindow. a_ changes progress through GameState
 * and settings through the settings UI, then exits with Back; b_ starts a second application and
 * checks what it read back. Ordering the tests by name makes a_ run first, since b_ depends on the
 * preferences it saved and on being the second launch. Static game state (Gdx.app, the current
 * screen and the ad images singleton) is cleared before each launch, so no wait can be met by the
 * previous run.
 */
package com.gw.studioz.temple.of.treasure.run;

import static com.gw.studioz.temple.of.treasure.run.GameWindow.tap;
import static com.gw.studioz.temple.of.treasure.run.GameWindow.field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.engine.screen.Stage;
import com.engine.ui.SlidePanel;
import com.engine.ui.Widget;
import com.framework.ads.AdImages;
import com.framework.core.BaseScreen;
import com.framework.core.Progress;
import com.game.core.Prefs;
import com.gw.studioz.temple.of.treasure.run.background.LevelScreen;
import com.gw.studioz.temple.of.treasure.run.background.MenuScreen;
import com.gw.studioz.temple.of.treasure.run.background.settings.SettingsMenu;
import com.gw.studioz.temple.of.treasure.run.background.settings.SoundSettings;
import com.gw.studioz.temple.of.treasure.run.screen.BoosterStage;
import com.quameza.BoosterTimer;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.glfw.GLFW;

/**
 * Progress and settings survive a restart (a second LWJGL3 application in the same JVM, after Back
 * has ended the first), and that next launch grants the day's booster once.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameStateRestartTest {

    /**
     * The render thread of the latest launch; a_ joins it to see the application end.
     */
    private static Thread game;

    /**
     * Starts the game; the preferences stay where the first start put them (libGDX fixes that folder once per JVM).
     * The house-ad images the first run made died with its GL context, as they would with its process.
     */
    private static void launch() throws ReflectiveOperationException {
        // Clearing these makes start wait for the new application and its own menu screen, not the
        // ended run's.
        Gdx.app = null;
        Stage.playScreen = null;
        // The singleton is cleared by reflection so the new run makes its images again in its own
        // GL context.
        Field images = AdImages.class.getDeclaredField("instance");
        images.setAccessible(true);
        images.set(null, null);
        GameWindow.start(MenuScreen.class);
        // Evaluated through call, Thread::currentThread gives the render thread.
        game = GameWindow.call(Thread::currentThread);
    }

    private static SettingsMenu menu() {
        return GameAssets.instance.settingsScreen.world;
    }

    private static void settle(SlidePanel panel) {
        // Sliding panels stay locked while they move, so the next tap is sent only once the panel
        // has settled.
        GameWindow.waitFor(() -> !panel.locked, 10);
    }

    @Test
    public void a_firstLaunchSavesProgressAndSettingsThenBackExits() throws Exception {
        launch();
        GameState state = GameState.getInstance();
        // Preferences start empty on the first start, so this is launch 1 and the booster stays
        // hidden.
        assertEquals(1, Progress.launchCount);
        assertEquals(0, state.totalCoins);
        assertFalse(GameAssets.instance.boosterStage.isActive());
        GameWindow.run(() -> {
            // State changes run on the render thread, where the game reads them; updateStars(2, 0)
            // and updateStars(3, 1) give starCounts 2, 3, 0, as b_ checks.
            state.addCoins(250);
            state.unlockLevel(3);
            state.updateStars(2, 0);
            state.updateStars(3, 1);
        });

        tap(menu().circleButton);
        settle(menu().scroller);
        SoundSettings sound = menu().soundSettings;
        tap(menu().settingsButton);
        settle(sound.panel);
        Rectangle track = GameWindow.call(() -> new Rectangle(sound.slider.track.getBounds()));
        // Taps a quarter of the way along the slider track at its middle height; Stage.height
        // minus the y-up stage coordinate gives the top-down window y that tap expects.
        GameWindow.tap(track.x + track.width / 4, Stage.height - (track.y + track.height / 2));
        // Each toggle turns its setting off, which b_ reads back.
        tap(sound.musicButton);
        tap(sound.effectButton);
        tap(sound.vibrateButton);
        assertEquals(0.1875f, Progress.volume, 0.02f);
        // The first Back closes the sound panel and the second closes the settings scroller, each
        // waited out before the next step.
        GameWindow.key(GLFW.GLFW_KEY_ESCAPE);
        settle(sound.panel);
        GameWindow.key(GLFW.GLFW_KEY_ESCAPE);
        settle(menu().scroller);

        // Back on the menu, with no rating due, ends the game.
        GameWindow.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE));
        // Lwjgl3Application returns from its loop only when the game exits, so the render thread
        // ending within 30 s shows that Back ended the game.
        game.join(30000);
        assertFalse(game.isAlive());
    }

    @Test
    public void b_nextLaunchKeepsProgressAndGrantsTheDailyBoosterOnce() throws Exception {
        launch();
        GameState state = GameState.getInstance();
        // launchCount 2 shows that the first run's preferences were found, even though start set a
        // new home folder.
        assertEquals(2, Progress.launchCount);
        assertEquals(3, state.canPlayLevel);
        assertTrue(state.isLevelUnlocked(3) && !state.isLevelUnlocked(4));
        assertArrayEquals(new int[] {2, 3, 0}, Arrays.copyOf(state.starCounts, 3));
        assertFalse(Progress.soundEnabled);
        assertEquals(0.1875f, Progress.volume, 0.02f);
        assertFalse(state.canVibrate);
        assertFalse(BoosterTimer.isNotificationEnabled());
        SoundSettings sound = menu().soundSettings;
        for (Widget toggle : new Widget[] {sound.musicButton, sound.effectButton, sound.vibrateButton}) {
            // Each toggle draws the off sprite, so the UI shows the restored settings.
            assertSame(toggle.name, sound.offSprite, field(toggle, Widget.class, "image"));
        }

        // Not a first install any more: the day 1 booster (100 coins) pops up over the menu.
        BoosterStage booster = GameAssets.instance.boosterStage;
        assertTrue(booster.isActive());
        // The 250 saved coins plus the 100 of the day 1 booster.
        assertEquals(350, state.totalCoins);
        // It takes every touch, even one on the play button beside it.
        Widget play = GameWindow.call(() -> (Widget) field(Stage.playScreen, MenuScreen.class, "playButton"));
        tap(play);
        assertTrue(Stage.playScreen instanceof MenuScreen);
        assertTrue(booster.isActive());
        // A few frames let the popup draw before the screenshot.
        GameWindow.frames(5);
        GameWindow.screenshot("restart-booster");
        Object panel = field(booster, BoosterStage.class, "panel");
        // The close button is reached through the private panel field, since the test has no other
        // handle on it.
        tap((Widget) field(panel, panel.getClass(), "closeButton"));
        assertFalse(booster.isActive());
        // Closing the booster must give input back to the menu.
        assertFalse(BaseScreen.isInputPaused());
        assertTrue(GameAssets.instance.settingsScreen.isActive());

        // Back on the menu from the level map, the same day: no second booster.
        tap(play);
        GameWindow.waitForScreen(LevelScreen.class);
        // The avatar first walks to the level unlocked since; Back works once it stands there.
        long end = System.currentTimeMillis() + 30000;
        // Escape is sent again and again, for at most 30 s, until the menu appears, because Back
        // is ignored while the avatar walks.
        while (!GameWindow.call(() -> Stage.playScreen instanceof MenuScreen) && System.currentTimeMillis() < end) {
            GameWindow.key(GLFW.GLFW_KEY_ESCAPE);
        }
        assertTrue(Stage.playScreen instanceof MenuScreen);
        assertFalse(booster.isActive());
        assertEquals(350, state.totalCoins);
        // The total read from preferences matches, so the booster coins were saved and not only
        // held in memory.
        assertEquals(350, GameWindow.call(() -> Prefs.getLong("TOTAL_COINS", 0)).longValue());
        GameWindow.frames(5);
        GameWindow.screenshot("restart-menu");
    }
}
