/*
 * Runs the real game window through one loading screen per world, in the order 0, 1, 2, 3 and back
 * to 0. Before each switch it takes a copy of the textures the previous world created. Once the
 * GameScreen is showing, it checks that those textures were disposed, that only the current
 * world's decoration atlas is loaded, and that the snake atlas is loaded or absent as the world
 * requires. Screen changes and reads of game state go through GameWindow.call, so they run on the
 * game thread.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.engine.screen.Stage;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import org.junit.Test;

/**
 * The loading screen swaps the last world's atlases for the next world's while the hero
 * runs on it, then opens the level (a level that is not a world's first skips the story).
 */
public class BackgroundScreenTest {
    /**
     * The decoration atlas of each world, indexed by world number; after a switch only the current
     * world's entry may be loaded.
     */
    private static final String[] DECO = {"data/items/mode1/m1deco.pack", "data/items/mode2/m2deco.pack",
            "data/items/mode3/m3deco.pack", "data/items/mode4/m4deco.pack"};

    @Test
    public void eachWorldReplacesTheLastOnesAssetsThenPlays() {
        GameWindow.start(MenuScreen.class);
        AssetManager assets = GameAssets.instance.assetManager;
        // No hint stops the runs.
        java.util.Arrays.fill(GameState.getInstance().tutorialShown, false);
        for (int world : new int[] {0, 1, 2, 3, 0}) {
            // world * 5 + 1 is one past a world's first level (for world 2 it is 11), so the
            // switch goes straight to GameScreen with no story, which waitForScreen below relies
            // on.
            int level = world * 5 + 1;
            // The textures the last world made for itself (borders and ground).
            GameAssets gameAssets = GameAssets.instance;
            // The copy is taken before the switch, because the loading screen replaces these
            // fields; null slots are skipped below.
            Texture[] made = {gameAssets.groundTexture0, gameAssets.edgeTexture0, gameAssets.groundTexture1, gameAssets.edgeTexture1,
                    gameAssets.groundTexture2, gameAssets.groundTexture3,
                    gameAssets.wallSprites0[0] == null ? null : gameAssets.wallSprites0[0].getTexture(),
                    gameAssets.wallSprites1[0] == null ? null : gameAssets.wallSprites1[0].getTexture()};
            BackgroundScreen loading = GameWindow.call(() -> {
                GameState.getInstance().setCurrentLevel(level);
                BackgroundScreen screen = new BackgroundScreen();
                Stage.instance.setScreen(screen);
                return screen;
            });
            GameWindow.frames(1);
            // The loading screen may already have handed over after a single frame, so the
            // screenshot is taken only while it is still current.
            if (GameWindow.call(() -> Stage.playScreen == loading)) {
                GameWindow.screenshot("loading-world" + world);
            }
            GameWindow.waitForScreen(GameScreen.class);
            assertEquals(world, GameState.getInstance().lastLevel);
            for (Texture texture : made) {
                if (texture != null) {
                    // A disposed libGDX texture reports handle 0, so this shows the old world's
                    // texture was released.
                    assertEquals("released", 0, texture.getTextureObjectHandle());
                }
            }
            for (int other = 0; other < 4; other++) {
                assertEquals("world " + other + " loaded", other == world, assets.isLoaded(DECO[other]));
            }
            // The snake atlas must be absent in worlds 1 and 3 and loaded in 0 and 2; the final
            // pass back to world 0 checks that it is loaded again.
            assertEquals(world == 1 || world == 3, !assets.isLoaded("data/enemy/snake/snake.pack"));
            // Passing x 5 within 3 s shows the level actually runs before the screenshot is taken.
            GameWindow.waitFor(() -> ((GameScreen) Stage.playScreen).world.hero.getX() > 5f, 3);
            GameWindow.screenshot("world" + world);
        }
    }
}
