/*
 * Pairs a sprite with a physics body and centres the sprite on the body's position when built. It
 * also makes its own Animation from the shared mushroom frames, and visible and enabled start
 * true.
 */
package com.gw.studioz.temple.of.treasure.run.hero;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.framework.ui.anim.Animation;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public final class SpriteBody {
	public Sprite sprite;
	public float halfHeight;
	public float halfWidth;
	public Body body;
	public Animation<Sprite> frames;
	
	public boolean visible = true;
	public boolean enabled = true;
	
	public GameAssets game = GameAssets.instance;

	public SpriteBody(Sprite sprite, Body body) {
		this.sprite = sprite;
		this.halfHeight = sprite.getHeight() / 2f;
		this.halfWidth = sprite.getWidth() / 2f;
		this.body = body;
		// For example, a 2×2 sprite on a body at (5, 3) is placed at (4, 2).
		sprite.setPosition(body.getPosition().x - halfWidth, body.getPosition().y - halfHeight);
		frames = new Animation<Sprite>(game.mushroomAnimation);
		this.visible = true;
		this.enabled = true;
	}

}
