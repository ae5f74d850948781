/*
 * Draws a bar from two sprites and cuts the fill sprite's quad to the progress. The bar keeps
 * timer, limit and progress as public fields for its owner.
 */
package com.graphics.sprite.anim;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.framework.core.BaseScreen;

/**
 * A bar of a back sprite and a fill sprite cut to the progress. Nothing else draws it:
 * setProgress draws it into the shared batch, so it is called between the batch's begin and end.
 * progress is the fill from 0 to 1; the owner advances timer towards limit and sets progress from
 * them.
 */
public final class ProgressBar {
	public Sprite back;
	public Sprite fill;
	public float width;
	public float height;
	public float progress;
	public float limit;
	public float timer;
	public boolean vertical;
	/**
	 * Four corners of five floats each (x, y, colour, u, v), in the layout a libGDX Batch takes.
	 */
	private final float[] vertices = new float[20];

	public ProgressBar(Sprite back, Sprite fill, boolean vertical) {
		this.back = back;
		this.fill = fill;
		this.vertical = vertical;
		// The size is taken from the back sprite once, at construction.
		this.width = back.getWidth();
		this.height = back.getHeight();
	}

	/**
	 * Both sprites share the same lower left corner, so the fill grows from the back's corner.
	 */
	public final void setPosition(float x, float y) {
		back.setPosition(x, y);
		fill.setPosition(x, y);
	}

	/**
	 * The fill grows from the left edge, or from the bottom when vertical.
	 */
	public final void setProgress(float progress) {
		this.progress = progress;
		back.draw(BaseScreen.batch);
		// The fill sprite's own vertices are copied rather than edited, so the cut never builds up
		// across frames.
		System.arraycopy(fill.getVertices(), 0, vertices, 0, 20);
		if (vertical) {
			// Corners 2 and 3 are the top ones, so they move to the bottom edge plus progress
			// times the height. For example, Y1 100, Y2 140 and progress 0.25 give a top edge at
			// 110. The V values move the same way, so the texture is cropped rather than squashed.
			vertices[Batch.Y2] = vertices[Batch.Y1] + (vertices[Batch.Y2] - vertices[Batch.Y1]) * progress;
			vertices[Batch.V2] = vertices[Batch.V1] + (vertices[Batch.V2] - vertices[Batch.V1]) * progress;
			vertices[Batch.Y3] = vertices[Batch.Y4] + (vertices[Batch.Y3] - vertices[Batch.Y4]) * progress;
			vertices[Batch.V3] = vertices[Batch.V4] + (vertices[Batch.V3] - vertices[Batch.V4]) * progress;
		} else {
			// Corners 3 and 4 are the right ones, pulled in the same way along x with U.
			vertices[Batch.X3] = vertices[Batch.X2] + (vertices[Batch.X3] - vertices[Batch.X2]) * progress;
			vertices[Batch.U3] = vertices[Batch.U2] + (vertices[Batch.U3] - vertices[Batch.U2]) * progress;
			vertices[Batch.X4] = vertices[Batch.X1] + (vertices[Batch.X4] - vertices[Batch.X1]) * progress;
			vertices[Batch.U4] = vertices[Batch.U1] + (vertices[Batch.U4] - vertices[Batch.U1]) * progress;
		}
		BaseScreen.batch.draw(fill.getTexture(), vertices, 0, 20);
	}
}
