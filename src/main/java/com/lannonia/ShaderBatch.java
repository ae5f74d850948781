/*
 * Sets up shader state for drawing meshes directly: begin turns off depth writes, starts the
 * custom shader if one is set or else the default SpriteBatch shader, and loads its u_projTrans
 * and u_texture uniforms. end turns depth writes back on, turns blending off unless
 * blendingDisabled is set, and ends that same shader. TrailMesh.render reads the blend fields and
 * the active shader, so it is called between begin and end.
 */
package com.lannonia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

public final class ShaderBatch {
	ShaderProgram customShader;
	private final Matrix4 projectionMatrix = new Matrix4();
	private final Matrix4 orthoMatrix = new Matrix4();
	private final Matrix4 transformMatrix = new Matrix4();
	boolean blendingDisabled;
	int srcBlend = GL20.GL_SRC_ALPHA;
	int dstBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
	final ShaderProgram defaultShader;
	private boolean enabled = true;
	
	public ShaderBatch(){
		defaultShader = SpriteBatch.createDefaultShader();
		// Starts as a pixel-space projection sized to the screen at construction time;
		// setProjectionMatrix replaces it.
		orthoMatrix.setToOrtho2D(0f, 0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	public final void begin () {
		Gdx.gl.glDepthMask(false);
		if (customShader != null) customShader.begin();
		else defaultShader.begin();
		// The uniform is orthoMatrix times projectionMatrix. projectionMatrix is private and stays
		// identity, so the result equals orthoMatrix.
		transformMatrix.set(orthoMatrix).mul(projectionMatrix);
		if (customShader != null) {
			customShader.setUniformMatrix("u_projTrans", transformMatrix);
			customShader.setUniformi("u_texture", 0);
		} else {
			defaultShader.setUniformMatrix("u_projTrans", transformMatrix);
			defaultShader.setUniformi("u_texture", 0);
		}
	}

	public final void end () {
		final GL20 gl = Gdx.gl;
		gl.glDepthMask(true);
		
		if (!blendingDisabled) {
			gl.glDisable(GL20.GL_BLEND);
		}


		if (customShader != null) customShader.end();
		else defaultShader.end();
	}
	
	public void setProjectionMatrix (Matrix4 projection) {
		this.orthoMatrix.set(projection);
	}
	
	public void setShader (ShaderProgram shader) {
		// Ends whichever shader is current before swapping, so call it while that shader is begun.
		// Passing null makes the next begin use the default shader.
		if (customShader != null) {
			customShader.end();
		}
		else {
			defaultShader.end();
		}
		customShader = shader;
	}
}
