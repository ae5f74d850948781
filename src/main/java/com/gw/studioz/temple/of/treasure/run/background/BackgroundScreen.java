/*
 * Swaps one world's graphics for another's while a running hero plays on a loading backdrop, then
 * opens the next screen. The constructor queues the previous world's atlases (session.lastLevel)
 * for unloading and the next world's (session.worldIndex) for loading. It also poses the hero
 * skeleton. Each update polls the shared AssetManager. Once loading finishes, update drops and
 * disposes the old world's sprites and textures, builds the new world's sprites in GameAssets,
 * records the new world in lastLevel, and hands control to an intro or game screen. Rendering and
 * layout only draw the backdrop and hero and keep them centred on the camera.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.framework.graphics.GameCamera;
import com.framework.layout.Layout;
import com.framework.core.BaseScreen;
import com.engine.screen.Stage;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;

/**
 * Loading screen that swaps the previous world's assets for the next world's
 * while the hero keeps running, then opens the next screen.
 */
public final class BackgroundScreen extends BaseScreen {
	/**
	 * Shared singleton whose sprite and texture fields this screen empties and refills; other
	 * screens read those fields afterwards.
	 */
	GameAssets gameAssets = GameAssets.instance;
	private GameState session = GameState.getInstance();

	/**
	 * Built during field initialisation, so heroSkeletonData must already be loaded before this
	 * screen is constructed.
	 */
	private Skeleton hero = new Skeleton(gameAssets.heroSkeletonData);
	public AnimationState animState;
	private SkeletonRenderer renderer;

	private AssetManager assets;
	/**
	 * currentMode is the world being entered; loadedMode is the world whose assets are still held.
	 * Both are read in the constructor and again in update, so they must not change in between.
	 */
	int currentMode, loadedMode;

	public GameCamera camera;

	/**
	 * Default Constructor.
	 */
	public BackgroundScreen() {
		// Sets up the hero on the first pose of the looping "run" track before the first render.
		// The tiny update gives the state a non-zero time, and the world transform is recomputed
		// after both steps. The 9.7/4.2 position is replaced by placeCamera below.
		hero.updateWorldTransform();
		AnimationStateData animData = new AnimationStateData(gameAssets.heroSkeletonData);

		animState = new AnimationState(animData);
		animState.setTimeScale(1);

		animState.setAnimation(0, "run", true);
		hero.setX(9.7f);
		hero.setY(4.2f);
		animState.apply(hero);
		animState.update(.001f);
		hero.updateWorldTransform();

		renderer = new SkeletonRenderer();

		// Each case below assumes that the listed atlases for loadedMode are currently loaded. An
		// index outside 0 to 3 matches no case, so nothing is queued for unloading.
		assets = gameAssets.assetManager;
		currentMode = session.worldIndex;
		loadedMode = session.lastLevel;

		// An atlas that both worlds use, such as the enemy atlas, appears in both switches. It is
		// released here and queued again in the next switch, so unloading must come before
		// loading.
		switch (loadedMode) {
		case 0:
			assets.unload("data/enemy/enemy.atlas");
			assets.unload("data/enemy/snake/snake_parts.atlas");
			assets.unload("data/enemy/snake/snake.pack");

			assets.unload("data/items/mode1/m1deco.pack");
			assets.unload("data/items/mode1/cloud.pack");
			break;
		case 1:
			assets.unload("data/enemy/enemy.atlas");
			assets.unload("data/items/mode2/m2deco.pack");
			break;
		case 2:
			assets.unload("data/enemy/enemy.atlas");
			assets.unload("data/enemy/snake/snake_parts.atlas");
			assets.unload("data/enemy/snake/snake.pack");
			assets.unload("data/enemy/scorpion/scorpion_parts.atlas");

			assets.unload("data/items/mode3/m3deco.pack");
			break;
		case 3:
			assets.unload("data/items/mode4/m4deco.pack");
			assets.unload("data/enemy/bird/bird.pack");
			break;

		}

		// Only queues work; the AssetManager does the loading over later update calls, and the
		// atlases can be fetched with get only after update reports completion.
		switch (currentMode) {
		case 0:
			assets.load("data/enemy/enemy.atlas", TextureAtlas.class);
			assets.load("data/enemy/snake/snake_parts.atlas", TextureAtlas.class);
			assets.load("data/enemy/snake/snake.pack", TextureAtlas.class);

			assets.load("data/items/mode1/m1deco.pack", TextureAtlas.class);
			assets.load("data/items/mode1/cloud.pack", TextureAtlas.class);
			break;
		case 1:
			assets.load("data/enemy/enemy.atlas", TextureAtlas.class);
			assets.load("data/items/mode2/m2deco.pack", TextureAtlas.class);
			break;
		case 2:
			assets.load("data/enemy/enemy.atlas", TextureAtlas.class);
			assets.load("data/enemy/snake/snake_parts.atlas", TextureAtlas.class);
			assets.load("data/enemy/snake/snake.pack", TextureAtlas.class);
			assets.load("data/enemy/scorpion/scorpion_parts.atlas", TextureAtlas.class);

			assets.load("data/items/mode3/m3deco.pack", TextureAtlas.class);

			break;
		case 3:
			assets.load("data/items/mode4/m4deco.pack", TextureAtlas.class);
			assets.load("data/enemy/bird/bird.pack", TextureAtlas.class);
			break;

		}

		// Centres the backdrop and hero at the camera's starting position; layout recentres them
		// later from the world size.
		camera = new GameCamera(20, 12);

		placeCamera(camera.position.x, camera.position.y);
		// Marks the settings screen inactive while this screen is showing.
		gameAssets.settingsScreen.setActive(false);

	}

	@Override
	public void update(float delta) {
		// AssetManager.update loads a step of the queue and returns true only when everything
		// queued is loaded. Until then this method does nothing and render keeps animating the
		// hero.
		if (assets.update()) {
			// old resources unload here
			GameAssets gameAssetsS = gameAssets;
			// Old-world cleanup runs before new-world setup on purpose. When both modes are the
			// same, reversing the order would null or dispose the sprites and textures just built.
			switch (loadedMode) {
			case 0:
				gameAssetsS.unloadEnemyAssets();
				gameAssetsS.unloadSnakeAssets();
				for (int i = 0; i < gameAssetsS.mode0Backdrops.length; i++) {
					gameAssetsS.mode0Backdrops[i] = null;
				}
				gameAssetsS.sparkSpriteWorld0 = null;
				// groundSpritesM
				for (int i = 0; i < 3; i++) {
					gameAssetsS.tripleRegionsWorld0[i] = null;
				}
				for (int i = 0; i < gameAssetsS.mode0Foregrounds.length; i++) {
					gameAssetsS.mode0Foregrounds[i] = null;
				}
				for (int i = 0; i < gameAssetsS.mode0Mountains.length; i++) {
					gameAssetsS.mode0Mountains[i] = null;
				}
				gameAssetsS.mode0Background = null;

				for (int i = 0; i < gameAssetsS.endSprites0.length; i++) {
					gameAssetsS.endSprites0[i] = null;
				}

				// The border and ground textures were made with new Texture, so they are disposed
				// here; the atlases went with unload.
				gameAssetsS.wallSprites0[0].getTexture().dispose();
				gameAssetsS.wallSprites0[0] = null;
				gameAssetsS.wallSprites0[1].getTexture().dispose();
				gameAssetsS.wallSprites0[1] = null;
				gameAssetsS.groundTexture0.dispose();
				gameAssetsS.groundTexture0 = null;
				gameAssetsS.edgeTexture0.dispose();
				gameAssetsS.edgeTexture0 = null;

				for (int i = 0; i < gameAssetsS.mode0Clouds.length; i++) {
					gameAssetsS.mode0Clouds[i] = null;
				}
				break;
			// As in world 0, the wall, ground and edge textures were created directly, so they are
			// disposed here rather than through the AssetManager.
			case 1:
				gameAssetsS.unloadEnemyAssets();

				for (int i = 0; i < gameAssetsS.mode1Backdrops.length; i++) {
					gameAssetsS.mode1Backdrops[i] = null;
				}
				gameAssetsS.sparkSpriteWorld1 = null;
				for (int i = 0; i < gameAssetsS.tripleRegionsWorld1.length; i++) {
					gameAssetsS.tripleRegionsWorld1[i] = null;
				}

				// frontbush
				for (int i = 0; i < gameAssetsS.mode1Foregrounds.length; i++) {
					gameAssetsS.mode1Foregrounds[i] = null;
				}
				gameAssetsS.mode1Background = null;
				for (int i = 0; i < gameAssetsS.endSprites1.length; i++) {
					gameAssetsS.endSprites1[i] = null;
				}
				// border
				gameAssetsS.wallSprites1[0].getTexture().dispose();
				gameAssetsS.wallSprites1[0] = null;
				gameAssetsS.wallSprites1[1].getTexture().dispose();
				gameAssetsS.wallSprites1[1] = null;

				gameAssetsS.groundTexture1.dispose();
				gameAssetsS.groundTexture1 = null;
				gameAssetsS.edgeTexture1.dispose();
				gameAssetsS.edgeTexture1 = null;
				break;
			case 2:
				gameAssetsS.unloadSnakeAssets();
				// The scorpion skeleton data and its attachment loader are dropped together; they
				// are rebuilt together in the world-2 load case.
				gameAssetsS.attachmentLoader = null;
				gameAssetsS.skeletonData = null;
				gameAssetsS.unloadEnemyAssets();
				

				for (int i = 0; i < gameAssetsS.mode2Backdrops.length; i++) {
					gameAssetsS.mode2Backdrops[i] = null;
				}
				gameAssetsS.sparkSpriteWorld2 = null;
				for (int i = 0; i < gameAssetsS.tripleRegionsWorld2.length; i++) {
					gameAssetsS.tripleRegionsWorld2[i] = null;
				}
				gameAssetsS.mode2Background = null;

				for (int i = 0; i < gameAssetsS.endSprites2.length; i++) {
					gameAssetsS.endSprites2[i] = null;
				}

				// Only the ground texture is created directly for this world, so it is the only
				// one disposed.
				gameAssetsS.groundTexture2.dispose();
				gameAssetsS.groundTexture2 = null;
				break;
			case 3:
				// Requires all three snakeFrameSets slots to hold arrays; the world-3 load case
				// creates them with 11, 10 and 11 entries.
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < gameAssetsS.snakeFrameSets[i].length; j++) {
						gameAssetsS.snakeFrameSets[i][j] = null;
					}
				}
				for (int i = 0; i < gameAssetsS.mode3Backdrops.length; i++) {
					gameAssetsS.mode3Backdrops[i] = null;
				}
				gameAssetsS.sparkSpriteWorld3 = null;
				for (int i = 0; i < gameAssetsS.tripleRegionsWorld3.length; i++) {
					gameAssetsS.tripleRegionsWorld3[i] = null;
				}
				for (int i = 0; i < gameAssetsS.endSprites3.length; i++) {
					gameAssetsS.endSprites3[i] = null;
				}

				// Directly created texture, so it is disposed explicitly.
				gameAssetsS.groundTexture3.dispose();
				gameAssetsS.groundTexture3 = null;
				break;

			}
			// By this point every atlas queued in the constructor is loaded, so each get call
			// below finds its atlas. The sprites are cut from those atlases and stored in the
			// GameAssets fields the game screens read.
			switch (currentMode) {
			case 0:
				gameAssetsS.loadEnemyAssets();
				gameAssetsS.loadSnakeAssets();
				TextureAtlas m1 = gameAssets.assetManager.get("data/items/mode1/m1deco.pack", TextureAtlas.class);
				for (int i = 0; i < gameAssetsS.mode0Backdrops.length; i++) {
					gameAssetsS.mode0Backdrops[i] = m1.createSprite("deco", i);
					GameAssets.scaleSprite(gameAssetsS.mode0Backdrops[i], 40);
				}
				// partical
				gameAssetsS.sparkSpriteWorld0 = m1.createSprite("partical");
				// The loop count is fixed at 3, matching the fixed count the world-0 cleanup uses
				// for tripleRegionsWorld0.
				for (int i = 0; i < 3; i++) {
					gameAssetsS.tripleRegionsWorld0[i] = m1.createSprite("ground", i);
					GameAssets.scaleSprite(gameAssetsS.tripleRegionsWorld0[i], 40);
				}
				for (int i = 0; i < gameAssetsS.mode0Foregrounds.length; i++) {
					gameAssetsS.mode0Foregrounds[i] = m1.createSprite("frontbush", i);
					GameAssets.scaleSprite(gameAssetsS.mode0Foregrounds[i], 40);
				}
				for (int i = 0; i < gameAssetsS.mode0Mountains.length; i++) {
					gameAssetsS.mode0Mountains[i] = m1.createSprite("mountain", i);
					GameAssets.scaleSprite(gameAssetsS.mode0Mountains[i], 40);
				}
				gameAssetsS.mode0Background = m1.createSprite("bg");
				for (int i = 0; i < gameAssetsS.endSprites0.length; i++) {
					gameAssetsS.endSprites0[i] = m1.createSprite("surfaceend", i);
					GameAssets.scaleSprite(gameAssetsS.endSprites0[i], 40);
				}
				// Wall strips clamp horizontally and repeat vertically so they can be tiled down a
				// column. Each gets its own Texture, which the world-0 cleanup disposes through
				// the sprite's getTexture.
				Texture t;
				t = new Texture(Gdx.files.internal("data/items/mode1/groundleft_0.png"));
				t.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
				t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				gameAssetsS.wallSprites0[0] = new Sprite(t);
				t = new Texture(Gdx.files.internal("data/items/mode1/groundright_0.png"));
				t.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
				t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				gameAssetsS.wallSprites0[1] = new Sprite(t);

				// add groundtexture
				gameAssetsS.groundTexture0 = new Texture(Gdx.files.internal("data/items/mode1/surface.png"));
				gameAssetsS.groundTexture0.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
				gameAssetsS.groundTexture0.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

				gameAssetsS.edgeTexture0 = new Texture(Gdx.files.internal("data/items/mode1/ground_0.jpg"));
				gameAssetsS.edgeTexture0.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
				gameAssetsS.edgeTexture0.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

				TextureAtlas clouds = gameAssets.assetManager.get("data/items/mode1/cloud.pack", TextureAtlas.class);
				for (int i = 0; i < gameAssetsS.mode0Clouds.length; i++) {
					gameAssetsS.mode0Clouds[i] = clouds.createSprite("cloud", i);
					GameAssets.scaleSprite(gameAssetsS.mode0Clouds[i], 40);
				}
				break;
			case 1:
				gameAssetsS.loadEnemyAssets();
				TextureAtlas m2 = gameAssets.assetManager.get("data/items/mode2/m2deco.pack", TextureAtlas.class);
				for (int i = 0; i < gameAssetsS.mode1Backdrops.length; i++) {
					gameAssetsS.mode1Backdrops[i] = m2.createSprite("deco", i);
					GameAssets.scaleSprite(gameAssetsS.mode1Backdrops[i], 40);
				}
				// partical
				gameAssetsS.sparkSpriteWorld1 = m2.createSprite("partical");
				for (int i = 0; i < gameAssetsS.tripleRegionsWorld1.length; i++) {
					gameAssetsS.tripleRegionsWorld1[i] = m2.createSprite("ground", i);
					GameAssets.scaleSprite(gameAssetsS.tripleRegionsWorld1[i], 40);
				}
				// frontbush
				for (int i = 0; i < gameAssetsS.mode1Foregrounds.length; i++) {
					gameAssetsS.mode1Foregrounds[i] = m2.createSprite("frontbush", i);
					GameAssets.scaleSprite(gameAssetsS.mode1Foregrounds[i], 40);
				}
				gameAssetsS.mode1Background = m2.createSprite("bg");
				for (int i = 0; i < gameAssetsS.endSprites1.length; i++) {
					gameAssetsS.endSprites1[i] = m2.createSprite("surfaceend", i);
					GameAssets.scaleSprite(gameAssetsS.endSprites1[i], 40);
				}
				// border
				Texture t2 = new Texture(Gdx.files.internal("data/items/mode2/groundleft_0.png"));
				t2.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
				t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				gameAssetsS.wallSprites1[0] = new Sprite(t2);

				Texture t2s = new Texture(Gdx.files.internal("data/items/mode2/groundright_0.png"));
				t2s.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
				t2s.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				gameAssetsS.wallSprites1[1] = new Sprite(t2s);

				// add groundtexture
				gameAssetsS.groundTexture1 = new Texture(Gdx.files.internal("data/items/mode2/surface.png"));
				gameAssetsS.groundTexture1.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
				gameAssetsS.groundTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

				gameAssetsS.edgeTexture1 = new Texture(Gdx.files.internal("data/items/mode2/ground_0.jpg"));
				gameAssetsS.edgeTexture1.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
				gameAssetsS.edgeTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

				break;
			case 2:
				gameAssetsS.loadSnakeAssets();
				// Builds the scorpion skeleton from scorpion.json, resolving attachments against
				// the just-loaded parts atlas. Scale 0.025 is 1/40, the same divisor passed to
				// scaleSprite for the sprites.
				TextureAtlas scorpionParts = gameAssets.assetManager.get("data/enemy/scorpion/scorpion_parts.atlas", TextureAtlas.class);
				gameAssetsS.attachmentLoader = new AtlasAttachmentLoader(scorpionParts);
				SkeletonJson skeletonLoader = new SkeletonJson(gameAssetsS.attachmentLoader);
				skeletonLoader.setScale(0.025f);
				gameAssetsS.skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("data/enemy/scorpion/scorpion.json"));

				gameAssetsS.loadEnemyAssets();

				TextureAtlas m3 = gameAssets.assetManager.get("data/items/mode3/m3deco.pack", TextureAtlas.class);
				for (int i = 0; i < gameAssetsS.mode2Backdrops.length; i++) {
					gameAssetsS.mode2Backdrops[i] = m3.createSprite("deco", i);
					GameAssets.scaleSprite(gameAssetsS.mode2Backdrops[i], 40);

				}
				// partical
				gameAssetsS.sparkSpriteWorld2 = m3.createSprite("partical");
				for (int i = 0; i < gameAssetsS.tripleRegionsWorld2.length; i++) {
					gameAssetsS.tripleRegionsWorld2[i] = m3.createSprite("ground", i);
					GameAssets.scaleSprite(gameAssetsS.tripleRegionsWorld2[i], 40);
				}
				gameAssetsS.mode2Background = m3.createSprite("bg");
				for (int i = 0; i < gameAssetsS.endSprites2.length; i++) {
					gameAssetsS.endSprites2[i] = m3.createSprite("surfaceend", i);
					GameAssets.scaleSprite(gameAssetsS.endSprites2[i], 40);
				}
				// add groundtexture
				gameAssetsS.groundTexture2 = new Texture(Gdx.files.internal("data/items/mode3/surface.png"));
				gameAssetsS.groundTexture2.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
				gameAssetsS.groundTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

				break;
			case 3:
				// Replaces the three snakeFrameSets arrays with bird frames. There are 11 "bird",
				// 10 "fbird" and 11 "e" regions, so the atlas must hold those indices.
				TextureAtlas birds = gameAssets.assetManager.get("data/enemy/bird/bird.pack", TextureAtlas.class);
				gameAssetsS.snakeFrameSets[0] = new AtlasSprite[11];
				gameAssetsS.snakeFrameSets[1] = new AtlasSprite[10];
				gameAssetsS.snakeFrameSets[2] = new AtlasSprite[11];
				for (int i = 0; i < gameAssetsS.snakeFrameSets[0].length; i++) {
					gameAssetsS.snakeFrameSets[0][i] = new AtlasSprite(birds.findRegion("bird", i));
					GameAssets.scaleSprite(gameAssetsS.snakeFrameSets[0][i], 40);
				}
				for (int i = 0; i < gameAssetsS.snakeFrameSets[1].length; i++) {
					gameAssetsS.snakeFrameSets[1][i] = new AtlasSprite(birds.findRegion("fbird", i));
					GameAssets.scaleSprite(gameAssetsS.snakeFrameSets[1][i], 40);
				}
				for (int i = 0; i < gameAssetsS.snakeFrameSets[2].length; i++) {
					gameAssetsS.snakeFrameSets[2][i] = new AtlasSprite(birds.findRegion("e", i));
					GameAssets.scaleSprite(gameAssetsS.snakeFrameSets[2][i], 40);
				}

				TextureAtlas m4 = gameAssets.assetManager.get("data/items/mode4/m4deco.pack", TextureAtlas.class);
				for (int i = 0; i < gameAssetsS.mode3Backdrops.length; i++) {
					gameAssetsS.mode3Backdrops[i] = m4.createSprite("deco", i);
					GameAssets.scaleSprite(gameAssetsS.mode3Backdrops[i], 40);

				}
				// Applied after the loop has already scaled entry 7 by 40. It requires
				// mode3Backdrops to have at least eight entries.
				GameAssets.scaleSprite(gameAssetsS.mode3Backdrops[7], 0.025f);
				// partical
				gameAssetsS.sparkSpriteWorld3 = m4.createSprite("partical");
				for (int i = 0; i < gameAssetsS.tripleRegionsWorld3.length; i++) {
					gameAssetsS.tripleRegionsWorld3[i] = m4.createSprite("ground", i);
					GameAssets.scaleSprite(gameAssetsS.tripleRegionsWorld3[i], 40);
				}
				for (int i = 0; i < gameAssetsS.endSprites3.length; i++) {
					// Frames start at ground index 1, so the atlas needs ground frames up to
					// endSprites3.length.
					gameAssetsS.endSprites3[i] = m4.createSprite("ground", i + 1);
					GameAssets.scaleSprite(gameAssetsS.endSprites3[i], 40);
				}
				// add groundtexture
				gameAssetsS.groundTexture3 = new Texture(Gdx.files.internal("data/items/mode4/surface.png"));
				gameAssetsS.groundTexture3.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
				gameAssetsS.groundTexture3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				break;

			}
			// Records the world now held, so the next BackgroundScreen unloads this world's
			// assets.
			session.lastLevel = currentMode;

			// The intro opens level 0 of the first world and every fifth level of the others
			int currentLevel = GameState.getInstance().currentLevel;
			if (currentMode != 0) {
				currentLevel = currentLevel % 5;
			}
			if (currentLevel == 0) {
				// Switching the screen ends this loading pass. Every GameAssets field for the new
				// world must be filled before this point.
				IntroScreen c = new IntroScreen(currentMode);
				Stage.instance.setScreen(c);
			} else {
				GameScreen c = new GameScreen();
				Stage.instance.setScreen(c);
			}

		}

	}

	@Override
	public void render(float delta) {
		// The backdrop is drawn before the hero, so the hero appears on top. The animation
		// advances by delta here rather than in update, so it keeps moving while assets load.
		clearScreen();
		batch.setProjectionMatrix(camera.combined);

		batch.begin();
		gameAssets.loadScreen.draw(batch);
		animState.apply(hero);
		animState.update(delta);
		hero.updateWorldTransform();
		renderer.draw(batch, hero);
		batch.end();
	}

	/**
	 * Reports an opaque screen that is both updated and drawn.
	 */
	@Override
	public boolean isTransparent() {
		return false;
	}

	@Override
	public boolean isUpdatable() {
		return true;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void layout() {

		// Resets the camera and centres it on its world. If the world is the 20 by 12 passed to
		// the constructor, the centre is (10, 6). The hero then lands at (9.7, 4.2), the same spot
		// the constructor first set.
		camera.reset();
		float x = camera.worldWidth / 2.0f;
		float y = camera.worldHeight / 2.0f;

		camera.setPosition(x, y);
		placeCamera(x, y);

	}

	private void placeCamera(float x, float y) {
		// Updates the camera first so its matrices match the position before anything is placed.
		// Then Layout centres the loading backdrop on (x, y), and the hero is set 0.3 left of and
		// 1.8 below that point.
		camera.update();

		Layout.align(gameAssets.loadScreen, Layout.Anchor.CENTER, Layout.Anchor.CENTER, x, y, 0, 0);

		hero.setX(x - .3f);
		hero.setY(y - 1.8f);
	}
}
