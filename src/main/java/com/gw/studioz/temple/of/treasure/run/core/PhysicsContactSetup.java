/*
 * Installs the game world's Box2D contact listener and contact filter, which together drive the
 * hero's collisions. The filter runs first and decides whether the hero touches a ground, raised
 * ground or mushroom at all, letting it pass up through them from below. Other pairs follow
 * Box2D's own group and mask rule. The listener then reacts to touches that begin: enemies, coins,
 * mushrooms and power-ups change hero state, score, combo and the power meter on mainWorld_. Each
 * body's String user data names its kind, and the listener rewrites it for spent enemies and
 * mushrooms.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;

public final class PhysicsContactSetup {

    public PhysicsContactSetup(final GameWorld mainWorld_) {

        mainWorld_.world.setContactListener(new ContactListener() {

            private Body bodyA, bodyB;
            private Object dataA;
            private Object dataB;
            private Settings settings;

            @Override
            public final void beginContact(com.badlogic.gdx.physics.box2d.Contact contact) {
                this.bodyB = contact.getFixtureB().getBody();
                this.bodyA = contact.getFixtureA().getBody();
                // Box2D gives the two fixtures in no set order, so each pair is checked both ways.
                // handleContact acts only when its first body is the hero.
                handleContact(bodyA, bodyB);
                handleContact(bodyB, bodyA);
            }

            private void handleContact(Body bodyA, Body bodyB) {
                this.dataA = bodyA.getUserData();
                this.dataB = bodyB.getUserData();
                // Settings are read from the hero's inputState each time, so flag changes made
                // here are seen by the next contact.
                this.settings = mainWorld_.hero.inputState;
                if (dataA instanceof String && dataA.equals("hero")) {
                    if (dataB instanceof String) {
                        if (dataB.equals("enemy")) {
                            // The hit-or-stomp logic runs only while soundEnabled is false. The
                            // vibration, deadEnemy and vibrate steps below run either way.
                            if (!settings.soundEnabled) {
                                // A hero below the enemy's y plus one takes a hit. A hero at y 5
                                // against an enemy at 4.5 gives 5 < 5.5, a hit, while a hero at 6
                                // stomps it.
                                if (bodyA.getPosition().y < bodyB.getPosition().y + 1) {
                                    // Active turbo absorbs the hit: it ends turbo and still raises
                                    // the power meter.
                                    if (mainWorld_.hero.turboActive) {
                                        mainWorld_.hero.setTurbo(false, 0);
                                        mainWorld_.raisePowerMeter();
                                    } else {
                                        // dirty works as a one-use shield. It is cleared after
                                        // absorbing a hit, which mutes the run music, zeroes
                                        // shakeTime and sets shaking.
                                        if (settings.dirty) {
                                            GameAssets.instance.runMusic.setVolume(0.0F);
                                            mainWorld_.shakeTime = 0;
                                            mainWorld_.shaking = true;
                                            mainWorld_.setPowerMeter(0);
                                            settings.setDirty(false);
                                        } else {
                                            // With neither turbo nor dirty, the hero loses footing
                                            // and takes the sink state.
                                            mainWorld_.grounded = false;
                                            mainWorld_.hero.setState(mainWorld_.hero.stateSink);
                                        }
                                    }
                                } else {
                                    // A stomp counts only if the hero is not already sinking. It
                                    // raises the combo by one and raises the power meter.
                                    if (mainWorld_.hero.state != mainWorld_.hero.stateSink) {
                                        mainWorld_.setCombo(mainWorld_.comboLevel + 1);
                                        // Tutorial step 3 reports achievement 3 and is marked seen
                                        // once the hero is past x 200.
                                        if (mainWorld_.profile.tutorialShown[3]
                                                && bodyA.getPosition().x > 200) {
                                            mainWorld_.achievements.onSelect(3);
                                            mainWorld_.profile.markTutorialSeen(3);
                                        }
                                        mainWorld_.raisePowerMeter();
                                        // Outside turbo, a stomp bounces the hero into glide with
                                        // movePlayer(10).
                                        if (!mainWorld_.hero.turboActive) {
                                            mainWorld_.hero
                                                    .setState(mainWorld_.hero.stateGlide);
                                            mainWorld_.movePlayer(10);
                                        }
                                    }
                                }
                                mainWorld_.startParticles(bodyB.getPosition().x,
                                        bodyB.getPosition().y);
                            }
                            if (settings.vibrationEnabled) {
                                settings.setVibrationEnabled(false);
                            }
                            // Relabelling stops later contacts with this body from matching enemy
                            // again.
                            bodyB.setUserData("deadEnemy");
                            GameState.getInstance().vibrateIfEnabled();
                        } else if (dataB.equals("upground")) {
                            // groundLocked stays true until handleEndContact sees the hero leave this
                            // "upground" body.
                            mainWorld_.groundLocked = true;
                        } else if (dataB.equals("coin")) {
                            // The score goes up only when collectCoin accepts the body.
                            // hintsEnabled doubles a coin from 1 to 2 and a big coin from 10 to
                            // 20.
                            if (mainWorld_.entities.collectCoin(bodyB)) {
                                if (settings.hintsEnabled) {
                                    mainWorld_.stage = mainWorld_.stage + 2;
                                } else {
                                    mainWorld_.stage = mainWorld_.stage + 1;
                                }
                            }
                        } else if (dataB.equals("bigcoin")) {
                            if (mainWorld_.entities.collectBigCoin(bodyB)) {
                                if (settings.hintsEnabled) {
                                    mainWorld_.stage = mainWorld_.stage + 20;
                                } else {
                                    mainWorld_.stage = mainWorld_.stage + 10;
                                }
                            }
                        } else if (dataB.equals("mashroom")) {
                            // The new label stops repeat bounces and makes the contact filter
                            // treat this body by its filter data instead of the mushroom rule.
                            bodyB.setUserData("mashroomAnimatin");
                            mainWorld_.hero.setState(mainWorld_.hero.stateJump1);
                            mainWorld_.movePlayer(15);
                        } else {
                            // A power-up starts only when it is not already active. Picking up
                            // turbo also starts the turbo state.
                            if (!settings.soundEnabled) {
                                // As in the enemy branch, pickups are ignored while soundEnabled
                                // is true. Unknown labels fall through all three checks and do
                                // nothing.
                                if (dataB.equals("jetpack")
                                        && !mainWorld_.entities.jetpack.active) {
                                    mainWorld_.hero.setState(mainWorld_.hero.stateGameOver);
                                    mainWorld_.entities.jetpack.activate();
                                }
                                if (dataB.equals("jumpingShoes")
                                        && !mainWorld_.entities.jumpingShoes.active) {
                                    mainWorld_.hero.setState(mainWorld_.hero.stateJumpShoes);
                                    mainWorld_.entities.jumpingShoes.activate();
                                }
                                if (dataB.equals("turbo")
                                        && !mainWorld_.entities.turbo.active) {
                                    mainWorld_.entities.turbo
                                            .activate();
                                    mainWorld_.hero.setState(mainWorld_.hero.stateTurbo);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public final void endContact(Contact contact) {
                this.bodyB = contact.getFixtureB().getBody();
                this.bodyA = contact.getFixtureA().getBody();
                // Checked both ways for the same reason as in beginContact.
                handleEndContact(bodyA, bodyB);
                handleEndContact(bodyB, bodyA);
            }

            private void handleEndContact(Body bodyA, Body bodyB) {
                // The reads are swapped compared with handleContact, but because both orders are
                // passed in, a hero leaving upground is caught either way.
                dataA = bodyB.getUserData();
                dataB = bodyA.getUserData();
                if (dataA instanceof String && dataA.equals("hero")) {
                    if (dataB instanceof String && dataB.equals("upground")) {
                        mainWorld_.groundLocked = false;
                    }
                }
            }

            @Override
            public final void preSolve(Contact contact, Manifold oldManifold) {
            }

            @Override
            public final void postSolve(Contact contact, ContactImpulse impulse) {
            }

        });

        mainWorld_.world.setContactFilter(new ContactFilter() {
            // Scratch fields that are overwritten on every call before they are read.
            private Body bodyA, bodyB, heroBody, otherBody;
            private float heroY;
            private Object otherData;

            // The hero only collides with grounds and mushrooms it is above of.
            @Override
            public final boolean shouldCollide(Fixture fixtureA,
                                               Fixture fixtureB) {
                this.bodyA = fixtureA.getBody();
                this.bodyB = fixtureB.getBody();
                // The hero is found by body identity, not by user data.
                if (bodyA == mainWorld_.hero.body) {
                    heroBody = bodyA;
                    otherBody = bodyB;
                } else if (bodyB == mainWorld_.hero.body) {
                    heroBody = bodyB;
                    otherBody = bodyA;
                } else {
                    // Same rule as Box2D's default filter. An equal non-zero group index collides
                    // only if it is positive, so two fixtures in group -1 never touch. Otherwise
                    // each mask must include the other's category.
                    Filter filterA = fixtureA.getFilterData();
                    Filter filterB = fixtureB.getFilterData();
                    if (filterA.groupIndex == filterB.groupIndex
                            && filterA.groupIndex != 0) {
                        return filterA.groupIndex > 0;
                    }
                    boolean collide = (filterA.maskBits & filterB.categoryBits) != 0
                            && (filterA.categoryBits & filterB.maskBits) != 0;
                    return collide;
                }
                this.heroY = heroBody.getPosition().y;
                this.otherData = otherBody.getUserData();
                if (otherData instanceof String) {
                    if (otherData.equals("groundEndBody")
                            || otherData.equals("upground")) {
                        // A hero at y 3.5 meets a ground at 2.4, since 2.5 is not below 2.4. At
                        // 3.3 the hero passes through.
                        if (heroY - 1 < otherBody.getPosition().y) {
                            return false;
                        } else {
                            return true;
                        }
                    } else if (otherData.equals("groundBody")) {
                        // Tilted ground lowers the bar by half the sine of its angle plus 0.1. At
                        // 30 degrees, heroY - 1 must be at least the ground's y minus 0.35.
                        float sin = MathUtils.sin(otherBody.getAngle());
                        float angleInfl = Math.abs(sin / 2f);
                        if (heroY - 1 < otherBody.getPosition().y
                                - angleInfl - 0.1f) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                    if (otherData.equals("mashroom")) {
                        // Turbo passes through mushrooms. Otherwise the hero must be at least one
                        // unit above the mushroom.
                        if (!mainWorld_.hero.turboActive
                                && heroBody.getPosition().y - 1 >= otherBody
                                .getPosition().y) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        // Hero pairs with other String labels, such as enemies and coins, use the
                        // default filter rule.
                        Filter filterA = fixtureA.getFilterData();
                        Filter filterB = fixtureB.getFilterData();
                        if (filterA.groupIndex == filterB.groupIndex
                                && filterA.groupIndex != 0) {
                            return filterA.groupIndex > 0;
                        }
                        boolean collide = (filterA.maskBits & filterB.categoryBits) != 0
                                && (filterA.categoryBits & filterB.maskBits) != 0;
                        return collide;
                    }
                }
                // When the other body has no String user data, including null, it always collides
                // with the hero.
                return true;
            }
        });
    }

}
