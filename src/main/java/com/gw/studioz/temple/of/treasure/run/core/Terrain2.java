/*
 * Reads a level path file through PathReader and turns the points of one path segment into
 * world-space arrays, then into ground, edge and water meshes plus end and wall sprites. Path
 * points are divided by 40 and shifted by the requested offsets, and a segment is cut at the first
 * point past its last whole 512-unit block. onPathRequested loads the file and builds the first
 * segment, and update is then called each frame with the player's x. It scrolls the river and
 * either slides a window of at most 25 visible points forward by one or moves to the next segment,
 * and the SegmentListener is told the new count of points to take.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.lannonia.ShaderBatch;
import com.lannonia.TrailMesh;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the terrain geometry for the segments of a level path and
 * switches to the next segment as the player advances.
 */
public final class Terrain2 implements Terrain.Listener {

	public interface SegmentListener {
		void onSegmentChanged(int newSegment);
	}

	/**
	 * World-space point coordinates of the current segment; the meshes share these arrays rather
	 * than copying them.
	 */
	public float[] xs;
	public float[] ys;
	private float offsetX;
	private float offsetY;
	/**
	 * Path units per world unit; the offsets passed to onPathRequested use the same divisor.
	 */
	private float scale = 40.0f;
	int moveUniform;
	float scrollOffset;
	private PathReader.Point cursor;
	SegmentListener listener;

	TrailMesh groundMesh;
	TrailMesh edgeMesh;
	TrailMesh waterMesh;

	public float minY;
	public float startX;
	public float endX;
	public boolean water;

	int mode;

	GameAssets game;
	ShaderBatch context;
	ShaderProgram shader;
	/**
	 * The river sprite, along with shader and particles, exists only in modes below 2, which are
	 * also the only modes where water can be set.
	 */
	Sprite pointer;
	ParticleEffect[] particles;
	Sprite[] ends;
	Sprite[] walls;
	private PathReader pathLoader;
	int totalSegments;
	private int currentSegment;
	List<Object> objects;

	/**
	 * Cap on the sliding window of points handed to the listener; loadSegment applies the same 25.
	 */
	private final int maxVisible = 25;
	private int firstVisible;

	public int pointCount;
	float shift;
	boolean loaded;
	private int sourceSize;
	private int visibleCount;
	float lastX = 0.0f;
	float lastY = 0.0f;
	int lastIndex = 0;
	private int counter = 0;
	/**
	 * Makes the next segment switch in update restart counting so that it lands on segment 1 of a
	 * newly loaded file.
	 */
	boolean pendingReset;
	public boolean soundPlaying = false;

	@Override
	public final void onPathRequested(float offsetX, float offsetY,
								int worldIndex, int levelSection,
								int speed, int worldType) {
		// Dividing by 40 turns the offsets into world units; for example 400 becomes 10.
		this.offsetX = offsetX / 40.0f;
		this.offsetY = offsetY / 40.0f;
		this.currentSegment = 1;

		this.pathLoader.load(
				"data/levels/mode_" + worldType + "/level_" + speed
				+ "/segment_" + levelSection + "/path" + worldIndex + ".path");

		// On a later load the old geometry stays. The next segment switch in update restarts at
		// segment 1 of the new file.
		this.pendingReset = true;
		this.totalSegments = this.pathLoader.pathCount;

		// Geometry is built at once only on the first request; the listener then gets the whole
		// visible count if further segments follow.
		if (this.xs == null) {
			this.loadSegment();
			this.pendingReset = false;

			if (this.totalSegments > this.currentSegment && this.listener != null) {
				this.listener.onSegmentChanged(this.visibleCount);
				this.firstVisible = 0;
			}
		}
	}

	public Terrain2(PathReader pathLoader, ShaderBatch context) {
		this.objects = new ArrayList<Object>();
		this.particles = new ParticleEffect[2];
		this.ends = new Sprite[2];
		this.walls = new Sprite[2];

		this.pathLoader = pathLoader;
		this.context = context;
		this.game = GameAssets.instance;
		this.currentSegment = 1;
		// The world index picks the textures and sprites, and whether river water and edge meshes
		// are used at all.
		this.mode = GameState.getInstance().worldIndex;

		if (this.mode < 2) {
			shader = this.game.scrollShader;
			moveUniform = shader.getUniformLocation("move");

			pointer = new Sprite(game.riverSprite);
			pointer.setSize(12.0f, 1.5f);
			pointer.setOrigin(6.0f, 1.5f);
			pointer.setRotation(-90.0f);

			// Continuous emitters keep the water effects running for as long as the river is
			// shown.
			particles[0] = game.waterEffects[0];
			((ParticleEmitter) particles[0].getEmitters().get(0)).setContinuous(true);

			particles[1] = game.waterEffects[1];
			((ParticleEmitter) particles[1].getEmitters().get(0)).setContinuous(true);
		}

		for (int i = 0; i < ends.length; i++) {
			ends[i] = new Sprite();
		}

		for (int i = 0; i < walls.length; i++) {
			walls[i] = new Sprite();
		}
	}

	/**
	 * Loads the current path segment and builds its geometry.
	 */
	private void loadSegment() {
		// Segment indices start at 1, so a file with pathCount n has segments 1 to n-1, and
		// nothing is built when the current index is out of range.
		totalSegments = pathLoader.pathCount;
		minY = 0.0f;

		if (totalSegments > currentSegment) {
			pathLoader.selectPath(currentSegment);

			if (mode < 2 && pathLoader.info.name.startsWith("water")) {
				water = true;
				soundPlaying = false;
			} else {
				water = false;
			}

			loaded = true;
			pointCount = sourceSize = pathLoader.startPoint.size;

			float[] tempXs = new float[pointCount];
			float[] tempYs = new float[pointCount];

			float baseX = 0.0f;
			int segmentOffset = 0;

			if (pointCount > 0) {
				PathReader.Point[] bounds = new PathReader.Point[2];
				for (int i = 0; i < bounds.length; i++) {
					bounds[i] = new PathReader.Point();
				}

				pathLoader.currentPoint = pathLoader.startPoint.get(0);
				bounds[0].x = pathLoader.currentPoint.get("x").asFloat();
				pathLoader.currentPoint = pathLoader.startPoint.get(pathLoader.startPoint.size - 1);
				bounds[1].x = pathLoader.currentPoint.get("x").asFloat();
				// The cast applies to the span, then integer division counts whole 512-unit
				// blocks: first x 100 and last x 1300 give 1200 / 512 = 2, so the cut lies at 100
				// + 1024 = 1124.
				segmentOffset = (int) (bounds[1].x - bounds[0].x) / 512;
				baseX = pathLoader.startPoint.get(0).get("x").asFloat();
			}

			for (int i = 0; i < pointCount; i++) {
				cursor = pathLoader.nextPoint();

				// The segment ends at the first point past the last whole 512 unit block.
				if (cursor.x > (baseX + segmentOffset * 512)) {
					endX = (baseX + segmentOffset * 512) / scale + offsetX;
					tempXs[i] = cursor.x / scale + offsetX;
					tempYs[i] = cursor.y / scale + offsetY;
					// minY starts at 0, so it never ends above 0 and the walls reach at least 5
					// units below 0.
					minY = Math.min(minY, tempYs[i]);
					pointCount = i + 1;
					break;
				}

				tempXs[i] = cursor.x / scale + offsetX;
				tempYs[i] = cursor.y / scale + offsetY;
				minY = Math.min(minY, tempYs[i]);
			}

			visibleCount = Math.min(pointCount, 25);
			xs = new float[pointCount];
			ys = new float[pointCount];

			for (int i = 0; i < pointCount; i++) {
				xs[i] = tempXs[i];
				ys[i] = tempYs[i];
			}

			switch (mode) {
			case 0:
				// Each mesh gets two spare points beyond the path points; the edge mesh exists
				// only in modes 0 and 1.
				groundMesh = new TrailMesh(game.groundTexture0, pointCount + 2, scale);
				edgeMesh = new TrailMesh(game.edgeTexture0, pointCount + 2, scale);
				groundMesh.setYOffset(-100.0f);
				break;
			case 1:
				groundMesh = new TrailMesh(game.groundTexture1, pointCount + 2, scale);
				edgeMesh = new TrailMesh(game.edgeTexture1, pointCount + 2, scale);
				groundMesh.setYOffset(-100.0f);
				break;
			case 2:
				groundMesh = new TrailMesh(game.groundTexture2, pointCount + 2, scale);
				groundMesh.setYOffset(-100.0f);
				break;
			case 3:
				groundMesh = new TrailMesh(game.groundTexture3, pointCount + 2, scale);
				groundMesh.setYOffset(-80.0f);
				break;
			}

			switch (mode) {
			case 0:
				ends[0].set(game.endSprites0[0]);
				ends[0].setPosition(xs[0] - 1.825f, ys[0] - 2.5f);
				ends[1].set(game.endSprites0[1]);
				ends[1].setPosition(endX, ys[pointCount - 1] - 2.5f);

				walls[0].set(game.wallSprites0[0]);
				walls[0].setPosition(xs[0] - 1.6f, minY - 5);
				// The left wall spans from 5 units below minY up to the first point; its V2
				// repeats the texture every 256 pixels, so ys[0] 3 and minY -2 give a height of 10
				// and V2 = 10 * 40 / 256 = 1.5625.
				walls[0].setSize(1.6f, ys[0] - (minY - 5));
				walls[0].setV2((ys[0] - minY + 5) * 40 / 256);

				walls[1].set(game.wallSprites0[1]);
				walls[1].setPosition(endX, minY - 5);
				walls[1].setSize(1.6f, ys[pointCount - 1] - (minY - 5));
				float yDiff = ys[pointCount - 1] - ys[0];
				// Shifting V by the height difference keeps the right wall's texture lined up with
				// the left one.
				walls[1].setV(-yDiff * 40 / 256);
				walls[1].setV2((ys[pointCount - 1] - yDiff - (minY - 5)) * 40 / 256);
				break;
			case 1:
				ends[0].set(game.endSprites1[0]);
				ends[0].setPosition(xs[0] - 1.6f, ys[0] - 2.5f);
				ends[1].set(game.endSprites1[1]);
				ends[1].setPosition(endX, ys[pointCount - 1] - 2.5f);

				walls[0].set(game.wallSprites1[0]);
				walls[0].setPosition(xs[0] - 1.6f, minY - 5);
				walls[0].setSize(1.6f, ys[0] - (minY - 5));
				// Mode 1 wall textures repeat every 512 pixels instead of 256.
				walls[0].setV2((ys[0] - (minY - 5)) * 40 / 512);

				walls[1].set(game.wallSprites1[1]);
				walls[1].setPosition(endX, minY - 5);
				walls[1].setSize(1.6f, ys[pointCount - 1] - (minY - 5));
				yDiff = ys[pointCount - 1] - ys[0];
				walls[1].setV(-yDiff * 40 / 512);
				walls[1].setV2((ys[pointCount - 1] - yDiff - (minY - 5)) * 40 / 512);
				break;
			case 2:
				ends[0].set(game.endSprites2[0]);
				ends[0].setPosition(xs[0] - 3.2f, ys[0] - 2.5f);
				ends[1].set(game.endSprites2[1]);
				ends[1].setPosition(endX, ys[pointCount - 1] - 2.5f);
				break;
			case 3:
				ends[0].set(game.endSprites3[0]);
				ends[0].setPosition(xs[0] - 3.2f, ys[0] - 2.0f);
				ends[1].set(game.endSprites3[1]);
				ends[1].setPosition(endX, ys[pointCount - 1] - 2.0f);
				break;
			}

			if (water) {
				waterMesh = new TrailMesh(game.riverTexture, pointCount + 2, scale);
				waterMesh.setYOffset(-30.0f);
				pointer.setPosition(xs[0] - 5.0f, ys[0] + 5.0f);
				particles[0].setPosition(xs[0], ys[0] - 0.3f);
				particles[1].setPosition(xs[pointCount - 1] - 0.2f, ys[pointCount - 1]);
			}

			groundMesh.xs = xs;
			groundMesh.ys = ys;
			groundMesh.rebuildVertices();

			if (water) {
				waterMesh.xs = xs;
				waterMesh.ys = ys;
				waterMesh.rebuildVertices();
			}

			if (mode < 2) {
				edgeMesh.xs = xs;
				edgeMesh.ys = ys;
				edgeMesh.rebuildVerticesAt(-3.0f);
			}

			// Only reached after a segment was built, so xs holds at least one point here.
			startX = xs[0];
		}
	}

	/**
	 * Returns the index of the first point lying beyond the given x position,
	 * or 0 when there is none.
	 */
	public final int segmentAt(float x) {
		if (totalSegments > 1) {
			for (int i = 0; i < xs.length; i++) {
				if (x < xs[i]) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Scrolls the river sprite, updates the particle effects and checks if
	 * the player has reached the end of the current segment.
	 */
	public final void update(float delta, float playerX) {
		if ((mode < 2) && water) {
			// The river scrolls a fixed 0.03 in U per call, not scaled by delta, and U stays 2
			// below U2 so the sprite always shows two texture widths.
			shift -= 0.02f;
			scrollOffset = pointer.getU2();
			scrollOffset -= 0.03f;
			pointer.setU2(scrollOffset);
			pointer.setU(scrollOffset - 2.0f);
			particles[0].update(delta);
			particles[1].update(delta);
		}

		if (totalSegments > 1) {
			// Once the player is 5 units past the last point, the next segment is built and the
			// listener gets its full visible count.
			if (playerX - xs[pointCount - 1] > 5.0f) {
				if (pendingReset) {
					currentSegment = 0;
					pendingReset = false;
				}

				if (currentSegment + 1 < totalSegments) {
					currentSegment++;
					loadSegment();
					// The listener is called without a null check, so it must be set whenever a
					// file has more than one segment.
					listener.onSegmentChanged(visibleCount);
					firstVisible = 0;
				}
			} else if (playerX - xs[firstVisible] > 5.0f) {
				if (firstVisible + visibleCount < pointCount) {
					listener.onSegmentChanged(1);
					firstVisible++;
				}
			}
		}
	}
}
