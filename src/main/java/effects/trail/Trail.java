/*
 * Keeps a bounded run of x/y points for one trail, which its tracker adds to while the trail moves
 * and trims after end.
 */
package effects.trail;

import com.badlogic.gdx.utils.FloatArray;

/**
 * The points of one trail as x/y pairs, oldest first. A full trail drops its oldest point for each
 * new one, and adding to a stopped trail starts a new one at that point.
 */
public final class Trail {
	public final FloatArray points = new FloatArray();
	public int maxPoints = 2;
	public boolean active;

	public final void begin(float x, float y) {
		// Clearing before adding keeps a restarted trail from joining the old points.
		points.clear();
		active = true;
		points.add(x, y);
	}

	public final void addPoint(float x, float y) {
		if (!active) {
			begin(x, y);
			return;
		}
		// The limit counts floats, two per point: with maxPoints 2, a third point drops the first
		// pair, so at most maxPoints points remain.
		if (points.size >= maxPoints * 2) {
			points.removeIndex(0);
			points.removeIndex(0);
		}
		points.add(x, y);
	}

	/**
	 * Stops adding points. The points stay, and the tracker drawing the trail takes one off the
	 * tail per frame until none is left.
	 */
	public final void end() {
		active = false;
	}
}
