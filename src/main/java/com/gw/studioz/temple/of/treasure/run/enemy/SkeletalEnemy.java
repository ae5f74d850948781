/*
 * Base for Spine-animated enemies backed by a two-fixture Box2D body. init builds the animation
 * state and skeleton and then calls reset; subclasses override reset, so their reset code already
 * runs inside init. Each update keeps the body static until it nears windowX, and turns a
 * "deadEnemy" user-data mark into a death animation and launch. It also copies the body position
 * to the skeleton and hides the enemy once it falls behind windowX.
 */
package com.gw.studioz.temple.of.treasure.run.enemy;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public class SkeletalEnemy
{
	protected Skeleton motion;
	protected Bone skin;
	protected Body body;
	protected AnimationState animation;
	protected GameAssets config = GameAssets.instance;
	protected boolean visible, dead, dropping, useAltSound;
	/**
	 * For subclasses that build their own body and then call init.
	 */
	public SkeletalEnemy() {}
	public SkeletalEnemy(World world, SkeletonData frames)
	{
		body = createBody(world);
		init(frames, body);
		motion.setSkin("enemy_0");
	}
	
	/**
	 * body must be stored before reset runs, since reset moves it. useAltSound is cleared after
	 * reset, so a subclass must set it after init returns.
	 */
	public final void init(SkeletonData frames, Body body)
	{
		this.body = body;
		animation = new AnimationState(new AnimationStateData(frames));
		motion = new Skeleton(frames);
		skin = motion.getRootBone();
		skin.setX(0);
		skin.setY(0);
		reset(-100, -100);
		useAltSound = false;
	}
	
	public void reset(float x, float y)
	{
		animation.setTimeScale(1);
		body.setTransform(x, y, 0);
		body.setUserData("enemy");
		// Fixture 0 is the solid circle from createBody, or a subclass's own first fixture. Death
		// makes it a sensor, and this restores it.
		body.getFixtureList().get(0).setSensor(false);
		body.setType(BodyType.StaticBody);
		dead = false;
		motion.setX(body.getPosition().x);
		// The skeleton sits one unit below the body origin, which is the bottom of the circle
		// fixture from createBody.
		motion.setY(body.getPosition().y-1);
		motion.updateWorldTransform();
		visible = true;
		dropping = false;
	}
	
	public void update(float dt, float windowX)
	{
		if(visible)
		{
			if(!dead)
			{
				// A death that arrives only through user data plays a sound. die sets dead
				// directly, so it skips this branch and plays no sound.
				if(body.getUserData().equals("deadEnemy"))
				{
					if(useAltSound) config.enemyDeathSound3.play();
					else config.enemyDeathSound.play();
					dead = true;
					animation.clearTracks();
					animation.setAnimation(0, "dead", true);
					animation.setTimeScale(0.5f);
					body.setType(BodyType.DynamicBody);
					body.getFixtureList().get(0).setSensor(true);
					body.setLinearVelocity(7, 12);
				}
				if(!dropping)
				{
					// Turns dynamic once x < windowX + 20. Subclasses gate their own movement on
					// dropping, so their velocities only act on a dynamic body.
					if(getX()-20 < windowX)
					{
						body.setType(BodyType.DynamicBody);
						dropping = true;
					}
				}
			}
			motion.setX(body.getPosition().x);
			motion.setY(body.getPosition().y-1);
			animation.apply(motion);
			animation.update(dt);
			motion.updateWorldTransform();
			// More than 5 units left of windowX hides the enemy; update and draw then do nothing
			// until reset.
			if(body.getPosition().x < windowX - 5)visible = false;
		}
	}
	
	public final void draw(SpriteBatch batch, SkeletonRenderer rend)
	{
		if(visible)rend.draw(batch, motion);
	}
	
	public final void setVelocity(float x, float y)
	{
		body.setLinearVelocity(x, y);
	}
	

	public final float getX()
	{
		return body.getPosition().x;
	}
	
	public final float getY()
	{
		return body.getPosition().y;
	}
	
	/**
	 * Has the same effects as the user-data branch in update, apart from the sound; (7, 12) sends
	 * the body right and up.
	 */
	public final void die()
	{
		body.setUserData("deadEnemy");
		dead = true;
		animation.clearTracks();
		animation.setAnimation(0, "dead", true);
		animation.setTimeScale(0.5f);
		body.setType(BodyType.DynamicBody);
		body.getFixtureList().get(0).setSensor(true);
		body.setLinearVelocity(7, 12);
	}
	
	/**
	 * Gives the body a solid circle of radius 0.5 centred 0.5 below the origin (spanning y -1 to
	 * 0) and a sensor box 1 wide from y -0.5 to 1. The circle is created first, so it is fixture 0
	 * for the sensor toggling in reset and die.
	 */
	protected final Body createBody(World world)
	{
		BodyDef def = new BodyDef();
		def.type = BodyType.StaticBody;
		Body pBody = world.createBody(def);
		CircleShape shape = new CircleShape();
		shape.setRadius(.5f);
		shape.setPosition(new Vector2(0, -0.5f));
		FixtureDef fDef = new FixtureDef();
		fDef.shape = shape;
		fDef.density = 1;
		fDef.friction = 1;
		fDef.filter.categoryBits = config.flagXLarge;
		fDef.filter.maskBits = (short) (config.flagLarge | config.flagMedium);
		pBody.createFixture(fDef);
		shape.dispose();
		PolygonShape pShape = new PolygonShape();
		pShape.set(new float[]{-.5f,-.5f, .5f,-.5f, .5f,1, -.5f,1});
		fDef = new FixtureDef();
		fDef.shape = pShape;
		fDef.density = 1;
		fDef.friction = 1;
		fDef.isSensor = true;
		fDef.filter.categoryBits = config.flagXLarge;
		fDef.filter.maskBits = (short) (config.flagLarge | config.flagMedium);
		pBody.createFixture(fDef);
		pShape.dispose();
		pBody.setFixedRotation(true);
		return pBody;
	}
}
