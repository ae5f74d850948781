package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Gives access to the physics world, the camera and unit conversions.
 */
public interface GameContext {
	World getWorld();
	OrthographicCamera getCamera();
	boolean isActive();
	/**
	 * These two convert in opposite directions between screen pixels and physics world units.
	 */
	float toWorldUnits(float pixels);
	float toPixels(float worldUnits);
	ElementPlacer.Callback getTrack();
}
