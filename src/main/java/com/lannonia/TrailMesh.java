/*
 * Builds a textured strip mesh that follows a polyline stored in the public xs and ys arrays. Each
 * pair of neighbouring points becomes one quad of four vertices, and u tiles along x by the
 * texture's width in world units. Callers fill xs and ys, then call rebuildVertices, which gives a
 * strip of fixed texture height above each point, or rebuildVerticesAt, which gives a strip
 * hanging from each point down to a given y. To scroll, they shift the points and call
 * shiftAndAppend or shiftAndAppendAt; each drops the first quad and writes one new quad from the
 * last two points. render draws the whole index buffer with the shader active in a ShaderBatch.
 */
package com.lannonia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class TrailMesh {
	/**
	 * Interleaved vertex data: five floats per vertex (x, y, packed color, u, v) and four
	 * vertices, so 20 floats, per quad.
	 */
	private float[] vertices;
	private short[] indices;
	private final float pixelsPerUnit;
	/**
	 * Trail points in world units, capacity entries each; n points make n-1 quads.
	 */
	public float[] xs, ys;
	
	private int capacity;
	private float colorBits = Color.WHITE.toFloatBits(); // default no tint
	private Mesh mesh;
	private int indexCursor = 0;
	private int vertexCursor;
	protected float segmentX;
 	protected float segmentY;
 	protected float regionWidth;
 	protected float regionHeight;
	private float stepX;
	private float stepY;
	private float stepRowY;
 	float originX;
 	float originY;
 	protected float u1;
 	protected float v1;
 	protected float u2;
 	protected float v2;
			
	private Texture texture;
	private float yOffset;

	public TrailMesh(Texture texture, int maxSegments, float pixelsPerUnit){
		this.pixelsPerUnit = pixelsPerUnit;

		this.texture = texture;
		regionWidth = texture.getWidth();
		regionHeight = texture.getHeight();
		int regionU = 0;
		int regionV = 0;
		int regionX = regionU;
		int regionY = regionV;
		int regionWidth = (int)this.regionWidth;
		int regionHeight = (int)this.regionHeight;
		float invTexWidth = 1f / this.texture.getWidth();
		float invTexHeight = 1f / this.texture.getHeight();
		// The region is the whole texture, so u and v come out 0 and u2 and v2 come out 1 before
		// any inset.
		float u = regionX * invTexWidth;
		float v = regionY * invTexHeight;
		float u2 = (regionX + regionWidth) * invTexWidth;
		float v2 = (regionY + regionHeight) * invTexHeight;
		int textureWidth = this.texture.getWidth(), textureHeight = this.texture.getHeight();
		this.regionWidth = Math.round(Math.abs(u2 - u) * textureWidth);
		this.regionHeight = Math.round(Math.abs(v2 - v) * textureHeight);
		
		// Inset the UVs by a quarter texel for a 1x1 region
		if (this.regionWidth == 1 && this.regionHeight == 1) {
			float adjustX = 0.25f / textureWidth;
			u += adjustX;
			u2 -= adjustX;
			float adjustY = 0.25f / textureHeight;
			v += adjustY;
			v2 -= adjustY;
		}
		this.u1 = u;
		this.v1 = v;
		this.u2 = u2;
		this.v2 = v2;
		this.regionWidth = Math.abs(regionWidth);
		this.regionHeight = Math.abs(regionHeight);
		
		// By default the strip sits 10 pixels below the points, in world units. setYOffset also
		// takes pixels: 20 with pixelsPerUnit 32 gives 0.625.
		yOffset = -10f/pixelsPerUnit;
		vertexCursor = 0;
		this.capacity = maxSegments;
		xs = new float[capacity];
		ys = new float[capacity];
		allocate(maxSegments);
	}
	
	/**
	 * @param offset y offset to buttom
	 * */
	public final void setYOffset(float offset){
		this.yOffset = offset/pixelsPerUnit;
	}
	
	private void allocate(int maxSegments){
		// Room for maxSegments quads at 4 vertices and 6 indices each. The index buffer is filled
		// once here, because every quad uses the same local pattern.
		mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, maxSegments * 4, maxSegments * 6, new VertexAttribute(
			VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE), new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4,
			ShaderProgram.COLOR_ATTRIBUTE), new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2,
			ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
		
		vertices = new float[maxSegments * 4 * 5];
		indices = new short[maxSegments * 6];
		
		// Each quad's vertices v..v+3 become triangles (v, v+1, v+2) and (v+2, v+3, v); the second
		// quad, for example, gets 4,5,6,6,7,4.
		for (int i = 0, v = 0, len = indices.length; i < len; i += 6, v += 4) {
			indices[i+0] = (short)(v + 0);
			indices[i+1] = (short)(v + 1);
			indices[i+2] = (short)(v + 2);
			indices[i+3] = (short)(v + 2);
			indices[i+4] = (short)(v + 3);
			indices[i+5] = (short)(v + 0);
		}
		mesh.setIndices(indices);
	}
	
	/**
	 * Writes one vertex at vertexCursor and advances it by 5; callers set vertexCursor first.
	 */
	private void addVertex(float x, float y, float u, float v){
		vertices[vertexCursor++] = x;
		vertices[vertexCursor++] = y;
		vertices[vertexCursor++] = colorBits;
		vertices[vertexCursor++] = u;
		vertices[vertexCursor++] = v;

	}
	
	/**
	 * Each quad runs from the trail points down to yPosition, which shadows the yOffset field
	 * here. u is the distance from the first point divided by the texture width in world units. v
	 * maps height above ys[0] linearly, from v2 at ys[0] to v1 one texture height higher, so the
	 * texture stays fixed in space. Stores the origin and step values that shiftAndAppendAt
	 * reuses.
	 */
	public final void rebuildVerticesAt(float yPosition){
		final float yOffset = yPosition;
		final float fixedHeight = texture.getHeight();
		vertexCursor = 0;
		// stepX holds the v range (v2 - v1). stepY is the texture width and stepRowY the texture
		// height, both in world units.
		stepX = v2 - v1;
		stepY = texture.getWidth()/pixelsPerUnit;
		stepRowY = fixedHeight/pixelsPerUnit;
		originX = xs[0];
		originY = ys[0];
		// Writes ys.length-1 quads, one per neighbouring pair of points.
		for (int i = 0; i < ys.length-1; i++) {
			segmentX = (float) (xs[i] - originX)/stepY;
			// Example: a 64x64 texture with pixelsPerUnit 32 gives stepRowY 2, so a point 1 unit
			// above ys[0] gets v = v1 + (v2 - v1) * 0.5.
			addVertex(xs[i], ys[i], segmentX, v1 + stepX * (1 - (ys[i]-originY)/stepRowY));
			addVertex(xs[i], yOffset, segmentX, v1 + stepX * (1 - (yOffset-originY)/stepRowY));
			segmentX = (float) (xs[i+1]-originX)/stepY;
			addVertex(xs[i+1], yOffset, segmentX, v1 + stepX * (1 - (yOffset-originY)/stepRowY));
			addVertex(xs[i+1], ys[i+1], segmentX, v1 + stepX * (1 - (ys[i+1]-originY)/stepRowY));
		}
		
		mesh.setVertices(vertices, 0, vertices.length);
	}
	
	/**
	 * Each quad has a fixed height of one texture height in world units. It runs from ys + yOffset
	 * up to that value plus the height, with v 0 at the top and 1 at the bottom. u is the absolute
	 * x divided by the texture width in world units: x = 3 with a 64-pixel texture at 32 pixels
	 * per unit gives u = 1.5. Sets the stepY and stepRowY values that shiftAndAppend relies on.
	 */
	public final void rebuildVertices(){
		final float fixedHeight = texture.getHeight();
		vertexCursor = 0;
		stepY = texture.getWidth()/pixelsPerUnit;
		stepRowY = fixedHeight/pixelsPerUnit;
		for (int i = 0; i < ys.length-1; i++) {
			segmentX = (float) (xs[i])/stepY;
			segmentY = (float) (ys[i])/stepRowY;
			addVertex(xs[i], ys[i] + fixedHeight/pixelsPerUnit + yOffset, segmentX, 0);
			addVertex(xs[i], ys[i] + yOffset, segmentX, 1);
			segmentX = (float) (xs[i+1])/stepY;
			segmentY = (float) (ys[i+1])/stepRowY;
			addVertex(xs[i+1], ys[i+1] + yOffset, segmentX, 1);
			addVertex(xs[i+1], ys[i+1] + yOffset + fixedHeight/pixelsPerUnit, segmentX, 0);
		}
		
		mesh.setVertices(vertices, 0, vertices.length);
	}
	
	/**
	 * Binds the texture and applies the batch's blend settings; a srcBlend of -1 keeps the current
	 * blend function. Then draws every index as triangles with the batch's active shader, which
	 * ShaderBatch.begin has already started.
	 */
	public final void render(ShaderBatch batch){
		int vertexCount = indices.length;
		texture.bind();
		if (mesh == null) return; // Nothing to render.

		if (batch.blendingDisabled)
			Gdx.gl.glDisable(GL20.GL_BLEND);
		else {
			Gdx.gl.glEnable(GL20.GL_BLEND);
			// allow custom blending
			if (batch.srcBlend != -1) 
				Gdx.gl.glBlendFunc(batch.srcBlend, batch.dstBlend);
		}
		
		mesh.render(batch.customShader != null ? batch.customShader: batch.defaultShader, GL20.GL_TRIANGLES, 0, vertexCount);
	}
	
	/**
	 * Scrolls the strip by one quad. Every vertex moves 20 floats earlier, discarding the first
	 * quad, then a new quad from the last two points fills the final 20 floats. The caller shifts
	 * xs and ys beforehand. stepY and stepRowY come from the last rebuildVertices, so that call
	 * has to have run first.
	 */
	public final void shiftAndAppend(){
		// indexCursor is used here as a float offset into vertices, and below as a point index.
		for (indexCursor = 0; indexCursor < vertices.length-20; indexCursor+=5) {
			vertices[indexCursor + 0 ] = vertices[indexCursor+20 + 0];
			vertices[indexCursor + 1 ] = vertices[indexCursor+20 + 1];
			vertices[indexCursor + 2 ] = vertices[indexCursor+20 + 2];
			vertices[indexCursor + 3 ] = vertices[indexCursor+20 + 3];
			vertices[indexCursor + 4 ] = vertices[indexCursor+20 + 4];
		}
		vertexCursor = vertices.length-20;
		// ys.length-2 and ys.length-1 are the last two points, which form the newest segment.
		indexCursor = ys.length-2;
		segmentX = (float) (xs[indexCursor])/stepY;
		segmentY = (float) (ys[indexCursor])/stepRowY;
		addVertex(xs[indexCursor], ys[indexCursor] + stepRowY + yOffset, segmentX, 0);
		addVertex(xs[indexCursor], ys[indexCursor] + yOffset, segmentX, 1);
		segmentX = (float) (xs[indexCursor+1])/stepY;
		segmentY = (float) (ys[indexCursor+1])/stepRowY;
		addVertex(xs[indexCursor+1], ys[indexCursor+1] + yOffset, segmentX, 1);
		addVertex(xs[indexCursor+1], ys[indexCursor+1] + yOffset + stepRowY, segmentX, 0);
		mesh.setVertices(vertices, 0, vertices.length);
	}
	
	/**
	 * Scrolls like shiftAndAppend but uses the hanging layout of rebuildVerticesAt. It reuses that
	 * call's origin and step values, so u and v continue the same fixed mapping. The new quad's
	 * bottom edge is yPosition.
	 */
	public final void shiftAndAppendAt(float yPosition){
		final float yOffset = yPosition;
		for (indexCursor = 0; indexCursor < vertices.length-20; indexCursor+=5) {
			vertices[indexCursor + 0 ] = vertices[indexCursor+20 + 0];
			vertices[indexCursor + 1 ] = vertices[indexCursor+20 + 1];
			vertices[indexCursor + 2 ] = vertices[indexCursor+20 + 2];
			vertices[indexCursor + 3 ] = vertices[indexCursor+20 + 3];
			vertices[indexCursor + 4 ] = vertices[indexCursor+20 + 4];
		}
		vertexCursor = vertices.length-20;
		indexCursor = ys.length-2;
		segmentX = (float) (xs[indexCursor]-originX)/stepY;
		addVertex(xs[indexCursor], ys[indexCursor], segmentX, v1 + stepX * (1 - (ys[indexCursor]-originY)/stepRowY));
		addVertex(xs[indexCursor], yOffset, segmentX, v1 + stepX * (1 - (yOffset-originY)/stepRowY));
		segmentX = (float) (xs[indexCursor+1]-originX)/stepY;
		addVertex(xs[indexCursor+1], yOffset, segmentX, v1 + stepX * (1 - (yOffset-originY)/stepRowY));
		addVertex(xs[indexCursor+1], ys[indexCursor+1], segmentX, v1 + stepX * (1 - (ys[indexCursor+1]-originY)/stepRowY));
		mesh.setVertices(vertices, 0, vertices.length);
	}
}
