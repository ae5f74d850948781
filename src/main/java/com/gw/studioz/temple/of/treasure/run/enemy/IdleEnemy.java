/*
 * Spine enemy that only drops and dies through the base class while showing "idle_pose".
 */
package com.gw.studioz.temple.of.treasure.run.enemy;

import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.physics.box2d.World;

public final class IdleEnemy extends SkeletalEnemy
{	
	public IdleEnemy(World world, SkeletonData frames)
	{
		super(world, frames);
		// The super constructor's reset already set a looping idle_pose; this replaces it with a
		// single play that lasts until the next reset.
		animation.setAnimation(0, "idle_pose", false);
	}
	
	@Override
	public final void reset(float x, float y)
	{
		super.reset(x, y);
		animation.setAnimation(0, "idle_pose", true);
	}

	@Override
	public final void update(float dt, float windowX)
	{
		super.update(dt, windowX);
	}
}
