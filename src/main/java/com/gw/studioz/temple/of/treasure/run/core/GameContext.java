package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Gives access to the physics world, the camera, the ground heights and the tutorial callback.
 */
public interface GameContext {
	World getWorld();
	OrthographicCamera getCamera();
	boolean isGrounded();
	/**
	 * Heights in world units at the given x: getPlatformHeight gives the platform height there, or
	 * -1000 where no platform lies, and getGroundHeight gives the track height.
	 */
	float getPlatformHeight(float x);
	float getGroundHeight(float x);
	ElementPlacer.Callback getCallback();
}
