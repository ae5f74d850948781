/*
 * Spine enemy with its own single-fixture body that walks left at speed 3 once near windowX and
 * uses the alternate death sound.
 */
package com.gw.studioz.temple.of.treasure.run.enemy;

import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public final class WalkingEnemy extends SkeletalEnemy
{
	public WalkingEnemy(SkeletonData frames, World world)
	{
		BodyDef def = new BodyDef();
		def.type = BodyType.StaticBody;
		Body pBody = world.createBody(def);
		FixtureDef fdef = new FixtureDef();
		fdef.friction = 1;
		fdef.filter.categoryBits = config.flagXLarge;
		fdef.filter.maskBits =(short) (config.flagLarge | config.flagMedium);
		PolygonShape pShape = new PolygonShape();
		// Five-point solid outline 2 wide from y -0.3 to 0.8; its upper left edge slopes from (0,
		// 0.8) down to (-1, 0.3). It is the only fixture, so reset and die toggle it.
		pShape.set(new float[]{-1,-.3f, 1,-.3f, 1,.8f, 0,.8f, -1,.3f});
		fdef.shape = pShape;
		pBody.createFixture(fdef);
		pShape.dispose();
		init(frames, pBody);
		// init zeroed the root bone; this offset shows from the next updateWorldTransform in
		// update.
		skin.setX(.3f);
		skin.setY(.5f);
		animation.setAnimation(0, "walk", true);
		// Set after init because init clears it.
		useAltSound = true;
	}
	
	@Override
	public final void reset(float x, float y)
	{
		super.reset(x, y);
		animation.setAnimation(0, "walk", true);
	}

	@Override
	public final void update(float dt, float windowX)
	{
		if(visible)
		{
			if(!dead && dropping)
			{
				// Walking starts from x < windowX + 18, while dropping already began at windowX +
				// 20.
				if(getX()-18 < windowX)
				{
					setVelocity(-3, body.getLinearVelocity().y);
				}					
			}
			super.update(dt, windowX);
		}
	}
}
