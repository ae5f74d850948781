/*
 * Keeps a fixed-length sliding window of path points in tile units and feeds it to one or two
 * TrailMesh strips. Points enter one at a time through append, or in batches that are queued in
 * pending and moved in by flushPending. Both paths shift the older points left, drop the oldest,
 * and refresh the meshes. selectSegment and indexAt find the first point ahead of a given x, and
 * registered listeners are kept in a list.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.graphics.Texture;
import com.lannonia.ShaderBatch;
import com.lannonia.TrailMesh;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class Terrain {

	public float speed;
	private int lastCount;			// last number of new points
	ShaderBatch levelData;

	float minX;
	float maxX;
	float minY;
	float maxY;
	public float[] xs;
	public float[] ys;
	public float[] outXs;
	public float[] outYs;
	TrailMesh leftMesh;
	TrailMesh rightMesh;
	float tileWidth=40;
	private final int maxPoints = 50;
	private final int minPoints = 25;
	int pointIndex=0; 
	Texture topTexture;
	Texture bottomTexture;
	int bufferSize;
	/**
	 * Lowest y among the points shifted by append or flushPending; it starts at 0, so it never
	 * rises above 0.
	 */
	public float minHeight = 0;

	int pointCount;
	int visibleCount;
	float offsetX;
	float offsetY;
	float frontX;
	float lastX;
	float lastY;
	int pathVariant;

	PathReader.Point point;

	int tick;
	private final int segmentCount=4;
	Random random= new Random();
	int segment=1;
	private GameState gameData = GameState.getInstance();

	GameAssets config;
	PathReader path;

	int skin;

	int mode;

	ArrayList<Listener> listeners = new ArrayList<Listener>();

	List<Sample> pending= new ArrayList<Sample>();
	private float pendingX=0;
	private float pendingY=0;
	private int pendingLeft=0;

	public Terrain(PathReader owner, ShaderBatch levelData) {
		this.path = owner;
		this.levelData = levelData;
		config = GameAssets.instance;
		// skin cycles through five values by level, so level 7 gives 2; mode decides whether the
		// second mesh is updated.
		skin = gameData.currentLevel % 5;
		mode = gameData.worldIndex;
	}
	int currentIndex=0;

	/**
	 * Stores the index of the first point whose x exceeds playerX. If no point does, currentIndex
	 * keeps its old value, whereas indexAt falls back to 0.
	 */
	public final void selectSegment(float playerX) {
		for(int k=0;k<xs.length;k++) {
			if(playerX<xs[k]) {
				currentIndex = k;
				break;
			}
		}
	}

	public final int indexAt(float x) {
		for(int k=0;k<xs.length;k++) {
			if(x<xs[k]) {
				return k;
			}
		}
		return 0;
	}

	/**
	 * Drops the oldest point and shifts the rest one slot left, then stores the new point in tile
	 * units in the last slot. With tileWidth 40, (200, 80) becomes (5, 2). Only the first
	 * visibleCount points reach outXs and outYs, which the meshes read.
	 */
	final void append(float x, float y) {
		x = x/tileWidth;
		y = y/tileWidth;

		for (int i = 0; i < xs.length - 1; i++) {
			xs[i] = xs[i+1];
			ys[i] =  ys[i+1];
			minHeight = Math.min(minHeight, ys[i]);
		}

		xs[bufferSize-1]=x;
		ys[bufferSize-1]=y;
		for(int k=0;k < visibleCount;k++) {
			outXs[k] = xs[k];
			outYs[k] = ys[k];
		}
		updateMesh();
	}



	private void updateMesh() {
		leftMesh.xs = outXs;
		leftMesh.ys = outYs;
		leftMesh.shiftAndAppend();
		// Only modes below 2 update the second mesh, which is anchored 7 tile units below
		// minHeight.
		if(mode<2) {
			rightMesh.xs = outXs;
			rightMesh.ys = outYs;
			rightMesh.shiftAndAppendAt(minHeight-7);
		}
	}
	public final void addListener(Listener listener) {
		listeners .add(listener);
	}

	public interface Listener {
		public void onPathRequested(float fromX, float toX, int limitIndex, int fromSegment, int level, int worldIndex); 
	}

	final class Sample {
		public float x;
		public float y;
	}

	// shifts the buffer left by the number of pending samples and appends them in tile units
	public final void flushPending() {
		// With a 50-point buffer and 2 pending samples, slots 2 to 49 move to 0 to 47, and then
		// the samples fill 48 and 49 in queue order. This relies on bufferSize matching xs.length
		// and on there being no more pending samples than slots.
		lastCount = pending.size();
		if(lastCount>0) {
			for (int k = 0; k < xs.length-lastCount; k++) {
				xs[k] = xs[lastCount + k];
				ys[k] =  ys[lastCount + k];
				minHeight = Math.min(minHeight, ys[k]);
			}
			pendingLeft = lastCount;
			for(Sample sample: pending) {
				pendingX=sample.x;
				pendingY=sample.y;
				pendingX=pendingX/tileWidth;
				pendingY=pendingY/tileWidth;
				xs[bufferSize-pendingLeft]=pendingX;
				ys[bufferSize-pendingLeft]=pendingY;
				pendingLeft--;
			}
			updateMesh();
			pending.clear();
		}
	}
}
