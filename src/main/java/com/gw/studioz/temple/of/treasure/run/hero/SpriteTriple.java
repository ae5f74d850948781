/*
 * Builds three sprites for the current world and lays them out in a row below a physics body. The
 * middle sprite is centred on the body's x, the left one ends at its left edge and the right one
 * starts at its right edge, all lowered by offsetY. The middle slot uses region 0, and the outer
 * slots use regions 1 and 2.
 */
package com.gw.studioz.temple.of.treasure.run.hero;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;

public final class SpriteTriple {
	public Sprite[] sprites;
	public float offsetY;
	public float offsetX;
	public Body body;
	public boolean visible;
	public float baseX;
	
	private int characterType;

	public SpriteTriple(Body body, GameAssets game) {
		visible = true;
		sprites = new Sprite[3];
		characterType = GameState.getInstance().worldIndex;
		
		// worldIndex must be 0 to 3, since any other value leaves the array slots null before they
		// are read.
		switch (characterType) {
			case 0 :
				sprites[0] = new Sprite(game.tripleRegionsWorld0[1]);
				sprites[1] = new Sprite(game.tripleRegionsWorld0[0]);
				sprites[2] = new Sprite(game.tripleRegionsWorld0[2]);
				break;
			case 1 :
				sprites[0] = new Sprite(game.tripleRegionsWorld1[1]);
				sprites[1] = new Sprite(game.tripleRegionsWorld1[0]);
				sprites[2] = new Sprite(game.tripleRegionsWorld1[2]);
				break;
			case 2 :
				sprites[0] = new Sprite(game.tripleRegionsWorld2[1]);
				sprites[1] = new Sprite(game.tripleRegionsWorld2[0]);
				sprites[2] = new Sprite(game.tripleRegionsWorld2[2]);
				break;
			case 3 :
				sprites[0] = new Sprite(game.tripleRegionsWorld3[1]);
				sprites[1] = new Sprite(game.tripleRegionsWorld3[0]);
				sprites[2] = new Sprite(game.tripleRegionsWorld3[2]);
				break;
		}
		// For example, a middle sprite 60 high and 40 wide gives offsetY 50 and offsetX 20. With
		// the body at (100, 80), the middle sprite starts at x 80, the left at 80 minus its width
		// and the right at 120, all at y 30.
		offsetY = sprites[1].getHeight() / 1.2f;
		offsetX = sprites[1].getWidth() / 2f;
		this.body = body;
		sprites[0].setPosition(body.getPosition().x - offsetX - sprites[0].getWidth(), body.getPosition().y - offsetY);
		sprites[1].setPosition(body.getPosition().x - offsetX, body.getPosition().y - offsetY);
		sprites[2].setPosition(body.getPosition().x + offsetX, body.getPosition().y - offsetY);
		// Keeps the body's starting x.
		baseX = body.getPosition().x;
		this.visible = true;
	}

}
