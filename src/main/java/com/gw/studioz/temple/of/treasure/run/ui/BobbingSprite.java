/*
 * Holds a sprite showing the hero profile picture that follows a given point at an offset, by
 * default 20 units below it.
 */
package com.gw.studioz.temple.of.treasure.run.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public final class BobbingSprite {
    private static final float speed = 0.05f;
    public static final float baseMeOffset = -20f;
    public static final float picHalfWidth = 20f;
    private static final float borderOffset = 10f;
    private static final float movingOffset = 75f;
    private static final float pauseTime = 2f;
    public boolean flipped;
    public int frame;
    public float timer;
    public float elapsed;
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public boolean falling;
    public Sprite sprite;
    public Vector2 anchor = new Vector2();
    public Vector2 position = new Vector2();
    public Vector2 velocity = new Vector2();
    private String sourceName;
    private String label;
    private final int lives = 3;
    private int index;
    private float spriteOffsetX;
    private float spriteOffsetY;
    public int direction = 1;
    public static Vector3 tmp = new Vector3();

    public BobbingSprite(String sourceName, String label, int index) {
        setOffset(0, baseMeOffset);
        this.sourceName = sourceName;
        this.label = label;
        this.index = index;
        // Without loaded GameAssets an empty Sprite is used, so the object can be built before
        // assets exist.
        if (GameAssets.instance != null) {
            this.sprite = new Sprite(GameAssets.instance.heroProfilePic);
        } else {
            this.sprite = new Sprite();
        }
    }

    /**
     * anchor is the point plus the offset, and the sprite sits at the anchor plus spriteOffsetX
     * and spriteOffsetY. With the default offset, a point at (100, 50) gives an anchor at (100,
     * 30). The parameter shadows the position field, which is updated through this.position.
     */
    public final void updatePosition(Vector2 position) {
        this.anchor.set(position.x + offsetX, position.y + offsetY);
        this.position.set(position.x + offsetX + spriteOffsetX,
                position.y + offsetY + spriteOffsetY);
        this.sprite.setPosition(this.position.x, this.position.y);
    }

    public final void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }
}
