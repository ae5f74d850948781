/*
 * Large collectible coin made of a static sensor circle, a Spine skeleton looping "big_coin", one
 * effect sprite, ten glow sprites and ten spark effects. The constructor builds all of these and
 * parks the coin at (-10, -10) through moveTo. moveTo moves the body, sprite and skeleton together
 * and resets the display flags.
 */
package com.gw.studioz.temple.of.treasure.run.pickup;

import aurelienribon.tweenengine.TweenManager;

import gfx.effect.SpriteEffect;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public final class BigCoin {
    public com.gw.studioz.temple.of.treasure.run.GameAssets config;
    public TweenManager owner;
    /**
     * Reused by moveTo for every body transform.
     */
    public Vector2 position;
    public OrthographicCamera camera;
    public Skeleton tween;
    public Body body;
    public float posX;
    public float posY;
    public AnimationState animation;
    public float spin;
    public Sprite[] glowSprites;
    public SpriteEffect[] sparks;
    public Sprite sprite;
    public float offsetY;
    public float speedX;
    public float speedY;
    public float maxSpeed;
    public boolean visible;
    public boolean spawned;
    public boolean hidden;
    
    public BigCoin(World world, TweenManager owner, OrthographicCamera camera) {
        this.config = com.gw.studioz.temple.of.treasure.run.GameAssets.instance;
        this.sparks = new SpriteEffect[10];
        this.position = new Vector2();
        this.glowSprites = new Sprite[10];
        this.maxSpeed = 5.0f;
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        final Body body = world.createBody(bodyDef);
        final FixtureDef fixtureDef = new FixtureDef();
        final CircleShape shape = new CircleShape();
        // Radius 0.8 sensor in category flagMax that only meets flagMedium fixtures; the user data
        // "bigcoin" tells it apart from the small coin's "coin".
        shape.setRadius(0.8f);
        fixtureDef.density = 0.0f;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = com.gw.studioz.temple.of.treasure.run.GameAssets.instance.flagMax;
        fixtureDef.filter.maskBits = com.gw.studioz.temple.of.treasure.run.GameAssets.instance.flagMedium;
        body.createFixture(fixtureDef);
        shape.dispose();
        this.body = body;
        this.body.setUserData("bigcoin");
        this.camera = camera;
        this.sprite = new Sprite(this.config.coinEffect);
        for (int i = 0; i < this.glowSprites.length; ++i) {
            this.glowSprites[i] = new Sprite(this.config.coinSprite);
        }
        this.owner = owner;
        this.tween = new Skeleton(this.config.coinSkeletonData);
        // Must follow the creation of body, sprite and tween, all of which moveTo touches.
        this.moveTo(-10.0f, -10.0f);
        for (int j = 0; j < this.sparks.length; ++j) {
            this.sparks[j] = new SpriteEffect(this.config.gradientTexture);
            this.sparks[j].init(camera, 20, 0.5f, this.config.effectRenderer);
        }
        this.visible = true;
        // Overrides the false that moveTo just wrote, so a new coin starts spawned while later
        // moveTo calls clear the flag.
        this.spawned = true;
        final AnimationStateData animData = new AnimationStateData(this.config.coinSkeletonData);
        this.animation = new AnimationState(animData);
        this.animation.setAnimation(0, "big_coin", true);
    }
    
    public final void moveTo(final float posX, final float posY) {
        this.posX = posX;
        this.posY = posY;
        this.position.set(this.posX, this.posY);
        this.body.setTransform(this.position, 0.0f);
        // Centres the sprite on the given point.
        this.sprite.setPosition(posX - this.sprite.getWidth() / 2.0f, posY - this.sprite.getHeight() / 2.0f);
        this.tween.setX(posX);
        this.tween.setY(posY);
        // Refreshes the bone transforms so the skeleton shows at the new spot before its next
        // animation update.
        this.tween.updateWorldTransform();
        this.spawned = false;
        this.hidden = false;
        this.visible = true;
    }
}
