/*
 * Drives an enemy drawn from atlas sprite frames and backed by a Box2D box. setup picks the frame
 * timing and box size by type, then parks the body through reset. update drops the static body
 * once it nears windowX and reacts to a death marked in the body's user data, and draw shows the
 * current frame while active. setup must run first, because every other method uses body.
 */
package com.gw.studioz.temple.of.treasure.run.enemy;

import com.framework.ui.anim.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public class AtlasEnemy
{
	protected Animation<AtlasSprite> animation;
	protected boolean active, dead, falling;
	protected Body body;
	protected AtlasSprite currentFrame, deadFrame;
	protected GameAssets config = GameAssets.instance;
	protected int type;
	private boolean jumps;
	
	public final void setup(World world, int type)
	{
        this.type = type;
		// Each case sets the frame duration and a box sized as fractions of the first frame: type
		// 1 with a 40x20 frame gives a 32x12 box. Only type 2 sets jumps.
		switch(type)
		{
		case 0: 
			animation = new Animation<AtlasSprite>(.1f, config.getFrames(this.type));
			currentFrame = animation.getKeyFrame(0);
			body = createBody(world, currentFrame.getWidth()*.6f, currentFrame.getHeight()*.6f);
		break;
		case 1:
			animation = new Animation<AtlasSprite>(.1f, config.getFrames(this.type));
			currentFrame = animation.getKeyFrame(0);
			body = createBody(world, currentFrame.getWidth()*.8f, currentFrame.getHeight()*.6f);
			break;
		case 2: 
			animation = new Animation<AtlasSprite>(.05f, config.getFrames(this.type));
			currentFrame = animation.getKeyFrame(0);
			body = createBody(world, currentFrame.getWidth()*.8f, currentFrame.getHeight()*.6f);
			jumps = true;
			break;
		}
		
		// The dead pose is a copy of the last region in this type's snake frame set; reset then
		// parks the body at (-100, -100).
		deadFrame = new AtlasSprite(config.snakeFrameSets[type][config.snakeFrameSets[type].length-1]);
		reset(-100, -100);
	}
	
	public void reset(float x, float y)
	{
		body.setTransform(x, y, 0);
		body.setUserData("enemy");
		// Clears the sensor flag left by createBody or by a previous death, so the body collides
		// again.
		body.getFixtureList().get(0).setSensor(false);
		body.setType(BodyType.StaticBody);
		dead = false;
		active = true;
		falling = false;
	}
	
	public void update(float dt, float windowX)
	{
		if(active)
		{
			if(!dead)
			{
				// Catches a death signalled only through the user data string; kill sets dead
				// itself, so that path skips this sound.
				if(body.getUserData().equals("deadEnemy"))
				{
					config.enemyDeathSound4.play();
					dead = true;
					body.getFixtureList().get(0).setSensor(true);	
					body.setLinearVelocity(7, 12);
				}
				if(!falling)
				{
					// Releases the static body to fall once x < windowX + 18; for example, x = 67
					// with windowX = 50 gives 49 < 50.
					if(getX()-18 < windowX)
					{
						body.setType(BodyType.DynamicBody);
						falling = true;
					}
				}else if(jumps && !dead)
				{
							// Runs only after falling began and only for type 2; the !dead guard
							// skips it in the same call that just detected a death. Horizontal
							// speed is held at -2 while vertical speed is kept.
							setVelocity(-2, body.getLinearVelocity().y);
				}
				// The live frame is always key frame 0, and dt is not used to advance the
				// animation.
				currentFrame = animation.getKeyFrame(0);	
			}
			else currentFrame = deadFrame;
			currentFrame.setPosition(getX()-currentFrame.getWidth()/2, body.getPosition().y-currentFrame.getHeight()/2);
			// More than 10 units left of windowX deactivates the enemy, which stops both update
			// and draw until reset.
			if(body.getPosition().x < windowX - 10)active = false;
		}
	}
	
	public final void draw(SpriteBatch batch)
	{
		if(active) currentFrame.draw(batch);
	}

	/**
	 * Writes the shared "deadEnemy" mark, turns the body into a dynamic sensor and launches it
	 * right and up at (7, 12). Setting dead here means update never plays the death sound for this
	 * path.
	 */
	public final void kill()
	{
		body.setUserData("deadEnemy");
		dead = true;
		body.setType(BodyType.DynamicBody);
		body.getFixtureList().get(0).setSensor(true);
		body.setLinearVelocity(7, 12);
	}
	
	public final float getX()
	{
		return body.getPosition().x;
	}
		
    /**
     * Builds a static box x wide and y tall (half extents x/2 and y/2) that starts as a sensor, in
     * category flagXLarge and colliding only with flagLarge and flagMedium. The shape can be
     * disposed because the fixture keeps its own copy.
     */
    private Body createBody(World world, float x, float y)
    {
                        BodyDef def = new BodyDef();
                        def.type = BodyType.StaticBody;
                        Body pBody = world.createBody(def);

                        PolygonShape shape = new PolygonShape();
                        shape.setAsBox(x/2f, y/2f);
                        FixtureDef fdef = new FixtureDef();
                        fdef.shape = shape;
                        fdef.density = 1f;
                        fdef.friction = 1f;
                        fdef.isSensor = true;
                        fdef.filter.categoryBits = config.flagXLarge;
                        fdef.filter.maskBits = (short) (config.flagLarge | config.flagMedium);
                        pBody.createFixture(fdef);
                        shape.dispose();
                        pBody.setFixedRotation(true);

                        return pBody;
    }
	
	public final void setVelocity(float x, float y)
	{
		body.setLinearVelocity(x, y);
	}
}
