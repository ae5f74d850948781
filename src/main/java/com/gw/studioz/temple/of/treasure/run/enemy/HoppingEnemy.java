/*
 * Atlas enemy of type 1 that, once super.update has made its body dynamic, hops once with velocity
 * (-5, 10) at x < windowX + 8 and afterwards holds a horizontal speed of -2.
 */
package com.gw.studioz.temple.of.treasure.run.enemy;

import com.badlogic.gdx.physics.box2d.World;

public final class HoppingEnemy extends AtlasEnemy
{
	private boolean jumpReady;
	
	public HoppingEnemy(World world)
	{
		setup(world, 1);
		jumpReady = true;
	}

	@Override
	public final void reset(float x, float y)
	{
		super.reset(x, y);
		jumpReady = true;
	}

	@Override
	public final void update(float dt, float windowX)
	{
		super.update(dt, windowX);
		if(active && !dead)
		{
			if(jumpReady)
			{
				if(getX()-8 < windowX)
				{
					setVelocity(-5, 10);
					jumpReady = false;
				}
			}		
			else setVelocity(-2, body.getLinearVelocity().y);
		}
	}
	
}
