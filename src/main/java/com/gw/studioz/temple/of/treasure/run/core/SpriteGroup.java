/*
 * Holds one or three sprites for a foreground or backdrop image of the current world, chosen from
 * GameAssets by GameState.worldIndex at construction. place puts the next sprite in turn at a
 * centred point and makes the group visible; update and draw do nothing until place has run.
 * update sways sprites near a given x by nudging their top corners, back and forth while repeat is
 * set.
 */
package com.gw.studioz.temple.of.treasure.run.core;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;

public final class SpriteGroup {

    private float offsetX, offsetY;
    private Sprite[] sprites;
    private boolean visible;
    private GameAssets assets;
    private boolean repeat;
    private int index = 0;
    private int style;
    /**
     * pulse starts midway between the 0.9 and 1.0 turning points used by update.
     */
    private float pulse = .95f;
    private int pulseDirection = 1;
    private boolean pulseActive = true;
    private boolean pulsingUp;
    private float[] vertices;

    /**
     * Creates one sprite from mode0Foregrounds in world 0 or mode1Foregrounds in world 1.
     */
    public SpriteGroup(int spriteIndex) {
        assets = GameAssets.instance;
        switch (style = GameState.getInstance().worldIndex) {
            case 0:
                sprites = new Sprite[1];
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = new Sprite(assets.mode0Foregrounds[spriteIndex]);
                }
                break;
            case 1:
                sprites = new Sprite[1];
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = new Sprite(assets.mode1Foregrounds[spriteIndex]);
                }
                break;
        }
        repeat = true;
    }

    public SpriteGroup(int spriteIndex, boolean repeat) {
        assets = GameAssets.instance;
        // Indices below 4 get three sprites, which place cycles through so one image can be laid
        // out three times.
        if (spriteIndex < 4) {
            sprites = new Sprite[3];
        } else {
            sprites = new Sprite[1];
        }
        switch (style = GameState.getInstance().worldIndex) {
            case 0:
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = new Sprite(assets.mode0Backdrops[spriteIndex]);
                }
                break;

            case 1:
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = new Sprite(assets.mode1Backdrops[spriteIndex]);
                }
                break;
            default:
                for (int i = 0; i < sprites.length; i++) {
                    // Worlds other than 0 and 1 use mode2Backdrops shifted by 7, so spriteIndex 1
                    // reads mode2Backdrops[8].
                    sprites[i] = new Sprite(assets.mode2Backdrops[spriteIndex + 7]);
                }
        }
        this.repeat = repeat;
    }

    public final void place(float x, float y) {
        // Centring uses the first sprite's size for every sprite. With three sprites, successive
        // calls place sprites 0, 1, 2, then 0 again.
        offsetX = x - sprites[0].getWidth() / 2;
        offsetY = y - sprites[0].getHeight() / 2;
        sprites[index].setPosition(offsetX, offsetY);
        visible = true;
        index = (index + 1) % sprites.length;
    }

    public final void update(float delta) {
        if (visible) {
            if (repeat) {
                // pulse rises by 0.002 per call until it reaches 1.0, then falls to 0.9 and turns
                // back. From 0.95 that is about 25 calls up, then about 50 each way.
                if (pulseActive && pulse >= 1.0f) {
                    pulseActive = false;
                    pulsingUp = true;
                    pulseDirection = -1;
                }
                if (pulsingUp && pulse <= .9f) {
                    pulseActive = true;
                    pulsingUp = false;
                    pulseDirection = 1;
                }
            } else {
                // Without repeat the direction is 0, so pulse and the vertices stay fixed.
                pulseDirection = 0;
            }
            pulse += 0.002 * pulseDirection;
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null) {
                    offsetX = sprites[i].getX();
                    // delta is used as an x position here. With delta 100, sprites whose x lies
                    // between 70 and 125 sway.
                    if (offsetX - delta < 25 && delta - offsetX < 30) {
                        vertices = sprites[i].getVertices();
                        // In libGDX's Sprite vertex array, indices 5 and 10 hold the x values of
                        // the top-left and top-right corners, so this leans the top edge by 0.007
                        // per call.
                        vertices[5] += pulseDirection * 0.007f;
                        vertices[10] += pulseDirection * 0.007f;
                    }
                }
            }
        }
    }

    public final void draw(SpriteBatch spriteBatch) {
        if (visible) {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null) {
                    sprites[i].draw(spriteBatch);
                }
            }
        }
    }
}
