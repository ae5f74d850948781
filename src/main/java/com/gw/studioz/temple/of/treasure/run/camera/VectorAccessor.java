/*
 * Tween Engine accessor for a Vector2: POS_XY tweens its x and y as two values, and ROTATION
 * tweens its angle in degrees as one.
 */
package com.gw.studioz.temple.of.treasure.run.camera;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

public class VectorAccessor implements TweenAccessor {
	
	public static final int POS_XY = 1;
	public static final int ROTATION  = 2;

	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		int returnValue = 1;
		Vector2 t = (Vector2)target;
		switch (tweenType) {
			case POS_XY:
				returnValues[0] = t.x;
				returnValues[1] = t.y;
				returnValue = 2;
				break;
			case ROTATION:
				// Reading angle() and writing setAngle leaves the vector's length unchanged, so a
				// ROTATION tween only turns it.
				returnValues[0] = t.angle();
				break;
				
			default:
				assert(false);
				returnValue = -1;
		}
		return returnValue;
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		Vector2 t = (Vector2)target;
		switch (tweenType) {
		
		case POS_XY:
			t.set(newValues[0], newValues[1]);
			break;
		
		case ROTATION:
			t.setAngle(newValues[0]);
			break;
	
		default:
			assert(false);
	}

	}
}
