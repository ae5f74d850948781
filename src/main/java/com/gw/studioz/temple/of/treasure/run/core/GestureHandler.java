/*
 * Turns a fast downward fling into an attack by an airborne hero, using the shared GameWorld in
 * game for the hero, the physics world, the entities and the effects. A fling in hero states 1 to
 * 3 sets the hero's velocity and pushes it down, and switches it to state 8 when it is more than 8
 * units above the floor below. In state 8 every enemy, shooter and barrel in a short x window
 * around the hero is killed. Otherwise a small box just ahead of and below the hero is queried,
 * and the callback finishes each body tagged "enemy" it finds.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.input.GestureDetector;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.hero.Hero;
import com.gw.studioz.temple.of.treasure.run.hero.SpriteTriple;
import com.gw.studioz.temple.of.treasure.run.enemy.AtlasEnemy;
import com.gw.studioz.temple.of.treasure.run.enemy.Enemy;
import com.gw.studioz.temple.of.treasure.run.enemy.SkeletalEnemy;
import effects.trail.Trail;

/**
 * Handles touch gestures for player control: a strong downward fling
 * makes the airborne hero drop onto or smash the enemies below.
 */
public final class GestureHandler {

	/**
	 * Must be set before the first gesture arrives, since the adapter and its query callback read
	 * everything through it.
	 */
	public GameWorld game;

	public GestureDetector.GestureAdapter gestures = new GestureDetector.GestureAdapter() {
		Body body;
		Vector2 queryPoint = new Vector2();

		// Box2D calls this once per fixture overlapping the query box, and returning true keeps
		// the query going, so every enemy in the box is handled.
		QueryCallback callback = new QueryCallback() {
			@Override
			public final boolean reportFixture(Fixture fixture) {
				body = fixture.getBody();
				Object userData = body.getUserData();

				// Renaming the tag means a body with several fixtures is counted once, and a later
				// query no longer matches it.
				if (userData instanceof String && userData.equals("enemy")) {
					body.setUserData("deadEnemy");

					int state = game.hero.state;
					// In state 7 the kill still makes particles and vibration but gives no combo,
					// no power and no bounce; outside turbo the hero also takes state 2 and gets
					// forces cleared before moving.
					if (state != 7) {
						game.setCombo(game.comboLevel + 1);
						game.raisePowerMeter();

						if (!game.hero.turboActive) {
							game.hero.setState(2);
							game.world.clearForces();
							game.movePlayer(10);
						}
					}

					game.startParticles(body.getPosition().x, body.getPosition().y);

					if (game.hero.inputState.vibrationEnabled) {
						game.hero.inputState.setVibrationEnabled(false);
					}
					GameState.getInstance().vibrateIfEnabled();
				}
				return true;
			}
		};

		@Override
		public final boolean pan(float x, float y, float deltaX, float deltaY) {
			return super.pan(x, y, deltaX, deltaY);
		}

		@Override
		public final boolean fling(float velocityX, float velocityY, int button) {
			// Screen y grows downward in libGDX gestures, so a positive velocityY above 500 is a
			// fast swipe down.
			if (velocityY > 500.0f) {
				float groundY = game.groundY;
				SpriteTriple goal = game.entities.goal;
				float heroX = game.hero.getX();
				// The floor is the goal platform's y while the hero's x lies inside the goal's
				// sprite span, else -1000, and never lower than groundY; with the goal at x 100,
				// offsetX 2 and sprite widths 3 and 4, the span is 95 to 106.
				float groundCheck = Math.max(groundY, (heroX > goal.body.getPosition().x - (goal.offsetX + goal.sprites[0].getWidth())
						&& heroX < goal.body.getPosition().x + goal.offsetX + goal.sprites[1].getWidth())
						? goal.body.getPosition().y : -1000.0f);

				if (!game.grounded) {
					Hero player = game.hero;
					switch (player.state) {
					case 1:
					case 2:
					case 3:
						player.setVelocity(9.0f, 0.0f);
						// Only a drop of more than 8 units above that floor turns into the smash
						// state 8.
						if (player.getY() - groundCheck > 8.0f) {
							player.pushDown();
							player.setState(8);
						}
						player.pushDown();

						if (player.inputState.vibrationEnabled) {
							player.inputState.setVibrationEnabled(false);
							Trail target = player.trail.trail;
							player.getX();
							player.getY();
							target.end();
						}

						player.setDustEmitting(true);
						player.blasting = true;
						break;
					default:
						break;
					}

					// A high drop smashes every enemy close ahead of the hero.
					if (player.state == 8) {
						game.profile.vibrateIfEnabled();
						game.shaking = true;

						for (SkeletalEnemy enemy : game.entities.enemies) {
							if (enemy.getX() < game.hero.getX() + 10.0f && enemy.getX() > game.hero.getX() - 2.0f) {
								enemy.die();
							}
						}

						for (AtlasEnemy[] shooterRow : game.entities.shooters) {
							if (shooterRow != null) {
								for (AtlasEnemy shooter : shooterRow) {
									if (shooter != null
											&& shooter.getX() < game.hero.getX() + 15.0f
											&& shooter.getX() > game.hero.getX() - 2.0f) {
										shooter.kill();
									}
								}
							}
						}

						if (game.entities.barrels != null) {
							for (Enemy barrel : game.entities.barrels) {
								if (barrel.getX() < game.hero.getX() + 10.0f && barrel.getX() > game.hero.getX() - 2.0f) {
									barrel.die();
								}
							}
						}
					} else {
						// The box runs from 0.4 to 1.3 units ahead of the hero and from 2 units
						// below it up to its own y.
						queryPoint.x = game.hero.getX();
						queryPoint.y = game.hero.getY();
						game.world.QueryAABB(callback,
								queryPoint.x + 0.4f, queryPoint.y - 2.0f,
								queryPoint.x + 1.3f, queryPoint.y);
					}
				}
			}
			return super.fling(velocityX, velocityY, button);
		}
	};
}
