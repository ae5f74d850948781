/*
 * Spine enemy that runs left at speed 4 once it starts dropping. Within 8 units of windowX it
 * leaps once with (-5, 10) and switches to the one-shot "runjump_1" animation at normal speed.
 */
package com.gw.studioz.temple.of.treasure.run.enemy;

import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.physics.box2d.World;

public final class RunJumpEnemy extends SkeletalEnemy
{
	private boolean leapReady;
	public RunJumpEnemy(World world, SkeletonData frames, int frameSet)
	{
		init(frames, createBody(world));
		motion.setSkin("enemy_"+frameSet);
		animation.setAnimation(0, "runjump_0", true);
		// Time scale 2.5 applies to the running loop; the leap resets it to 1.
		animation.setTimeScale(2.5f);
		leapReady  = true;
	}

	@Override
	public final void reset(float x, float y)
	{
		super.reset(x, y);
		animation.setTimeScale(2.5f);
		animation.setAnimation(0, "runjump_0", true);
		leapReady = true;
	}

	@Override
	public final void update(float dt, float windowX)
	{
		if(visible)
		{
			if(!dead && dropping)
			{
				if(leapReady)
				{
					if(getX()-8 < windowX)
					{
						setVelocity(-5, 10);
						animation.clearTracks();
						animation.setTimeScale(1f);
						animation.setAnimation(0, "runjump_1", false);
						// leapReady stays false until reset, so no velocity is set here after the
						// leap and Box2D carries the body on.
						leapReady = false;
					}else setVelocity(-4, body.getLinearVelocity().y);
					
				}		
			}
			super.update(dt, windowX);
		}
	}
	
	
}
