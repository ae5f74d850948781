/*
 * Builds a tapering textured strip from the points of its own Trail and hands it to an
 * EffectRenderer once per frame. Callers feed the trail through the public trail field. init must
 * run before the first draw, because it supplies the camera, renderer and width and sizes the edge
 * and vertex arrays for the trail's point limit. draw first turns each point into a left and a
 * right edge point, then writes one quad per segment into vertices, which is reused every frame.
 */
package gfx.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.FloatArray;

import effects.trail.Trail;
import gfx.effect.core.EffectRenderer;

/**
 * A trail tracker: its trail is drawn as a strip textured with the gradient, full width and
 * opaque at the newest point and narrowing to nothing at the oldest. GameAssets holds one; the
 * hero uses that one and each coin makes its own copy.
 */
public final class SpriteEffect {
	public final Texture texture;
	public final Trail trail = new Trail();
	private OrthographicCamera camera;
	private EffectRenderer renderer;
	private float width;
	private float[] edges;
	private float[] vertices;

	public SpriteEffect(Texture texture) {
		this.texture = texture;
	}

	/**
	 * The copy shares only the texture; its trail starts empty, and it needs its own init call
	 * before draw.
	 */
	public SpriteEffect(SpriteEffect effect) {
		this(effect.texture);
	}

	/**
	 * maxPoints is the trail's length in points, width its width in world units at the head.
	 */
	public final void init(OrthographicCamera camera, int maxPoints, float width, EffectRenderer renderer) {
		this.camera = camera;
		this.width = width;
		this.renderer = renderer;
		trail.maxPoints = maxPoints;
		// Ending and clearing drops any trail in progress, so the next addPoint begins a fresh one
		// at that point.
		trail.end();
		trail.points.clear();
		// The trail never holds more than maxPoints points, so four floats per point and one
		// 20-float quad per segment always fit; with maxPoints 10 that is 40 edge floats and 180
		// vertex floats.
		edges = new float[maxPoints * 4];
		vertices = new float[(maxPoints - 1) * 20];
	}

	/**
	 * Called once per frame inside the batch. A stopped trail first loses its oldest point, then
	 * the strip is drawn with the camera's projection.
	 */
	public final void draw() {
		final FloatArray points = trail.points;
		// Removing one pair per frame makes a stopped trail shrink from its oldest end until it is
		// empty.
		if (!trail.active && points.size > 0) {
			points.removeIndex(0);
			points.removeIndex(0);
		}
		final int count = points.size / 2;
		// A single point has no segment to draw, and an empty trail has nothing.
		if (count < 2) return;
		final float[] p = points.items;
		final int last = count - 1;
		// Each point gets a left and a right edge, across the direction between its neighbours.
		float nx = 0, ny = 1;
		for (int i = 0; i < count; i++) {
			// End points use themselves and their one neighbour, inner points use the neighbours
			// on both sides, which smooths the direction at corners.
			int a = Math.max(i - 1, 0) * 2, b = Math.min(i + 1, last) * 2;
			float dx = p[b] - p[a], dy = p[b + 1] - p[a + 1];
			float length = (float)Math.sqrt(dx * dx + dy * dy);
			// Two points in the same place give zero length; the normal of the previous point, or
			// straight up for the first, is kept instead of dividing by zero.
			if (length > 0) {
				// (-dy, dx) is the step turned a quarter turn counter-clockwise; for example, a
				// step of (10, 0) gives the normal (0, 1).
				nx = -dy / length;
				ny = dx / length;
			}
			// Half width grows linearly from 0 at the oldest point to width/2 at the newest: with
			// 5 points and width 8, point 2 gets 2 and point 4 gets 4.
			float half = width / 2f * i / last;
			edges[i * 4] = p[i * 2] + nx * half;
			edges[i * 4 + 1] = p[i * 2 + 1] + ny * half;
			edges[i * 4 + 2] = p[i * 2] - nx * half;
			edges[i * 4 + 3] = p[i * 2 + 1] - ny * half;
		}
		int v = 0;
		for (int i = 0; i < last; i++) {
			// u runs from 0 to 1 along the trail and serves as both texture coordinate and alpha,
			// so the oldest end is fully transparent.
			float u = (float)i / last, u2 = (float)(i + 1) / last;
			float color = Color.toFloatBits(1f, 1f, 1f, u), color2 = Color.toFloatBits(1f, 1f, 1f, u2);
			// Corners go left and right of this point, then right and left of the next, so each
			// quad winds around its segment; v is 0 on the left edge and 1 on the right.
			v = vertex(v, edges[i * 4], edges[i * 4 + 1], color, u, 0);
			v = vertex(v, edges[i * 4 + 2], edges[i * 4 + 3], color, u, 1);
			v = vertex(v, edges[i * 4 + 6], edges[i * 4 + 7], color2, u2, 1);
			v = vertex(v, edges[i * 4 + 4], edges[i * 4 + 5], color2, u2, 0);
		}
		// v now equals last * 20, the number of floats written this frame.
		renderer.draw(camera.combined, texture, vertices, v);
	}

	private int vertex(int index, float x, float y, float color, float u, float v) {
		vertices[index] = x;
		vertices[index + 1] = y;
		vertices[index + 2] = color;
		vertices[index + 3] = u;
		vertices[index + 4] = v;
		return index + 5;
	}
}
