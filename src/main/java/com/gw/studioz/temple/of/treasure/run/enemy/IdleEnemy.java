package com.gw.studioz.temple.of.treasure.run.enemy;

import com.a.a.k;
import com.badlogic.gdx.physics.box2d.World;

public final class IdleEnemy extends SkeletalEnemy
{	
	public IdleEnemy(World world, k frames)
	{
		super(world, frames);
		// Replaces the looping idle_pose that reset queued during construction with a one-shot.
		// Later resets make it loop again.
		animation.a(0, "idle_pose", false);
	}
	
	@Override
	public final void reset(float x, float y)
	{
		super.reset(x, y);
		animation.a(0, "idle_pose", true);
	}

	@Override
	public final void update(float dt, float windowX)
	{
		super.update(dt, windowX);
	}
}
