/*
 * Spine enemy that hops straight up instead of walking. While grounded it accumulates time and
 * jumps with (0, 10) once that time passes 0.6 s. Each call it re-tests whether its feet, body y
 * minus 1, rest on a platform or on the ground height reported by GameContext.
 */
package com.gw.studioz.temple.of.treasure.run.enemy;

import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.gw.studioz.temple.of.treasure.run.core.GameContext;

public final class TerrainWalker extends SkeletalEnemy
{
	private GameContext terrain;
	float jumpTimer;
	boolean jumpReady = true;
	private boolean grounded;
	public TerrainWalker(GameContext terrain, SkeletonData frames, int frameSet)
	{
		this.terrain = terrain;
		init(frames, createBody(terrain.getWorld()));
		motion.setSkin("enemy_"+frameSet);
		animation.setTimeScale(0.3f);
		// init has already run this class's reset, which set grounded true; this leaves a new
		// instance ungrounded until its first height check.
		grounded = false;
	}
	
	@Override
	public final void reset(float x, float y)
	{
		super.reset(x, y);
		animation.setTimeScale(0.3f);
		body.setType(BodyType.StaticBody);
		grounded = true;
		animation.setAnimation(0, "jump", false);
		jumpTimer = 0;
		jumpReady = true;
	}

	@Override
	public final void update(float dt, float windowX)
	{
		if(visible)
		{
			if(!dead && dropping)
			{
				// Uses the grounded result from the previous call; the timer only pauses in the
				// air and resets only on a jump.
				if(grounded)
				{
					jumpTimer += dt;
					if(jumpReady)
					{
						animation.setAnimation(0, "jump", false);
						jumpReady = false;
					}
					if(jumpTimer > 0.6f)
					{
						setVelocity(0, 10);
						jumpReady = true;
						jumpTimer = 0;
					}
				}
				float height = terrain.getPlatformHeight(getX());
				// -1000 means no platform at this x. For example, a platform at height 3 and a
				// body y of 4.2 give feet at 3.2, inside (2.5, 3.4), so the enemy is grounded.
				if(height != -1000f && getY()-1 < height+.4f && getY()-1 > height-.5f)
				{
					grounded = true;
				}
				else
				{
					float height2 = terrain.getGroundHeight(getX());
					if(getY()-1 < height2+.4f)
					{
						grounded = true;
					}
					else
					{
						grounded = false;
					}
				}
				motion.setX(body.getPosition().x);
				motion.setY(body.getPosition().y-1);
			}
			super.update(dt, windowX);
		}
	}
}
