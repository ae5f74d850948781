/*
 * Tween Engine accessor for an OrthographicCamera's position: POS_XY tweens x and y as two values,
 * POS_Y tweens y alone, and setValues always writes z as 0.
 */
package com.gw.studioz.temple.of.treasure.run.camera;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class CameraAccessor implements TweenAccessor {
	
	public static final int POS_XY = 1;
	public static final int POS_Y  = 2;

	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		// Starts at 1 so POS_Y reports one value; POS_XY raises it to 2 and an unknown type
		// returns -1, with the assert firing only when assertions are enabled.
		int returnValue = 1;
		OrthographicCamera t = (OrthographicCamera)target;
		switch (tweenType) {
			case POS_XY:
				returnValues[0] = t.position.x;
				returnValues[1] = t.position.y;
				returnValue = 2;
				break;
		
			case POS_Y:
				returnValues[0] = t.position.y;
				break;
				
			default:
				assert(false);
				returnValue = -1;
		}
		return returnValue;
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		OrthographicCamera t = (OrthographicCamera)target;
		switch (tweenType) {
		
		case POS_XY:
			t.position.set(newValues[0], newValues[1],0);
			break;
		
		case POS_Y:
			t.position.set(t.position.x, newValues[0],0);
			break;
	
		default:
			assert(false);
	}

	}
}
