/*
 * Drives the settings circle over the menu with real taps and key presses in a GameWindow, one
 * test per panel. The tests run in name order because they share the menu and its saved state.
 * start() replaces Gdx.net with a proxy that records every URI passed to openURI in links and
 * forwards all other calls to the previous Net. Link buttons can therefore be checked without a
 * browser. Each test opens the circle with openCircle and waits on a panel's lock before asserting
 * whether the panel is open.
 */
package com.gw.studioz.temple.of.treasure.run.screen;

import static com.gw.studioz.temple.of.treasure.run.GameWindow.tap;
import static com.gw.studioz.temple.of.treasure.run.GameWindow.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Rectangle;
import com.engine.screen.Stage;
import com.engine.ui.SlidePanel;
import com.engine.ui.Widget;
import com.framework.ads.Platform;
import com.framework.app.dialog.PopupDialog;
import com.framework.core.BaseScreen;
import com.framework.core.Progress;
import com.game.core.Prefs;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import com.gw.studioz.temple.of.treasure.run.background.IntroScreen;
import com.gw.studioz.temple.of.treasure.run.background.MenuScreen;
import com.gw.studioz.temple.of.treasure.run.background.settings.CreditsPopup;
import com.gw.studioz.temple.of.treasure.run.background.settings.PageViewer;
import com.gw.studioz.temple.of.treasure.run.background.settings.SettingsMenu;
import com.gw.studioz.temple.of.treasure.run.background.settings.SoundSettings;
import com.quameza.BoosterScreen;
import com.quameza.BoosterTimer;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.glfw.GLFW;

/** The settings circle over the menu and the panels it opens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsCircleTest {

    /** The links the game opened. */
    private static final List<String> links = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void start() {
        GameWindow.start(MenuScreen.class);
        // Links are recorded instead of going to a browser.
        GameWindow.run(() -> {
            Net net = Gdx.net;
            // For openURI the proxy returns the boolean from links.add, which fits openURI's
            // boolean result. Every other method is invoked on the saved net.
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
                    (proxy, method, args) -> method.getName().equals("openURI") ? links.add((String) args[0]) : method.invoke(net, args));
        });
    }

    private static SettingsMenu menu() {
        // The settings menu is the world of the shared settings screen in GameAssets.
        return GameAssets.instance.settingsScreen.world;
    }

    private static void settle(SlidePanel panel) {
        // A SlidePanel is locked while it slides. This waits, with a limit of 10, until it is
        // unlocked, so the asserts see the finished position.
        GameWindow.waitFor(() -> !panel.locked, 10);
    }

    private static void openCircle() {
        // Tapping the circle button while the circle is open would close it, hence the check.
        if (!menu().scroller.open) {
            tap(menu().circleButton);
            settle(menu().scroller);
        }
        assertTrue(menu().scroller.open);
    }

    @Test
    public void a_circleOpensOverTheMenuAndCloses() throws Exception {
        openCircle();
        // While the circle is open, input to the menu beneath is paused.
        assertTrue(BaseScreen.isInputPaused());
        // The countdown to the next booster shows in the circle and ticks.
        String time = GameWindow.call(() -> BoosterScreen.instance.timer.timeText);
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        // Waits, with a limit of 3, for the text to change, which shows the countdown ticks.
        GameWindow.waitFor(() -> !BoosterScreen.instance.timer.timeText.equals(time), 3);
        GameWindow.screenshot("settings-open");

        GameWindow.key(GLFW.GLFW_KEY_ESCAPE);
        settle(menu().scroller);
        assertFalse(menu().scroller.open);
        assertFalse(BaseScreen.isInputPaused());

        // While it is open, a tap beside its buttons only closes it.
        openCircle();
        // A point beside the circle's buttons. The checks below show it closes the circle and
        // triggers nothing underneath.
        GameWindow.tap(200, 240);
        settle(menu().scroller);
        assertFalse(menu().scroller.open);
        assertTrue(Stage.playScreen instanceof MenuScreen);
    }

    @Test
    public void b_soundSettingsChangeAndSaveVolumeSoundNotificationsAndVibrate() throws Exception {
        openCircle();
        SoundSettings sound = menu().soundSettings;
        tap(menu().settingsButton);
        settle(sound.panel);
        assertTrue(sound.panel.open);
        GameWindow.frames(2);
        GameWindow.screenshot("settings-sound");

        // A tap three quarters along the track: the knob's range 0.1..0.9 becomes the volume 0..1.
        Rectangle track = GameWindow.call(() -> new Rectangle(sound.slider.track.getBounds()));
        Rectangle panel = GameWindow.call(() -> new Rectangle(sound.group.getBounds()));
        // A track outside its panel could make the tap miss the slider.
        assertTrue("slider " + track + " outside its panel " + panel, panel.contains(track));
        // The tap's y is converted with Stage.height minus the track's centre y.
        GameWindow.tap(track.x + track.width * 0.75f, Stage.height - (track.y + track.height / 2));
        assertEquals(track, GameWindow.call(() -> new Rectangle(sound.slider.track.getBounds())));
        // A tap at 0.75 gives (0.75 - 0.1) / 0.8 = 0.8125, and the tolerance of 0.02 allows for
        // the knob's placement.
        assertEquals(0.8125f, Progress.volume, 0.02f);
        // The volume must have been saved to VOLUME_LEVEL as well as set.
        assertEquals(Progress.volume, GameWindow.call(() -> Prefs.getFloat("VOLUME_LEVEL", 1f)), 0f);
        // The home music plays at its own level (0.4) times the volume.
        Music music = GameAssets.instance.assetManager.get("data/sfx/homemusic.mp3", Music.class);
        assertEquals(0.4f * Progress.volume, music.getVolume(), 0.001f);

        tap(sound.musicButton);
        tap(sound.effectButton);
        tap(sound.vibrateButton);
        GameWindow.frames(2);
        GameWindow.screenshot("settings-sound-off");
        // With the three toggles off, sound is disabled, the music is silent, booster
        // notifications are off and vibration is off.
        assertFalse(Progress.soundEnabled);
        assertEquals(0f, music.getVolume(), 0f);
        assertFalse(GameWindow.call(BoosterTimer::isNotificationEnabled));
        assertFalse(GameState.getInstance().canVibrate);
        // A default of true makes this fail if either key was never saved.
        assertFalse(GameWindow.call(() -> Prefs.getBoolean("CAN_PLAY_SOUND", true) || Prefs.getBoolean("CAN_VIVRATE", true)));
        for (Widget toggle : new Widget[] {sound.musicButton, sound.effectButton, sound.vibrateButton}) {
            // Each toggle must show the off sprite, read from Widget's image field through
            // GameWindow.field.
            assertSame(toggle.name, sound.offSprite, field(toggle, Widget.class, "image"));
        }

        // Back closes the sound panel only; its close button closes it too.
        GameWindow.key(GLFW.GLFW_KEY_ESCAPE);
        settle(sound.panel);
        assertFalse(sound.panel.open);
        assertTrue(menu().scroller.open);
        tap(menu().settingsButton);
        settle(sound.panel);
        tap(sound.closeButton);
        settle(sound.panel);
        assertFalse(sound.panel.open);
    }

    @Test
    public void c_creditsOpenFromTheSoundPanelAndCloseWithOk() {
        openCircle();
        SoundSettings sound = menu().soundSettings;
        CreditsPopup credits = menu().creditsPopup;
        tap(menu().settingsButton);
        settle(sound.panel);
        tap(sound.creditButton);
        // Opening the credits closes the sound panel, and OK then returns to the circle.
        settle(credits.okPanel);
        assertTrue(credits.okPanel.open);
        assertFalse(sound.panel.open);
        GameWindow.frames(2);
        GameWindow.screenshot("settings-credits");
        tap(credits.okButton);
        settle(credits.okPanel);
        assertFalse(credits.okPanel.open);
        assertTrue(menu().scroller.open);
    }

    @Test
    public void d_helpPagesTurnBothWaysWithinTenPages() {
        openCircle();
        PageViewer pages = menu().pageViewer;
        tap(menu().helpButton);
        // settingDisabled stays set while the help pages show.
        assertTrue(pages.settingDisabled);
        GameWindow.frames(2);
        GameWindow.screenshot("settings-help");
        // Ten taps on next from page 0 stop at index 9, so the index is held within ten pages.
        for (int i = 0; i < 10; i++) {
            tap(pages.nextButton);
        }
        assertEquals(9, pages.pageIndex);
        tap(pages.backButton);
        assertEquals(8, pages.pageIndex);
        GameWindow.frames(2);
        GameWindow.screenshot("settings-help-9");
        tap(pages.closeButton);
        assertFalse(pages.settingDisabled);
        // Closing resets the pages to index 0.
        assertEquals(0, pages.pageIndex);
        assertTrue(menu().scroller.open);
    }

    @Test
    public void e_rateDialogOpensTheStorePageAndRemembersTheRating() throws Exception {
        openCircle();
        PopupDialog dialog = GameAssets.instance.rateDialog;
        tap(menu().rateButton);
        assertTrue(dialog.isActive());
        assertFalse(dialog.exitRequested);
        GameWindow.frames(2);
        GameWindow.screenshot("settings-rate");
        // rateButton is a field of PopupDialog reached through GameWindow.field.
        tap((Widget) field(dialog, PopupDialog.class, "rateButton"));
        assertFalse(dialog.isActive());
        // The store page is the last URI recorded. RATED saved true makes canShowRateDialog false
        // afterwards.
        assertEquals("http://play.google.com/store/apps/details?id=com.gw.studioz.temple.of.treasure.run", links.get(links.size() - 1));
        assertTrue(GameWindow.call(() -> Prefs.getBoolean("RATED", false)));
        assertFalse(GameState.getInstance().canShowRateDialog());
        // The game goes on.
        GameWindow.frames(2);
        assertTrue(Stage.playScreen instanceof MenuScreen);
    }

    @Test
    public void f_facebookAndMoreGames() {
        openCircle();
        tap(menu().fbButton);
        assertEquals("http://facebook.com/examplestudio", links.get(links.size() - 1));
        // The house ad stand-in has an ad ready: more games shows it.
        Platform.getInstance().moreAd.loaded = true;
        tap(menu().moreGameButton);
        assertTrue(Platform.getInstance().moreAd.visible);
        // The ad manager's hideAd takes the banner down.
        Platform.getInstance().bannerAd.loaded = true;
        // With a banner loaded, showAd puts it up and hideAd takes it down.
        GameWindow.run(() -> GameState.getInstance().adManager.showAd(true, "setting"));
        assertTrue(Platform.getInstance().bannerAd.visible);
        GameWindow.run(() -> GameState.getInstance().adManager.hideAd());
        assertFalse(Platform.getInstance().bannerAd.visible);
    }

    @Test
    public void g_storyReplayStartsTheIntroWhichGoesBackToTheMenu() {
        openCircle();
        // The story button leaves the menu for the IntroScreen and deactivates the settings
        // screen. Escape from the intro returns to the menu with the settings screen active again.
        tap(menu().storyButton);
        GameWindow.waitForScreen(IntroScreen.class);
        assertFalse(GameAssets.instance.settingsScreen.isActive());
        GameWindow.frames(10);
        GameWindow.screenshot("settings-story");
        GameWindow.key(GLFW.GLFW_KEY_ESCAPE);
        GameWindow.waitForScreen(MenuScreen.class);
        assertTrue(GameAssets.instance.settingsScreen.isActive());
        GameWindow.frames(5);
        GameWindow.screenshot("settings-story-back");
    }
}
