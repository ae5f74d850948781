/*
 * Level-select map screen: it loads level positions from a JSON path file, marks each level icon
 * as unlocked or locked, adds star sprites, and lets the user pan, fling and pinch a camera over a
 * 1200x720 world. The constructor builds everything and decides whether the player token must walk
 * from its saved position to the newest playable icon. update() starts that walk tween once and
 * keeps the camera on the player, and the shared tween callback saves the position and opens the
 * next screen. render() draws the map layer with the map camera and the overlay and back button
 * with the UI camera. The touch methods write world coordinates into the shared touchPoint, which
 * the gesture handler's tap reads to choose a level.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.framework.core.BaseScreen;
import com.engine.screen.Stage;
import com.framework.layout.Layout;
import com.framework.map.MapGestureHandler;
import com.framework.map.PathData;
import com.framework.ads.Platform;
import com.engine.ui.Button;
import com.engine.ui.Widget;
import com.framework.ui.anim.Animation;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.ads.AdBannerHelper;
import com.gw.studioz.temple.of.treasure.run.camera.SpriteAccessor;
import com.gw.studioz.temple.of.treasure.run.camera.VectorAccessor;
import com.gw.studioz.temple.of.treasure.run.core.LevelIconBuilder;
import com.gw.studioz.temple.of.treasure.run.ui.BobbingSprite;

import java.util.ArrayList;
import java.util.Random;

public final class LevelScreen extends BaseScreen {
    /**
     * User-data tags that let the single actionListener tell which finished timeline called it.
     */
    private static final String PLAYER_ACTION_ID = "player";
    private static final String CLOUD_ACTION_ONE_ID = "cloud1";
    private static final String CLOUD_ACTION_TWO_ID = "cloud2";
    /**
     * Number of dust Spawner instances; render() moves each one to a random point whenever its
     * animation ends.
     */
    private static final int SPAWNER_COUNT = 3;

    public Button backButton;

    /**
     * Zoom bounds shared by pinch, mouse scroll and the spring-back in the gesture handler's
     * update(); larger zoom shows more of the world.
     */
    private final float initialZoom = 1.5f;
    private final float minZoom = 0.8f;
    private final float maxZoom = 1.5f;

    private BobbingSprite player;
    private GameState gameState = GameState.getInstance();
    private ArrayList<Cloud> clouds = new ArrayList<Cloud>();
    /**
     * One icon widget per level, so the level index and the column index are the same number
     * everywhere in this screen.
     */
    private final int columnCount = gameState.MAX_LEVEL_COUNT;
    private Widget[] columns = new Widget[columnCount];
    /**
     * World-space point of the latest touch, written by touchDown, touchDragged and touchUp
     * through camera.unproject and read by the gesture handler's tap.
     */
    private Vector3 touchPoint;
    private OrthographicCamera camera;

    private PathData levelData;

    /**
     * While true, the next update() starts the walk tween and clears the flag; the constructor
     * clears it when no walk is needed.
     */
    private boolean introPending = true;
    /**
     * While true, update() locks the camera to the player each frame, and the back button does not
     * leave the screen; it becomes false when there is no walk and when the walk ends.
     */
    private boolean inputEnabled = true;
    private GameAssets game;
    private Sprite hudIcon;
    private Spawner[] spawners = new Spawner[SPAWNER_COUNT];
    private TweenManager actions = new TweenManager();

    /**
     * World extents used to clamp the camera centre, so each edge stays half a scaled view away
     * from the border.
     */
    float worldWidth = 1200;
    float worldHeight = 720;
    /**
     * One row of star sprites per level index below canPlayLevel; a row is created only when the
     * following level is unlocked too.
     */
    private Sprite[][] tileSprites = new Sprite[gameState.canPlayLevel][];
    private MapGestureHandler cameraController;

    public LevelScreen() {
        // The 800x480 viewport gives the 400 and 240 half sizes that the gesture handler uses for
        // clamping.
        camera = new OrthographicCamera(800, 480);
        camera.zoom = initialZoom;
        game = GameAssets.instance;

        // Position clouds
        game.cloudSprites[0].setPosition(1500, 400);
        game.cloudSprites[1].setPosition(1200, 400);

        // Create buttons
        backButton = new Button(game.back, "back");
        backButton.setPosition(40, 30);

        touchPoint = new Vector3();

        // Elements are cleared first so that only the JSON file defines the path; if the file does
        // not exist, nothing is loaded.
        levelData = new PathData();
        levelData.elements.clear();
        if (Gdx.files.internal("data/screen/lvlScreen/path1.json").exists()) {
            // Load data from JSON data file
            FileHandle handle = Gdx.files.internal("data/screen/lvlScreen/path1.json");
            if (handle == null) {
                throw new NullPointerException("level file is null");
            }
            levelData.load(handle.readString());
        }

        // Build the level icons first
        new LevelIconBuilder(levelData, columns);

        for (int i = 0; i < columnCount; i++) {

            // Unlocked levels get the normal icon; locked ones get levelIconUnlock in the else
            // branch.
            if (gameState.isLevelUnlocked(i)) {
                columns[i].setRegion(game.levelIcon);

                // Stars are added only when level i+1 is unlocked as well, with starCounts[i]
                // entries in the row.
                if (gameState.isLevelUnlocked(i + 1)) {
                    tileSprites[i] = new Sprite[gameState.starCounts[i]];

                    for (int j = 0; j < gameState.starCounts[i]; j++) {
                        Sprite sprite = new Sprite(game.starIcon);
                        tileSprites[i][j] = sprite;
                        // Stars start 30 units left of the icon point, step 15 apart and sit 15
                        // below it; for an icon at (200,300) and 3 stars, x is 170, 185 and 200,
                        // all at y 285.
                        tileSprites[i][j].setPosition(
                                columns[i].getX() - 30 + (j * 15),
                                columns[i].getY() - 15);
                    }
                }
            } else {
                columns[i].setRegion(game.levelIconUnlock);
            }

            // Bounds used for touch checks, centered on the widget
            columns[i].setBounds(
                    columns[i].getX() - columns[i].getHalfWidth(),
                    columns[i].getY() - columns[i].getHalfHeight(),
                    columns[i].getHalfWidth() * 2,
                    columns[i].getHalfHeight() * 2);
        }

        // Gesture handler that moves the shared camera directly and clamps it to the world; fling
        // momentum and edge or zoom spring-back are run from its update().
        cameraController = new MapGestureHandler() {
            private static final float edgeEasing = 0.3f;
            final float halfViewWidth = 400;
            final float halfViewHeight = 240;
            float velocityX;
            float velocityY;
            float pinchRatio;
            float targetZoom;
            public boolean flinging = false;
            boolean insideX = false;
            boolean insideY = false;
            OrthographicCamera cam = camera;


//          M A I N  M E T H O D S
            @Override
            public boolean touchDown(float x, float y, int pointer, int button) {

                return super.touchDown(x, y, pointer, button);
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                flinging = true;

                // Fling speed is scaled by zoom and 0.2, so the same swipe travels further when
                // zoomed out; a 1000 px/s fling at zoom 1.5 gives 300.
                this.velocityX = cam.zoom * velocityX * 0.2f;
                this.velocityY = cam.zoom * velocityY * 0.2f;
                return super.fling(velocityX, velocityY, button);
            }

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                // deltaX is negated so the map follows the finger; deltaY is not, because screen y
                // grows downward while world y grows upward.
                moveCamera(-deltaX, deltaY);
                return super.pan(x, y, deltaX, deltaY);
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {
                // Hit-testing uses touchPoint, which the screen's touch methods have already
                // converted to world coordinates, and not the raw x and y passed in; only unlocked
                // levels react.
                for (int i = 0; i < columns.length; i++) {
                    if (columns[i].getBounds().contains(
                            touchPoint.x,
                            touchPoint.y)) {
                        if (gameState.isLevelUnlocked(i)) {
                            game.clickSound.play();
                            gameState.setCurrentLevel(i);
                            if (gameState.worldIndex == gameState.lastLevel) {
                                GameScreen gameScreen = new GameScreen();
                                Stage.instance.setScreen(gameScreen);
                            } else {
                                BackgroundScreen bgScreen = new BackgroundScreen();
                                Stage.instance.setScreen(bgScreen);
                            }
                        }
                    }
                }
                return super.tap(x, y, count, button);
            }

            @Override
            public boolean zoom(float initialDistance, float distance) {
                // check if pinch is zoomong in or out
                pinchRatio = initialDistance / distance;
                // If initialDistance is greater than distance, the fingers moved closer and zoom
                // grows by 1 percent (view widens); if it is smaller, zoom shrinks by 1 percent.
                // If the ratio is exactly 1, targetZoom keeps its last value, which before any
                // pinch is 0 and clamps to minZoom.
                if (pinchRatio > 1)
                    targetZoom = camera.zoom * 1.01f;
                else if (pinchRatio < 1)
                    targetZoom = camera.zoom * 0.99f;

                // Each pinch event changes zoom by at most 1 percent and the result is kept inside
                // 0.8..1.5.
                targetZoom = MathUtils.clamp(targetZoom, minZoom, maxZoom);
                cam.zoom = targetZoom;

                return super.zoom(initialDistance, distance);
            }

            @Override
            public void update() {
                if (flinging) {
                    // Friction is 2 percent per call; a velocity of 300 becomes 294, then 288.12,
                    // and the fling stops once both axes are below 0.01.
                    velocityX *= 0.98f;
                    velocityY *= 0.98f;

                    moveCamera(-velocityX * Gdx.graphics.getDeltaTime(), velocityY
                            * Gdx.graphics.getDeltaTime());
                    if (Math.abs(velocityX) < 0.01f) velocityX = 0;
                    if (Math.abs(velocityY) < 0.01f) velocityY = 0;

                    if (velocityX == 0 && velocityY == 0) flinging = false;
                } else
                    moveCamera(0, 0);

                // Spring-back runs only with no finger down, moving the camera 30 percent of its
                // overshoot per call; at zoom 1.5 the lowest x is 600, so a camera at 500 moves to
                // 530.
                if (!Gdx.input.isTouched()) {
                    if (!insideX || !insideY) {

                        if (!insideX) {
                            // At zoom 1.5 the x range is 600..600 and the y range is 360..360, so
                            // the map can only be panned once it is zoomed in; at zoom 0.8 x may
                            // range over 320..880.
                            if (cam.position.x < (cam.zoom * halfViewWidth)) {
                                float distance = cam.zoom * halfViewWidth - cam.position.x;
                                cam.position.x += edgeEasing * distance;

                            } else if (cam.position.x > worldWidth -
                                    (cam.zoom * halfViewWidth)) {
                                float distance = cam.position.x -
                                        (worldWidth - cam.zoom * halfViewWidth);
                                cam.position.x -= edgeEasing * distance;
                            }
                        }

                        if (!insideY) {
                            if (cam.position.y < (cam.zoom * halfViewHeight)) {
                                float distance = cam.zoom * halfViewHeight - cam.position.y;
                                cam.position.y += edgeEasing * distance;

                            } else if (cam.position.y > worldHeight -
                                    (cam.zoom * halfViewHeight)) {
                                float distance = cam.position.y -
                                        (worldHeight - cam.zoom * halfViewHeight);
                                cam.position.y -= edgeEasing * distance;
                            }
                        }
                        moveCamera(0, 0);
                    }

                    // restrict zoom to max/min constraints
                    if (cam.zoom < minZoom)
                        cam.zoom += 0.01f;
                    else if (cam.zoom > maxZoom)
                        cam.zoom -= 0.01f;
                }
            }

//          H E L P E R  M E T H O D S
            private boolean moveCamera(float x, float y) {
                // Callers shown here ignore the result; update() reads the insideX and insideY
                // fields that this method sets.
                boolean valid;

                // Translate the camera's position
                cam.position.x += x;
                // The position is clamped right after moving, so it never leaves [zoom*half, world
                // - zoom*half] on either axis.
                cam.position.x = MathUtils.clamp(
                        cam.position.x,
                        cam.zoom * halfViewWidth,
                        worldWidth - cam.zoom * halfViewWidth);
                cam.position.y += y;
                cam.position.y = MathUtils.clamp(
                        cam.position.y,
                        cam.zoom * halfViewHeight,
                        worldHeight - cam.zoom * halfViewHeight);

                // Determine if item has passed snap points
                if (cam.position.x + x > cam.zoom * halfViewWidth &&
                        cam.position.x + x < worldWidth - cam.zoom * halfViewWidth)
                    insideX = true;
                else insideX = false;

                if (cam.position.y + y > cam.zoom * halfViewHeight &&
                        cam.position.y + y < worldHeight - cam.zoom * halfViewHeight)
                    insideY = true;
                else insideY = false;

                // The strict comparisons make a camera resting exactly on a clamp limit count as
                // outside, so update() keeps checking that axis.
                if (!insideX || !insideY) valid = false;
                else valid = true;

                return valid;
            }
        };

        // Set up player
        BobbingSprite.tmp = touchPoint;
        // The player object comes from GameState, so its fields, including position, are shared
        // beyond this screen.
        player = gameState.player;
        // The token is first placed at the newest playable icon; getColumnPoint caps indices past
        // the last column.
        Vector2 spritePos = getColumnPoint(gameState.canPlayLevel);
        player.updatePosition(spritePos);

        // Position bg images
        game.partSprites[0].setPosition(0, 0);
        game.partSprites[1].setPosition(600, 0);

        // Position camera over player coordinates
        camera.position.set(player.position.x, player.position.y, 0);
        // The camera is centred on the player and then clamped to the world by the controller's
        // update().
        camera.update();
        cameraController.update();

        // Determine if player has moved to a new level and show animation
        float newX = 0;
        float newY = 0;
        float oldX = 0;
        float oldY = 0;
        // For level 0, old and new points both stay 0 and the walk branch below is skipped.
        if (gameState.canPlayLevel > 0) {
            newX = getColumnPoint(gameState.canPlayLevel).x + player.offsetX;
            newY = getColumnPoint(gameState.canPlayLevel).y + player.offsetY;
            oldX = gameState.playerPosition.x;
            oldY = gameState.playerPosition.y;
        }

        // The walk runs when the new icon differs from the saved position in x or y.
        if (gameState.canPlayLevel != 0 && (oldX != newX || oldY != newY)) {
            // The walk starts from the saved position; the offset is taken off here in the same
            // way newX adds it, and the tween target adds it back.
            spritePos = new Vector2(oldX - player.offsetX, oldY - player.offsetY);
            player.updatePosition(spritePos);
        } else {
            // With no walk, update() never starts the tween, the camera is no longer locked to the
            // player, back works, and the icon point is saved as the new position.
            introPending = false;
            inputEnabled = false;
            spritePos = getColumnPoint(gameState.canPlayLevel);
            player.updatePosition(spritePos);
            gameState.setPlayerPosition(player.position.x, player.position.y);
        }

        // Each cloud moves from its start point toward x -40 at the given speed; the first one
        // travels about 1244 units at 50 per second, roughly 25 seconds per pass.
        clouds.add(new Cloud(1200, 300, 400, 50));
        clouds.add(new Cloud(1500, 500, 400, 40));
        clouds.add(new Cloud(1400, 150, 500, 80));

        for (int i = 0; i < spawners.length; i++) {
            spawners[i] = new Spawner();
        }

        hudIcon = game.flameAnimation.getKeyFrame(0);
        // Both tween clouds start here; their completion callbacks start them again, so they
        // repeat for as long as the tween manager is updated.
        spawnCloudTwo();
        spawnCloudOne();

        game.homeMusic.play();

        AdBannerHelper adManager = gameState.adManager;
        // Before the full-screen ad, non-Android builds show the Platform full ad widget and
        // Android calls the ads controller.
        adManager.showInterstitial(false);

        game.settingsScreen.setActive(true);

        AdBannerHelper admanager = GameState.getInstance().adManager;
        if(!Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            Platform.getInstance().fullAd.setVisible(true);
        } else {
            admanager.adsController.showFullScreenAd();
        }
    }

    // Position of the level icon, capped at the last column
    private Vector2 getColumnPoint(int level) {
        // Out-of-range levels use the last icon; with 10 columns, level 12 maps to index 9, while
        // negative values pass through unchanged.
        int index = level > columns.length - 1 ? columns.length - 1 : level;
        return columns[index].getPosition();
    }

//  M A I N  M E T H O D S
    @Override
    public void layout() {
        game.layoutLabels();

        // Reposition buttons
        Layout.align(
                backButton,
                Layout.Anchor.LEFT,
                Layout.Anchor.BOTTOM);

        game.settingsScreen.layout();
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public void pause() {
        game.homeMusic.play();
        game.homeMusic.pause();
    }

    @Override
    public void resume() {
        game.homeMusic.resume();
    }

    @Override
    public void update(float delta) {
        // Update action timeline
        actions.update(delta);

        // actions.update() has just advanced every tween and may have fired actionListener, so the
        // camera is adjusted after any tween move.
        cameraController.update();
        // The HUD icon is reset every frame to frame 0 of the flame animation and placed at fixed
        // world coordinates, so it scrolls with the map.
        hudIcon = game.flameAnimation.getKeyFrame(0);
        hudIcon.setPosition(478, 505);

        // Check if player needs to animate to new level
        if (introPending) {
            // The flag is cleared at once so that only one walk timeline is built; the callback
            // sets it back to true when the walk ends.
            introPending = false;

            // The set tween with a relative target of zero keeps the start point where it is; the
            // next step moves linearly for 2 seconds to the icon point plus the player offset.
            Timeline timeline = Timeline.createSequence();

            Tween intro = Tween.set(player.position, VectorAccessor.POS_XY);
            intro.targetRelative(0.0f, 0.0f);

            timeline.push(intro);

            Tween move = Tween.to(player.position, VectorAccessor.POS_XY, 2.0f)
                    .target(getColumnPoint(gameState.canPlayLevel).x + player.offsetX,
                            getColumnPoint(gameState.canPlayLevel).y + player.offsetY);
            move.ease(Linear.INOUT);

            Timeline step = timeline.push(move);
            // The callback is fired when the sequence completes (Tween Engine's default trigger),
            // which is how the screen learns that the walk is over.
            step.setCallback(actionListener);
            step.setUserData(PLAYER_ACTION_ID);
            step.start(actions);
        }

        // During the walk the camera follows the player, and the controller then clamps it to the
        // world.
        if (inputEnabled) {
            // Update camera position
            camera.position.set(player.position.x, player.position.y, 0);
            cameraController.update();
        }
    }

    @Override
    public void render(float delta) {
        // Clear the screen before rendering
        Gdx.gl.glClearColor(1, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The camera is updated before the batch takes its combined matrix, so pan and zoom
        // changes from this frame are drawn.
        camera.update();

        // Draw the background
        beginBatch(batch, camera);
        // Draw order sets the layering: background, HUD icon, level icons, stars, player, dust,
        // clouds, then the tween clouds on top.
        game.partSprites[0].draw(batch);
        game.partSprites[1].draw(batch);

        hudIcon.draw(batch);

        // Draw level icons
        for (int i = 0; i < columns.length; i++)
            columns[i].draw();

        // Draw level stars if enabled
        for (int i = 0; i < tileSprites.length; i++) {
            // Each row is as long as that level's star count.
            for (int j = 0; j < tileSprites[i].length; j++) {
                tileSprites[i][j].draw(batch);
            }
        }

        // Draw the player sprite
        BobbingSprite player = this.player;
        SpriteBatch spriteBatch = batch;
        // Bobbing state machine: while not flipped and falling, elapsed grows 0.05 per frame, so
        // each leg takes about 20 frames; the position is the base point in velocity plus scale
        // times elapsed times direction.
        if (player.frame <= 0) {
            if (!player.flipped) {
                // Check for some bobbing
                if (player.falling) {
                    // With direction 1 at elapsed 0.5, timer is 0.5 and the sprite sits halfway
                    // between the base point and base plus scale.
                    player.elapsed += 0.05f;
                    player.timer = Interpolation.linear.apply(player.elapsed) *
                            player.direction;
                    player.position.set(
                            player.velocity.x + player.scaleX * player.timer,
                            player.velocity.y + player.scaleY * player.timer);
                    player.sprite.setPosition(player.position.x, player.position.y);

                    // Test if interpolated animation is at end
                    if (player.elapsed > 1) {
                        player.elapsed = 0;
                        player.falling = false;
                        // After an outward leg, the reached point becomes the new base and flipped
                        // starts the pause; after a return leg, both flags are cleared.
                        if (player.direction > 0) {
                            player.velocity = player.position.cpy();
                            player.flipped = true;
                        } else {
                            player.falling = false;
                            player.flipped = false;
                        }

                        player.direction *= -1;
                    }
                }
            } else {
                // Pause before bobbing back
                player.elapsed += 0.01f;

                // The pause adds 0.01 per frame, so it lasts about 200 frames before a return leg
                // with direction -1 begins.
                if (player.elapsed > 2) {
                    player.elapsed = 0;
                    player.falling = true;
                    player.direction = -1;
                    player.flipped = false;
                }
            }
        }
        // The sprite is synced even when the bobbing branch is skipped, so tween moves of position
        // during the walk are drawn.
        player.sprite.setPosition(player.position.x, player.position.y);
        player.sprite.draw(spriteBatch);
        GameAssets game = GameAssets.instance;
        // The frame image is drawn 2 units left of and 15 below the player's point.
        spriteBatch.draw(game.picFrame, player.position.x - 2,
                player.position.y - 15);

        // Draw spawner animations
        for (int i = 0; i < spawners.length; i++) {
            Spawner spawner = spawners[i];
            // When a dust animation has finished, the spawner jumps to a new random point and
            // replays it.
            if (spawner.animation.isFinished()) {
                spawner.position = spawner.randomPoint();
                spawner.animation.reset();
            }
            // The frame is always taken at a fixed time of 1, so the frame shown does not depend
            // on how long the animation has been playing.
            spawner.sprite = spawner.animation.getKeyFrame(1);
            spawner.sprite.setPosition(spawner.position.x, spawner.position.y);

            spawners[i].sprite.draw(batch);
        }

        // Update cloud positions
        for (int i = 0; i < clouds.size(); i++) {
            Cloud cloud = clouds.get(i);
            // Vector2.add changes cloudPos in place; at speed 50 the first cloud moves about
            // (-49.8, 4.0) units per second.
            cloud.cloudPos = cloud.cloudPos.add(cloud.velocity.x * delta,
                    cloud.velocity.y * delta);
            cloud.sprite = cloud.animation.getKeyFrame(0);
            cloud.sprite.setPosition(cloud.cloudPos.x, cloud.cloudPos.y);
            cloud.sprite.setRotation(cloud.angle);

            // Once a cloud has passed x -40, it jumps back to its start point, which gives an
            // endless loop.
            if (cloud.cloudPos.x < cloud.targetPos.x) {
                cloud.cloudPos.set(cloud.startPos);
            }
        }

        // Render sprites
        SpriteBatch spriteBatch2 = batch;
        // Clouds are drawn in a second loop, after all of them have moved, so each one is drawn at
        // its updated position.
        for (int i = 0; i < clouds.size(); i++) {
            Cloud cloud = clouds.get(i);
            cloud.sprite.draw(spriteBatch2);
        }

        // These two sprites are moved only by spawnCloudOne and spawnCloudTwo, not by the Cloud
        // list.
        game.cloudSprites[0].draw(batch);
        game.cloudSprites[1].draw(batch);

        batch.end();

        // Set overlay drawing matrix to UI camera
        uiCamera.update();

        // Draw UI sprites
        beginBatch(batch, uiCamera);

        // The overlay and back button are drawn with the UI camera, so they stay fixed while the
        // map camera pans and zooms.
        game.drawOverlay(batch);

        // Draw Buttons
        backButton.draw();

        batch.end();
    }

    /**
     * Sets the projection before begin() so the batch uses the given camera; every call is paired
     * with batch.end() in render().
     */
    private static void beginBatch(SpriteBatch sb, OrthographicCamera cam) {
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves for the menu only after the walk, when inputEnabled is false; it returns
        // false in both cases.
        if (!inputEnabled) {
            MenuScreen menuScreen = new MenuScreen();
            Stage.instance.setScreen(menuScreen);
        }
        return false;
    }

    @Override
    public boolean touchDown(int touch) {
        // Copy touch to touchPoint
        camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

        // Only the back button is handled here; level taps go through the gesture handler, which
        // reads the touchPoint stored above.
        boolean fired = false;

        // Test if the back button was pressed
        if (backButton.isPressed()) {
            game.clickSound.play();
            fired = true;
        }

        return fired;
    }

    @Override
    public boolean touchDragged(int touch) {
        // Copy touch to touchPoint
        camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
        // Dragging updates touchPoint and lets the back button release its pressed state when the
        // finger moves off it.
        return backButton.tryRelease();
    }

    @Override
    public boolean touchUp(int touch) {
        // Copy touch to touchPoint
        camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

        boolean fired;
        // A tap on back always counts as handled, but it switches to the menu only when
        // inputEnabled is false.
        if (backButton.isTapped()) {
            if (!inputEnabled) {
                MenuScreen menuScreen = new MenuScreen();
                Stage.instance.setScreen(menuScreen);
            }
            fired = true;
        } else fired = false;
        return fired;
    }

    @Override
    public boolean scrolled(int units) {
        // Each scroll unit changes zoom by 0.04 within 0.8..1.5; from zoom 1.0, scrolling 3 units
        // gives 1.12.
        camera.zoom += units * 0.04f;
        camera.zoom = MathUtils.clamp(camera.zoom, minZoom, maxZoom);
        return super.scrolled(units);
    }

    @Override
    public void onShow() {
        super.onShow();

        // The gesture handler joins the screen's input only once the screen is shown, after the
        // base setup.
        cameraController.register(input);
    }

//  H E L P E R  M E T H O D S
    public static void doNothing() {
    }

    // Tweens the first cloud across the map
    private void spawnCloudOne() {
        // Cloud one is reset to (1500,400) and then moves linearly to (-300,500) over 40 seconds;
        // on completion the listener calls this method again.
        Timeline timeline = Timeline.createSequence().push(
                Tween.set(game.cloudSprites[0], SpriteAccessor.POS_XY)
                        .target(1500, 400));

        Tween cloudOne = Tween.to(game.cloudSprites[0], SpriteAccessor.POS_XY, 40.0f)
                .target(-300, 500);
        cloudOne.ease(Linear.INOUT);

        Timeline step = timeline.push(cloudOne);
        step.setCallback(actionListener);
        step.setUserData(CLOUD_ACTION_ONE_ID);
        step.start(actions);
    }

    private void spawnCloudTwo() {
        // Same loop for cloud two: reset to (1200,400), then 30 seconds to (-700,500), with the
        // move inside a parallel block that end() closes before start().
        Timeline timeline = Timeline.createSequence()
                .push(Tween.set(game.cloudSprites[1], SpriteAccessor.POS_XY)
                        .target(1200, 400))
                .beginParallel();

        Tween cloudTwo = Tween.to(game.cloudSprites[1], SpriteAccessor.POS_XY, 30.0f)
                .target(-700, 500);
        cloudTwo.ease(Linear.INOUT);

        Timeline step = timeline.push(cloudTwo);
        step.setCallback(actionListener);
        step.setUserData(CLOUD_ACTION_TWO_ID);
        step.end().start(actions);
    }

//  L I S T E N E R S
    TweenCallback actionListener = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> actionEvent) {
            // Each check compares the timeline's user data with one of the three tags; other user
            // data is ignored.
            Object userObject = actionEvent.getUserData();

            // Check for the player event
            if ((userObject instanceof String &&
                    ((String) userObject).equals(PLAYER_ACTION_ID))) {
                // When the walk ends, the reached point is saved so the next visit starts there,
                // and the flags lock input until the screen changes.
                gameState.setPlayerPosition(player.position.x, player.position.y);
                inputEnabled = false;
                introPending = true;

                // If the newest level is unlocked, the flow matches a tap on its icon: click
                // sound, current level set, then game or background screen.
                int level = gameState.canPlayLevel;
                if (gameState.isLevelUnlocked(level)) {
                    game.clickSound.play();
                    gameState.setCurrentLevel(level);
                    if (gameState.worldIndex == gameState.lastLevel) {
                        GameScreen gameScreen = new GameScreen();
                        Stage.instance.setScreen(gameScreen);
                    } else {
                        BackgroundScreen bgScreen = new BackgroundScreen();
                        Stage.instance.setScreen(bgScreen);
                    }
                }
            }

            // Check for event one
            if ((userObject instanceof String &&
                    ((String) userObject).equals(CLOUD_ACTION_ONE_ID))) {
                // Starting a fresh timeline from the callback keeps cloud one moving in a loop.
                spawnCloudOne();
            }

            // Check for event two
            if ((userObject instanceof String &&
                    ((String) userObject).equals(CLOUD_ACTION_TWO_ID))) {
                spawnCloudTwo();
            }
        }
    };

    // Plays an animation at random points on the map
    public final class Spawner {
        /**
         * Ten fixed world points in the map's lower right area where dust can appear.
         */
        Vector2[] points = new Vector2[10];
        Vector2 position;
        Random random;
        public Sprite sprite;
        Animation<TextureAtlas.AtlasSprite> animation;

        public Spawner() {
            // Each spawner has its own Random, so the three spawners pick points independently and
            // may land on the same one.
            random = new Random();
            points[0] = new Vector2(700, 100);
            points[1] = new Vector2(720, 70);
            points[2] = new Vector2(800, 140);
            points[3] = new Vector2(730, 175);
            points[4] = new Vector2(850, 200);
            points[5] = new Vector2(950, 220);
            points[6] = new Vector2(1000, 250);
            points[7] = new Vector2(1110, 230);
            points[8] = new Vector2(1160, 230);
            points[9] = new Vector2(650, 10);
            // Frames last 0.1 seconds each and come from the shared dust sprites in GameAssets.
            animation = new Animation<>(0.1f, game.getDustSprites());
            position = randomPoint();
            sprite = animation.getKeyFrame(1);
            sprite.setPosition(position.x, position.y);
        }

        final Vector2 randomPoint() {
            // nextInt(10) gives 0 through 9, matching the ten filled slots; the same point may be
            // picked twice in a row.
            int index = random.nextInt(10);
            return points[index];
        }
    }

    // Class that manages the cloud animation
    final class Cloud {
        /**
         * Straight-line mover: cloudPos starts at startPos, render() moves it by velocity each
         * frame and sends it back to the start once it passes targetPos.x.
         */
        Vector2 startPos;
        Vector2 cloudPos;
        Vector2 targetPos;
        Vector2 velocity;
        public Sprite sprite;
        float angle;
        private float offsetX;
        private float offsetY;
        float distance;
        float speed;
        Animation<TextureAtlas.AtlasSprite> animation;

        /**
         * The target x is always -40; only the target y varies per cloud.
         */
        Cloud(float x, float y, float targetY, float speed) {
            this.speed = speed;
            startPos = new Vector2(x, y);
            targetPos = new Vector2(-40, targetY);
            cloudPos = new Vector2(startPos);

            // Frame time scales as 4 divided by speed: speed 16 gives 0.25 s per frame, 50 gives
            // 0.08 s and 80 gives 0.05 s.
            animation = new Animation<>(0.25f * (16 / speed),
                    game.getBubbleSprites());

            // Calculate delta variables
            velocity = new Vector2();
            float dx = targetPos.x - startPos.x;
            float dy = targetPos.y - startPos.y;
            distance = targetPos.dst(startPos);

            // The direction is normalised by the path length and then scaled by speed, so the
            // speed is in units per second along the path.
            velocity.set(dx / distance * speed, dy / distance * speed);
            offsetX = -targetPos.x + startPos.x;
            offsetY = -targetPos.y + startPos.y;
            // For the first cloud, offsets (1240,-100) give atan2 of about 94.6 degrees, which the
            // next lines turn into about 355.4 degrees.
            angle = (float) Math.toDegrees(Math.atan2(offsetX, offsetY));
            // 90 minus the angle, plus 360 and then modulo 360, maps any result above -360 into
            // [0,360).
            angle = 90 - angle;
            angle += 360;
            angle %= 360;
        }
    }
}
