/*
 * Shows a logo while the game's assets load in the background, then sets up shared game objects
 * and moves to the menu. The constructor sets up game state and ads, queues every game asset on an
 * AssetManager and loads the small splash atlas at once. Each frame, update advances loading and
 * render draws the logo and reports progress to the bar. When loading ends, update registers the
 * tween accessors, wraps the loaded assets in GameAssets, hides the banner, switches to MenuScreen
 * and frees the splash atlas.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.framework.ads.AdImages;
import com.framework.ads.AdLayout;
import com.framework.ads.AdLoader;
import com.framework.ads.AdRegistry;
import com.framework.ads.Platform;
import com.framework.app.dialog.PopupDialog;
import com.quameza.BoosterScreen;
import com.quameza.BoosterTimer;
import com.framework.layout.Layout;
import com.framework.core.BaseScreen;
import com.engine.screen.Stage;
import com.framework.ui.widgets.LoadingBar;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.TreasureGame;
import com.gw.studioz.temple.of.treasure.run.screen.BoosterStage;
import com.gw.studioz.temple.of.treasure.run.screen.GameScreen;
import com.gw.studioz.temple.of.treasure.run.camera.CameraAccessor;
import com.gw.studioz.temple.of.treasure.run.camera.SpriteAccessor;
import com.gw.studioz.temple.of.treasure.run.camera.VectorAccessor;
import com.gw.studioz.temple.of.treasure.run.ads.AdBannerHelper;

public final class SplashScreen extends BaseScreen {

    /**
     * Holds every queued game asset; after loading it is handed to GameAssets and not disposed
     * here.
     */
    private AssetManager         assets;
    private Layout aligner;
    private Sprite               logoSprite;
    private LoadingBar progressBar; // Shows how much has been loaded
    /**
     * Holds only the logo and bar frames; disposed in update once the menu screen has been set.
     */
    private TextureAtlas secondaryAtlas;

    public SplashScreen() {

        aligner = Layout.get();
        // GameState must be initialised here because GameState.getInstance() is used on the next lines.
        GameState.init();
       
        // The helper is given the GameState instance as its game before referral tracking runs.
        AdBannerHelper adManager = GameState.getInstance().adManager;
        adManager.game = GameState.getInstance();
        adManager.adsController.trackReferral();
        BoosterTimer.logEnabled = false;
        BoosterTimer.timerLogEnabled = false;
        BoosterScreen.instance = new BoosterScreen("Come and find the treasure. Missing You !!! ", TreasureGame.services);
        // Platform.init must run before Platform.get, which supplies the bridge and ad slots used
        // below.
        Platform.init();
        Platform p = Platform.get();
        // Only on desktop is a banner loader created and started; the icon, more and full slots
        // below load on every platform.
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			p.bannerAd.loader = new AdLoader(p.bridge);
			p.bannerAd.loader.load(AdRegistry.AdType.GBBanner, p.bannerAd.createCallback());
		}
        p.iconAd.loader = new AdLoader(p.bridge);
        p.iconAd.loader.load(AdRegistry.AdType.GBIcon, p.iconAd.createCallback());
        p.moreAd.loader = new AdLoader(p.bridge);
        p.moreAd.loader.load(AdRegistry.AdType.GBMore, p.moreAd.createCallback());
        p.fullAd.loader = new AdLoader(p.bridge);
        p.fullAd.loader.load(AdRegistry.AdType.GBFull, p.fullAd.createCallback());
        Platform.get().moreAd.enabled = true;
        AdLayout.offset = -5.0F;

        // Load assets
        assets = new AssetManager();
        assets.load("data/bonus/bonus.pack", TextureAtlas.class);
        assets.load("data/items/story1/story1.pack", TextureAtlas.class);
        assets.load("data/items/story2/story2.pack", TextureAtlas.class);
        assets.load("data/items/story3/story3.pack", TextureAtlas.class);
        assets.load("data/items/story4/story4.pack", TextureAtlas.class);
         assets.load("data/tut/tut.pack", TextureAtlas.class);
         assets.load("data/items/cave.pack", TextureAtlas.class);
         assets.load("data/items/power.pack", TextureAtlas.class);
          assets.load("data/items/ui.pack", TextureAtlas.class);
        assets.load("data/spineboy/hero.atlas", TextureAtlas.class);
        assets.load("data/coin/coin.atlas", TextureAtlas.class);
        assets.load("data/screen/cc.fnt", BitmapFont.class);
        assets.load("data/screen/lvlScreen/level.pack", TextureAtlas.class);
        assets.load("data/screen/home/home.pack", TextureAtlas.class);
        assets.load("data/rate.pack", TextureAtlas.class);
        // Longer tracks and loops are loaded as streamed Music, while short effects are loaded as
        // Sound.
        assets.load("data/sfx/homemusic.mp3", Music.class);
        assets.load("data/sfx/music.mp3", Music.class);
        assets.load("data/sfx/run.wav", Music.class);
        assets.load("data/sfx/turbo.wav", Music.class);
        assets.load("data/sfx/waterswipe.wav", Music.class);
        assets.load("data/sfx/glide.mp3", Music.class);
    	assets.load("data/sfx/victory.mp3", Sound.class);
        assets.load("data/sfx/click.mp3", Sound.class);
        assets.load("data/sfx/coin.mp3", Sound.class);
        assets.load("data/sfx/bigcoin.mp3", Sound.class);
        assets.load("data/sfx/enemydeath.mp3", Sound.class);
        assets.load("data/sfx/jump.mp3", Sound.class);
        assets.load("data/sfx/land.mp3", Sound.class);
        assets.load("data/sfx/superdrop.mp3", Sound.class);
        assets.load("data/sfx/explode.mp3", Sound.class);
        assets.load("data/sfx/shoe.mp3", Sound.class);
        assets.load("data/sfx/powercollect.mp3", Sound.class);
        assets.load("data/sfx/equip.mp3", Sound.class);
        assets.load("data/sfx/bounce.mp3", Sound.class);
        assets.load("data/sfx/magnet.mp3", Sound.class);

        // Loaded synchronously, unlike the queued assets, so the logo and bar exist for the first
        // render call.
        secondaryAtlas = new TextureAtlas(Gdx.files.internal("data/splash/splash.pack"));
        logoSprite = secondaryAtlas.createSprite("logo");
        // The bar is built from the two "bar" regions with index 0 and index 1.
        progressBar = new LoadingBar(
                secondaryAtlas.createSprite("bar", 0),
                secondaryAtlas.createSprite("bar", 1));

        // Sets an 800 by 480 viewport for the splash screen.
        viewport.setSize(800.0F, 480.0F);
    }

    @Override
    public final void update(float delta) {

        // Each call does a slice of loading and returns true only once every queued asset is
        // loaded, so the block below waits until then.
        if (assets.update()) {
            // Loading finished, change into the menu screen
        	// One waypoint per tween (EnemyManager); the accessors tween at most two values.
        	Tween.setWaypointsLimit(1);
        	Tween.setCombinedAttributesLimit(2);
        	// These accessors are registered before the screens below are created.
        	Tween.registerAccessor(Vector2.class, new VectorAccessor());
    		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
    		Tween.registerAccessor(OrthographicCamera.class, new CameraAccessor());
    		
    		// Must come first, because the following lines set fields on GameAssets.instance.
    		GameAssets.instance = new GameAssets(assets);
    	GameAssets.instance.settingsScreen = new GameScreen();
    	// The backdrop is the first image held by AdImages.
    	GameAssets.instance.backdrop = AdImages.get().images[0];
    	GameAssets.instance.rateDialog = new PopupDialog(TreasureGame.services, GameAssets.instance.createBonusCallback());
    	GameAssets.instance.boosterStage = new BoosterStage();
    	// The banner is hidden once assets are loaded, before the menu screen is shown.
    	GameState.getInstance().adManager.hideAd();
           // After setScreen the splash atlas is no longer needed, so disposing it next is only
           // correct while the new screen holds no sprite from it.
           MenuScreen nextScreen = new MenuScreen();
            Stage.instance.setScreen(nextScreen);
            // The splash is not drawn again, so its logo and bar atlas is released.
            secondaryAtlas.dispose();
        }
    }

    @Override
    public final void render(float delta) {
        batch.begin();
        logoSprite.draw(batch);
        // getProgress is the loaded fraction from 0 to 1, so 15 of 30 assets loaded gives 0.5; it
        // is read every frame, even after loading ends.
        progressBar.setProgress(assets.getProgress());
        batch.end();
    }

    @Override
    public final void layout() {
        // The offsets are minus half the logo's size, so a 200 by 100 logo is shifted by -100 and
        // -50 from the centre anchor.
        Layout.align(logoSprite, Layout.Anchor.CENTER, Layout.Anchor.CENTER, -logoSprite.getWidth() / 2.0F, -logoSprite.getHeight() / 2.0F);
        // The bar is anchored at bottom centre with a single offset of 80.
        Layout.align(progressBar, Layout.Anchor.CENTER, Layout.Anchor.BOTTOM, 80.0F);
    }

    @Override
    public final boolean isLoadingScreen() {
        // Marks this screen as a loading screen.
        return true;
    }

    @Override
    public final boolean showsAds() {
        // Reports that this screen shows no ads.
        return false;
    }

    @Override
    public final boolean onBackPressed() {
        // Back on the splash quits the app; the method still returns false.
        Gdx.app.exit();
        return false;
    }

}
