package com.gw.studioz.temple.of.treasure.run.enemy;

import com.a.a.k;
import com.badlogic.gdx.physics.box2d.World;

public final class RunningEnemy extends SkeletalEnemy
{
	public RunningEnemy(k frames, World world, int frameSet)
	{
		init(frames, createBody(world));
		motion.b("enemy_"+frameSet);
		animation.a(0, "run", true);
		animation.b = 2f;
	}
	
	@Override
	public final void reset(float x, float y)
	{
		super.reset(x, y);
		animation.a(0, "run", true);
		animation.b = 2f;
	}

	@Override
	public final void update(float dt, float windowX)
	{
		if(visible)
		{
			if(!dead && dropping)
			{
				// Dropping starts at 20 units, so between 20 and 18 the enemy falls with no
				// horizontal push.
				if(getX()-18 < windowX)
				{
					setVelocity(-3, body.getLinearVelocity().y);
				}					
			}
			super.update(dt, windowX);
		}
	}
	
	
}
