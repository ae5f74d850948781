/*
 * Runs one level of a side-scrolling run: a Box2D world with gravity, a hero, a path-driven ground
 * track and a second platform terrain, enemies, pickups, coin waves, the camera and all drawing.
 * The constructor loads the first path and JSON element list for the profile's world and level,
 * builds the backdrops and hazards for the mode, and lays pooled physics edges along the track.
 * Each update steps physics under a slowly rising step cap, places level elements as the camera
 * nears them, recycles ground edges that fall behind the hero, streams more path points or path
 * files, and drives the hero's state. Render draws what update positioned, ending one batch or
 * mesh context before the next begins. Terrain2 calls onSegmentChanged here so the pooled platform
 * edges follow each new platform.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.framework.graphics.GameCamera;
import com.framework.graphics.ParallaxBackground;
import com.framework.graphics.ParallaxLayer;
import com.graphics.sprite.anim.ProgressBar;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.camera.CameraAccessor;
import com.gw.studioz.temple.of.treasure.run.hero.Hero;
import com.gw.studioz.temple.of.treasure.run.hero.PowerShield;
import com.gw.studioz.temple.of.treasure.run.hero.SpriteBody;
import com.gw.studioz.temple.of.treasure.run.hero.SpriteTriple;
import com.gw.studioz.temple.of.treasure.run.enemy.AtlasEnemy;
import com.gw.studioz.temple.of.treasure.run.enemy.SkeletalEnemy;
import com.gw.studioz.temple.of.treasure.run.enemy.Enemy;
import com.gw.studioz.temple.of.treasure.run.pickup.BigCoin;
import com.gw.studioz.temple.of.treasure.run.pickup.Coin;
import com.gw.studioz.temple.of.treasure.run.pickup.CoinSpawner;
import com.lannonia.ShaderBatch;
import com.lannonia.TrailMesh;
import effects.trail.Trail;

import java.util.ArrayList;
import java.util.Random;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

public final class GameWorld implements Terrain2.SegmentListener, GameContext {
   /**
    * Half extents of the view in world units, written only by setViewSize. Render multiplies viewY
    * by 40 to get half the view height in pixels for the trap scissor formula.
    */
   float viewX;
   float viewY;
   /**
    * x of the first point of the segment most recently added by update's recycling loop. A track
    * point starts a new segment only if it lies beyond this value, so no point starts two
    * segments.
    */
   private float lastSpawnX;
   /**
    * Index of the track point at the far end of the next recycled segment, clamped to the track
    * buffer.
    */
   private int spawnIndex;
   /**
    * Ground height at the last camera re-aim. The level-change branch of updateCamera compares
    * groundY with it, and it is not updated for small changes, so changes under 1.5 add up until
    * their sum crosses a threshold.
    */
   private float lastGroundY;
   private float groundStep;
   private float elevatorBaseY;
   /**
    * heightAboveGround and cameraLagY are recomputed in updateCamera. lastHeightAbove and
    * lastCameraLag keep their values from the last tween, so a new tween starts only when they
    * have moved by more than 1.0 or 0.8 since then.
    */
   private float heightAboveGround;
   private float cameraLagY;
   private float lastHeightAbove;
   private float lastCameraLag;
   /**
    * While meterAnimating is set, update moves powerMeter by 0.01 per call in meterDirection until
    * it reaches meterTarget.
    */
   private boolean meterAnimating;
   private float meterTarget;
   private int meterDirection;
   /**
    * Counts render calls since setCombo last showed the combo effect. The effect is hidden when
    * the count reaches 100.
    */
   private int effectFrame;
   /**
    * Scratch result of setTargetFromSegment: segment midpoint and angle in degrees, read right
    * after each call to pose a body or place hazards.
    */
   private float targetX;
   private float targetY;
   private float targetAngle;
   /**
    * Counts the platform segments posed by onSegmentChanged's full rebuild. With rowPeriod it
    * picks where hazards go on platforms.
    */
   private int spawnCounter;
   private float cameraTargetY;
   /**
    * Platform height and index under the hero from updateCamera. segmentAt returning 0 is treated
    * as no platform, and groundSegY changes only when the index is above 0.
    */
   private float groundSegY;
   private int currentSegment;
   public boolean itemHidden;
   /**
    * Set by touchGround and cleared while the hero is airborne. touchGround acts only on the
    * change from false to true, so the combo reset and input call happen once per landing.
    */
   public boolean grounded;
   /**
    * When set, every update takes the grounded path no matter where the hero is.
    */
   public boolean groundLocked;
   /**
    * Marks the first landing on a water platform so the hero gets state 9 once, until the hero
    * leaves the platform.
    */
   public boolean landed;
   /**
    * Kept in 0 to 1 by the clamp in update. Reaching 1 marks the hero's inputState dirty once and
    * may raise hint 7.
    */
   public float powerMeter;
   /**
    * Set once the hero is 19 units past farthestX; nothing here clears it.
    */
   public boolean reachedEnd;
   /**
    * Height the camera and hint 5 measure from: the platform height when the hero stands at or
    * above it, else the track height.
    */
   public float groundY;
   public int stage;
   boolean flashActive;
   public boolean shaking;
   public ElementPlacer.Callback achievements;
   /**
    * 40 pixels per world unit. The view starts at 800 × 480 pixels, that is 20 × 12 units, and the
    * constructor later sets it to the screen size over 40, so 1280 × 720 gives 32 × 18. Java runs
    * field initializers in order, so pixelScale must stay above the two fields that divide by it.
    */
   private float pixelScale = 40.0F;
   private float viewWidth = 800.0F / this.pixelScale;
   private float viewHeight = 480.0F / this.pixelScale;
   private GameAssets assets = GameAssets.instance;
   public GameState profile = GameState.getInstance();
   private final float spawnMargin = 5.0F;
   private final int tilesPerSegment = 20;
   private final int startIndex = 0;
   private int extraSpawns = 0;
   /**
    * Pool sizes 25 and 27 are also written as literals in initTrack, addSegment, the constructor
    * and onSegmentChanged, so any change must be made in those places too.
    */
   private final int segmentCount = 25;
   private final float bodyRadius = 0.5F;
   /**
    * Eight light sprites for the shield intro, turned by shieldSpins in update: sprites 2k and
    * 2k+1 share spin k+1 degrees per call and turn in opposite directions.
    */
   private Sprite[] shieldSprites = new Sprite[8];
   private float[] shieldSpins = new float[4];
   /**
    * Cave sprites, null until addSegment meets the wide gap. Render tests entries 0, 1 and 2 for
    * null and draws entry 3 along with entry 2.
    */
   private Sprite[] groundSprites = new Sprite[4];
   /**
    * Shared fixture template. Its shape is set just before each createFixture; Box2D copies the
    * definition into the new fixture, so later shape changes leave earlier fixtures as they are.
    */
   private FixtureDef groundFixture = new FixtureDef();
   /**
    * Ground edges for the main track: up to 25 one-unit edges reused round robin, followed by any
    * 40-unit cave floor added later.
    */
   private ArrayList<Body> segmentBodies = new ArrayList<>();
   /**
    * Edges for the current platform: entries 0 and 1 are two-unit end pieces outside the
    * platform's ends, and entries 2 to 26 are one-unit pieces posed by onSegmentChanged.
    */
   public ArrayList<Body> groundBodies = new ArrayList<>();
   private final int groundBodyCount = 27;
   /**
    * Pulse of the mode 3 swinger layer: bonusScale moves 0.3 per update in bonusDirection and
    * turns back once it has gone below 0 or above 1.
    */
   private int bonusDirection = -1;
   private float bonusScale = 1.0F;
   /**
    * Front layers for mode 1 only. In other modes the entries stay null, and render draws them
    * only in mode 1.
    */
   private ParallaxBackground[] sideTracks = new ParallaxBackground[2];
   /**
    * x of the cave floor's midpoint once addSegment builds it. The start value of 100000 keeps
    * reachedEnd false and lets the camera follow the hero until then.
    */
   private float farthestX = 100000.0F;
   /**
    * Cursor for the one-body-at-a-time path of onSegmentChanged: routeIndex is the next platform
    * point to reach and groundBodyIndex the next pooled body, cycling over 2 to 26.
    */
   private int routeIndex;
   private int groundBodyIndex;
   /**
    * Cap on the physics step. It starts at 0.02 and grows by 0.0001 on every update with no upper
    * bound, and the shield intro fades with it.
    */
   public float maxStep;
   public boolean shieldIntro;
   /**
    * Next entry of segmentBodies to recycle, wrapping at the pool size.
    */
   private int segmentBodyIndex;
   /**
    * spawnTick counts recycled track segments and, with spawnPeriod set per mode in addSegment,
    * decides hazard placement on the track. rowPeriod does the same for platform segments.
    */
   private int spawnTick;
   private int spawnPeriod;
   private int rowPeriod;
   /**
    * Height above a segment midpoint at which hazards are placed.
    */
   private float spawnOffsetY;
   /**
    * Oldest recycled edge in segmentBodies. Update keeps adding segments while this body is more
    * than 5 units behind the hero.
    */
   private int currentBodyIndex;
   /**
    * While set, updateCamera runs its vertical follow. It is cleared only in the call where
    * farthestX is below 2000, which also starts one tween to targetY plus 3.5.
    */
   private boolean needsCameraInit;
   /**
    * The camera aims cameraHeight above the ground. It lifts only once the hero is more than
    * maxPlayerHeight above the ground.
    */
   private float cameraHeight;
   private float maxPlayerHeight;
   int comboLevel;
   /**
    * Flash countdown: reset to 1 when a blast starts and lowered by 0.05 per update while
    * flashActive.
    */
   float flashTimer;
   /**
    * Physics time spent shaking. The shake stops once it passes 0.6.
    */
   public float shakeTime;
   private boolean showingEffect;
   /**
    * Tween manager supplied by the caller; tweenCamera kills every tween on the camera in it
    * before starting a new one.
    */
   public final TweenManager cameraController;
   public GameCamera camera;
   private SpriteBatch batch;
   private ShaderBatch shaderBatch;
   private Random random;
   public World world;
   private EdgeShape edgeShape;
   private ParticleEffect particles;
   public Hero hero;
   private int mode;
   private PathReader currentPath;
   public Terrain track;
   public Terrain2 terrain;
   protected EnemyManager entities;
   private LevelLoader levelData;
   public ElementPlacer objectSpawner;
   private Body tempBody;
   private ParallaxBackground[] groundChains;
   private SpriteGroup[] hazards;
   private SpriteGroup[] cannons;
   private ParallaxLayer elevator;
   private ParallaxLayer swinger;


   /**
    * The build order matters: entities and objectSpawner must exist before initTrack, because
    * initTrack ends with an update call, and before setViewSize, which reads entities.
    */
   public GameWorld(SpriteBatch spriteBatch, TweenManager cameraController, ShaderBatch shaderBatch, PolygonSpriteBatch polygonBatch) {
      this.routeIndex = 0;
      this.groundBodyIndex = 0;
      this.maxStep = 0.02F;
      this.shieldIntro = true;
      this.segmentBodyIndex = 0;
      this.spawnTick = 0;
      this.spawnPeriod = 80;
      this.rowPeriod = 40;
      this.spawnOffsetY = 1.2F;
      this.currentBodyIndex = 0;
      this.needsCameraInit = true;
      this.cameraHeight = 4.0F;
      this.maxPlayerHeight = 6.0F;
      this.comboLevel = 0;
      this.flashTimer = 1.0F;
      this.shakeTime = 0.0F;
      this.showingEffect = false;
      this.cameraController = cameraController;
      this.camera = new GameCamera(this.viewWidth, this.viewHeight);
      this.batch = spriteBatch;
      this.shaderBatch = shaderBatch;
      this.random = new Random();
      // Gravity of 15 units per second squared downward; the second argument lets resting bodies
      // sleep.
      this.world = new World(new Vector2(0.0F, -15.0F), true);
      this.edgeShape = new EdgeShape();
      this.groundFixture.restitution = 0.0F;
      this.groundFixture.friction = 0.5F;
      // Box2D needs both sides' masks to agree, so ground collides only with fixtures in the
      // flagMedium or flagXLarge categories whose masks include flagLarge.
      this.groundFixture.filter.categoryBits = this.assets.flagLarge;
      this.groundFixture.filter.maskBits = (short)(this.assets.flagMedium | this.assets.flagXLarge);

      // Start angles 0, 40, … 280 degrees, each turning about the sprite's lower-left corner.
      for(int i = 0; i < this.shieldSprites.length; ++i) {
         this.shieldSprites[i] = new Sprite(this.assets.lightSprite);
         this.shieldSprites[i].setAlpha(0.4F);
         this.shieldSprites[i].setOrigin(0.0F, 0.0F);
         this.shieldSprites[i].rotate((float)(i * 40));
      }

      for(int i = 0; i < this.shieldSpins.length; ++i) {
         this.shieldSpins[i] = (float)(i + 1);
      }

      this.particles = this.assets.smokeEffect;
      this.hero = new Hero(this, polygonBatch);
      this.mode = this.profile.worldIndex;
      // The level folder uses currentLevel % 5, so levels 5 apart share a layout, e.g. level 7
      // loads level_2.
      this.currentPath = new PathReader("data/levels/mode_" + this.mode + "/level_" + this.profile.currentLevel % 5 + "/segment_0/path0.path");
      this.track = new Terrain(this.currentPath, this.shaderBatch);
      // Terrain2 gets its own PathReader built from the track's reader rather than the same
      // instance.
      PathReader pathCopy = new PathReader(this.currentPath);
      this.terrain = new Terrain2(pathCopy, this.shaderBatch);
      this.entities = new EnemyManager(this);
      this.levelData = new LevelLoader();
      this.levelData.load("data/levels/mode_" + this.mode + "/level_" + this.profile.currentLevel % 5 + "/segment_0/path0.json");
      this.objectSpawner = new ElementPlacer(this.levelData, this.entities);
      // Track listeners are told in this order about each new path file: the placer first, then
      // the platform terrain. Setting terrain.listener routes platform changes to
      // onSegmentChanged.
      this.track.addListener(this.objectSpawner);
      this.track.addListener(this.terrain);
      this.terrain.listener = this;
      // Mode decides the backdrops and which hazard and cannon groups exist. Mode 2 has no cannons
      // and mode 3 has neither, and update and render check those arrays for null.
      switch(this.mode) {
      case 0:
         this.groundChains = new ParallaxBackground[5];

         for(int i = 0; i < this.groundChains.length; ++i) {
            this.groundChains[i] = new ParallaxBackground();
         }

         this.groundChains[0].add(new ParallaxLayer(this.assets.mode0Clouds[0], new Vector2(-200.0F, 0.0F), new Vector2(600.0F, 0.0F), new Vector2(36.0F, 0.0F)));
         this.groundChains[1].add(new ParallaxLayer(this.assets.mode0Clouds[1], new Vector2(0.0F, 0.0F), new Vector2(400.0F, 0.0F), new Vector2(38.0F, 0.0F)));
         this.groundChains[2].add(new ParallaxLayer(this.assets.mode0Clouds[2], new Vector2(200.0F, 0.0F), new Vector2(600.0F, 0.0F), new Vector2(36.0F, 0.0F)));
         this.groundChains[3].add(new ParallaxLayer(this.assets.mode0Mountains[1], new Vector2(-350.0F, -240.0F), new Vector2(0.0F, -240.0F), new Vector2(34.0F, 0.0F)));
         this.groundChains[4].add(new ParallaxLayer(this.assets.mode0Mountains[0], new Vector2(0.0F, -240.0F), new Vector2(600.0F, -240.0F), new Vector2(32.0F, 0.0F)));
         // In mode 0, groups 0 to 3 go on the track surface; addSegment places groups 4 and 5 1.8
         // units higher.
         this.hazards = new SpriteGroup[6];

         for(int i = 0; i < 4; ++i) {
            this.hazards[i] = new SpriteGroup(i, true);
         }

         for(int i = 4; i < 6; ++i) {
            this.hazards[i] = new SpriteGroup(i, false);
         }

         this.cannons = new SpriteGroup[2];

         for(int i = 0; i < 2; ++i) {
            this.cannons[i] = new SpriteGroup(i);
         }
         break;
      case 1:
         this.sideTracks[0] = new ParallaxBackground();
         this.sideTracks[1] = new ParallaxBackground();
         this.groundChains = new ParallaxBackground[4];

         for(int i = 0; i < this.groundChains.length; ++i) {
            this.groundChains[i] = new ParallaxBackground();
         }

         this.groundChains[0].add(new ParallaxLayer(this.assets.mode1Backdrops[4], new Vector2(-350.0F, -240.0F), new Vector2(0.0F, -240.0F), new Vector2(38.0F, 0.0F)));
         this.groundChains[1].add(new ParallaxLayer(this.assets.mode1Backdrops[5], new Vector2(0.0F, -240.0F), new Vector2(600.0F, -240.0F), new Vector2(37.0F, 0.0F)));
         this.groundChains[2].add(new ParallaxLayer(this.assets.mode1Backdrops[6], new Vector2(-200.0F, -240.0F), new Vector2(600.0F, -240.0F), new Vector2(36.0F, 0.0F)));
         this.groundChains[3].add(new ParallaxLayer(this.assets.mode1Backdrops[7], new Vector2(0.0F, -240.0F), new Vector2(400.0F, -240.0F), new Vector2(35.0F, 0.0F)));
         this.sideTracks[0].add(new ParallaxLayer(this.assets.mode1Foregrounds[2], new Vector2(0.0F, -240.0F), new Vector2(2400.0F, -240.0F), new Vector2(-20.0F, 0.0F)));
         this.sideTracks[1].add(new ParallaxLayer(this.assets.mode1Foregrounds[1], new Vector2(1000.0F, -240.0F), new Vector2(1500.0F, -240.0F), new Vector2(-10.0F, 0.0F)));
         this.hazards = new SpriteGroup[4];

         for(int i = 0; i < this.hazards.length; ++i) {
            this.hazards[i] = new SpriteGroup(i, true);
         }

         // Groups start at (-20, -40), left of and below the level start, until addSegment or
         // onSegmentChanged places them.
         for(int i = 0; i < this.hazards.length; ++i) {
            this.hazards[i].place(-20.0F, -40.0F);
         }

         this.cannons = new SpriteGroup[1];

         for(int i = 0; i < this.cannons.length; ++i) {
            this.cannons[i] = new SpriteGroup(i);
         }
         break;
      case 2:
         this.groundChains = new ParallaxBackground[7];

         for(int i = 0; i < this.groundChains.length; ++i) {
            this.groundChains[i] = new ParallaxBackground();
         }

         this.groundChains[0].add(new ParallaxLayer(this.assets.mode2Backdrops[4], new Vector2(-350.0F, -240.0F), new Vector2(0.0F, -240.0F), new Vector2(38.0F, 0.0F)));
         this.groundChains[1].add(new ParallaxLayer(this.assets.mode2Backdrops[1], new Vector2(0.0F, -240.0F), new Vector2(3000.0F, -240.0F), new Vector2(36.0F, 0.0F)));
         this.groundChains[2].add(new ParallaxLayer(this.assets.mode2Backdrops[2], new Vector2(600.0F, -240.0F), new Vector2(3000.0F, -240.0F), new Vector2(36.0F, 0.0F)));
         this.groundChains[3].add(new ParallaxLayer(this.assets.mode2Backdrops[3], new Vector2(1200.0F, -240.0F), new Vector2(3000.0F, -240.0F), new Vector2(36.0F, 0.0F)));
         this.groundChains[4].add(new ParallaxLayer(this.assets.mode2Backdrops[0], new Vector2(1800.0F, -240.0F), new Vector2(3000.0F, -240.0F), new Vector2(36.0F, 0.0F)));
         this.groundChains[5].add(new ParallaxLayer(this.assets.mode2Backdrops[5], new Vector2(-400.0F, -240.0F), new Vector2(0.0F, -240.0F), new Vector2(36.0F, 0.0F)));
         this.groundChains[6].add(new ParallaxLayer(this.assets.mode2Backdrops[6], new Vector2(1000.0F, -240.0F), new Vector2(100.0F, -240.0F), new Vector2(35.0F, 0.0F)));
         this.hazards = new SpriteGroup[2];

         for(int i = 0; i < this.hazards.length; ++i) {
            this.hazards[i] = new SpriteGroup(i, false);
         }

         for(int i = 0; i < this.hazards.length; ++i) {
            this.hazards[i].place(-20.0F, -40.0F);
         }
         break;
      case 3:
         this.groundChains = new ParallaxBackground[10];

         for(int i = 0; i < this.groundChains.length; ++i) {
            this.groundChains[i] = new ParallaxBackground();
         }

         this.groundChains[0].add(new ParallaxLayer(this.assets.mode3Backdrops[0], new Vector2(0.0F, -100.0F), new Vector2(6000.0F, 0.0F), new Vector2(35.0F, 2.0F)));
         this.groundChains[1].add(new ParallaxLayer(this.assets.mode3Backdrops[1], new Vector2(800.0F, 40.0F), new Vector2(7000.0F, 0.0F), new Vector2(36.0F, 3.0F)));
         // The elevator and swinger layers are kept as fields because update moves them each call
         // in mode 3.
         this.elevator = new ParallaxLayer(this.assets.mode3Backdrops[2], new Vector2(2000.0F, -250.0F), new Vector2(3200.0F, 0.0F), new Vector2(33.0F, 0.0F));
         this.groundChains[2].add(this.elevator);
         this.groundChains[3].add(new ParallaxLayer(this.assets.mode3Backdrops[3], new Vector2(2400.0F, 200.0F), new Vector2(7000.0F, 0.0F), new Vector2(37.0F, 5.0F)));
         this.groundChains[4].add(new ParallaxLayer(this.assets.mode3Backdrops[4], new Vector2(4000.0F, 400.0F), new Vector2(7000.0F, 0.0F), new Vector2(42.0F, 6.0F)));
         this.groundChains[5].add(new ParallaxLayer(this.assets.mode3Backdrops[5], new Vector2(3200.0F, 300.0F), new Vector2(7000.0F, 0.0F), new Vector2(30.0F, 2.0F)));
         this.groundChains[6].add(new ParallaxLayer(this.assets.mode3Backdrops[6], new Vector2(5600.0F, 0.0F), new Vector2(7000.0F, 0.0F), new Vector2(33.0F, 1.0F)));
         this.swinger = new ParallaxLayer(this.assets.mode3Backdrops[8], new Vector2(1497.0F, 53.0F), new Vector2(4157.0F, -29.0F), new Vector2(27.0F, 0.0F));
         this.groundChains[7].add(this.swinger);
         this.groundChains[8].add(new ParallaxLayer(this.assets.mode3Backdrops[9], new Vector2(1500.0F, 40.0F), new Vector2(4000.0F, 0.0F), new Vector2(27.0F, 0.0F)));
         this.groundChains[9].add(new ParallaxLayer(this.assets.mode3Backdrops[10], new Vector2(6400.0F, -10.0F), new Vector2(7000.0F, 0.0F), new Vector2(36.0F, 2.0F)));
         break;
      default:
         break;
      }

      new PhysicsContactSetup(this);
      // initTrack creates the 25 track edges and runs a first update; setViewSize then sets the
      // trap clip sizes using the camera position as half extents.
      this.initTrack();
      this.updateCamera();
      this.setViewSize(this.camera.position.x, this.camera.position.y);

      // Two two-unit edges for the platform ends; onSegmentChanged moves them to 1 unit outside
      // the platform.
      for(int i = 0; i < 2; ++i) {
         BodyDef bodyDef = new BodyDef();
         this.tempBody = this.world.createBody(bodyDef);
         this.edgeShape.set(-1.0F, 0.0F, 1.0F, 0.0F);
         this.groundFixture.shape = this.edgeShape;
         this.tempBody.createFixture(this.groundFixture);
         this.tempBody.setUserData("groundEndBody");
         this.groundBodies.add(this.tempBody);
      }

      // The second setUserData replaces the first, so these 25 one-unit edges are tagged
      // groundBody.
      while(this.groundBodies.size() < 27) {
         BodyDef bodyDef = new BodyDef();
         this.tempBody = this.world.createBody(bodyDef);
         this.tempBody.setUserData("m1UpGround");
         this.edgeShape.set(-0.5F, 0.0F, 0.5F, 0.0F);
         this.groundFixture.shape = this.edgeShape;
         this.tempBody.createFixture(this.groundFixture);
         this.tempBody.setUserData("groundBody");
         this.groundBodies.add(this.tempBody);
      }

      // Replaces the 800 × 480 view with the real screen size in world units before the camera is
      // reset and the clip sizes and camera target are computed again.
      float width = (float)Gdx.graphics.getWidth() / 40.0F;
      float height = (float)Gdx.graphics.getHeight() / 40.0F;
      this.viewWidth = width;
      this.viewHeight = height;
      this.camera.reset();
      this.setViewSize(this.camera.worldWidth / 2.0F, this.camera.worldHeight / 2.0F);
      this.updateCamera();
   }

   /**
    * Fills the track's first buffer from path 0: up to 50 points scaled by tileWidth and offset,
    * the first 25 of them copied out for the meshes. Then it lays 25 physics edges on points 0 to
    * 25, which needs at least 26 buffered points, and runs one update of 0.01.
    */
   private void initTrack() {
      Terrain ground = this.track;
      ground.path.selectPath(0);
      ground.minHeight = 0.0F;
      ground.pointCount = ground.path.startPoint.size;
      // Example: a path of 40 points gives bufferSize 40 and visibleCount 25; a path of 20 points
      // gives 20 for both.
      ground.bufferSize = Math.min(ground.pointCount, 50);
      ground.visibleCount = Math.min(ground.pointCount, 25);
      ground.xs = new float[ground.bufferSize];
      ground.ys = new float[ground.bufferSize];
      ground.outXs = new float[ground.visibleCount];
      ground.outYs = new float[ground.visibleCount];
      // Modes 0 and 1 build a surface mesh and an edge mesh. Modes 2 and 3 build only the surface
      // mesh, so every later use of rightMesh must stay behind a mode < 2 check.
      switch(ground.mode) {
      case 0:
         ground.topTexture = ground.config.groundTexture0;
         ground.bottomTexture = ground.config.edgeTexture0;
         // Two extra mesh slots beyond the visible points.
         ground.leftMesh = new TrailMesh(ground.topTexture, ground.visibleCount + 2, ground.tileWidth);
         ground.leftMesh.setYOffset(-100.0F);
         ground.rightMesh = new TrailMesh(ground.bottomTexture, ground.visibleCount + 2, ground.tileWidth);
         break;
      case 1:
         ground.topTexture = ground.config.groundTexture1;
         ground.bottomTexture = ground.config.edgeTexture1;
         ground.leftMesh = new TrailMesh(ground.topTexture, ground.visibleCount + 2, ground.tileWidth);
         ground.leftMesh.setYOffset(-100.0F);
         ground.rightMesh = new TrailMesh(ground.bottomTexture, ground.visibleCount + 2, ground.tileWidth);
         break;
      case 2:
         ground.topTexture = ground.config.groundTexture2;
         ground.leftMesh = new TrailMesh(ground.topTexture, ground.visibleCount + 2, ground.tileWidth);
         ground.leftMesh.setYOffset(-100.0F);
         break;
      case 3:
         ground.topTexture = ground.config.groundTexture3;
         ground.leftMesh = new TrailMesh(ground.topTexture, ground.visibleCount + 2, ground.tileWidth);
         ground.leftMesh.setYOffset(-80.0F);
         break;
      default:
         break;
      }

      for(int i = 0; i < ground.bufferSize; ++i) {
         ground.point = ground.path.nextPoint();
         // Path points are divided by tileWidth to get world units; with tileWidth 40, a point at
         // x 400 gives 10 before the offset.
         float x = ground.point.x / ground.tileWidth;
         ground.xs[i] = x + ground.offsetX;
         float y = ground.point.y / ground.tileWidth;
         ground.ys[i] = ground.offsetY + y;
         // minHeight starts at 0, so it never ends above 0.
         ground.minHeight = Math.min(ground.minHeight, y + ground.offsetY);
      }

      for(int i = 0; i < ground.visibleCount; ++i) {
         ground.outXs[i] = ground.xs[i];
         ground.outYs[i] = ground.ys[i];
      }

      // Both meshes share the same output arrays, so they show the same points.
      ground.leftMesh.xs = ground.outXs;
      ground.leftMesh.ys = ground.outYs;
      ground.leftMesh.rebuildVertices();
      if(ground.mode < 2) {
         ground.rightMesh.xs = ground.outXs;
         ground.rightMesh.ys = ground.outYs;
         ground.rightMesh.rebuildVerticesAt(-10.0F);
      }

      // Update's streaming loop compares frontX with the hero's x to decide when to read more
      // points.
      ground.frontX = ground.xs[0];

      for(int i = 0; i < 25; ++i) {
         this.addSegment(this.track.xs[i], this.track.ys[i], this.track.xs[i + 1], this.track.ys[i + 1]);
      }

      // One short update so the placer, grounding and camera are set before the first frame.
      this.update(0.01F);
   }

   /**
    * Turns one track segment into physics. Segments under 3 units wide get one-unit edges: the
    * first 25 calls create them, and later calls move the oldest one forward and place hazards by
    * spawnTick. A gap of 3 units or more gets a 40-unit flat floor, sets farthestX and places the
    * four cave sprites.
    */
   private void addSegment(float x1, float y1, float x2, float y2) {
      if(Math.abs(x1 - x2) < 3.0F) {
         if(this.segmentBodies.size() < 25) {
            BodyDef bodyDef = new BodyDef();
            this.tempBody = this.world.createBody(bodyDef);
            this.tempBody.setUserData("m1UpGround");
            this.edgeShape.set(-0.5F, 0.0F, 0.5F, 0.0F);
            this.groundFixture.shape = this.edgeShape;
            this.tempBody.createFixture(this.groundFixture);
            this.segmentBodies.add(this.tempBody);
            this.setTargetFromSegment(x1, y1, x2, y2);
            // 0.017453292 is π/180, turning the degree angle into the radians Box2D expects.
            this.tempBody.setTransform(this.targetX, this.targetY, 0.017453292F * this.targetAngle);
         } else {
            // Takes the body at segmentBodyIndex, then advances the index, which now names the
            // oldest body still in place. With 25 bodies, taking body 24 wraps the index to 0.
            this.tempBody = this.segmentBodies.get(this.segmentBodyIndex);
            ++this.segmentBodyIndex;
            this.segmentBodyIndex %= this.segmentBodies.size();
            this.currentBodyIndex = this.segmentBodyIndex;
            this.setTargetFromSegment(x1, y1, x2, y2);
            this.tempBody.setTransform(this.targetX, this.targetY, 0.017453292F * this.targetAngle);
            // Ground hazards 0 to 3 go down only where segmentAt reports no platform (0); the
            // higher hazards and the cannons ignore platforms.
            int platform = this.terrain.segmentAt(this.targetX);
            switch(this.mode) {
            case 0:
               // Mode 0 cycle of 60 recycled segments: hazard 0 at tick 0, 1 at 55, 2 at 40 and 3
               // at 30 (mod 60), hazard 4 at 45 and 5 at 20, cannon 0 at 0 and cannon 1 at 30. For
               // example, tick 55 satisfies (55 + 5) % 60 == 0 and places hazard 1.
               this.spawnPeriod = 60;
               if(platform == 0) {
                  if(this.spawnTick % this.spawnPeriod == 0) {
                     this.hazards[0].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }

                  if((this.spawnTick + 5) % this.spawnPeriod == 0) {
                     this.hazards[1].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }

                  if((this.spawnTick + 20) % this.spawnPeriod == 0) {
                     this.hazards[2].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }

                  if((this.spawnTick + 30) % this.spawnPeriod == 0) {
                     this.hazards[3].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }
               }

               if((this.spawnTick + 15) % this.spawnPeriod == 0) {
                  this.hazards[4].place(this.targetX + 0.5F, this.targetY + this.spawnOffsetY + 1.8F);
               }

               if((this.spawnTick + 40) % this.spawnPeriod == 0) {
                  this.hazards[5].place(this.targetX + 2.0F, this.targetY + this.spawnOffsetY + 1.8F);
               }

               if(this.spawnTick % 60 == 0) {
                  this.cannons[0].place(this.targetX + 1.0F, this.targetY - 1.0F);
               }

               if((this.spawnTick + 30) % 60 == 0) {
                  this.cannons[1].place(this.targetX + 1.0F, this.targetY - 1.0F);
               }

               ++this.spawnTick;
               break;
            case 1:
               // Mode 1 cycle of 40: hazard 0 at 0, 1 at 35, 2 at 20 and 3 at 10 (mod 40); its
               // single cannon goes every 60 ticks.
               this.spawnPeriod = 40;
               if(platform == 0) {
                  if(this.spawnTick % this.spawnPeriod == 0) {
                     this.hazards[0].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }

                  if((this.spawnTick + 5) % this.spawnPeriod == 0) {
                     this.hazards[1].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }

                  if((this.spawnTick + 20) % this.spawnPeriod == 0) {
                     this.hazards[2].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }

                  if((this.spawnTick + 30) % this.spawnPeriod == 0) {
                     this.hazards[3].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }
               }

               if(this.spawnTick % 60 == 0) {
                  this.cannons[0].place(this.targetX + 1.0F, this.targetY - 1.0F);
               }

               ++this.spawnTick;
               break;
            case 2:
               // Mode 2 cycle of 80: hazard 0 at 0 and hazard 1 at 50 (mod 80). Mode 3 places
               // nothing here and does not advance spawnTick.
               this.spawnPeriod = 80;
               if(platform == 0) {
                  if(this.spawnTick % this.spawnPeriod == 0) {
                     this.hazards[0].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }

                  if((this.spawnTick + 30) % this.spawnPeriod == 0) {
                     this.hazards[1].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }
               }

               ++this.spawnTick;
               break;
            default:
               break;
            }
         }
      } else {
         // a wide gap in the path marks the cave at the end of the run
         BodyDef bodyDef = new BodyDef();
         this.tempBody = this.world.createBody(bodyDef);
         this.tempBody.setUserData("m1UpGround");
         // The floor is 40 units wide around the gap's midpoint and is left flat (angle 0)
         // whatever the gap's slope.
         this.edgeShape.set(-20.0F, 0.0F, 20.0F, 0.0F);
         this.groundFixture.shape = this.edgeShape;
         this.tempBody.createFixture(this.groundFixture);
         this.segmentBodies.add(this.tempBody);
         this.setTargetFromSegment(x1, y1, x2, y2);
         // farthestX becomes the floor's midpoint. updateCamera stops following the hero 9 units
         // past it, and reachedEnd is set 19 units past it.
         this.farthestX = this.targetX;
         this.tempBody.setTransform(this.targetX, this.targetY, 0.0F);
         this.groundSprites[0] = new Sprite(this.assets.caveSprites[0]);
         this.groundSprites[0].setPosition(x1 - 2.0F, this.targetY);
         this.groundSprites[1] = new Sprite(this.assets.caveSprites[1]);
         this.groundSprites[1].setPosition(20.0F + x1, this.targetY - 2.5F);
         this.groundSprites[1].setSize(24.0F, 12.0F);
         this.groundSprites[1].setU2(1.875F);
         this.groundSprites[2] = new Sprite(this.assets.caveSprites[2]);
         this.groundSprites[2].setPosition(3.0F + x1, this.targetY - 2.5F);
         this.groundSprites[3] = new Sprite(this.assets.caveSprites[2]);
         this.groundSprites[3].setPosition(37.0F + x1, this.targetY - 2.5F);
      }

   }

   /**
    * atan2(dx, dy) measures from the vertical, so 90 minus it is the slope from the horizontal. A
    * rise from (0,0) to (1,1) gives 45, a flat (0,0) to (1,0) gives 0, and a fall to (1,-1) gives
    * -45.
    */
   private void setTargetFromSegment(float x1, float y1, float x2, float y2) {
      this.targetX = (x2 + x1) / 2.0F;
      this.targetY = (y2 + y1) / 2.0F;
      this.targetAngle = 90.0F - (float)Math.toDegrees(Math.atan2(x2 - x1, y2 - y1));
   }

   /**
    * One simulation tick. The order matters: blast effects, physics step, meter, hazards, element
    * placement, camera and shake, grounding, edge recycling, track streaming, terrain and enemies,
    * then the hero's state and skeleton. The grounding test reads the track index that
    * selectSegment set near the end of the previous call.
    */
   public final void update(float delta) {
      // maxStep passes 0.05 after about 300 calls, which ends the shield intro. At 60 frames per
      // second a delta of about 0.0167 is already under the starting cap of 0.02, so the cap
      // matters only for longer frames.
      this.maxStep += 1.0E-4F;
      if(this.shieldIntro) {
         if(this.maxStep > 0.05F) {
            this.shieldIntro = false;
         }

         for(int i = 0; i < this.shieldSprites.length; ++i) {
            // Alpha is 0.26 when maxStep is 0.02 and about 0.05 on the last intro call, so it
            // stays above zero. The loop still runs on the call that clears shieldIntro.
            this.shieldSprites[i].setAlpha(0.4F - 7.0F * this.maxStep);
            this.shieldSprites[i].setPosition(this.hero.getX() + 0.2F, this.hero.getY() + 0.2F);
            if(i % 2 == 0) {
               this.shieldSprites[i].rotate(this.shieldSpins[i / 2]);
            } else {
               this.shieldSprites[i].rotate(-this.shieldSpins[i / 2]);
            }
         }
      }

      // A restart or a full turbo bar (chargeBlast) starts the flash and the explosion sound on
      // the same call that the sweep below handles.
      if(this.hero.restartPending || this.hero.chargeBlast) {
         this.flashTimer = 1.0F;
         this.flashActive = true;
         this.assets.explodeSound.play();
      }

      if(this.flashActive) {
         if(this.flashTimer > 0.0F) {
            // Scale 2 / flashTimer grows as the timer drops by 0.05 per call: 2 at 1.0, 4 at 0.5,
            // 40 at 0.05, so the flash lasts about 20 calls.
            this.assets.magnetEffect.setScale(2.0F / this.flashTimer);
            this.assets.magnetEffect.setPosition(this.hero.getX() - this.assets.magnetEffect.getWidth() / 2.0F, this.hero.getY() - this.assets.magnetEffect.getHeight() / 2.0F);
            this.flashTimer -= 0.05F;
         } else {
            this.flashActive = false;
         }
      }

      // Kills every enemy, shooter and barrel trap whose x lies between 2 units behind and 20
      // units ahead of the hero. Clearing both flags afterwards makes it run once per trigger.
      if(this.hero.restartPending || this.hero.chargeBlast) {
         for(SkeletalEnemy enemy : this.entities.enemies) {
            if(enemy.getX() < this.hero.getX() + 20.0F && enemy.getX() > this.hero.getX() - 2.0F) {
               enemy.die();
            }
         }

         for(AtlasEnemy[] row : this.entities.shooters) {
            if(row != null) {
               for(AtlasEnemy shooter : row) {
                  if(shooter != null && shooter.getX() < this.hero.getX() + 20.0F && shooter.getX() > this.hero.getX() - 2.0F) {
                     shooter.kill();
                  }
               }
            }
         }

         if(this.entities.barrels != null) {
            for(Enemy trap : this.entities.barrels) {
               if(trap.getX() < this.hero.getX() + 20.0F && trap.getX() > this.hero.getX() - 2.0F) {
                  trap.die();
               }
            }
         }

         this.hero.restartPending = false;
         this.hero.chargeBlast = false;
      }

      // world.step uses 4 velocity and 6 position iterations.
      float step = Math.min(delta, this.maxStep);
      this.world.step(step, 4, 6);
      // The meter stops only on the call after it reaches or passes the target, so it can
      // overshoot by under 0.01 before the clamp. From 0.3 toward 0.5 it takes about 20 calls.
      if(this.meterAnimating) {
         if(this.powerMeter < this.meterTarget && this.meterDirection == 1) {
            this.powerMeter = (float)(this.powerMeter + 0.01D * this.meterDirection);
         } else if(this.powerMeter > this.meterTarget && this.meterDirection == -1) {
            this.powerMeter = (float)(this.powerMeter + 0.01D * this.meterDirection);
         } else {
            this.meterAnimating = false;
         }

         this.powerMeter = MathUtils.clamp(this.powerMeter, 0.0F, 1.0F);
      }

      // Hazard and cannon groups are given the camera's x each call, walked from the last group to
      // the first.
      if(this.hazards != null) {
         for(int i = this.hazards.length - 1; i >= 0; --i) {
            this.hazards[i].update(this.camera.position.x);
         }
      }

      if(this.cannons != null) {
         for(int i = this.cannons.length - 1; i >= 0; --i) {
            this.cannons[i].update(this.camera.position.x);
         }
      }

      // Feeds level elements to the world one at a time in file order. When needsNext is set, the
      // element at elementIndex is read from JSON and shifted by the current path offset. It is
      // placed once its x, in world units, is less than 20 ahead of the camera. At most one
      // element is placed per update even when several are in range.
      ElementPlacer placer = this.objectSpawner;
      // The placer raises its hints through the callback the screen sets on achievements.
      placer.callback = this.achievements;
      float cameraX = this.camera.position.x;
      if(placer.elementIndex < placer.elementCount) {
         if(placer.needsNext) {
            LevelLoader loader = placer.loader;
            int index = placer.elementIndex;
            LevelLoader.ElementData element = new LevelLoader.ElementData();
            loader.current = loader.elements.get(index);
            element.x = loader.current.get("x").asFloat();
            element.y = loader.current.get("y").asFloat();
            element.width = loader.current.get("width").asFloat();
            element.height = loader.current.get("height").asFloat();
            element.angle = loader.current.get("rotation").asFloat();
            element.type = loader.current.get("elementType").asString();
            placer.current = element;
            // segmentX is in world units (pixels / 40) for the spawn test, while current.x stays
            // in pixels with the offset added.
            placer.segmentX = (placer.current.x + placer.pathX) / 40.0F;
            placer.current.x += placer.pathX;
            placer.current.y += placer.pathY;
            placer.needsNext = false;
         }

         if(placer.segmentX < cameraX + 20.0F) {
            // valueOf throws IllegalArgumentException for an elementType string that matches no
            // ElementType constant.
            switch(ElementPlacer.ElementType.valueOf(placer.current.type)) {
            case enemy0:
               placer.placePoolItem(0);
               // A hint fires when its tutorialShown flag is true and markTutorialSeen is then
               // called for it. For enemy0, hint 1 is tried only when hint 0's flag is false.
               if(placer.profile.tutorialShown[0]) {
                  placer.callback.onSelect(0);
                  placer.profile.markTutorialSeen(0);
               } else if(placer.profile.tutorialShown[1]) {
                  placer.callback.onSelect(1);
                  placer.profile.markTutorialSeen(1);
               }
               break;
            case enemy1:
               placer.placePoolItem(1);
               break;
            case enemy2:
               placer.placePoolItem(2);
               break;
            case enemy3:
               placer.placePoolItem(3);
               break;
            case jetpack:
               placer.placePowerup(placer.assets.jetpack, 1);
               if(placer.profile.tutorialShown[9]) {
                  placer.callback.onSelect(9);
                  placer.profile.markTutorialSeen(9);
               }
               break;
            case jumpshoes:
               placer.placePowerup(placer.assets.jumpShoesIcon, 2);
               if(placer.profile.tutorialShown[6]) {
                  placer.callback.onSelect(6);
                  placer.profile.markTutorialSeen(6);
               }
               break;
            case turbo:
               placer.placePowerup(placer.assets.turbo, 3);
               if(placer.profile.tutorialShown[8]) {
                  placer.callback.onSelect(8);
                  placer.profile.markTutorialSeen(8);
               }
               break;
            case mashroom0:
               placer.placePowerup(placer.assets.mushroomSprites[0], 4);
               if(placer.profile.tutorialShown[4]) {
                  placer.callback.onSelect(4);
                  placer.profile.markTutorialSeen(4);
               }
               break;
            // Fills the next coin wave, chosen round robin. The pattern is laid along platform
            // heights when the start is over a platform, each column stopping at the first x off
            // the platform. Otherwise it follows the track with no stop. Pattern 0 is a row of 6
            // one unit up; 1 is five columns of three; 2 is an arch; 3 is a doubled arch; 4 is 17
            // coins three up plus randomOffset. The circular case lays 18 rotating coins.
            case coin0: {
               placer.spawnX = placer.current.x / 40.0F;
               placer.spawnY = placer.current.y / 40.0F;
               float spawnX = placer.spawnX;
               EnemyManager manager = placer.owner;
               CoinSpawner spawner = manager.waves[manager.spawnIndex];
               // nextInt(10) ≥ 8 makes a circle 2 times in 10, and pattern is
               // drawn either way.
               if(spawner.random.nextInt(10) >= 8) {
                  spawner.circular = true;
               } else {
                  spawner.circular = false;
               }

               spawner.pattern = spawner.random.nextInt(5);
               if(spawner.terrain.xs != null && spawner.terrain.segmentAt(spawnX) > 0) {
                  if(!spawner.circular) {
                     switch(spawner.pattern) {
                     case 0:
                        for(int i = 0; i < 6 && spawner.terrain.segmentAt(1.0F * i + spawnX) != 0; ++i) {
                           spawner.addCoin(1.0F * i + spawnX, spawner.terrain.ys[spawner.terrain.segmentAt(1.0F * i + spawnX)] + 1.0F);
                        }
                        break;
                     case 1:
                        for(int i = 0; i < 5 && spawner.terrain.segmentAt(1.0F * i + spawnX) != 0; ++i) {
                           float baseY = spawner.terrain.ys[spawner.terrain.segmentAt(1.0F * i + spawnX)];

                           for(int row = 1; row < 4; ++row) {
                              spawner.addCoin(1.0F * i + spawnX, 1.0F * row + baseY);
                           }
                        }
                        break;
                     // On a platform the arch rises through 1.0, 1.3, 1.6 and 1.9 over columns 0
                     // to 3, then falls from 2.2 to 1.0 over columns 4 to 8, so it has one top
                     // column at 2.2.
                     case 2: {
                        for(int i = 0; i < 4 && spawner.terrain.segmentAt(1.0F * i + spawnX) != 0; ++i) {
                           spawner.addCoin(1.0F * i + spawnX, spawner.terrain.ys[spawner.terrain.segmentAt(1.0F * i + spawnX)] + 1.0F + 0.3F * i);
                        }

                        int column = 4;

                        for(int rise = 4; rise >= 0 && spawner.terrain.segmentAt(1.0F * column + spawnX) != 0; --rise, ++column) {
                           spawner.addCoin(1.0F * column + spawnX, spawner.terrain.ys[spawner.terrain.segmentAt(1.0F * column + spawnX)] + 1.0F + 0.3F * rise);
                        }
                        break;
                     }
                     case 3: {
                        for(int i = 0; i < 4 && spawner.terrain.segmentAt(1.0F * i + spawnX) != 0; ++i) {
                           float baseY = spawner.terrain.ys[spawner.terrain.segmentAt(1.0F * i + spawnX)];
                           spawner.addCoin(1.0F * i + spawnX, 1.0F + baseY + 0.3F * i);
                           spawner.addCoin(1.0F * i + spawnX, baseY + 2.0F + 0.3F * i);
                        }

                        int column = 4;

                        for(int rise = 4; rise >= 0 && spawner.terrain.segmentAt(1.0F * column + spawnX) != 0; --rise, ++column) {
                           float baseY = spawner.terrain.ys[spawner.terrain.segmentAt(1.0F * column + spawnX)];
                           spawner.addCoin(1.0F * column + spawnX, 1.0F + baseY + 0.3F * rise);
                           spawner.addCoin(1.0F * column + spawnX, baseY + 2.0F + 0.3F * rise);
                        }
                        break;
                     }
                     case 4:
                        spawner.angle = 0.0F;

                        for(int i = 0; i < 17 && spawner.terrain.segmentAt(1.0F * i + spawnX) != 0; ++i) {
                           spawner.addCoin(1.0F * i + spawnX, spawner.terrain.ys[spawner.terrain.segmentAt(1.0F * i + spawnX)] + 3.0F + spawner.randomOffset());
                        }
                        break;
                     default:
                        break;
                     }
                  } else {
                     // Each rotating coin starts angleStep degrees after the previous one,
                     // wrapping at 360.
                     spawner.angle = 0.0F;

                     for(int i = 0; i < 18 && spawner.terrain.segmentAt(1.0F * i + spawnX) != 0; ++i) {
                        spawner.addRotatingCoin(1.0F * i + spawnX, spawner.terrain.ys[spawner.terrain.segmentAt(1.0F * i + spawnX)], spawner.angle);
                        spawner.angle += spawner.angleStep;
                        spawner.angle %= 360.0F;
                     }
                  }
               } else if(!spawner.circular) {
                  switch(spawner.pattern) {
                  case 0:
                     for(int i = 0; i < 6; ++i) {
                        spawner.addCoin(1.0F * i + spawnX, spawner.track.ys[spawner.track.indexAt(1.0F * i + spawnX)] + 1.0F);
                     }
                     break;
                  case 1:
                     for(int i = 0; i < 5; ++i) {
                        float baseY = spawner.track.ys[spawner.track.indexAt(1.0F * i + spawnX)];

                        for(int row = 1; row < 4; ++row) {
                           spawner.addCoin(1.0F * i + spawnX, 1.0F * row + baseY);
                        }
                     }
                     break;
                  // On the track the arch rises through 1.0 to 2.2 over columns 0 to 4 and falls
                  // from 2.2 to 1.0 over columns 5 to 9, so two middle columns share the top
                  // height.
                  case 2: {
                     for(int i = 0; i < 5; ++i) {
                        spawner.addCoin(1.0F * i + spawnX, spawner.track.ys[spawner.track.indexAt(1.0F * i + spawnX)] + 1.0F + 0.3F * i);
                     }

                     int rise = 4;
                     int column = 5;

                     while(rise >= 0) {
                        spawner.addCoin(1.0F * column + spawnX, spawner.track.ys[spawner.track.indexAt(1.0F * column + spawnX)] + 1.0F + 0.3F * rise);
                        --rise;
                        ++column;
                     }
                     break;
                  }
                  case 3: {
                     for(int i = 0; i < 5; ++i) {
                        float baseY = spawner.track.ys[spawner.track.indexAt(1.0F * i + spawnX)];
                        spawner.addCoin(1.0F * i + spawnX, 1.0F + baseY + 0.3F * i);
                        spawner.addCoin(1.0F * i + spawnX, baseY + 2.0F + 0.3F * i);
                     }

                     int rise = 4;
                     int column = 5;

                     while(rise >= 0) {
                        float baseY = spawner.track.ys[spawner.track.indexAt(1.0F * column + spawnX)];
                        spawner.addCoin(1.0F * column + spawnX, 1.0F + baseY + 0.3F * rise);
                        spawner.addCoin(1.0F * column + spawnX, baseY + 2.0F + 0.3F * rise);
                        --rise;
                        ++column;
                     }
                     break;
                  }
                  case 4:
                     spawner.angle = 0.0F;

                     for(int i = 0; i < 17; ++i) {
                        spawner.addCoin(1.0F * i + spawnX, spawner.track.ys[spawner.track.indexAt(1.0F * i + spawnX)] + 3.0F + spawner.randomOffset());
                     }
                     break;
                  default:
                     break;
                  }
               } else {
                  spawner.angle = 0.0F;

                  for(int i = 0; i < 18; ++i) {
                     spawner.addRotatingCoin(1.0F * i + spawnX, spawner.track.ys[spawner.track.indexAt(1.0F * i + spawnX)], spawner.angle);
                     spawner.angle += spawner.angleStep;
                     spawner.angle %= 360.0F;
                  }
               }

               // The wave's start x goes into waveTimes and the wave is marked fired before the
               // cursor moves to the next wave, wrapping at waves.length.
               manager.waveTimes[manager.spawnIndex] = spawnX;
               manager.waveFired[manager.spawnIndex] = true;
               ++manager.spawnIndex;
               manager.spawnIndex %= manager.waves.length;
               break;
            }
            // Moves the next big coin in creatureList, round robin, to the element's position in
            // world units. bigCoinCount counts these placements and is what getScore weights by
            // 10.
            case coin1: {
               float coinX = placer.current.x / 40.0F;
               float coinY = placer.current.y / 40.0F;
               EnemyManager manager = placer.owner;
               manager.creatureList[manager.bigCoinIndex].moveTo(coinX, coinY);
               manager.creatureFired[manager.bigCoinIndex] = true;
               ++manager.bigCoinIndex;
               manager.bigCoinIndex %= manager.creatureList.length;
               ++manager.bigCoinCount;
               break;
            }
            // Positions the goal, dividing by spawnHeight rather than 40. The left sprite ends at
            // goalX minus offsetX, the middle one starts there and the right one starts at goalX
            // plus offsetX, all offsetY below goalY. Setting visible makes render draw all three.
            case ground1: {
               EnemyManager manager = placer.owner;
               LevelLoader.ElementData element = placer.current;
               manager.lastX = element.x / manager.spawnHeight;
               manager.lastY = element.y / manager.spawnHeight;
               SpriteTriple goal = manager.goal;
               float goalX = manager.lastX;
               float goalY = manager.lastY;
               goal.body.setTransform(goalX, goalY, 0.0F);
               goal.sprites[0].setPosition(goalX - goal.offsetX - goal.sprites[0].getWidth(), goalY - goal.offsetY);
               goal.sprites[1].setPosition(goalX - goal.offsetX, goalY - goal.offsetY);
               goal.sprites[2].setPosition(goal.offsetX + goalX, goalY - goal.offsetY);
               goal.baseX = goalX;
               goal.visible = true;
               break;
            }
            default:
               break;
            }

            // The cursor advances for every type, so types with no case are skipped; once
            // elementIndex reaches elementCount, no more elements are read.
            ++placer.elementIndex;
            placer.needsNext = true;
         }
      }

      this.updateCamera();
      // Shake adds a random 0 to 0.5 in x and 0 to 0.25 in y each call, both upward and rightward,
      // for 0.6 seconds of physics steps. The x offset is replaced on the next call when
      // updateCamera sets x again, unless the camera is past the end.
      if(this.shaking) {
         this.shakeTime += step;
         if(this.shakeTime > 0.6F) {
            this.shaking = false;
            this.shakeTime = 0.0F;
         }

         this.camera.position.x = this.camera.position.x + this.random.nextFloat() / 2.0F;
         this.camera.position.y = this.camera.position.y + this.random.nextFloat() / 4.0F;
      }

      // Hint 5 fires once the hero is more than 8 units above groundY and past x 400.
      if(this.groundY + 8.0F < this.hero.getY() && this.hero.getX() > 400.0F && this.profile.tutorialShown[5]) {
         this.achievements.onSelect(5);
         this.profile.markTutorialSeen(5);
      }

      // currentIndex still holds the value set by the previous call's selectSegment further down.
      float trackY = this.track.ys[this.track.currentIndex];
      if(this.groundLocked) {
         this.touchGround();
         this.landed = false;
      } else {
         int platform = this.terrain.segmentAt(this.hero.getX());
         // Hero y minus 1 is taken as the feet, the same offset the skeleton gets. On a platform
         // the feet must sit within 0.5 of its height. The first landing on a water platform sets
         // state 9, once until landed is cleared.
         if(platform > 0 && this.hero.getY() - 1.0F < 0.5F + this.terrain.ys[platform] && this.hero.getY() - 1.0F > this.terrain.ys[platform] - 0.5F) {
            this.touchGround();
            if(!this.landed && this.terrain.water) {
               this.hero.setState(9);
               this.landed = true;
            }
         } else if(this.hero.getY() - 1.0F <= trackY + 0.75F) {
            this.touchGround();
            this.landed = false;
         } else {
            // Airborne: both flags clear and the hero is told input is off, so touchGround will
            // act again on the next landing.
            this.grounded = false;
            this.landed = false;
            this.hero.onInput(false);
         }
      }

      // Recycles track edges: while the oldest edge is more than 5 units behind the hero, the
      // segment ending 20 points past the track's current index (plus one per segment already
      // added this call) is laid. With currentIndex 10, the first segment runs from point 29 to
      // point 30. The loop stops when that point is not beyond lastSpawnX.
      this.extraSpawns = 0;

      while(this.segmentBodies.get(this.currentBodyIndex).getPosition().x < this.hero.getX() - 5.0F) {
         this.spawnIndex = this.track.currentIndex + this.extraSpawns + 20;
         this.spawnIndex = MathUtils.clamp(this.spawnIndex, 0, this.track.xs.length - 1);
         if(!(this.lastSpawnX < this.track.xs[this.spawnIndex - 1])) {
            break;
         }

         this.addSegment(this.track.xs[this.spawnIndex - 1], this.track.ys[this.spawnIndex - 1], this.track.xs[this.spawnIndex], this.track.ys[this.spawnIndex]);
         this.lastSpawnX = this.track.xs[this.spawnIndex - 1];
         ++this.extraSpawns;
      }

      // Reads path points while the track's front is more than 5 units behind the hero. Each point
      // read extends the track and loops again. When the path runs out the loop exits, so the next
      // file is read on a later call.
      while(this.track.frontX < this.hero.getX() - 5.0F) {
         Terrain ground = this.track;
         ground.point = ground.path.nextPoint();
         boolean extended;
         if(ground.point != null) {
            ground.append(ground.point.x + ground.offsetX, ground.point.y + ground.offsetY);
            ground.frontX = ground.xs[ground.pending.size()];
            ground.lastX = ground.point.x + ground.offsetX;
            ground.lastY = ground.point.y + ground.offsetY;
            extended = true;
         } else {
            // The next segment starts 40 pixels (one unit) past the last point, at the same height.
            ground.offsetX = ground.lastX + 40.0F;
            ground.offsetY = ground.lastY;
            // While segment is below 4, the next path file for this segment number is loaded in
            // variant 0 or 1 at random and each listener is told its offset. After that, one last
            // point 1600 past the offset at the same height is appended, a gap far wider than 3
            // units that addSegment turns into the cave floor.
            if(ground.segment < 4) {
               ground.pathVariant = ground.random.nextInt(2);
               ground.path.load("data/levels/mode_" + ground.mode + "/level_" + ground.skin + "/segment_" + ground.segment + "/path" + ground.pathVariant + ".path");
               ground.path.selectPath(0);
               ground.pointCount = ground.path.startPoint.size;

               for(Terrain.Listener listener : ground.listeners) {
                  listener.onPathRequested(ground.offsetX, ground.offsetY, ground.pathVariant, ground.segment, ground.skin, ground.mode);
               }

               ++ground.segment;
            } else {
               ground.append(ground.offsetX + 1600.0F, ground.offsetY);
               ground.frontX = ground.xs[ground.pending.size()];
            }

            extended = false;
         }

         if(!extended) {
            break;
         }
      }

      // Marks inputState dirty only on the first update with a full meter; the dirty flag keeps
      // this from repeating.
      if(this.powerMeter >= 1.0F && !this.hero.inputState.dirty) {
         this.hero.inputState.setDirty(true);
         if(this.profile.tutorialShown[7]) {
            this.achievements.onSelect(7);
            this.profile.markTutorialSeen(7);
         }
      }

      // Pending points are flushed before selectSegment, so the index chosen for hero x + 0.3 can
      // include this call's new points.
      this.track.flushPending();
      this.track.selectSegment(this.hero.getX() + 0.3F);
      this.terrain.update(step, this.hero.getX());
      this.entities.update(step);
      Hero player = this.hero;
      OrthographicCamera view = this.camera;
      // Per-state hero behavior: state 0 runs at 9 units/s and keeps its vertical speed; state 1
      // becomes 2 once the touch ends or the hero stops rising; state 2 returns to 0 when its
      // animation track completes; state 3 trails flame until the touch ends; state 4 runs at 20;
      // state 6 runs at 9 with flame; state 9 runs at 15.
      switch(player.state) {
      case 0:
         player.setVelocity(9.0F, player.body.getLinearVelocity().y);
         player.sparkEffect.setPosition(player.getX(), player.getY() - 1.0F);
         break;
      case 1:
         if(!Gdx.input.isTouched() || player.body.getLinearVelocity().y <= 0.0F) {
            player.setState(2);
         }
         break;
      case 2:
         if(player.currentTrack.isComplete()) {
            player.setState(0);
         }
         break;
      case 3:
         player.flameEffect.setPosition(player.getX() - 0.5F, player.getY());
         player.flameEffect.update(step);
         player.trail.trail.addPoint(player.getX() - 0.3F, player.getY());
         if(!Gdx.input.isTouched()) {
            player.trail.trail.end();
            player.setState(2);
            player.inputState.setVibrationEnabled(false);
         }
         break;
      case 4:
         player.setVelocity(20.0F, player.body.getLinearVelocity().y);
         player.trail.trail.addPoint(player.getX(), player.getY());
         player.turboEffect.setPosition(player.getX(), player.getY());
         player.turboEffect.update(step);
         break;
      case 5:
         // When the animation track completes, state 5 plays jump_shoes and launches the hero at 9
         // across and 12 up.
         if(player.currentTrack.isComplete()) {
            player.playAnimation(4, "jump_shoes", false);
            player.setVelocity(9.0F, 12.0F);
         }
         break;
      case 6:
         player.setVelocity(9.0F, player.body.getLinearVelocity().y);
         player.flameEffect.setPosition(player.getX() - 0.5F, player.getY());
         player.flameEffect.update(step);
         break;
      // While blasting is set, the turbo trail runs for 0.5 of fallTime. The call after it ends
      // returns the hero to state 0.
      case 8:
         if(player.blasting) {
            player.trail.trail.addPoint(player.getX(), player.getY());
            player.turboEffect.setPosition(player.getX(), player.getY());
            player.turboEffect.update(step);
         }

         player.game.superDropText.setPosition(view.position.x - 5.0F, view.position.y - 3.0F);
         player.fallTime += step;
         if(player.blasting) {
            if(player.fallTime > 0.5F) {
               player.blasting = false;
               player.trail.trail.end();
               player.setJetEmitting(true);
            }
            break;
         }

         player.setState(0);
         break;
      case 9:
         player.setVelocity(15.0F, player.body.getLinearVelocity().y);
         break;
      default:
         break;
      }

      // These effects and the skeleton's animation advance by the physics step in every state.
      player.sparkEffect.update(step);
      player.jumpDust.update(step);
      player.landDust.update(step);
      player.stateMachine.apply(player.mover);
      player.stateMachine.update(step);
      // sprite.progress is the fill fraction computed in render as timer / limit, capped at 1. A full bar sets
      // chargeBlast, which the next call turns into the flash and the enemy sweep.
      if(player.turboActive && player.sprite.progress >= 1.0F) {
         player.setTurbo(false, 0.0F);
         player.chargeBlast = true;
      }

      // The skeleton stands 1 unit below the body's center, the same feet offset the grounding
      // tests use.
      player.mover.setX(player.body.getPosition().x);
      player.mover.setY(player.body.getPosition().y - 1.0F);
      player.mover.updateWorldTransform();
      // Traced from scale 1.0 going down: 0.7, 0.4, 0.1, -0.2, then up again: 0.1, 0.4, 0.7, 1.0,
      // 1.3, and down again. The swinger's y moves 0.15 against the scale on each step.
      if(this.mode == 3) {
         if(this.bonusDirection == -1) {
            if(this.bonusScale < 0.0F) {
               this.bonusDirection = 1;
            }
         } else if(this.bonusScale > 1.0F) {
            this.bonusDirection = -1;
         }

         this.bonusScale += this.bonusDirection * 0.3F;
         this.swinger.scale = this.bonusScale;
         this.swinger.position.y -= this.bonusDirection * 0.3F / 2.0F;
         // The elevator rises 0.005 per call and jumps back to y -10 once it is more than 6 above
         // elevatorBaseY.
         this.elevator.position.y += 0.005F;
         if(this.elevator.position.y > this.elevatorBaseY + 6.0F) {
            this.elevator.position.y = -10.0F;
         }
      }

      if(this.farthestX + 19.0F < this.hero.getX()) {
         this.reachedEnd = true;
      }

   }

   /**
    * Draw order sets the layering, back to front: backdrops, hazards, cave back, goal, platform
    * meshes and water, track meshes, pickups, enemies, clipped traps, shooters, shield and flash,
    * cave piece 1, hero effects, hero skeleton, turbo bar, the manager's additive effect, big
    * coins, coins, smoke, combo, cave front, cannons, and the mode 1 front layers.
    */
   public final void render(float delta) {
      this.camera.update();
      this.batch.setProjectionMatrix(this.camera.combined);
      this.batch.begin();

      for(int i = 0; i < this.groundChains.length; ++i) {
         this.groundChains[i].draw(this.camera, delta);
      }

      if(this.hazards != null) {
         for(int i = this.hazards.length - 1; i >= 0; --i) {
            this.hazards[i].draw(this.batch);
         }
      }

      if(this.groundSprites[0] != null) {
         this.groundSprites[0].draw(this.batch);
      }

      SpriteTriple goal = this.entities.goal;
      if(goal.visible) {
         for(int i = 0; i < goal.sprites.length; ++i) {
            goal.sprites[i].draw(this.batch);
         }
      }

      this.batch.end();
      Terrain2 platforms = this.terrain;
      float heroX = this.hero.getX();
      if(platforms.loaded) {
         // The platform draws only near the hero: its first point less than 25 units ahead and the
         // hero less than 15 past its last point. With a first x of 130, a hero at 110 gives 20,
         // which is drawn.
         if(platforms.xs[0] - heroX < 25.0F && heroX - platforms.xs[platforms.pointCount - 1] < 15.0F) {
            platforms.context.setProjectionMatrix(this.camera.combined);
            platforms.context.begin();
            if(platforms.mode < 2) {
               platforms.edgeMesh.render(platforms.context);
            }

            platforms.groundMesh.render(platforms.context);
            platforms.context.end();
            this.batch.begin();
            if(platforms.mode < 2) {
               for(int i = 0; i < platforms.walls.length; ++i) {
                  platforms.walls[i].draw(this.batch);
               }
            }

            for(int i = 0; i < platforms.ends.length; ++i) {
               platforms.ends[i].draw(this.batch);
            }

            this.batch.end();
            // Water music resumes on the first frame the water platform is drawn and pauses on the
            // first frame it is out of range; soundPlaying keeps each call to once per change.
            if(platforms.mode < 2 && platforms.water) {
               if(!platforms.soundPlaying) {
                  platforms.soundPlaying = true;
                  platforms.game.waterSwipeMusic.resume();
               }

               platforms.context.setShader(platforms.shader);
               platforms.context.begin();
               platforms.shader.setUniformf(platforms.moveUniform, platforms.shift);
               platforms.waterMesh.render(platforms.context);
               platforms.context.setShader(null);
               platforms.context.end();
               this.batch.begin();
               platforms.pointer.draw(this.batch);
               platforms.particles[0].draw(this.batch);
               platforms.particles[1].draw(this.batch);
               this.batch.end();
            }
         } else if(platforms.soundPlaying) {
            platforms.game.waterSwipeMusic.pause();
            platforms.soundPlaying = false;
         }
      }

      Terrain ground = this.track;
      ground.levelData.setProjectionMatrix(this.camera.combined);
      ground.levelData.begin();
      if(ground.mode < 2) {
         ground.rightMesh.render(ground.levelData);
      }

      ground.leftMesh.render(ground.levelData);
      ground.levelData.end();
      this.batch.begin();
      EnemyManager manager = this.entities;
      if(manager.turbo != null && !manager.game.itemHidden) {
         manager.turbo.draw(this.batch, delta);
      }

      if(manager.jetpack != null) {
         manager.jetpack.draw(this.batch, delta);
      }

      if(manager.jumpingShoes != null) {
         manager.jumpingShoes.draw(this.batch, delta);
      }

      if(manager.pickup != null) {
         SpriteBody powerup = manager.pickup;
         if(powerup.visible) {
            // The first draw of the mushroom animation plays the bounce sound once, then the
            // sprite comes from the frames at time 1 until the animation finishes.
            if(powerup.body.getUserData().equals("mashroomAnimatin")) {
               if(powerup.enabled) {
                  powerup.game.bounceSound.play();
                  powerup.enabled = false;
               }

               if(!powerup.frames.isFinished()) {
                  powerup.sprite = powerup.frames.getKeyFrame(1);
                  powerup.sprite.setPosition(powerup.body.getPosition().x - powerup.halfWidth, powerup.body.getPosition().y - powerup.halfHeight);
               }
            }

            powerup.sprite.draw(this.batch);
         }
      }

      // screenTop is half the view height in pixels, the camera center measured from the bottom of
      // the view.
      float screenTop = 40.0F * this.viewY;
      float cameraY = this.camera.position.y;

      for(SkeletalEnemy enemy : manager.enemies) {
         enemy.draw(this.batch, manager.skeletonRenderer);
      }

      this.batch.flush();
      if(manager.barrels != null) {
         for(Enemy trap : manager.barrels) {
            trap.attackSprite.draw(this.batch);
            // Flushing before enabling the scissor and again before disabling it limits the clip
            // to this trap's sprites, since a SpriteBatch sends its draws to GL only when it
            // flushes.
            this.batch.flush();
            if(trap.active) {
               // 3089 is GL_SCISSOR_TEST
               Gdx.gl.glEnable(3089);
               // y of the point one unit below the trap, in view pixels, scaled to screen pixels
               // by speedY. With viewY 6, cameraY 10 and the trap at 8: 240 - (10 - 8 + 1) × 40 =
               // 120 view pixels, or 240 on a screen twice as tall.
               trap.state = (int)((screenTop - (cameraY - trap.body.getPosition().y + 1.0F) * 40.0F) * trap.speedY);
               // The clip box starts at x hitCount and that y, with width level and height phase,
               // both set by setViewSize.
               Gdx.gl.glScissor(trap.hitCount, trap.state, trap.level, trap.phase);
               if(!trap.dead) {
                  manager.skeletonRenderer.draw(this.batch, trap.motion);
               } else {
                  trap.deathSprite.draw(this.batch);
               }

               trap.idleSprite.draw(this.batch);
               this.batch.flush();
               Gdx.gl.glDisable(3089);
            }
         }
      }

      for(AtlasEnemy[] row : manager.shooters) {
         if(row != null) {
            for(AtlasEnemy shooter : row) {
               if(shooter != null) {
                  shooter.draw(this.batch);
               }
            }
         }
      }

      if(!this.hero.dead) {
         if(this.shieldIntro) {
            // 770 with 1 is GL_SRC_ALPHA with GL_ONE, additive blending for the light sprites. 770
            // with 771 restores ordinary alpha blending.
            this.batch.setBlendFunction(770, 1);

            for(int i = 0; i < this.shieldSprites.length; ++i) {
               this.shieldSprites[i].draw(this.batch);
            }

            this.batch.setBlendFunction(770, 771);
         }

         if(this.flashActive) {
            this.assets.magnetEffect.draw(this.batch);
         }
      }

      if(this.groundSprites[1] != null) {
         this.groundSprites[1].draw(this.batch);
      }

      Hero player = this.hero;
      Matrix4 combined = this.camera.combined;
      switch(player.state) {
      case 3:
         player.trail.draw();
         player.flameEffect.draw(this.batch);
         break;
      case 4:
         player.trail.draw();
         player.turboEffect.draw(this.batch);
         break;
      case 6:
         player.flameEffect.draw(this.batch);
         break;
      case 8:
         if(player.blasting) {
            player.trail.draw();
            player.turboEffect.draw(this.batch);
         }

         player.game.superDropText.draw(this.batch);
         break;
      default:
         break;
      }

      // Spark and dust effects are drawn only while the hero's x is under 970.
      if(player.getX() < 970.0F) {
         player.sparkEffect.draw(this.batch);
         player.jumpDust.draw(this.batch);
         player.landDust.draw(this.batch);
      }

      // A dead hero's skeleton is also posed here by the frame delta, in addition to the pose
      // update gives it.
      if(player.dead) {
         player.stateMachine.apply(player.mover);
         player.stateMachine.update(delta);
         player.mover.updateWorldTransform();
      }

      // The sprite batch is ended before the hero's polygon batch begins and restarted after it
      // with the same matrix.
      this.batch.end();
      player.polygonBatch.setProjectionMatrix(combined);
      player.polygonBatch.begin();
      player.skeleton.draw(player.polygonBatch, player.mover);
      player.polygonBatch.end();
      this.batch.setProjectionMatrix(combined);
      this.batch.begin();
      // The bar sits 1.6 above the hero's top when musicEnabled is set, else 1.3 when
      // tutorialEnabled is set, else 1.0.
      if(player.turboActive) {
         if(player.inputState.musicEnabled) {
            player.sprite.setPosition(player.body.getPosition().x - player.halfWidth, player.body.getPosition().y + player.halfHeight + 1.6F);
         } else if(player.inputState.tutorialEnabled) {
            player.sprite.setPosition(player.body.getPosition().x - player.halfWidth, player.body.getPosition().y + player.halfHeight + 1.3F);
         } else {
            player.sprite.setPosition(player.body.getPosition().x - player.halfWidth, player.body.getPosition().y + player.halfHeight + 1.0F);
         }

         float barDelta;
         if(player.paused) {
            barDelta = 0.0F;
         } else {
            barDelta = delta;
         }

         ProgressBar bar = player.sprite;
         // The fill is taken before timer advances, so the bar drawn lags by one call. timer grows by
         // the frame delta up to limit and is frozen while paused; with limit 2, one unpaused second gives
         // 0.5.
         bar.progress = bar.timer / bar.limit;
         bar.progress = Math.min(1.0F, bar.progress);
         bar.setProgress(bar.progress);
         if(barDelta > 0.0F) {
            if(bar.timer < bar.limit) {
               bar.timer = barDelta + bar.timer;
               if(bar.timer > bar.limit) {
                  bar.timer = bar.limit;
               }
            }
         } else if(barDelta < 0.0F && bar.timer > 0.0F) {
            bar.timer = barDelta + bar.timer;
            if(bar.timer < 0.0F) {
               bar.timer = 0.0F;
            }
         }
      }

      // Any leftward hero velocity is replaced by 1 unit/s to the right, keeping the vertical
      // part.
      if(player.body.getLinearVelocity().x < 0.0F) {
         player.setVelocity(1.0F, player.body.getLinearVelocity().y);
      }

      this.batch.setBlendFunction(770, 1);
      manager.effect.draw(this.batch);
      this.batch.setBlendFunction(770, 771);

      // A big coin not yet spawned draws its sprite and animated skeleton; once spawned, each
      // spark is drawn with its matching glow sprite.
      for(int i = 0; i < manager.creatureList.length; ++i) {
         BigCoin bigCoin = manager.creatureList[i];
         if(bigCoin.visible) {
            if(!bigCoin.spawned) {
               bigCoin.sprite.draw(this.batch);
               manager.skeletonRenderer.draw(this.batch, bigCoin.tween);
            } else {
               for(int j = 0; j < bigCoin.sparks.length; ++j) {
                  bigCoin.sparks[j].draw();
                  bigCoin.glowSprites[j].draw(this.batch);
               }
            }
         }
      }

      for(int i = 0; i < manager.waves.length; ++i) {
         CoinSpawner spawner = manager.waves[i];

         // An uncollected coin draws its animation; a collected coin draws its spark and sprite
         // until it is hidden.
         for(Coin coin : spawner.coins) {
            if(coin.visible) {
               if(!coin.collected) {
                  manager.skeletonRenderer.draw(this.batch, coin.tween);
               } else if(!coin.hidden) {
                  coin.spark.draw();
                  coin.sprite.draw(this.batch);
               }
            }
         }
      }

      this.particles.draw(this.batch, delta);
      // The combo stays on screen for 99 render calls after setCombo, using the positions setCombo
      // gave the sprites.
      if(this.showingEffect) {
         ++this.effectFrame;
         if(this.effectFrame < 100) {
            this.assets.comboSprites[0].draw(this.batch);
            this.assets.comboSprites[1].draw(this.batch);
            this.assets.comboSprites[Math.min(this.comboLevel, this.assets.comboSprites.length - 1)].draw(this.batch);
         } else {
            this.showingEffect = false;
         }
      }

      if(this.groundSprites[2] != null) {
         this.groundSprites[2].draw(this.batch);
         this.groundSprites[3].draw(this.batch);
      }

      // Only modes 0 and 1 build cannons, so the loop is limited to them.
      if(this.mode < 2) {
         for(int i = 0; i < this.cannons.length; ++i) {
            this.cannons[i].draw(this.batch);
         }
      }

      if(this.mode == 1) {
         this.sideTracks[0].draw(this.camera, delta);
         this.sideTracks[1].draw(this.camera, delta);
      }

      this.batch.end();
   }

   /**
    * Sets the hero's vertical speed while keeping the run speed of 9.
    */
   public final void movePlayer(float velocityY) {
      this.hero.setVelocity(9.0F, velocityY);
   }

   /**
    * Runs the landing actions only on the change to grounded: the combo resets to 0 and the hero
    * is told input is on.
    */
   private void touchGround() {
      if(!this.grounded) {
         this.grounded = true;
         this.setCombo(0);
         this.hero.onInput(true);
      }

   }

   /**
    * Moves the camera while its x is no more than 9 units past farthestX, keeping the hero about
    * 32.5 percent of the view width left of center. With a 20-unit view the center is 6.5 ahead,
    * so the hero sits 3.5 units from the left edge. Vertical moves happen through tweens and only
    * while needsCameraInit is set.
    */
   private void updateCamera() {
      if(!(this.camera.position.x > this.farthestX + 9.0F)) {
         if(this.needsCameraInit) {
            if(this.farthestX < 2000.0F) {
               this.hero.setSparkEmitting(true);
               this.cameraTargetY = this.targetY + 3.5F;
               this.tweenCamera(0.5F);
               this.needsCameraInit = false;
            }

            this.currentSegment = this.terrain.segmentAt(this.hero.getX());
            if(this.currentSegment > 0) {
               this.groundSegY = this.terrain.ys[this.currentSegment];
            }

            // The platform counts as ground if the hero's feet are no more than 0.7 below it;
            // otherwise the track height is used.
            if(this.currentSegment > 0 && this.hero.getY() - 1.0F >= this.groundSegY - 0.7F) {
               this.groundY = this.groundSegY;
            } else {
               this.groundY = this.track.ys[this.track.currentIndex];
            }

            // The camera lifts only for height more than 6 above the ground. With groundY 2 and
            // the hero at 10, the excess is 2 and the target is 2 + 4 + 2 = 8.
            if(this.groundY + this.maxPlayerHeight < this.hero.getY()) {
               this.heightAboveGround = this.hero.getY() - (this.groundY + this.maxPlayerHeight);
               if(Math.abs(this.heightAboveGround - this.lastHeightAbove) > 1.0F) {
                  this.cameraTargetY = this.groundY + this.cameraHeight + this.heightAboveGround;
                  this.tweenCamera(0.3F);
                  this.lastHeightAbove = this.heightAboveGround;
               }
            } else if(this.groundY + this.cameraHeight < this.camera.position.y) {
               this.cameraLagY = this.camera.position.y - (this.groundY + this.cameraHeight);
               if(Math.abs(this.cameraLagY - this.lastCameraLag) > 0.8F) {
                  this.cameraTargetY = this.groundY + this.cameraHeight;
                  this.tweenCamera(0.32F);
                  this.lastCameraLag = this.cameraLagY;
               }

               this.lastGroundY = this.groundY;
            } else if(this.groundY != this.lastGroundY) {
               this.groundStep = this.groundY - this.lastGroundY;
               this.groundStep = Math.abs(this.groundStep);
               this.cameraTargetY = this.groundY + this.cameraHeight;
               if(this.groundStep > 4.0F) {
                  this.resetCameraTween(1.0F / this.groundStep);
               } else if(this.groundStep > 3.0F) {
                  this.resetCameraTween(0.35F);
               } else if(this.groundStep > 1.5F) {
                  this.resetCameraTween(0.5F);
               }
            }
         }

         this.camera.position.x = this.hero.getX() + this.camera.worldWidth * 0.325F;
      }

   }

   /**
    * A tween started here also clears both last values and records the ground height, so the next
    * small changes are measured from this level.
    */
   private void resetCameraTween(float duration) {
      this.tweenCamera(duration);
      this.lastHeightAbove = 0.0F;
      this.lastCameraLag = 0.0F;
      this.lastGroundY = this.groundY;
   }

   /**
    * Killing all tweens on the camera first means only one y tween runs at a time, and a new
    * target replaces the old one at once.
    */
   private void tweenCamera(float duration) {
      this.cameraController.killTarget(this.camera);
      Timeline timeline = Timeline.createSequence();
      Tween tween = Tween.to(this.camera, CameraAccessor.POS_Y, duration);
      tween.target(this.cameraTargetY);
      timeline.push(tween).start(this.cameraController);
   }

   /**
    * When count is above 1, a new platform of count points replaces the old one: the end pieces go
    * 1 unit outside its ends and bodies 2 to count follow its segments, so count must be at most
    * 26. Otherwise one more pooled body is posed on the next segment, which needs an earlier full
    * rebuild so routeIndex is at least 1.
    */
   @Override
   public final void onSegmentChanged(int count) {
      if(count > 1) {
         this.tempBody = this.groundBodies.get(0);
         this.tempBody.setTransform(this.terrain.xs[0] - 1.0F, this.terrain.ys[0], 0.0F);
         this.tempBody = this.groundBodies.get(1);
         this.tempBody.setTransform(this.terrain.endX + 1.0F, this.terrain.ys[this.terrain.pointCount - 1], 0.0F);

         for(int i = 1; i < count; ++i) {
            this.tempBody = this.groundBodies.get(i + 1);
            this.setTargetFromSegment(this.terrain.xs[i - 1], this.terrain.ys[i - 1], this.terrain.xs[i], this.terrain.ys[i]);
            this.tempBody.setTransform(this.targetX, this.targetY, this.targetAngle * 0.017453292F);
            if(this.hazards != null) {
               // With rowPeriod 40, hazard 0 goes on platform segment 0, hazard 1 on 25, hazard 2
               // on 10 and hazard 3 also on 25 (mod 40); the last two only in modes 0 and 1.
               if(this.spawnCounter % this.rowPeriod == 0) {
                  this.hazards[0].place(this.targetX, this.targetY + this.spawnOffsetY);
               }

               if((this.spawnCounter + 15) % this.rowPeriod == 0) {
                  this.hazards[1].place(this.targetX, this.targetY + this.spawnOffsetY);
               }

               if(this.mode < 2) {
                  if((this.spawnCounter + 30) % this.rowPeriod == 0) {
                     this.hazards[2].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }

                  if((this.spawnCounter + 15) % this.rowPeriod == 0) {
                     this.hazards[3].place(this.targetX, this.targetY + this.spawnOffsetY);
                  }
               }

               ++this.spawnCounter;
            }

            this.routeIndex = i;
         }

         // Incremental posing resumes at the first non-end body, and routeIndex was left at count
         // - 1.
         this.groundBodyIndex = 2;
      } else {
         if(this.groundBodyIndex == 0) {
            this.groundBodyIndex = 2;
         }

         this.tempBody = this.groundBodies.get(this.groundBodyIndex);
         this.setTargetFromSegment(this.terrain.xs[this.routeIndex - 1], this.terrain.ys[this.routeIndex - 1], this.terrain.xs[this.routeIndex], this.terrain.ys[this.routeIndex]);
         this.tempBody.setTransform(this.targetX, this.targetY, this.targetAngle * 0.017453292F);
         ++this.routeIndex;
         ++this.groundBodyIndex;
         // The modulo wraps 26 to 0, and the next call turns 0 into 2, so the end pieces are never
         // used here.
         this.groundBodyIndex %= 27;
      }

   }

   /**
    * Aims the meter up by 0.1 per combo level: 0.4 with combo 3 aims at 0.7. With combo 0 the
    * target equals the current fill and the animation ends on the next update.
    */
   public final void raisePowerMeter() {
      if(this.powerMeter < 1.0F) {
         this.meterAnimating = true;
         this.meterTarget = this.powerMeter + 0.1F * (float)this.comboLevel;
         this.meterDirection = 1;
      }

   }

   /**
    * Only a target of exactly 0 moves the meter down. Any other target lower than the current fill
    * stops the animation on the next update without moving the meter.
    */
   public final void setPowerMeter(float target) {
      this.meterAnimating = true;
      this.meterTarget = target;
      if(target == 0.0F) {
         this.meterDirection = -1;
      } else {
         this.meterDirection = 1;
      }

   }

   public final void startParticles(float x, float y) {
      this.particles.setPosition(x, y);
      this.particles.start();
   }

   @Override
   public final World getWorld() {
      return this.world;
   }

   @Override
   public final float getPlatformHeight(float x) {
      int platform = this.terrain.segmentAt(x);
      // -1000 stands for no platform at x.
      return platform > 0 ? this.terrain.ys[platform] : -1000.0F;
   }

   @Override
   public final float getGroundHeight(float x) {
      // The track height at the point indexAt picks for x.
      return this.track.ys[this.track.indexAt(x)];
   }

   @Override
   public final OrthographicCamera getCamera() {
      return this.camera;
   }

   @Override
   public final boolean isGrounded() {
      return this.grounded;
   }

   /**
    * Score is the sum of every wave's spawnCount plus 10 for each big coin placed: waves of 12 and
    * 8 with 3 big coins give 50.
    */
   public final int getScore() {
      EnemyManager manager = this.entities;
      int total = 0;

      for(int i = 0; i < manager.waves.length; ++i) {
         total += manager.waves[i].spawnCount;
      }

      return manager.bigCoinCount * 10 + total;
   }

   /**
    * Flags each paused music with its own field so resume restarts only the music this call
    * paused. The emitter setters get true here and false in resume.
    */
   public final void pause() {
      Hero player = this.hero;
      player.setDustEmitting(true);
      player.setSparkEmitting(true);
      player.setJetEmitting(true);
      player.paused = true;
      if(player.state == 3) {
         player.glidePaused = true;
         player.game.glideMusic.pause();
      }

      if(player.state == 4) {
         player.turboPaused = true;
         player.game.turboMusic.pause();
      }

      if(player.state == 6) {
         player.turbo2Paused = true;
         player.game.turboMusicQuiet.pause();
      }

   }

   public final void resume() {
      Hero player = this.hero;
      player.setDustEmitting(false);
      player.setSparkEmitting(false);
      player.setJetEmitting(false);
      player.paused = false;
      if(player.glidePaused) {
         player.glidePaused = false;
         player.game.glideMusic.resume();
      }

      if(player.turboPaused) {
         player.turboPaused = false;
         player.game.turboMusic.resume();
      }

      if(player.turbo2Paused) {
         player.turbo2Paused = false;
         player.game.turboMusicQuiet.resume();
      }

   }

   /**
    * Releases the power-ups' effects once the level is left.
    */
   public final void dispose() {
      // Each of the three power-up slots is disposed if present; empty slots are skipped.
      for(PowerShield powerUp : new PowerShield[]{this.entities.turbo, this.entities.jumpingShoes, this.entities.jetpack}) {
         if(powerUp != null) {
            powerUp.dispose();
         }
      }
   }

   public final void setCombo(int comboLevel) {
      this.comboLevel = comboLevel;
      // Levels 2 and up show the combo effect with the comboSprites entry at index comboLevel, and
      // levels past the last entry show the last one. Levels 0 and 1 hide it.
      if(this.comboLevel >= 2) {
         this.showingEffect = true;
         this.effectFrame = 0;
         // The three combo sprites go 2, 2.6 and 4.9 units ahead of the hero, the latter two 0.7
         // and 1.6 units higher.
         this.assets.comboSprites[0].setPosition(this.hero.getX() + 2.0F, this.hero.getY());
         this.assets.comboSprites[1].setPosition(this.hero.getX() + 2.6F, this.hero.getY() + 0.7F);
         this.assets.comboSprites[Math.min(this.comboLevel, this.assets.comboSprites.length - 1)].setPosition(this.hero.getX() + 4.9F, this.hero.getY() + 1.6F);
      } else {
         this.showingEffect = false;
      }

   }

   @Override
   public final ElementPlacer.Callback getCallback() {
      return this.achievements;
   }

   /**
    * x and y are half extents in world units, and width and height come out in pixels; x = 10
    * gives 800. Traps exist in modes 0 and 2 and get the screen-to-view scale. With a
    * 1600-pixel-wide screen that scale is 2, so the clip width (level) is 1600.
    */
   private void setViewSize(float x, float y) {
      this.viewX = x;
      this.viewY = y;
      EnemyManager manager = this.entities;
      float width = x * 2.0F * 40.0F;
      float height = y * 2.0F * 40.0F;
      // Difficulty 0 or 2 is the case where barrels is read; speedX and speedY are screen pixels
      // per view pixel, and phase gives a clip height of 300 view pixels.
      if(manager.difficulty == 0 || manager.difficulty == 2) {
         for(int i = 0; i < manager.barrels.length; ++i) {
            Enemy trap = manager.barrels[i];
            trap.speedX = Gdx.graphics.getWidth() / width;
            trap.speedY = Gdx.graphics.getHeight() / height;
            trap.hitCount = 0;
            trap.level = (int)(800.0F * trap.speedX);
            trap.phase = (int)(300.0F * trap.speedY);
         }
      }

   }
}
