/*
 * Models a collectible power-up on a Box2D body, drawn as three layered sprites while it waits and
 * as a particle effect once collected. moveTo repositions the body and sprites and arms the pickup
 * again. update animates the idle look and stops the drawing once the hero has moved 5 units past
 * it. activate plays the pickup sound and starts the effect, and draw shows whichever look
 * applies.
 */
package com.gw.studioz.temple.of.treasure.run.hero;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public final class PowerShield {
	private Sprite mainSprite;
	private float halfHeight;
	private float halfWidth;
	public Body body;
	private Sprite ringSprite;
	public boolean active;

	private Sprite glowSprite;
	private boolean scaleUp;
	private boolean growing;
	/**
	 * The glow scale swings between about 0.9 and 1.0.
	 */
	private float pulseScale = .95f;
	private int pulseDirection = +1;
	private ParticleEffect powerEffect;
	
	private float bodyX;
	private float bodyY;
	
	public PowerShield(Sprite sprite, Body body) {
		powerEffect = new ParticleEffect();
		// Every instance loads its own copy of the effect and its images.
		powerEffect.load(Gdx.files.internal("data/pbe/powerEffect.pe"), Gdx.files.internal("data/pbe"));
		
		scaleUp = true;
		orbiting = true;
		this.mainSprite = sprite;
		this.halfHeight = sprite.getHeight() / 2f;
		this.halfWidth = sprite.getWidth() / 2f;
		this.body = body;
		
		bodyX = body.getPosition().x;
		bodyY = body.getPosition().y;
		
		ringSprite = new Sprite(GameAssets.instance.iconCover);
		ringSprite.setPosition(bodyX - ringSprite.getWidth() / 2, bodyY - ringSprite.getHeight() / 2);
		glowSprite = new Sprite(GameAssets.instance.iconEffects);
		glowSprite.setPosition(bodyX - glowSprite.getWidth() / 2, bodyY - glowSprite.getHeight() / 2);
		sprite.setPosition(bodyX - halfWidth, bodyY - halfHeight);
		active = false;
	}
	
	private boolean orbiting;
	public void moveTo(float x, float y) {
		bodyX = x;
		bodyY = y;

		body.setTransform(x, y, 0);
		mainSprite.setPosition(x - halfWidth, y - halfHeight);
		ringSprite.setPosition(x - ringSprite.getWidth() / 2, y - ringSprite.getHeight() / 2);
		glowSprite.setPosition(x - glowSprite.getWidth() / 2, y - glowSprite.getHeight() / 2);
		
		orbiting = true;
		active = false;
	}
	
	/**
	 * Runs once per call with no time step. The ring turns 1.2 degrees, and the glow scale moves
	 * 0.002 and reverses at 1.0 and 0.9, so from 0.95 it takes about 25 calls to reach 1.0. After
	 * activate, nothing here changes.
	 */
	public void update(float heroX) {
		if (!active && orbiting) {
			ringSprite.rotate(1.2f);
			if (scaleUp) {
				if (pulseScale >= 1) {
					scaleUp = false;
					growing = true;
					pulseDirection = -1;
				}
			}
			if (growing) {
				if (pulseScale <= .9f) {
					scaleUp = true;
					growing = false;
					pulseDirection = 1;
				}
			}
			pulseScale += (.0020 * pulseDirection);
			glowSprite.setScale(pulseScale);
			// For example, a shield at x 100 stops being shown once the hero passes x 105; only
			// moveTo shows it again.
			if (bodyX < heroX - 5) {
				orbiting = false;
			}
		}
	}
	
	public void draw(SpriteBatch batch, float deltaTime) {
		if (!active) {
			if (orbiting) {
				mainSprite.draw(batch);
				glowSprite.draw(batch);
				ringSprite.draw(batch);
			}
		} else {
			powerEffect.draw(batch, deltaTime);
		}
	}
	
	public void activate() {
		if (!active) {
			active = true;
			GameAssets.instance.powerCollectSound.play();
			// Uses the position from the constructor or the last moveTo.
			powerEffect.setPosition(bodyX, bodyY);
			powerEffect.start();
		}
	}

	/** Releases the effect's textures, which each instance loads for itself. */
	public void dispose() {
		powerEffect.dispose();
	}

}
