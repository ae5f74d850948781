/*
 * Opens level index 1 in a running game window, pauses its gameplay screen and steps the Box2D
 * world directly to check what each kind of contact does to the hero and the world's counters.
 * start() goes from the menu to the GameScreen once for the whole class, so all tests share one
 * world and hero. Each test therefore places its bodies at its own x, from 100 to 200, above the
 * track. meet() resets the hero and steps until the test's condition holds, and the test then
 * asserts the outcome. All access to the world runs inside GameWindow.run on the game thread.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.engine.screen.Stage;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import com.gw.studioz.temple.of.treasure.run.background.BackgroundScreen;
import com.gw.studioz.temple.of.treasure.run.background.GameScreen;
import com.gw.studioz.temple.of.treasure.run.background.MenuScreen;
import com.gw.studioz.temple.of.treasure.run.hero.Hero;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The contact rules of a level's world (PhysicsContactSetup): stomping, being hit, the shield and
 * a power-up taking the hit, coins and big coins, mushroom and power-up pickups placed by the
 * ElementPlacer, and one-way platforms. The gameplay screen is paused and the Box2D world is
 * stepped here, with the hero put next to each thing high above the track.
 */
public class PhysicsContactSetupTest {
    private static GameWorld world;
    private static Hero hero;

    @BeforeClass
    public static void start() {
        // The BackgroundScreen leads on to the GameScreen. waitForScreen is called outside run, so
        // the game thread is free to make that switch.
        GameWindow.start(MenuScreen.class);
        GameWindow.run(() -> {
            // No hint stops the world.
            java.util.Arrays.fill(GameState.getInstance().tutorialShown, false);
            GameState.getInstance().setCurrentLevel(1);
            Stage.instance.setScreen(new BackgroundScreen());
        });
        GameWindow.waitForScreen(GameScreen.class);
        GameWindow.run(() -> {
            GameScreen screen = (GameScreen) Stage.playScreen;
            // With the screen paused, only this class's explicit steps advance the world.
            screen.state = GameScreen.PAUSED;
            world = screen.world;
            hero = world.hero;
        });
    }

    /** Puts the hero at (x, y) with the given speed, alive and running, and steps until a contact shows. */
    private static void meet(float x, float y, float vx, float vy, java.util.function.BooleanSupplier met) {
        // Clearing death and going back to state 0 first keeps one contact's result, such as state
        // 7 and dead, from leaking into the next.
        hero.dead = false;
        hero.setState(0);
        hero.body.setTransform(x, y, 0);
        hero.setVelocity(vx, vy);
        // At most 30 steps of 1/60 s, half a second. The loop stops as soon as met holds, so a
        // contact is not processed again after its effect shows.
        for (int i = 0; i < 30 && !met.getAsBoolean(); i++) {
            world.world.step(1 / 60f, 4, 6);
        }
    }

    /** A solid body tagged as an enemy (an enemy's collision category). */
    private static Body enemy(float x, float y) {
        BodyDef def = new BodyDef();
        Body body = world.world.createBody(def);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.5f, 0.5f);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        // A sensor reports contacts without pushing the hero, so the result is seen only through
        // what the contact handling does to the user data and the hero.
        fixture.isSensor = true;
        // As AtlasEnemy's: category 8, meeting the ground (4) and the hero (2).
        fixture.filter.categoryBits = 8;
        fixture.filter.maskBits = 4 | 2;
        body.createFixture(fixture);
        body.setTransform(x, y, 0);
        // Each meet against an enemy runs until this tag changes.
        body.setUserData("enemy");
        return body;
    }

    @Test
    public void enemiesAreStompedOrHitUnlessShieldOrPowerUpTakesTheHit() {
        GameWindow.run(() -> {
            // From above: a stomp kills the enemy, bounces the hero and raises the combo.
            Body stomped = enemy(100, 50);
            // Starting 1.6 above the box's centre and falling at 5, the hero reaches the box's top
            // first, which counts as a stomp.
            meet(100, 51.6f, 0, -5, () -> !"enemy".equals(stomped.getUserData()));
            assertEquals("deadEnemy", stomped.getUserData());
            assertEquals(2, hero.state);
            assertTrue(hero.body.getLinearVelocity().y > 8);
            assertEquals(1, world.comboLevel);

            // From the side with the shield: the shield is used up and the hero runs on.
            Body shielded = enemy(110, 50);
            // With dirty set, the side hit below clears it, shakes the world and leaves the hero
            // running in state 0 instead of dying.
            hero.inputState.dirty = true;
            meet(109, 50, 9, 0, () -> !"enemy".equals(shielded.getUserData()));
            assertFalse(hero.inputState.dirty);
            assertTrue(world.shaking);
            assertEquals(0, hero.state);

            // From the side with a power-up on: the power-up ends instead.
            Body absorbed = enemy(120, 50);
            // An active power-up, here turbo for 10, is ended by the hit and the hero lives.
            hero.setTurbo(true, 10);
            meet(119, 50, 9, 0, () -> !"enemy".equals(absorbed.getUserData()));
            assertFalse(hero.turboActive);
            assertFalse(hero.dead);

            // From the side unprotected: the hero dies.
            Body hit = enemy(130, 50);
            // With neither shield nor power-up, the side hit gives state 7 and death.
            meet(129, 50, 9, 0, () -> !"enemy".equals(hit.getUserData()));
            assertEquals(7, hero.state);
            assertTrue(hero.dead);
        });
    }

    @Test
    public void coinsCountOnceAndPickupsStartTheirPowerUps() {
        GameWindow.run(() -> {
            hero.dead = false;
            hero.setTurbo(false, 0);
            EnemyManager things = world.entities;
            // world.stage is read as the coin counter here: a coin adds 1 and a big coin adds 10.
            int counter = world.stage;
            things.waves[0].addCoin(140, 50);
            meet(140, 50, 0, 0, () -> world.stage != counter);
            assertEquals(counter + 1, world.stage);
            // With no stop condition this meet runs all 30 steps on the coin's spot, and the
            // counter stays put, so a coin counts only once.
            meet(140, 50, 0, 0, () -> false);
            assertEquals(counter + 1, world.stage);
            // Moving creatureList[0] next to the hero and collecting it raises the counter from
            // counter + 1 to counter + 11.
            things.creatureList[0].moveTo(150, 50);
            meet(150, 50, 0, 0, () -> world.stage != counter + 1);
            assertEquals(counter + 11, world.stage);

            // Pickups placed from level elements (pixels: 40 to a unit).
            GameAssets assets = GameAssets.instance;
            Sprite[] sprites = {assets.jetpack, assets.jumpShoesIcon, assets.turbo, assets.mushroomSprites[0]};
            // Expected hero states after pickup ids 1 to 4, in order.
            int[] states = {6, 5, 4, 1};
            for (int id = 1; id <= 4; id++) {
                LevelLoader.ElementData element = new LevelLoader.ElementData();
                // The pickups sit 10 units apart: id 1 at 6400 px, which is 160 units, and id 4 at
                // 7600 px, which is 190 units, all at 2000 px, which is 50 units, up.
                element.x = 150 * 40 + id * 400;
                element.y = 50 * 40;
                element.width = 80;
                element.height = 80;
                world.objectSpawner.current = element;
                world.objectSpawner.placePowerup(sprites[id - 1], id);
                float x = element.x / 40;
                // The mushroom carries a hero that lands on it from above.
                meet(x, id == 4 ? 51.5f : 50, 0, id == 4 ? -1 : 0, () -> hero.state != 0);
                assertEquals("pickup " + id, states[id - 1], hero.state);
                // Clears the power-up so that the next pickup's state change can be seen.
                hero.setTurbo(false, 0);
            }
            // The last pickup is the mushroom, whose landing throws the hero up at more than 13.
            assertTrue(hero.body.getLinearVelocity().y > 13);
            // The three power-ups stay active in the EnemyManager even after setTurbo(false) reset
            // the hero.
            assertTrue(things.jetpack.active && things.jumpingShoes.active && things.turbo.active);
        });
    }

    @Test
    public void aPowerUpLastsTenSecondsOfUnpausedPlay() {
        GameWindow.run(() -> {
            hero.dead = false;
            hero.body.setTransform(10, 1.1f, 0);
            hero.setState(4);
            assertTrue(hero.turboActive);
            // The bar's timer runs with the frames drawn, and stands while the game is paused.
            world.pause();
            // Five seconds rendered while paused must not count toward the ten.
            world.render(5);
            world.resume();
            // Ten renders of one second each reach exactly 10 s, and the power-up is still on, so
            // the limit itself does not end it.
            for (int second = 0; second < 10; second++) {
                world.render(1);
                world.update(1 / 60f);
            }
            assertTrue(hero.turboActive);
            assertEquals(4, hero.state);
            // One more second passes the limit.
            world.render(1);
            world.update(1 / 60f);
            assertFalse(hero.turboActive);
            assertEquals(0, hero.state);
            // Its end blasts the enemies ahead on the next frame.
            assertTrue(hero.chargeBlast);
        });
    }

    @Test
    public void platformsHoldOnlyAHeroAboveThem() {
        GameWindow.run(() -> {
            // The first ground body is moved to 200, 50 to act as the platform, clear of the
            // track.
            Body platform = world.groundBodies.get(0);
            platform.setTransform(200, 50, 0);
            // From below the hero passes up through it, from above it lands on it.
            meet(200, 48.5f, 0, 12, () -> hero.getY() > 51.5f);
            assertTrue(hero.getY() > 51.5f);
            meet(200, 51.5f, 0, -3, () -> false);
            // Landing from above leaves the hero resting at about 51.
            assertEquals(51, hero.getY(), 0.1f);
        });
    }
}
