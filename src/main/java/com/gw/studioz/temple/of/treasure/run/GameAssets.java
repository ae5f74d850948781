/*
 * Pulls the game's shared graphics, fonts, music, sound effects, Spine skeletons and particle
 * effects into one object, mostly from atlases and audio already loaded into the AssetManager
 * passed to the constructor. The constructor runs the private loaders in a fixed order. Fonts are
 * built before loadPowerAssets, which creates a label with yellowFont. loadLevelScreenAssets
 * writes into the GameState player sprite. Enemy and snake resources are not loaded at
 * construction; they are built and dropped through paired public load and unload methods. The
 * sprite getters return new copies of stored frames, so callers can move or resize them without
 * altering the shared originals.
 */
package com.gw.studioz.temple.of.treasure.run;

import gfx.effect.SpriteEffect;
import gfx.effect.core.EffectRenderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.framework.app.dialog.PopupDialog;
import com.framework.audio.MusicTrack;
import com.framework.audio.SoundEffect;
import com.framework.layout.Layout;
import com.lannonia.ShaderBatch;
import com.engine.ui.TextLabel;
import com.framework.ui.anim.Animation;
import com.gw.studioz.temple.of.treasure.run.screen.BoosterStage;
import com.gw.studioz.temple.of.treasure.run.screen.GameScreen;

public final class GameAssets
{
	/**
	 * Every path passed to assetManager.get must already be finished loading in manager, or
	 * libGDX's AssetManager throws. Files opened through Gdx.files or new Texture are read
	 * directly here and are not tracked by the manager.
	 */
	public GameAssets(AssetManager manager)
	{
		final ShaderProgram program;

		assetManager = manager;

		// The vertex shader shifts the texture coordinates by the "move" uniform, scrolling the texture
		program = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nuniform float move;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n   v_texCoords.x = v_texCoords.x + move; \n   v_texCoords.y = v_texCoords.y + 0.2; \n   gl_Position =  u_projTrans * a_position;\n}\n",
				"#ifdef GL_ES\n#define LOWP lowp\nprecision highp float;\n#else\n#define LOWP \n#endif\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nvoid main()\n{\n  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n}");
		// The fragment stage multiplies the vertex colour by the sampled texel, and the vertex
		// stage always adds a fixed 0.2 to v. A stage that fails to compile aborts construction
		// with the shader log in the exception message.
		if (!program.isCompiled())
		{
			throw new IllegalArgumentException("Error compiling shader: " + program.getLog());
		}
		scrollShader = program;
		shaderBatch = new ShaderBatch();
		polygonBatch = new PolygonSpriteBatch();
		effectRenderer = new EffectRenderer();
		effectRenderer.init();
		// blackFont and yellowFont are separate BitmapFont objects read from the same file.
		// Calling setColor on one therefore does not tint the other or the manager-owned font.
		font = manager.get("data/screen/cc.fnt", BitmapFont.class);
		blackFont = new BitmapFont(Gdx.files.internal("data/screen/cc.fnt"));
		blackFont.setColor(Color.BLACK);
		yellowFont = new BitmapFont(Gdx.files.internal("data/screen/cc.fnt"));
		yellowFont.setColor(Color.YELLOW);
		altFont = new BitmapFont(Gdx.files.internal("data/screen/cc1.fnt"));
		loadStoryAssets();

		// Slots 0 and 2 are atlas frames divided by 40. Slot 1 is a standalone texture left at
		// pixel size. Its horizontal Repeat wrap tiles the image for u values outside 0 to 1, and
		// ClampToEdge keeps it from repeating vertically.
		final TextureAtlas caveAtlas = assetManager.get("data/items/cave.pack", TextureAtlas.class);
		caveSprites[0] = caveAtlas.createSprite("cave", 0);
		scaleSprite(caveSprites[0], 40f);
		caveSprites[2] = caveAtlas.createSprite("cave", 2);
		scaleSprite(caveSprites[2], 40f);
		final Texture caveTexture = new Texture(Gdx.files.internal("data/items/cave_1.jpg"));
		caveTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		caveTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		caveSprites[1] = new Sprite(caveTexture);

		final TextureAtlas heroAtlas = assetManager.get("data/spineboy/hero.atlas", TextureAtlas.class);
		heroAttachmentLoader = new AtlasAttachmentLoader(heroAtlas);
		final SkeletonJson heroJson = new SkeletonJson(heroAttachmentLoader);
		// Skeleton coordinates are multiplied by this factor while the JSON is parsed.
		// loadEnemyAssets uses the same factor, so hero and enemy share one scale.
		heroJson.setScale(0.021276595f);
		heroSkeletonData = heroJson.readSkeletonData(Gdx.files.internal("data/spineboy/hero.json"));

		final TextureAtlas coinAtlas = assetManager.get("data/coin/coin.atlas", TextureAtlas.class);
		// This sprite is divided by 80 instead of 40, so a 160x160 region becomes 2x2.
		coinSprite = coinAtlas.createSprite("coin_0/coin_1");
		scaleSprite(coinSprite, 80f);
		coinAttachmentLoader = new AtlasAttachmentLoader(coinAtlas);
		final SkeletonJson coinJson = new SkeletonJson(coinAttachmentLoader);
		// 0.025 equals dividing by 40, the same as scaleSprite(..., 40f). One SkeletonJson and one
		// loader parse both coin skeletons, so both resolve attachments from the coin atlas.
		coinJson.setScale(0.025f);
		smallCoinSkeletonData = coinJson.readSkeletonData(Gdx.files.internal("data/coin/coinSmall.json"));
		coinSkeletonData = coinJson.readSkeletonData(Gdx.files.internal("data/coin/coin.json"));
		// loadLevelScreenAssets copies heroProfilePic into GameState.getInstance().player.sprite.
		// GameState and its player must therefore be usable when construction reaches this call.
		loadUiAssets();
		loadLevelScreenAssets();

		final TextureAtlas homeAtlas = assetManager.get("data/screen/home/home.pack", TextureAtlas.class);
		playButtonLight = homeAtlas.createSprite("playbuttonlight");
		playButton = homeAtlas.createSprite("playbutton");
		facebookButton = homeAtlas.createSprite("fb");
		storeButton = homeAtlas.createSprite("store");
		settingsButton = homeAtlas.createSprite("settings");
		circlePopUp = homeAtlas.createSprite("circlepopUp");
		likeButton = homeAtlas.createSprite("like");
		button = homeAtlas.createSprite("button");
		homeScreen = homeAtlas.createSprite("homescreen");
		skipButton = homeAtlas.createSprite("skip");
		storyButton = homeAtlas.createSprite("storybutton");
		treasureRunTitle = homeAtlas.createSprite("treasurerun");
		helpButton = homeAtlas.createSprite("help");
		// loadPowerAssets builds totalCoinText with yellowFont, so it has to stay after the font
		// setup above.
		loadPowerAssets();
		loadTutorialAssets();

		// The second MusicTrack argument is that track's volume. Of all the tracks, only runMusic
		// also sets a fadeRate.
		homeMusic = new MusicTrack(assetManager.get("data/sfx/homemusic.mp3", Music.class), 0.4f);
		homeMusic.looping = true;
		gameMusic = new MusicTrack(assetManager.get("data/sfx/music.mp3", Music.class), 0.35f);
		gameMusic.looping = true;
		runMusic = new MusicTrack(assetManager.get("data/sfx/run.wav", Music.class), 0.1f);
		runMusic.looping = true;
		runMusic.fadeRate = 0.0002f;
		turboMusic = new MusicTrack(assetManager.get("data/sfx/turbo.wav", Music.class), 0.5f);
		turboMusic.looping = true;
		// AssetManager returns one Music object per path. turboMusic and turboMusicQuiet therefore
		// wrap the same player and differ only in the volume given, 0.5 against 0.3.
		turboMusicQuiet = new MusicTrack(assetManager.get("data/sfx/turbo.wav", Music.class), 0.3f);
		turboMusicQuiet.looping = true;
		waterSwipeMusic = new MusicTrack(assetManager.get("data/sfx/waterswipe.wav", Music.class), 0.3f);
		waterSwipeMusic.looping = true;
		glideMusic = new MusicTrack(assetManager.get("data/sfx/glide.mp3", Music.class), 0.2f);
		glideMusic.looping = true;

		clickSound = new SoundEffect(assetManager.get("data/sfx/click.mp3", Sound.class), 0.3f);
		coinSound = new SoundEffect(assetManager.get("data/sfx/coin.mp3", Sound.class), 0.3f);
		bigCoinSound = new SoundEffect(assetManager.get("data/sfx/bigcoin.mp3", Sound.class), 0.3f);
		enemyDeathSound = new SoundEffect(assetManager.get("data/sfx/enemydeath.mp3", Sound.class), 0.3f);
		// All four enemy-death wrappers hold the one Sound object the manager keeps for
		// enemydeath.mp3.
		enemyDeathSound2 = new SoundEffect(assetManager.get("data/sfx/enemydeath.mp3", Sound.class), 0.3f);
		enemyDeathSound3 = new SoundEffect(assetManager.get("data/sfx/enemydeath.mp3", Sound.class), 0.3f);
		enemyDeathSound4 = new SoundEffect(assetManager.get("data/sfx/enemydeath.mp3", Sound.class), 0.3f);
		landSound = new SoundEffect(assetManager.get("data/sfx/land.mp3", Sound.class), 0.3f);
		jumpSound = new SoundEffect(assetManager.get("data/sfx/jump.mp3", Sound.class), 0.3f);
		superDropSound = new SoundEffect(assetManager.get("data/sfx/superdrop.mp3", Sound.class), 0.4f);
		bounceSound = new SoundEffect(assetManager.get("data/sfx/bounce.mp3", Sound.class), 0.4f);
		explodeSound = new SoundEffect(assetManager.get("data/sfx/explode.mp3", Sound.class), 0.4f);
		shoeSound = new SoundEffect(assetManager.get("data/sfx/shoe.mp3", Sound.class), 2f);
		powerCollectSound = new SoundEffect(assetManager.get("data/sfx/powercollect.mp3", Sound.class), 0.4f);
		equipSound = new SoundEffect(assetManager.get("data/sfx/equip.mp3", Sound.class), 0.4f);
		magnetSound = new SoundEffect(assetManager.get("data/sfx/magnet.mp3", Sound.class), 0.4f);
		victorySound = new SoundEffect(assetManager.get("data/sfx/victory.mp3", Sound.class), 0.4f);

		smokeEffect = loadParticleEffect("data/pbe/newSmoke.pe");
		particleEffect = loadParticleEffect("data/pbe/particle.pe");
		// The gradient texture is created directly from its path, outside the AssetManager, and
		// wrapped in a SpriteEffect.
		gradientTexture = new SpriteEffect(new Texture("data/gradient.png"));
		dropSmokeEffect = loadParticleEffect("data/pbe/dropsmoke.pe");
		turboEffect = loadParticleEffect("data/pbe/turboParticle.pe");
		smokeEffect2 = loadParticleEffect("data/pbe/newSmoke2.pe");
		runDirtEffect = loadParticleEffect("data/pbe/runDirt1.pe");
		magnetParticleEffect = loadParticleEffect("data/pbe/magnetEffect.pe");
		shieldBarEffect = loadParticleEffect("data/pbe/shieldbarEffect.pe");
		waterEffects[0] = loadParticleEffect("data/pbe/waterEffect.pe");
		waterEffects[1] = loadParticleEffect("data/pbe/waterEffect2.pe");
		loadBonusAssets();
	}
	/**
	 * boxSprites and textSprites each hold four entries. The atlas must therefore supply regions
	 * boxD and textD with indices 0 to 3.
	 */
	private void loadBonusAssets()
	{
		final TextureAtlas atlas;

		atlas = assetManager.get("data/bonus/bonus.pack", TextureAtlas.class);

		bonusPopUp = atlas.createSprite("popup");
		bonusDay5 = atlas.createSprite("day5");
		bonusToday = atlas.createSprite("today");
		bonusTodayMask = atlas.createSprite("todayMask");
		bonusNormalMask = atlas.createSprite("normalMask");
		bonusClose = atlas.createSprite("close");
		for (int i = 0; i < boxSprites.length; i++)
		{
			boxSprites[i] = atlas.createSprite("boxD", i);
		}

		for (int i = 0; i < textSprites.length; i++)
		{
			textSprites[i] = atlas.createSprite("textD", i);
		}
	}
	/**
	 * Each call creates a new ParticleEffect, so every field owns its own emitters and state. The
	 * second argument is the directory searched for the images the .pe file names, so those images
	 * must be in data/pbe.
	 */
	private static ParticleEffect loadParticleEffect(String name)
	{
		final ParticleEffect effect;

		effect = new ParticleEffect();
		effect.load(Gdx.files.internal(name), Gdx.files.internal("data/pbe"));

		return effect;
	}
	/**
	 * Builds two tutorial sets of ten pages each: set 0 from regions tut 0 to 9 and set 1 from t 0
	 * to 9. These sprites wrap the atlas regions at their original size with no scaling.
	 */
	private void loadTutorialAssets()
	{
		final TextureAtlas atlas;

		atlas = assetManager.get("data/tut/tut.pack", TextureAtlas.class);

		tutorialPopUp = new AtlasSprite(atlas.findRegion("popUp")); 
		tutorialClose = new AtlasSprite(atlas.findRegion("close")); 
		tutorialForward = new AtlasSprite(atlas.findRegion("forward")); 
		tutorialBackward = new AtlasSprite(atlas.findRegion("backward")); 

		for (int i = 0; i < 2; i++)
		{
			tutorialPages[i] = new AtlasSprite[10]; 
		}

		for (int i = 0; i < tutorialPages[0].length; i++)
		{
			tutorialPages[0][i] = new AtlasSprite(atlas.findRegion("tut", i));
		}

		for (int i = 0; i < tutorialPages[1].length; i++)
		{
			tutorialPages[1][i] = new AtlasSprite(atlas.findRegion("t", i));
		}
	}
	/**
	 * Reads each story from its own atlas, always using the region name story with an index from
	 * 0. Page counts are fixed at 4, 3, 4 and 4, so any extra frames in an atlas are never read.
	 */
	private void loadStoryAssets()
	{
		TextureAtlas atlas;

		storyPages[0] = new Sprite[4];
		storyPages[1] = new Sprite[3];
		storyPages[2] = new Sprite[4];
		storyPages[3] = new Sprite[4];

		atlas = assetManager.get("data/items/story1/story1.pack", TextureAtlas.class); 

		for (int i = 0; i < storyPages[0].length; i++)
		{
			storyPages[0][i] = atlas.createSprite("story", i);
		}

		atlas = assetManager.get("data/items/story2/story2.pack", TextureAtlas.class); 

		for (int i = 0; i < storyPages[1].length; i++)
		{
			storyPages[1][i] = atlas.createSprite("story", i);
		}

		atlas = assetManager.get("data/items/story3/story3.pack", TextureAtlas.class); 

		for (int i = 0; i < storyPages[2].length; i++)
		{
			storyPages[2][i] = atlas.createSprite("story", i);
		}

		atlas = assetManager.get("data/items/story4/story4.pack", TextureAtlas.class); 

		for (int i = 0; i < storyPages[3].length; i++)
		{
			storyPages[3][i] = atlas.createSprite("story", i);
		}
	}
	/**
	 * Runs on demand, not from the constructor, and needs the enemy atlas loaded in the manager.
	 * Calling it again parses the JSON anew and replaces both fields.
	 */
	public final void loadEnemyAssets()
	{
		final TextureAtlas atlas;
		final SkeletonJson skeletonJson;

		atlas = assetManager.get("data/enemy/enemy.atlas", TextureAtlas.class);
		enemyAttachmentLoader = new AtlasAttachmentLoader(atlas);
		skeletonJson = new SkeletonJson(enemyAttachmentLoader);
		skeletonJson.setScale(0.021276595f);
		enemySkeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("data/enemy/enemy.json"));
	}
	/**
	 * Clears only the two references. The enemy atlas is not unloaded from the AssetManager here,
	 * so loadEnemyAssets can rebuild from it.
	 */
	public final void unloadEnemyAssets()
	{
		enemyAttachmentLoader = null;
		enemySkeletonData = null;
	}
	/**
	 * The skeleton comes from snake_parts.atlas at scale 0.025, while the body and tail frames
	 * come from snake.pack. The stored snakeSprites and tailSprites stay at pixel size because the
	 * getters scale their own copies. snakeHouse is the only snake sprite divided by 40 here.
	 */
	public final void loadSnakeAssets()
	{
		final TextureAtlas partsAtlas;
		final TextureAtlas snakeAtlas;
		final SkeletonJson skeletonJson;

		partsAtlas = assetManager.get("data/enemy/snake/snake_parts.atlas", TextureAtlas.class);
		snakeAttachmentLoader = new AtlasAttachmentLoader(partsAtlas);
		skeletonJson = new SkeletonJson(snakeAttachmentLoader);
		skeletonJson.setScale(0.025f);
		snakeSkeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("data/enemy/snake/snake.json"));
		snakeAtlas = assetManager.get("data/enemy/snake/snake.pack", TextureAtlas.class);

		for (int i = 0; i < snakeSprites.length; i++)
		{
			snakeSprites[i] = new AtlasSprite(snakeAtlas.findRegion("snake", i));
		}

		for (int i = 0; i < tailSprites.length; i++)
		{
			tailSprites[i] = new AtlasSprite(snakeAtlas.findRegion("tail", i));
		}

		snakeHouse = new AtlasSprite(snakeAtlas.findRegion("snakehouse", 0));

		scaleSprite(snakeHouse, 40f);
	}
	/**
	 * Undoes loadSnakeAssets by nulling every reference it set, including each array slot, while
	 * keeping the arrays themselves. getSnakeSprites and getTailSprites need loadSnakeAssets to
	 * have run again before they are used.
	 */
	public final void unloadSnakeAssets()
	{
		snakeAttachmentLoader = null;
		snakeSkeletonData = null;

		for (int i = 0; i < snakeSprites.length; i++)
		{
			snakeSprites[i] = null;
		}

		for (int i = 0; i < tailSprites.length; i++)
		{
			tailSprites[i] = null;
		}

		snakeHouse = null; 
	}
	// Copies every frame of the set except the last one
	public final AtlasSprite[] getFrames(int level)
	{
		int length;
		AtlasSprite[] list;

		// level must be 0, 1 or 2, and snakeFrameSets[level] must already hold a set, since this
		// class never fills it. A set of 6 frames yields copies of frames 0 to 4, and a 1-frame
		// set yields an empty array. An empty set makes the length -1, and allocating the array
		// then throws NegativeArraySizeException.
		length = snakeFrameSets[level].length - 1;
		list = new AtlasSprite[length];

		for (int i = 0; i < snakeFrameSets[level].length - 1; i++)
		{
			list[i] = new AtlasSprite(snakeFrameSets[level][i]);
		}

		return list;
	}
	/**
	 * Each call copies the unscaled stored frames and scales only the copies, so repeated calls
	 * never compound. A 200x100 frame comes back as 5x2.5 every time. Call it only between
	 * loadSnakeAssets and unloadSnakeAssets, because unload nulls the stored frames.
	 */
	public final AtlasSprite[] getSnakeSprites()
	{
		AtlasSprite[] sprites;

		sprites = new AtlasSprite[snakeSprites.length];

		for (int i = 0; i < snakeSprites.length; i++)
		{
			sprites[i] = new AtlasSprite(snakeSprites[i]);

			scaleSprite(sprites[i], 40f);
		}

		return sprites;
	}
	/**
	 * Uses the same copy-then-scale-by-40 steps as getSnakeSprites, over the four stored tail
	 * frames.
	 */
	public final AtlasSprite[] getTailSprites()
	{
		AtlasSprite[] sprites;

		sprites = new AtlasSprite[tailSprites.length];

		for (int i = 0; i < tailSprites.length; i++)
		{
			sprites[i] = new AtlasSprite(tailSprites[i]);

			scaleSprite(sprites[i], 40f);
		}

		return sprites;
	}
	/**
	 * UI sprites keep their atlas size, except multiplier2x and coinIcon2x, which are halved: a
	 * 64x32 region becomes 32x16.
	 */
	private void loadUiAssets()
	{
		final TextureAtlas atlas;

		atlas = assetManager.get("data/items/ui.pack", TextureAtlas.class); 

		levelFail = atlas.createSprite("levelfail");
		completed = atlas.createSprite("completed");
		multiplier2x = atlas.createSprite("multiply2");
		scaleSprite(multiplier2x, 2f);
		coinIcon2x = atlas.createSprite("coinicon");
		scaleSprite(coinIcon2x, 2f);
		endScreen = atlas.createSprite("end");
		ok = atlas.createSprite("ok");
		gameClose = atlas.createSprite("gclose");
		keepPlaying = atlas.createSprite("keeplaying");
		next = atlas.createSprite("next");
		paused = atlas.createSprite("paused");
		alert = atlas.createSprite("alert");
		pauseButton = atlas.createSprite("pausebutton");
		menu = atlas.createSprite("menu");
		resume = atlas.createSprite("resume");
		retry = atlas.createSprite("retry");
		popUpBox = atlas.createSprite("popUp");

		for (int i = 0; i < starSprites.length; i++)
		{
			starSprites[i] = atlas.createSprite("star", i);
		}

		close = atlas.createSprite("close");
		credit = atlas.createSprite("credit");
		creditButton = atlas.createSprite("creditButton");
		fillBar = atlas.createSprite("fillbar");
		knob = atlas.createSprite("knob");
		music = atlas.createSprite("music");
		off = atlas.createSprite("off");
		on = atlas.createSprite("on");
		settings = atlas.createSprite("settings");
		notif = atlas.createSprite("notif");
		unfillBar = atlas.createSprite("unfillbar");
		volume = atlas.createSprite("volume");
		vibrate = atlas.createSprite("vibrate");
	}
	private void loadLevelScreenAssets()
	{
		final TextureAtlas atlas;

		atlas = assetManager.get("data/screen/lvlScreen/level.pack", TextureAtlas.class); 

		back = atlas.createSprite("back");
		loadScreen = atlas.createSprite("loadscreen");
		// The copy is taken before scaling, so loadScreenCopy keeps full pixel size while
		// loadScreen itself is divided by 40.
		loadScreenCopy = new Sprite(loadScreen);
		scaleSprite(loadScreen, 40f);

		for (int i = 0; i < partSprites.length; i++)
		{
			// Region names are built by string concatenation, part0 and part1, rather than looked
			// up by index.
			partSprites[i] = atlas.createSprite("part" + i);
		}

		// "levelicon" + 1 concatenates to levelicon1, so both icons always come from the regions
		// suffixed 1.
		levelIcon = atlas.createSprite("levelicon" + 1);
		levelIconUnlock = atlas.createSprite("leveliconunlock" + 1);
		picFrame = atlas.createSprite("picfram", 0);
		heroProfilePic = atlas.createSprite("heroprofilepic");

		for (int i = 0; i < bubbleSprites.length; i++)
		{
			bubbleSprites[i] = new AtlasSprite(atlas.findRegion("b", i));
		}

		for (int i = 0; i < flameSprites.length; i++)
		{
			flameSprites[i] = new AtlasSprite(atlas.findRegion("f", i));
		}

		// At 0.1 seconds per frame over five flame frames, one pass of the animation lasts 0.5
		// seconds.
		flameAnimation = new Animation<AtlasSprite>(0.1f, flameSprites);

		for (int i = 0; i < dustSprites.length; i++)
		{
			dustSprites[i] = new AtlasSprite(atlas.findRegion("d", i));
		}

		for (int i = 0; i < cloudSprites.length; i++)
		{
			cloudSprites[i] = new AtlasSprite(atlas.findRegion("cloud", i));
		}

		starIcon = atlas.createSprite("star");

		// Sets the player's sprite from heroProfilePic, so the GameState instance and its player
		// sprite must exist before the constructor gets here.
		GameState.getInstance().player.sprite.set(heroProfilePic);
	}
	/**
	 * Returns new copies of the nine bubble frames at atlas size, so each caller can position its
	 * own without moving the shared originals.
	 */
	public final AtlasSprite[] getBubbleSprites()
	{
		final AtlasSprite[] sprites;

		sprites = new AtlasSprite[bubbleSprites.length];

		for (int i = 0; i < bubbleSprites.length; i++)
		{
			sprites[i] = new AtlasSprite(bubbleSprites[i]);
		}

		return sprites;
	}
	/**
	 * Uses the same copying as getBubbleSprites, over the five dust frames.
	 */
	public final AtlasSprite[] getDustSprites()
	{
		final AtlasSprite[] sprites;

		sprites = new AtlasSprite[dustSprites.length];

		for (int i = 0; i < dustSprites.length; i++)
		{
			sprites[i] = new AtlasSprite(dustSprites[i]);
		}

		return sprites;
	}
	/**
	 * Most power sprites are divided by 40. shieldBarSprites, shieldIcons, levelBarSprites,
	 * levelKnob, totalCoinPopup, coinIcon, magnetIcon, goldCoin and turboScreen keep atlas size.
	 */
	private void loadPowerAssets()
	{
		final TextureAtlas atlas;

		atlas = assetManager.get("data/items/power.pack", TextureAtlas.class);

		for (int i = 0; i < powerBarSprites.length; i++)
		{
			powerBarSprites[i] = atlas.createSprite("powerbar", i);

			scaleSprite(powerBarSprites[i], 40f);
		}

		for (int i = 0; i < shieldBarSprites.length; i++)
		{
			shieldBarSprites[i] = atlas.createSprite("shieldbar", i);
		}

		for (int i = 0; i < comboSprites.length; i++)
		{
			comboSprites[i] = atlas.createSprite("combo", i);

			scaleSprite(comboSprites[i], 40f);
		}

		magnetEffect = atlas.createSprite("magneteffect");
		scaleSprite(magnetEffect, 40f);
		totalCoinPopup = atlas.createSprite("totalcoinpopup");
		coinIcon = atlas.createSprite("coinicon");
		// The label is set once, to GameState's coin total at construction time. Nothing in this
		// class updates the text afterwards.
		totalCoinText = new TextLabel(yellowFont, "");
		totalCoinText.setText("" + GameState.getInstance().totalCoins);
		magnetIcon = atlas.createSprite("magnet");
		superDropText = atlas.createSprite("superdroptext");
		scaleSprite(superDropText, 40f);
		goldCoin = atlas.createSprite("goldcoin");
		coinEffect = atlas.createSprite("coineffect");
		scaleSprite(coinEffect, 40f);
		lightSprite = atlas.createSprite("light");
		scaleSprite(lightSprite, 40f);
		iconCover = atlas.createSprite("iconcover");
		scaleSprite(iconCover, 40f);
		iconEffects = atlas.createSprite("iconeffects");
		scaleSprite(iconEffects, 40f);

		for (int i = 0; i < shieldIcons.length; i++)
		{
			shieldIcons[i] = atlas.createSprite("shieldicon", i); 
		}

		for (int i = 0; i < levelBarSprites.length; i++)
		{
			levelBarSprites[i] = atlas.createSprite("levelbar", i);
		}

		levelKnob = atlas.createSprite("levelknob");

		jetpack = atlas.createSprite("jetpack");
		scaleSprite(jetpack, 40f);
		jumpShoesIcon = atlas.createSprite("jumpshoesicon");
		scaleSprite(jumpShoesIcon, 40f);
		turbo = atlas.createSprite("turbo");
		scaleSprite(turbo, 40f);
		turboScreen = atlas.createSprite("turboscree");

		for (int i = 0; i < mushroomSprites.length; i++)
		{
			mushroomSprites[i] = atlas.createSprite("mashroom", i);

			scaleSprite(mushroomSprites[i], 40f);
		}

		// Frames play in the order 1, 2, 0 at 0.05 seconds each, so one cycle takes 0.15 seconds
		// and ends on frame 0.
		mushroomAnimation = new Animation<Sprite>(0.05f, new Sprite[]{mushroomSprites[1], mushroomSprites[2], mushroomSprites[0]});
		// river.png is loaded into two separate Textures. Both repeat horizontally and clamp
		// vertically, but only riverTexture also gets Linear filtering; the texture behind
		// riverSprite keeps default filtering.
		final Texture texture = new Texture(Gdx.files.internal("data/items/river.png"));
		texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		riverSprite = new Sprite(texture);
		riverTexture = new Texture(Gdx.files.internal("data/items/river.png"));
		riverTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		riverTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	/**
	 * Divides both dimensions by scaling in place and moves the origin to the centre of the new
	 * size. For example, 80x40 with scaling 40 becomes 2x1 with origin (1, 0.5). Calling it twice
	 * on one sprite divides twice. A scaling of 0 produces infinite sizes, or NaN for a zero
	 * dimension.
	 */
	public static void scaleSprite(Sprite sprite, float scaling)
	{
		sprite.setSize(sprite.getWidth() / scaling, sprite.getHeight() / scaling);
		sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);

	}
	/**
	 * Anchors the coin counter to the top-right corner, all 30 units down from the top. The popup
	 * sits 90 units in from the right edge, the icon 40 and the text 130. drawOverlay draws them
	 * wherever this method last put them.
	 */
	public final void layoutLabels()
	{
		Layout.align(totalCoinPopup, Layout.Anchor.RIGHT, Layout.Anchor.TOP, -90, -30);
		Layout.align(coinIcon, Layout.Anchor.RIGHT, Layout.Anchor.TOP, -40, -30);
		Layout.align(totalCoinText, Layout.Anchor.RIGHT, Layout.Anchor.TOP, -130, -30);
	}
	/**
	 * Draws the popup, then the icon, then the text, so the text ends up on top. Any exception
	 * thrown while drawing the label is printed and does not leave this method.
	 */
	public final void drawOverlay(SpriteBatch spriteBatch)
	{
		totalCoinPopup.draw(spriteBatch);
		coinIcon.draw(spriteBatch);
		try
		{
			totalCoinText.draw();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Returns a new listener on every call, each holding this instance.
	 */
	public final GameAssetsCallback createBonusCallback()
	{
		return new GameAssetsCallback(this);
	}

	/**
	 * No code in this class assigns this field.
	 */
	public static GameAssets instance;

	/**
	 * Each category is a single bit so they can be OR-ed into masks: categoryBit1 | flagLarge
	 * is 5.
	 */
	public short categoryBit1 = 1;
	public short flagMedium = 2;
	public short flagLarge = 4;
	public short flagXLarge = 8;
	public short flagHuge = 16;
	/**
	 * OR-ing all six flags together gives 63.
	 */
	public short flagMax = 32;

	// Sprites and textures not loaded by this class
	public Sprite mode0Background;
	public Sprite sparkSpriteWorld0;
	public Sprite mode1Background;
	public Sprite sparkSpriteWorld1;
	public Sprite mode2Background;
	public Sprite sparkSpriteWorld2;
	public Sprite sparkSpriteWorld3;
	public Sprite backdrop;
	public Texture groundTexture0;
	public Texture edgeTexture0;
	public Texture groundTexture1;
	public Texture edgeTexture1;
	public Texture groundTexture2;
	public Texture groundTexture3;
	public Sprite[] mode0Mountains = new Sprite[2];
	public Sprite[] mode0Clouds = new Sprite[3];
	public Sprite[] mode0Backdrops = new Sprite[6];
	public Sprite[] mode0Foregrounds = new Sprite[2];
	public Sprite[] tripleRegionsWorld0 = new Sprite[3];
	public Sprite[] endSprites0 = new Sprite[2];
	public Sprite[] wallSprites0 = new Sprite[2];
	public Sprite[] mode1Backdrops = new Sprite[8];
	public Sprite[] mode1Foregrounds = new Sprite[3];
	public Sprite[] tripleRegionsWorld1 = new Sprite[3];
	public Sprite[] endSprites1 = new Sprite[2];
	public Sprite[] wallSprites1 = new Sprite[2];
	public Sprite[] mode2Backdrops = new Sprite[9];
	public Sprite[] tripleRegionsWorld2 = new Sprite[3];
	public Sprite[] endSprites2 = new Sprite[2];
	public Sprite[] spriteFrames16 = new Sprite[2];
	public Sprite[] mode3Backdrops = new Sprite[11];
	public Sprite[] tripleRegionsWorld3 = new Sprite[3];
	public Sprite[] endSprites3 = new Sprite[2];
	public Sprite[] spriteFrames20 = new Sprite[5];
	public AttachmentLoader attachmentLoader;
	public SkeletonData skeletonData;
	public BoosterStage boosterStage;
	public GameScreen settingsScreen;
	public PopupDialog rateDialog;

	public Sprite[] caveSprites = new Sprite[3];
	public Sprite coinSprite;

	public AttachmentLoader enemyAttachmentLoader;
	public AttachmentLoader snakeAttachmentLoader;
	public SkeletonData enemySkeletonData;
	public SkeletonData snakeSkeletonData;

	public AtlasSprite[] bubbleSprites = new AtlasSprite[9];
	public AtlasSprite[] flameSprites = new AtlasSprite[5];
	public AtlasSprite[] dustSprites = new AtlasSprite[5];
	public AtlasSprite[] cloudSprites = new AtlasSprite[2];
	/**
	 * Package-private originals filled by loadSnakeAssets and nulled by unloadSnakeAssets. The
	 * getters hand out scaled copies of these frames.
	 */
	AtlasSprite[] snakeSprites = new AtlasSprite[5];
	AtlasSprite[] tailSprites = new AtlasSprite[4];
	public AtlasSprite snakeHouse;
	/**
	 * Indexed by the level argument of getFrames. The three inner arrays start null, and this
	 * class never fills them.
	 */
	public AtlasSprite[][] snakeFrameSets = new AtlasSprite[3][];

	// story
	public Sprite[][] storyPages = new Sprite[4][];

	// tutorial
	public AtlasSprite[][] tutorialPages = new AtlasSprite[2][];
	public AtlasSprite tutorialPopUp;
	public AtlasSprite tutorialClose;
	public AtlasSprite tutorialForward;
	public AtlasSprite tutorialBackward;
	// end tutorial

	// level screen
	public Sprite back;
	public Sprite loadScreen;
	public Sprite loadScreenCopy;
	public Sprite[] partSprites = new Sprite[2];
	public Sprite levelIcon;
	public Sprite levelIconUnlock;
	public Sprite picFrame;
	public Sprite heroProfilePic;
	public Sprite starIcon;
	public Animation<AtlasSprite> flameAnimation;

	// ui
	public Sprite levelFail;
	public Sprite completed;
	public Sprite multiplier2x;
	public Sprite coinIcon2x;
	public Sprite endScreen;
	public Sprite ok;
	public Sprite gameClose;
	public Sprite keepPlaying;
	public Sprite next;
	public Sprite paused;
	public Sprite alert;
	public Sprite pauseButton;
	public Sprite menu;
	public Sprite resume;
	public Sprite retry;
	public Sprite popUpBox;
	public Sprite[] starSprites = new Sprite[2];
	public Sprite close;
	public Sprite credit;
	public Sprite creditButton;
	public Sprite fillBar;
	public Sprite knob;
	public Sprite music;
	public Sprite off;
	public Sprite on;
	public Sprite settings;
	public Sprite notif;
	public Sprite unfillBar;
	public Sprite volume;
	public Sprite vibrate;

	// power
	public Sprite[] powerBarSprites = new Sprite[2];
	public Sprite[] shieldBarSprites = new Sprite[2];
	public Sprite[] shieldIcons = new Sprite[2];
	public Sprite[] levelBarSprites = new Sprite[2];
	public Sprite levelKnob;
	public Sprite turbo;
	public Sprite turboScreen;
	public Sprite jumpShoesIcon;
	public Sprite jetpack;
	public Sprite magnetEffect;
	public Sprite magnetIcon;
	public Sprite superDropText;
	public Sprite goldCoin;
	public Sprite coinEffect;
	public Sprite lightSprite;
	public Sprite iconCover;
	public Sprite iconEffects;
	public Sprite[] comboSprites = new Sprite[11];
	public Animation<Sprite> mushroomAnimation;
	public Sprite[] mushroomSprites = new Sprite[3];
	public Sprite totalCoinPopup;
	public TextLabel totalCoinText;
	public Sprite coinIcon;
	public Texture riverTexture;
	public Sprite riverSprite;
	// end power

	// home screen
	public Sprite playButtonLight;
	public Sprite playButton;
	public Sprite facebookButton;
	public Sprite storeButton;
	public Sprite settingsButton;
	public Sprite circlePopUp;
	public Sprite likeButton;
	public Sprite button;
	public Sprite homeScreen;
	public Sprite skipButton;
	public Sprite storyButton;
	public Sprite treasureRunTitle;
	public Sprite helpButton;

	// bonus
	public Sprite bonusPopUp;
	public Sprite bonusDay5;
	public Sprite bonusToday;
	public Sprite bonusTodayMask;
	public Sprite bonusNormalMask;
	public Sprite bonusClose;
	public Sprite[] boxSprites = new Sprite[4];
	public Sprite[] textSprites = new Sprite[4];

	/**
	 * Kept from the constructor so the on-demand enemy and snake loaders can fetch their atlases
	 * later.
	 */
	public AssetManager assetManager;
	public SkeletonData smallCoinSkeletonData;
	public SkeletonData coinSkeletonData;
	public BitmapFont font;
	public BitmapFont blackFont;
	public BitmapFont yellowFont;
	public BitmapFont altFont;

	// sound
	public MusicTrack homeMusic;
	public MusicTrack gameMusic;
	public MusicTrack runMusic;
	public MusicTrack turboMusic;
	public MusicTrack turboMusicQuiet;
	public MusicTrack waterSwipeMusic;
	public MusicTrack glideMusic;
	public SoundEffect clickSound;
	public SoundEffect coinSound;
	public SoundEffect bigCoinSound;
	public SoundEffect enemyDeathSound;
	public SoundEffect enemyDeathSound2;
	public SoundEffect enemyDeathSound3;
	public SoundEffect enemyDeathSound4;
	public SoundEffect landSound;
	public SoundEffect jumpSound;
	public SoundEffect superDropSound;
	public SoundEffect bounceSound;
	public SoundEffect explodeSound;
	public SoundEffect shoeSound;
	public SoundEffect powerCollectSound;
	public SoundEffect equipSound;
	public SoundEffect magnetSound;
	public SoundEffect victorySound;

	// particles
	public ParticleEffect smokeEffect;
	public ParticleEffect particleEffect;
	public ParticleEffect dropSmokeEffect;
	public ParticleEffect turboEffect;
	public ParticleEffect smokeEffect2;
	public ParticleEffect runDirtEffect;
	public ParticleEffect magnetParticleEffect;
	public ParticleEffect shieldBarEffect;
	public ParticleEffect[] waterEffects = new ParticleEffect[2];
	public SpriteEffect gradientTexture;

	// spine
	public AttachmentLoader heroAttachmentLoader;
	public SkeletonData heroSkeletonData;
	public AttachmentLoader coinAttachmentLoader;
	public Layout layout = Layout.get();
	/**
	 * Compiled in the constructor. Whatever value is set for its move uniform is added to every u
	 * coordinate before sampling.
	 */
	public ShaderProgram scrollShader;
	public ShaderBatch shaderBatch;
	public PolygonSpriteBatch polygonBatch;
	public EffectRenderer effectRenderer;
}
