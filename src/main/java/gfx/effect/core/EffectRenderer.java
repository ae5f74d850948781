/*
 * Hands the finished vertex arrays of the effects to the game's shared Batch, under the projection
 * each effect supplies.
 */
package gfx.effect.core;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.framework.core.BaseScreen;

/**
 * Draws effect strips into the shared sprite batch, so they keep the batch's shader and land in
 * its order between the sprites drawn before and after them.
 */
public final class EffectRenderer {
	private Batch batch;

	/**
	 * The shared batch must exist by now; the game makes it before the first screen.
	 */
	public final void init() {
		// Only the reference is kept, so later calls draw into whatever batch the screens share.
		batch = BaseScreen.batch;
	}

	/**
	 * Called between the batch's begin and end. length is a whole number of quads, 20 floats
	 * each (x, y, packed color, u, v per corner).
	 */
	public final void draw(Matrix4 projection, Texture texture, float[] vertices, int length) {
		// The projection stays set after this call, so sprites drawn afterwards use it too unless
		// their caller sets another.
		batch.setProjectionMatrix(projection);
		batch.draw(texture, vertices, 0, length);
	}
}
