/*
 * Lets the tween engine animate a Sprite's position: getValues reads the current x and y into the
 * engine's array, and setValues writes the interpolated pair back with setPosition. POS_XY is the
 * only tween type, and both methods cast the target to Sprite, so any other target class throws
 * ClassCastException.
 */
package com.gw.studioz.temple.of.treasure.run.camera;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tweens a Sprite position.
 */
public class SpriteAccessor implements TweenAccessor {
	
	/**
	 * The type id passed to the tween engine; it selects the x/y branch in both methods.
	 */
	public static final int POS_XY = 1;

	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		// Returns how many values are tweened: 2 for POS_XY, -1 for an unknown type.
		int returnValue = 1;
		Sprite t = (Sprite)target;
		switch (tweenType) {
			case POS_XY:
				returnValues[0] = t.getX();
				returnValues[1] = t.getY();
				returnValue = 2;
				break;
				
			default:
				assert(false);
				returnValue = -1;
		}
		return returnValue;
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		Sprite t = (Sprite)target;
		switch (tweenType) {
		
		case POS_XY:
			// The engine passes the same two values, in the same order, that getValues returned.
			t.setPosition(newValues[0], newValues[1]);
			break;
	
		default:
			assert(false);
		}

	}
}
