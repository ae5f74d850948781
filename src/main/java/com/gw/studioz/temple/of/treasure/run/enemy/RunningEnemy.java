/*
 * Spine enemy using the base circle body, with a skin chosen by frameSet (2 gives "enemy_2"). It
 * loops "run" at double speed and is pushed left at speed 3 after it starts dropping.
 */
package com.gw.studioz.temple.of.treasure.run.enemy;

import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.physics.box2d.World;

public final class RunningEnemy extends SkeletalEnemy
{
	public RunningEnemy(SkeletonData frames, World world, int frameSet)
	{
		init(frames, createBody(world));
		motion.setSkin("enemy_"+frameSet);
		animation.setAnimation(0, "run", true);
		animation.setTimeScale(2f);
	}
	
	@Override
	public final void reset(float x, float y)
	{
		super.reset(x, y);
		animation.setAnimation(0, "run", true);
		// Re-applies the double speed after the base reset set the time scale to 1.
		animation.setTimeScale(2f);
	}

	@Override
	public final void update(float dt, float windowX)
	{
		if(visible)
		{
			if(!dead && dropping)
			{
				if(getX()-18 < windowX)
				{
					setVelocity(-3, body.getLinearVelocity().y);
				}					
			}
			super.update(dt, windowX);
		}
	}
	
	
}
