/*
 * Places level elements into the running game. As a Terrain listener it loads the element list of
 * the next path file. Its two placement routines turn the element held in current into either a
 * pooled object or a power-up pickup stored on the EnemyManager. Both routines read current, so it
 * must be set before either is called, and both scale the element's level coordinates by dividing
 * them by the manager's spawnHeight. Pooled objects are taken round-robin from the manager's
 * arrays, while each power-up kind has one pickup that is built on first use and reused
 * afterwards.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.hero.PowerShield;
import com.gw.studioz.temple.of.treasure.run.hero.SpriteBody;

public final class ElementPlacer implements Terrain.Listener {

	float pathX;
	float pathY;
	LevelLoader.ElementData current;
	float segmentX;
	LevelLoader loader;
	int elementCount;
	public Callback callback;
	int elementIndex;
	GameAssets assets;
	float spawnX;
	float spawnY;
	EnemyManager owner;
	boolean needsNext=true;
	GameState profile = GameState.getInstance();
	
	public interface Callback {
		void onSelect(int id);
	}
	
	enum ElementType {
		ground0, ground1, ground2, ground3, jetpack, jumpingshoes, turbo, coin0, coin1, jumpshoes, mashroom0, enemy0, enemy1, enemy2, enemy3
	}

	public ElementPlacer(LevelLoader loader, EnemyManager owner) {
		this.loader = loader;
		this.elementCount = loader.elementCount;
		this.assets = GameAssets.instance;
		this.owner = owner;
	}

	/**
	 * Writes the scaled position to em.lastX and em.lastY and records the hero's x before choosing
	 * a pool from em.difficulty and id. Each pool has its own cursor, which is advanced and
	 * wrapped by the pool's length so entries are reused in turn. With a barrel pool of 3 and
	 * targetX at 2, barrels[2] is spawned and targetX wraps to 0. With spawnHeight 40, an element
	 * at (400, 120) lands at (10, 3). An unmatched difficulty or id only updates those three
	 * fields.
	 */
	final void placePoolItem(int id) {
		LevelLoader.ElementData data = current;
		EnemyManager em = owner;
		
		em.lastX=(data.x)/em.spawnHeight;
		em.lastY=(data.y)/em.spawnHeight;
		em.playerX= em.game.hero.body.getPosition().x;
		switch(em.difficulty) {
		case 0:
			switch(id) {
			case 0:
				em.barrels[em.targetX].spawnAt(em.lastX,em.lastY);
				em.targetX++;
				em.targetX%=em.barrels.length;
				break;
			case 1:
				em.bouncers[em.spawnCountC].reset(em.lastX,em.lastY);
				em.spawnCountC++;
				em.spawnCountC%=em.bouncers.length;
				break;
			case 2:
				em.flyers[em.spawnCountB].reset(em.lastX,em.lastY);
				em.spawnCountB++;
				em.spawnCountB%=em.flyers.length;
				
				break;
			case 3:
				em.runners[em.spawnCountD].reset(em.lastX,em.lastY);
				em.spawnCountD++;
				em.spawnCountD%=em.runners.length;
				break;
			default:
				break;
			}
			break;
			
		case  1:

			switch(id) {
			case 0:
				em.walkers[em.spawnCountA].reset(em.lastX,em.lastY);
				em.spawnCountA++;
				em.spawnCountA%=em.walkers.length;
				break;
			case 1:
				em.bouncers[em.spawnCountC].reset(em.lastX,em.lastY);
				em.spawnCountC++;
				em.spawnCountC%=em.bouncers.length;
				break;
			case 2:
				em.flyers[em.spawnCountB].reset(em.lastX,em.lastY);
				em.spawnCountB++;
				em.spawnCountB%=em.flyers.length;
				break;
			case 3:
				em.runners[em.spawnCountD].reset(em.lastX,em.lastY);
				em.spawnCountD++;
				em.spawnCountD%=em.runners.length;
				break;

			default:
				break;
			}
			break;
		case 2:
			switch(id) {
			case 0:
				em.barrels[em.targetX].spawnAt(em.lastX,em.lastY);
				em.targetX++;
				em.targetX%=em.barrels.length;
				break;
			case 1:
				em.bouncers[em.spawnCountC].reset(em.lastX,em.lastY);
				em.spawnCountC++;
				em.spawnCountC%=em.bouncers.length;
				break;
			case 2:
				em.crawlers[em.spawnCountE].reset(em.lastX,em.lastY);
				em.spawnCountE++;
				em.spawnCountE%=em.crawlers.length;
				break;
			case 3:
				em.runners[em.spawnCountD].reset(em.lastX,em.lastY);
				em.spawnCountD++;
				em.spawnCountD%=em.runners.length;

				break;
			default:
				break;
			}
			break;
		// At difficulty 3 each id goes to a row of the shooters table, and each row has its own
		// cursor in shooterCursors; ids 2 and 3 share row 0.
		case 3:
			switch(id) {
			case 0:
				em.shooters[2][em.shooterCursors[2]].reset(em.lastX,em.lastY);
				em.shooterCursors[2]++;
				em.shooterCursors[2]%=em.shooters[2].length;
				break;
			case 1:
				em.shooters[1][em.shooterCursors[1]].reset(em.lastX,em.lastY);
				em.shooterCursors[1]++;
				em.shooterCursors[1]%=em.shooters[1].length;
				break;
			case 2:
			case 3:
				em.shooters[0][em.shooterCursors[0]].reset(em.lastX,em.lastY);
				em.shooterCursors[0]++;
				em.shooterCursors[0]%=em.shooters[0].length;
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Returns before touching anything while the hero is dead. Otherwise the element's width,
	 * height and position are scaled by spawnHeight into em.offsetX, em.offsetY, em.lastX and
	 * em.lastY. id then picks the pickup: 4 mushroom, 3 turbo, 2 jumping shoes, 1 jetpack, and any
	 * other id does nothing. The sprite argument is only used when a pickup is first created.
	 */
	final void placePowerup(Sprite sprite, int id) {
		
		LevelLoader.ElementData data = current;
		EnemyManager em = owner;
	
		if(em.game.hero.dead==true) {
			return;
		}
		em.offsetX=(data.width)/em.spawnHeight;
		em.offsetY=(data.height)/em.spawnHeight;
		em.lastX=data.x/em.spawnHeight;
		em.lastY=data.y/em.spawnHeight;

		switch(id) {
		case 4: {
			if(em.pickup==null) {
				// static sensor body with a hexagonal outline for the mushroom pickup
				BodyDef bodyDef = new BodyDef();
				bodyDef.type = BodyDef.BodyType.StaticBody;
				Body body = em.game.world.createBody(bodyDef);
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.friction = 0;
				// The fixture sits in category flagHuge and only meets flagMedium fixtures; as a
				// sensor it reports contacts without pushing bodies.
				fixtureDef.filter.categoryBits = em.assets.flagHuge;
				fixtureDef.filter.maskBits = em.assets.flagMedium;
				fixtureDef.isSensor = true;
				PolygonShape shape = new PolygonShape();
				shape.set(new float[]{-1, -1, 1, -1, 1.2f, 0, 1, 0.7f, -1, 0.7f, -1.4f, 0});
				fixtureDef.shape = shape;
				body.createFixture(fixtureDef);
				// createFixture copies the shape, so it can be disposed right away.
				shape.dispose();
				em.groundBody = body;
				em.groundBody.setTransform(em.lastX, em.lastY, 0);
				em.groundBody.setUserData("mashroom");
				em.pickup=new SpriteBody(sprite, em.groundBody);

			} else {
				
				// Later mushrooms reuse the one pickup. Its body and sprite are moved to the new
				// spot, with the sprite offset by half its size so it stays centred on the body.
				// Its animation then restarts.
				SpriteBody turret= em.pickup;
				float x = em.lastX;
				float y = em.lastY;
				Body groundBody = turret.body;
				groundBody.setTransform(x, y, 0);
				groundBody.setUserData("mashroom");
				Sprite sprite_1 = turret.sprite;
				sprite_1.setPosition(x-turret.halfWidth, y-turret.halfHeight);
				turret.frames.reset();
				turret.enabled=true;
				turret.visible=true;
			}

			break;
		}
		case 3:
			if(em.turbo==null) {
				// Half of the scaled width and height are passed in. The body's size is fixed when
				// it is first created, so later elements of this kind only move it.
				em.groundBody =em.createSensorBox(em.game.world, BodyDef.BodyType.StaticBody, em.offsetX/2,em.offsetY/2);
				em.groundBody.setTransform(em.lastX, em.lastY, 0);
				em.groundBody.setUserData("turbo");
				Fixture fixture = em.groundBody.getFixtureList().get(0);
				fixture.setSensor(true);
				em.turbo=new PowerShield(sprite, em.groundBody);

			} else {
				em.turbo.moveTo(em.lastX, em.lastY);
			}

			break;
		case 2: 
			if(em.jumpingShoes==null) {
				em.groundBody =em.createSensorBox(em.game.world, BodyDef.BodyType.StaticBody, em.offsetX/2,em.offsetY/2);
				em.groundBody.setTransform(em.lastX, em.lastY, 0);
				Fixture fixture = em.groundBody.getFixtureList().get(0);
				fixture.setSensor(true);
				em.groundBody.setUserData("jumpingShoes");
				em.jumpingShoes=new PowerShield(sprite, em.groundBody);

			} else {
				em.jumpingShoes.moveTo(em.lastX, em.lastY);
			}
			break;
		case 1:

			if(em.jetpack==null) {
				em.groundBody =em.createSensorBox(em.game.world, BodyDef.BodyType.StaticBody, em.offsetX/2,em.offsetY/2);
				em.groundBody.setTransform(em.lastX, em.lastY, 0);
				em.groundBody.setUserData("jetpack");
				Fixture fixture = em.groundBody.getFixtureList().get(0);
				fixture.setSensor(true);
				em.jetpack=new PowerShield(sprite, em.groundBody);

			} else {
				em.jetpack.moveTo(em.lastX, em.lastY);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * fromX and toX are kept in pathX and pathY, elementIndex restarts at 0, and the file for the
	 * given world, level, segment and path number is loaded. For example, worldIndex 1, level 3,
	 * fromSegment 2 and limitIndex 0 give data/levels/mode_1/level_3/segment_2/path0.json.
	 * elementCount is re-read because load replaces the loader's element list.
	 */
	@Override
	public final void onPathRequested(float fromX, float toX, int limitIndex, int fromSegment, int level, int worldIndex) {
		this.pathX = fromX;
		this.pathY = toX;
		this.elementIndex=0;
		this.loader.load("data/levels/mode_" + worldIndex + "/level_" + level+ "/segment_"
				+ fromSegment + "/path" + limitIndex + ".json");
		this.elementCount = loader.elementCount;
	}


}
