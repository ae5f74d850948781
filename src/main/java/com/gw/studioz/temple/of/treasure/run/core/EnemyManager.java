/*
 * Builds and drives the per-world set of enemies, coins and ground for a level. The constructor
 * reads the world index from GameState, fills the enemy arrays for that world through the spawn
 * methods, creates two CoinSpawner waves and two BigCoin entries, and adds a static ground edge
 * whose length matches the world's three ground regions. update runs once per frame: it reads the
 * hero position and the camera x, pulls coins toward the hero when input.fxEnabled is set, steps
 * coins, enemies, barrels, shooters and power-ups, and hides objects that fall behind. collectCoin
 * and collectBigCoin are called from the magnet code to mark a coin taken and start its fly-away
 * tweens.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.hero.PowerShield;
import com.gw.studioz.temple.of.treasure.run.hero.SpriteBody;
import com.gw.studioz.temple.of.treasure.run.hero.SpriteTriple;
import com.gw.studioz.temple.of.treasure.run.pickup.BigCoin;
import com.gw.studioz.temple.of.treasure.run.pickup.Coin;
import com.gw.studioz.temple.of.treasure.run.pickup.CoinSpawner;
import com.gw.studioz.temple.of.treasure.run.enemy.AtlasEnemy;
import com.gw.studioz.temple.of.treasure.run.enemy.Enemy;
import com.gw.studioz.temple.of.treasure.run.enemy.HoppingEnemy;
import com.gw.studioz.temple.of.treasure.run.enemy.TerrainWalker;
import com.gw.studioz.temple.of.treasure.run.enemy.RunJumpEnemy;
import com.gw.studioz.temple.of.treasure.run.enemy.RunningEnemy;
import com.gw.studioz.temple.of.treasure.run.enemy.WalkingEnemy;
import com.gw.studioz.temple.of.treasure.run.enemy.IdleEnemy;
import com.gw.studioz.temple.of.treasure.run.enemy.SkeletalEnemy;
import com.gw.studioz.temple.of.treasure.run.camera.SpriteAccessor;

import java.util.ArrayList;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Back;
import com.esotericsoftware.spine.SkeletonRenderer;

public final class EnemyManager {

    int spawnCountA, spawnCountB, spawnCountC, spawnCountD, spawnCountE;
    int targetX;
    int[] shooterCursors = new int[3];
    int bigCoinIndex, bigCoinCount;
    /**
     * Barrels are Enemy instances kept outside the enemies list, and update steps them with its
     * own block. The array stays null unless spawnSpikes runs, which happens only in worlds 0 and
     * 2.
     */
    public Enemy[] barrels;
    float offsetX, offsetY, lastX, lastY, playerX;
    int spawnIndex;
    /**
     * These are typed handles to the enemies made by the spawn methods, and each one is also added
     * to enemies, which update iterates. An array is only filled in worlds that call its spawn
     * method.
     */
    RunningEnemy[] flyers;
    IdleEnemy[] walkers;
    RunJumpEnemy[] runners;
    TerrainWalker[] bouncers;
    WalkingEnemy[] crawlers;
    private int waveIndex, waveCount;
    GameAssets assets = GameAssets.instance;
    /**
     * Two big coins are created in the constructor. update pulls, animates and culls them, and
     * collectBigCoin marks them spawned when they are taken.
     */
    public BigCoin[] creatureList = new BigCoin[2];
    /**
     * Holds every skeletal enemy from the spawn methods; update calls update(deltaTime, playerX)
     * on each one in insertion order.
     */
    public ArrayList<SkeletalEnemy> enemies = new ArrayList<>();
    /**
     * Three rows of four, filled only by spawnShooters in world 3. In other worlds the rows stay
     * null and update skips them.
     */
    public AtlasEnemy[][] shooters = new AtlasEnemy[3][];
    float spawnHeight = 40;
    public CoinSpawner[] waves = new CoinSpawner[2];
    /**
     * These are per-frame scratch values refreshed at the top of update. currentCreature is also
     * overwritten by collectCoin, which update calls from inside its own coin loop.
     */
    private Body playerBody;
    private float playerY;
    private Vector2 tempPos;
    private float playerFrontX;
    private Settings input;
    private SkeletalEnemy currentEnemy;
    private Coin currentCreature;
    public PowerShield turbo, jumpingShoes, jetpack;
    public SpriteBody pickup;
    GameWorld game;
    SkeletonRenderer skeletonRenderer;
    Body groundBody;
    ParticleEffect effect;

    int difficulty;
    public SpriteTriple goal;

    /**
     * These arrays take their lengths from creatureList and waves, so those fields must stay
     * declared above them. Field initializers run in textual order, and reading the length of a
     * null array here would throw during construction.
     */
    boolean[] creatureFired = new boolean[creatureList.length];
    boolean[] waveFired = new boolean[waves.length];
    float[] waveTimes = new float[waves.length];
    /**
     * Sum of the three ground region widths for the current world. It stays 0 when worldIndex is
     * not 0 to 3, which makes the ground edge zero length.
     */
    public float groundWidth;

    public EnemyManager(GameWorld game) {
        this.game = game;

        assets = GameAssets.instance;
        skeletonRenderer = new SkeletonRenderer();

        for (int i = 0; i < waves.length; i++) {
            waves[i] = new CoinSpawner(game);
        }

        for (int i = 0; i < creatureList.length; i++) {
            creatureList[i] = new BigCoin(game.world, game.cameraController, game.camera);
        }
        // worldIndex selects the enemy mix below. Any value outside 0 to 3 matches no case, so no
        // spawn method runs.
        difficulty = GameState.getInstance().worldIndex;

        effect = assets.magnetParticleEffect;

        switch (difficulty) {
            case 0: {
                groundWidth = assets.tripleRegionsWorld0[0].getWidth() + assets.tripleRegionsWorld0[1].getWidth() + assets.tripleRegionsWorld0[2].getWidth();
                spawnSpikes();
                spawnWalkers(1);
                spawnFlyers(1);
                spawnRunners(1);
                break;
            }
            case 1: {
                groundWidth = assets.tripleRegionsWorld1[0].getWidth() + assets.tripleRegionsWorld1[1].getWidth() + assets.tripleRegionsWorld1[2].getWidth();
                spawnBats();
                spawnWalkers(0);
                spawnFlyers(2);
                spawnRunners(2);
                break;
            }
            case 2: {
                groundWidth = assets.tripleRegionsWorld2[0].getWidth() + assets.tripleRegionsWorld2[1].getWidth() + assets.tripleRegionsWorld2[2].getWidth();
                spawnTurrets();
                spawnSpikes();
                spawnFlyers(1);
                spawnRunners(1);
                break;
            }
            // World 3 only fills shooters, so enemies stays empty and barrels stays null there.
            case 3: {
                groundWidth = assets.tripleRegionsWorld3[0].getWidth() + assets.tripleRegionsWorld3[1].getWidth() + assets.tripleRegionsWorld3[2].getWidth();
                spawnShooters();
                break;
            }
        }

        Body bottom;
        World world = game.world;
        EdgeShape shape = new EdgeShape();
        FixtureDef def;
        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.StaticBody;
        bottom = world.createBody(bdef);

        // The edge runs from -width to +width around the body origin, so its full length equals
        // groundWidth. For region widths 10, 12 and 8 it spans -15 to 15.
        float width = groundWidth / 2;
        shape.set(-1 * width, 0, width * 1, 0);
        def = new FixtureDef();
        def.shape = shape;
        // In Box2D, fixtures that share a negative group index never collide with each other. The
        // category and mask bits limit contacts to fixtures whose category overlaps flagMedium and
        // whose mask overlaps flagHuge.
        def.filter.groupIndex = -2;
        def.filter.categoryBits = assets.flagHuge;
        def.filter.maskBits = assets.flagMedium;
        bottom.createFixture(def);
        // The shape can be disposed here because Box2D copies it into the fixture in
        // createFixture.
        shape.dispose();

        groundBody = bottom;
        groundBody.setUserData("upground");
        // The body is moved to x 0, y -10 with no rotation after creation, and goal is then built
        // on this same body.
        groundBody.setTransform(0, -10, 0);
        goal = new SpriteTriple(groundBody, assets);
    }

    /**
     * Fills bouncers with three TerrainWalker instances of the given variant and registers each
     * one in enemies so that update steps them.
     */
    private void spawnFlyers(int variant) {

        bouncers = new TerrainWalker[3];
        for (int i = 0; i < bouncers.length; i++) {
            bouncers[i] = new TerrainWalker(game, assets.enemySkeletonData, variant);
            enemies.add(bouncers[i]);
        }
    }

    /**
     * Fills flyers with four RunningEnemy instances of the given variant, each also added to
     * enemies.
     */
    private void spawnWalkers(int variant) {

        flyers = new RunningEnemy[4];
        for (int i = 0; i < flyers.length; i++) {
            flyers[i] = new RunningEnemy(assets.enemySkeletonData, game.world, variant);
            enemies.add(flyers[i]);
        }
    }

    /**
     * Fills walkers with four IdleEnemy instances, which take no variant argument.
     */
    private void spawnBats() {

        walkers = new IdleEnemy[4];
        for (int i = 0; i < walkers.length; i++) {
            walkers[i] = new IdleEnemy(game.world, assets.enemySkeletonData);
            enemies.add(walkers[i]);
        }
    }

    /**
     * Fills runners with four RunJumpEnemy instances of the given variant, each also added to
     * enemies.
     */
    private void spawnRunners(int variant) {

        runners = new RunJumpEnemy[4];
        for (int i = 0; i < runners.length; i++) {
            runners[i] = new RunJumpEnemy(game.world, assets.enemySkeletonData, variant);
            enemies.add(runners[i]);
        }
    }

    /**
     * Unlike the other spawn methods, this one does not add its enemies to enemies; update handles
     * barrels in a separate block.
     */
    private void spawnSpikes() {

        barrels = new Enemy[4];
        for (int i = 0; i < barrels.length; i++) {
            barrels[i] = new Enemy(game.world, assets.snakeSkeletonData);
        }
    }

    /**
     * Fills crawlers with four WalkingEnemy instances built from skeletonData rather than
     * enemySkeletonData.
     */
    private void spawnTurrets() {

        crawlers = new WalkingEnemy[4];
        for (int i = 0; i < crawlers.length; i++) {
            crawlers[i] = new WalkingEnemy(assets.skeletonData, game.world);
            enemies.add(crawlers[i]);
        }
    }

    /**
     * Row 0 holds HoppingEnemy instances, and rows 1 and 2 hold plain AtlasEnemy objects set up
     * with arguments 0 and 2. None of them are added to enemies; update walks shooters directly.
     */
    private void spawnShooters() {

        for (int i = 0; i < 3; i++) {
            shooters[i] = new AtlasEnemy[4];
        }
        for (int i = 0; i < shooters[0].length; i++) {
            shooters[0][i] = new HoppingEnemy(game.world);
        }
        for (int i = 0; i < shooters[1].length; i++) {
            shooters[1][i] = new AtlasEnemy();
            shooters[1][i].setup(game.world, 0);
        }
        for (int i = 0; i < shooters[2].length; i++) {
            shooters[2][i] = new AtlasEnemy();
            shooters[2][i].setup(game.world, 2);
        }


    }

    public final void update(float deltaTime) {

        playerBody = game.hero.body;
        playerX = playerBody.getPosition().x;
        playerY = playerBody.getPosition().y;
        // playerFrontX is the camera x, not the hero x. Pull ranges are measured from the camera,
        // while the pull target and the pick-up test use the hero body position.
        playerFrontX = game.camera.position.x;
        input = game.hero.inputState;

        if (input.fxEnabled) {

            effect.setPosition(playerX, playerY);
            effect.update(deltaTime);
            // When a waveFired flag is set, the magnet effect and sound fire once its waveTimes
            // value is no more than 3 units ahead of the camera x, and then the flag is cleared.
            // With the camera at 20, values up to 23 fire.
            for (int i = 0; i < waves.length; i++) {
                if (waveFired[i]) {
                    if (waveTimes[i] <= (playerFrontX + 3)) {
                        effect.start();
                        assets.magnetSound.play();
                        waveFired[i] = false;
                    }
                }
            }
        }
        if (input.fxEnabled) {
            for (int i = 0; i < creatureList.length; i++) {
                if (!creatureList[i].spawned) {//if needs magnetization
                    tempPos = creatureList[i].body.getPosition();
                    if (tempPos.x <= playerFrontX + 3) {//if inside pull range

                        // creatureFired lets the effect and sound play at most once per time the
                        // flag is set, however many frames the coin stays in range.
                        if (creatureFired[i]) {
                            effect.setPosition(playerX, playerY);
                            effect.start();
                            assets.magnetSound.play();
                            creatureFired[i] = false;
                        }

                        //magnetize towards player
                        creatureList[i].body.setTransform(tempPos.add((playerX - tempPos.x) * deltaTime * 3f, (playerY - tempPos.y) * deltaTime * 3f), 0);


                        // The pull closes 3 * deltaTime of the gap per frame, about 5% at 60 fps.
                        // The test uses the already-moved position. Because collectBigCoin returns
                        // false for a coin already taken, the 20/10 score is added only once.
                        if ((tempPos.x < playerX + 1) && (tempPos.y < playerY + 1.5f)) {
                            if (collectBigCoin(creatureList[i].body)) {
                                // hintsEnabled doubles the award: a big coin gives 20 instead of
                                // 10.
                                if (input.hintsEnabled) game.stage = game.stage + 20;
                                else game.stage = game.stage + 10;
                            }
                        }
                    }
                }
            }
        }

        // Each wave's coins are culled against that wave's own camera x. A visible coin whose body
        // x has dropped to camX - 12 or below is marked invisible and is no longer processed. With
        // camX at 50, a coin at 38 is culled and one at 38.5 is kept.
        for (int i = 0; i < waves.length; i++) {

            CoinSpawner wave = waves[i];
            for (Coin coin : wave.coins) {
                float camX = wave.camera.position.x;
                if (coin.visible) {
                    coin.pulse = coin.body.getPosition().x;
                    if (coin.pulse > camX - 12) {
                        if (!coin.collected) {
                            if (coin.bobbing) {
                                // Bobbing coins are re-placed at their bobbing height each
                                // frame.
                                coin.body.setTransform(coin.pulse, coin.advanceBob() + coin.baseY, 0);
                            }
                            // An uncollected coin advances its animation, then its tween object is
                            // moved to the body position and its world transform is recomputed, so
                            // it follows the body.
                            coin.animation.update(deltaTime);
                            coin.animation.apply(coin.tween);
                            coin.tween.setX(coin.pulse);
                            coin.tween.setY(coin.body.getPosition().y);
                            coin.tween.updateWorldTransform();
                        } else {
                            if (!coin.hidden) {
                                // A collected coin adds one trail point per frame, offset 0.3 from
                                // the sprite corner, while the fly-away tween moves the sprite.
                                coin.spark.trail.addPoint(coin.sprite.getX() + 0.3f, coin.sprite.getY() + 0.3f);
                                // Sparks stop once the sprite x equals spin, the fly-away target x
                                // set in collectCoin.
                                if (coin.sprite.getX() == coin.spin) {
                                    coin.spark.trail.end();
                                    coin.hidden = true;
                                }
                            }
                        }
                    } else coin.visible = false;
                }
            }

            // In the small-coin magnet, unlike the big-coin one, the pull range is the camera x
            // itself with no 3-unit margin.
            if (input.fxEnabled) {
                waveCount = wave.coins.size();
                for (waveIndex = 0; waveIndex < waveCount; waveIndex++) {


                    currentCreature = wave.coins.get(waveIndex);
                    if (!currentCreature.collected) {//if needs magnetization
                        tempPos = currentCreature.body.getPosition();
                        if (tempPos.x <= playerFrontX) {//if inside pull range

                            // Clearing bobbing stops the bob re-placement from overriding the
                            // pull.
                            if (currentCreature.bobbing) {
                                currentCreature.bobbing = false;
                            }
                            //magnetize towards player
                            currentCreature.body.setTransform(tempPos.add((playerX - tempPos.x) * deltaTime * 3f, (playerY - tempPos.y) * deltaTime * 3f), 0);


                            // The pick-up test only checks upper bounds. With the hero at (10, 2),
                            // a coin at (10.8, 3.2) passes, and any coin further left or lower
                            // also passes.
                            if ((tempPos.x < playerX + 1) && (tempPos.y < playerY + 1.5f)) {
                                // The score is added only when collectCoin marks this coin as newly
                                // taken.
                                if (collectCoin(currentCreature.body)) {
                                    // hintsEnabled doubles the award: a small coin gives 2 instead
                                    // of 1.
                                    if (input.hintsEnabled) game.stage = game.stage + 2;
                                    else game.stage = game.stage + 1;
                                }
                            }
                        }
                    }
                }
            }
        }
        // waveCount is reused here to hold the enemy count. Each SkeletalEnemy receives deltaTime
        // and the hero x.
        waveCount = enemies.size();
        for (int i = 0; i < waveCount; i++) {
            currentEnemy = enemies.get(i);
            currentEnemy.update(deltaTime, playerX);
        }

        // Barrels run a small state machine on active, dead, attacking and ready. The array is
        // null in worlds 1 and 3, hence the check.
        if (barrels != null) {
            for (int i = 0; i < barrels.length; i++) {
                Enemy enemy = barrels[i];
                if (enemy.active) {
                    if (!enemy.dead) {
                        // The body's user data becoming "deadEnemy" marks a barrel as killed. This
                        // branch runs once because dead is set here; after that, the else branch
                        // only keeps the death sprite on the body.
                        if (enemy.body.getUserData().equals("deadEnemy")) {
                            enemy.dead = true;
                            enemy.game.enemyDeathSound2.play();
                            enemy.deathSprite = enemy.deathAnimation.getKeyFrame(0);
                            enemy.deathSprite.setPosition(enemy.body.getPosition().x - 1, enemy.body.getPosition().y - 1 - 0.3f);
                            enemy.animator.clearTracks();
                        }
                        if (!enemy.attacking) {
                            // Once the hero x passes enemy x minus 18, the body turns dynamic one
                            // time, and ready is cleared so the block below can turn it static
                            // again. For example, an enemy at 30 switches when the hero passes 12.
                            if (enemy.getX() - 18 < playerX) {
                                enemy.body.setType(BodyDef.BodyType.DynamicBody);
                                enemy.attacking = true;
                                enemy.ready = false;
                            }
                        }
                    } else {
                        enemy.deathSprite = enemy.deathAnimation.getKeyFrame(0);
                        enemy.deathSprite.setPosition(enemy.body.getPosition().x - 1, enemy.body.getPosition().y - 1 - 0.3f);
                    }
                    enemy.motion.setX(enemy.body.getPosition().x);
                    enemy.motion.setY(enemy.body.getPosition().y - 2);


                    // Within 10 units (the hero past 20 for an enemy at 30), the animation is
                    // applied and advanced and the skeleton transform is updated. The first such
                    // frame puts the body back to static.
                    if (enemy.getX() - 10 < playerX) {
                        enemy.animator.apply(enemy.motion);
                        enemy.animator.update(deltaTime);
                        enemy.motion.updateWorldTransform();
                        if (!enemy.ready) {
                            enemy.body.setType(BodyDef.BodyType.StaticBody);
                            enemy.ready = true;
                        }
                    }
                    // The attack and idle sprites are re-placed on the body every frame, offset
                    // 1.2 to either side.
                    enemy.attackSprite = enemy.attackAnimation.getKeyFrame(0);
                    enemy.attackSprite.setPosition(enemy.body.getPosition().x + 1.2f, enemy.body.getPosition().y - 1);
                    enemy.idleSprite.setPosition(enemy.body.getPosition().x - 1.2f, enemy.body.getPosition().y - 1.6f);

                    // Once the hero is more than 10 units past a barrel, it is deactivated and
                    // skipped from then on.
                    if (enemy.body.getPosition().x < playerX - 10) {
                        enemy.active = false;
                    }
                }
            }
        }

        // Null rows (worlds 0 to 2) and null slots are skipped.
        for (AtlasEnemy[] wave : shooters) {
            if (wave != null) {
                for (AtlasEnemy hunter : wave) {
                    if (hunter != null) hunter.update(deltaTime, playerX);
                }
            }
        }

        // This class never assigns these three fields, so a null value means none has been placed.
        if (turbo != null) turbo.update(playerX);
        if (jetpack != null) jetpack.update(playerX);
        if (jumpingShoes != null) jumpingShoes.update(playerX);
        for (int i = 0; i < creatureList.length; i++) {
            if (creatureList[i] != null) {
                BigCoin coin = creatureList[i];
                float camX = playerFrontX;
                if (coin.visible) {
                    // offsetY is set to the body x and is used as both the cull x and the draw x.
                    // The cull works as it does for small coins, but against playerFrontX.
                    coin.offsetY = coin.body.getPosition().x;
                    if (coin.offsetY > camX - 12) {
                        if (!coin.spawned) {
                            // The sprite is first placed from posX and posY. After animating and
                            // rotating 1.2 degrees, it is re-centred on the body, so it ends the
                            // frame centred there.
                            coin.sprite.setPosition(coin.posX - coin.sprite.getWidth() / 2, coin.posY - coin.sprite.getHeight() / 2);
                            coin.animation.update(deltaTime);
                            coin.animation.apply(coin.tween);
                            coin.tween.setX(coin.offsetY);
                            coin.tween.setY(coin.body.getPosition().y);
                            coin.tween.updateWorldTransform();
                            coin.sprite.rotate(1.2f);
                            coin.sprite.setPosition(coin.offsetY - coin.sprite.getWidth() / 2, coin.body.getPosition().y - coin.sprite.getHeight() / 2);
                        } else {
                            if (!coin.hidden) {
                                // sparks and glowSprites are read with the same index, so
                                // glowSprites needs at least as many entries as sparks. The first
                                // glow sprite whose x equals spin ends its trail and sets hidden,
                                // which stops all trail updates from the next frame.
                                for (int s = 0; s < coin.sparks.length; s++) {
                                    coin.sparks[s].trail.addPoint(coin.glowSprites[s].getX() + 0.3f, coin.glowSprites[s].getY() + 0.3f);
                                    if (coin.glowSprites[s].getX() == coin.spin) {
                                        coin.sparks[s].trail.end();
                                        coin.hidden = true;
                                    }
                                }
                            }
                        }
                    } else coin.visible = false;
                }
            }
        }
        if (pickup != null) {
            if (pickup.visible) {//if behind the screen
                // pickup is hidden once it is more than 5 units behind the hero x.
                if (pickup.body.getPosition().x < playerX - 5) {
                    pickup.visible = false;

                }
            }
        }
        // goal is always set by the constructor, so it needs no null check. It is hidden once its
        // baseX is more than 12 units behind the hero.
        if (goal.visible) {
            if (goal.baseX < playerX - 12) {
                goal.visible = false;
            }
        }
    }

    /**
     * setAsBox takes half extents, so the box is 2*width wide and height tall; width 1 and height
     * 2 give a 2 by 2 box. As a sensor it reports overlaps but pushes nothing, and it uses the
     * same category and mask bits as the ground edge.
     */
    public final Body createSensorBox(World pw, BodyDef.BodyType type, float width, float height) {
        Body pBody;
        BodyDef def = new BodyDef();
        def.type = type;
        pBody = pw.createBody(def);
        PolygonShape poly = new PolygonShape();
        poly.setAsBox(width, height / 2);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = poly;
        fixture.isSensor = true;
        fixture.filter.categoryBits = assets.flagHuge;
        fixture.filter.maskBits = assets.flagMedium;
        pBody.createFixture(fixture);
        poly.dispose();
        return pBody;
    }

    public final boolean collectCoin(Body creatureBody) {

        // Searches both waves for the coin that owns creatureBody. It returns false only when that
        // coin was already collected; a newly taken match and a body owned by no coin both return
        // true.
        for (int i = 0; i < waves.length; i++) {
            // Own counters: update's magnet loop calls this with waveIndex and waveCount in use.
            int count = waves[i].coins.size();
            for (int index = 0; index < count; index++) {
                currentCreature = waves[i].coins.get(index);
                if (currentCreature.body == creatureBody) {
                    if (currentCreature.collected) return false;
                    Coin creature = currentCreature;
                    // collected is set before the animation starts, so the magnet and cull paths
                    // in update treat the coin as taken from this frame on.
                    creature.collected = true;
                    creature.config.coinSound.play();
                    // speedX and speedY store the pick-up point, and spin is the fly-away x, ten
                    // units left of the camera.
                    creature.speedX = creature.body.getPosition().x;
                    creature.speedY = creature.body.getPosition().y;
                    creature.spin = creature.camera.position.x - 10;
                    // animate the collected coin flying away from its pick-up spot
                    Timeline sequence = Timeline.createSequence().push(Tween.set(creature.sprite, SpriteAccessor.POS_XY).target(creature.speedX, creature.speedY));
                    // The target y mirrors the coin about the camera y and adds 4: camera y 5 and
                    // coin y 3 give 5 + 2 + 4 = 11. The path bends through a waypoint 2 right and
                    // 1.5 up, over 3 seconds with Back.OUT easing.
                    Tween flight = Tween.to(creature.sprite, SpriteAccessor.POS_XY, 3f).target(creature.spin, creature.camera.position.y + (creature.camera.position.y - creature.speedY) + 4).waypoint(creature.speedX + 2, creature.speedY + 1.5f);
                    flight.ease(Back.OUT);
                    sequence.push(flight).start(creature.owner);
                    // Advancing owner by 0.01 straight away applies the initial set tween in this
                    // frame.
                    creature.owner.update(0.01f);
                    // The trail starts at the body position, and update adds points until the
                    // sprite reaches spin.
                    creature.spark.trail.begin(creature.body.getPosition().x, creature.body.getPosition().y);
                    // break leaves only the inner loop, so the other wave is still searched.
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Big-coin counterpart of collectCoin. It needs at least ten glow sprites, since indices 0 to 9
     * are used without a length check.
     */
    public final boolean collectBigCoin(Body creatureBody) {

        // Returns false only when the matching big coin is already spawned. It returns true when
        // the coin is newly taken and also when no entry owns the body.
        for (int i = 0; i < creatureList.length; i++) {
            if (creatureList[i] != null) {
                if (creatureList[i].body == creatureBody) {
                    if (!creatureList[i].spawned) {
                        BigCoin creature = creatureList[i];
                        // spawned serves as the taken flag: update stops pulling and animating a
                        // coin once it is set.
                        creature.spawned = true;
                        creature.config.bigCoinSound.play();
                        creature.speedX = creature.body.getPosition().x;
                        creature.speedY = creature.body.getPosition().y;
                        creature.spin = creature.camera.position.x - 10;
                        // place the glow sprites in a ring, then fly them all away together
                        Timeline sequence = Timeline.createSequence().push(Tween.set(creature.glowSprites[0], SpriteAccessor.POS_XY).target(creature.speedX - 1, creature.speedY - 0)).push(Tween.set(creature.glowSprites[1], SpriteAccessor.POS_XY).target(creature.speedX - 0.6f, creature.speedY + 0.4f)).push(Tween.set(creature.glowSprites[2], SpriteAccessor.POS_XY).target(creature.speedX - 0.2f, creature.speedY + 0.8f)).push(Tween.set(creature.glowSprites[3], SpriteAccessor.POS_XY).target(creature.speedX + 0.2f, creature.speedY + 0.8f)).push(Tween.set(creature.glowSprites[4], SpriteAccessor.POS_XY).target(creature.speedX + 0.6f, creature.speedY + 0.4f)).push(Tween.set(creature.glowSprites[5], SpriteAccessor.POS_XY).target(creature.speedX + 1, creature.speedY + 0)).push(Tween.set(creature.glowSprites[6], SpriteAccessor.POS_XY).target(creature.speedX + 0.6f, creature.speedY - 0.4f)).push(Tween.set(creature.glowSprites[7], SpriteAccessor.POS_XY).target(creature.speedX + 0.2f, creature.speedY - 0.8f)).push(Tween.set(creature.glowSprites[8], SpriteAccessor.POS_XY).target(creature.speedX - 0.2f, creature.speedY - 0.8f)).push(Tween.set(creature.glowSprites[9], SpriteAccessor.POS_XY).target(creature.speedX - 0.6f, creature.speedY - 0.4f)).beginParallel();
                        // The set tweens above place glow sprites 0 to 9 in a ring of radius about
                        // 1 around the pick-up point, from (-1, 0) up through (0.2, 0.8) to (1, 0)
                        // and back below. beginParallel makes the ten flights pushed here run
                        // together, each lasting maxSpeed.
                        for (int s = 0; s < 10; s++) {
                            // Each flight uses the same target formula as small coins, but with a
                            // waypoint 2 right and 2 up.
                            Tween flight = Tween.to(creature.glowSprites[s], SpriteAccessor.POS_XY, creature.maxSpeed).target(creature.spin, creature.camera.position.y + (creature.camera.position.y - creature.speedY) + 4).waypoint(creature.speedX + 2, creature.speedY + 2f);
                            flight.ease(Back.OUT);
                            sequence = sequence.push(flight);
                        }
                        // end closes the parallel group. owner is advanced by 0.01 at once so that
                        // the ring positions apply in this frame.
                        sequence.end().start(creature.owner);
                        creature.owner.update(0.01f);
                        // Every spark trail starts at the same point, 0.3 right of and 0.3 above
                        // the pick-up spot.
                        for (int c = 0; c < creature.sparks.length; c++)
                            creature.sparks[c].trail.begin(creature.speedX + 0.3f, creature.speedY + 0.3f);


                    } else return false;
                    return true;
                }
            }
        }
        return true;
    }
}
