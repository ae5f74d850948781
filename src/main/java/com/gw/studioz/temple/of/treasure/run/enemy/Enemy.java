/*
 * Enemy holds a static Box2D body with a solid head circle and a sensor trapezoid, a Spine
 * skeleton with its AnimationState, and sprite animations for death and attack. The constructor
 * builds the body and animators, then calls spawnAt to park it at (-100, -100). spawnAt moves it,
 * resets its flags and poses the skeleton at the body. die tags the body "deadEnemy", takes the
 * first death frame and clears the Spine tracks.
 */
package com.gw.studioz.temple.of.treasure.run.enemy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.framework.ui.anim.Animation;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public final class Enemy {

	public GameAssets game = GameAssets.instance;

	public boolean active, dead;

	private final float width = 2f, height = 2f;
	
	public Body body;

	public TextureAtlas.AtlasSprite idleSprite;

	public AnimationState animator;

	public Skeleton motion;

	public int hitCount, state, level,phase;
	
	public float speedX,speedY;
	
	public TextureAtlas.AtlasSprite deathSprite;
	public Animation<AtlasSprite> deathAnimation;
	public Animation<AtlasSprite> attackAnimation;
	public TextureAtlas.AtlasSprite attackSprite;
	public boolean attacking,ready;

	// Constructors ===========================================================

	public Enemy(World world, SkeletonData animations) {
		// Body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		Body bodyBuilder = world.createBody(bodyDef);

		// Head shape
		CircleShape headShape = new CircleShape();
		headShape.setRadius(.5f);
		// Radius 0.5 centered 0.5 below the origin, so the head spans y -1 to 0.
		headShape.setPosition(new Vector2(0, -.5f));

		// Head fixture
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = headShape;
		fixtureDef.density = 1f;
		fixtureDef.friction = .5f;
		fixtureDef.filter.categoryBits = game.flagXLarge;
		// Per this mask the solid head collides only with fixtures in the flagLarge category.
		fixtureDef.filter.maskBits = game.flagLarge;
		bodyBuilder.createFixture(fixtureDef);
		headShape.dispose();

		PolygonShape bodyShape = new PolygonShape();
		// Vertices (-1,-.5), (.5,-.5), (1,1), (-1,1) form a trapezoid that overlaps the head's
		// upper half and rises to y 1.
		bodyShape.set(new float[] { -1, -.5f, .5f, -.5f, 1, 1f, -1, 1f });

		// Body fixture
		fixtureDef = new FixtureDef();
		fixtureDef.shape = bodyShape;
		fixtureDef.density = 10f;
		fixtureDef.friction = 0f;
		// As a sensor it reports overlaps with large and medium fixtures without pushing them.
		fixtureDef.isSensor = true;
		fixtureDef.filter.categoryBits = game.flagXLarge;
		fixtureDef.filter.maskBits = (short) (game.flagLarge | game.flagMedium);
		bodyBuilder.createFixture(fixtureDef);
		bodyShape.dispose();

		bodyBuilder.setFixedRotation(true);
		body = bodyBuilder;
		idleSprite = new AtlasSprite(game.snakeHouse);
		// Save body
		this.body = body;
		// Animators
		AnimationStateData animationData = new AnimationStateData(animations);
		animator = new AnimationState(animationData);
		motion = new Skeleton(animations);
		// Must follow the creation of the animator and skeleton, since spawnAt uses both.
		spawnAt(-100, -100);
		// Set animation
		animator.setAnimation(0, "final_attack", true);
		active = true;
		deathAnimation = new Animation<AtlasSprite>(0.08f, game.getSnakeSprites());
		attackAnimation = new Animation<AtlasSprite>(0.1f, game.getTailSprites());
		attackSprite = attackAnimation.getKeyFrame(0);
		// After spawnAt the body is at (-100, -100), so with width and height of 2 this sprite
		// starts at (-99, -101).
		attackSprite.setPosition(body.getPosition().x + width / 2, body.getPosition().y - height / 2);
		
		idleSprite.setPosition(-100, -101);
	}
	
	public final void spawnAt(float x,float y){
		animator.setTimeScale(.8f);
		body.setTransform(x, y, 0);
		body.setUserData("enemy");
		// Fixture 0 is the head circle, the first one created, so this makes the head solid again.
		body.getFixtureList().get(0).setSensor(false);
		body.setType(BodyType.StaticBody);
		dead = false;
		motion.setX(body.getPosition().x);
		motion.setY(body.getPosition().y-0.2f);
		animator.setAnimation(0, "final_attack", false);
		animator.apply(motion);
		// Applying, then stepping 0.001 and updating the world transform poses the bones right
		// away, before any regular update.
		animator.update(0.001f);
		motion.updateWorldTransform();
		active = true;
		attacking = false;
		ready = true;
	}
	
	public final float getX(){
		return body.getPosition().x;
	}
	
	public final void die(){
		body.setUserData("deadEnemy");
		dead = true;
		deathSprite = deathAnimation.getKeyFrame(0);
		// The frame sits 1 left of the body and 1.3 below it; a body at (5, 2) puts it at (4,
		// 0.7).
		deathSprite.setPosition(body.getPosition().x-width/2,body.getPosition().y - (height/2)-.3f);
		animator.clearTracks();
	}
}
