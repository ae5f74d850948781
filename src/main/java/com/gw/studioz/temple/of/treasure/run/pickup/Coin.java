/*
 * Small pooled coin. The constructor builds a static sensor circle tagged "coin", a sprite, a
 * Spine skeleton looping "small_coin" and one spark effect. It never places the coin, so the body
 * stays at the BodyDef default origin until CoinSpawner moves it and clears collected. advanceBob
 * supplies a sine offset that the spawner adds to a base height.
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

public final class Coin {
    public com.gw.studioz.temple.of.treasure.run.GameAssets config;
    public TweenManager owner;
    public Vector2 position;
    public OrthographicCamera camera;
    public Skeleton tween;
    public Body body;
    public float posX;
    public float posY;
    public AnimationState animation;
    public SpriteEffect spark;
    /**
     * In degrees; package-private so CoinSpawner can set a starting phase.
     */
    float bobAngle;
    public float baseY;
    public float speedX;
    public float speedY;
    public float spin;
    public float pulse;
    public Sprite sprite;
    public boolean bobbing;
    public boolean hidden;
    public boolean collected;
    public boolean visible;
    private float bobSine;
    private float bobAmplitude;
    private final float bobScale;
    
    public Coin(final World world, final TweenManager owner, final OrthographicCamera camera) {
        this.config = com.gw.studioz.temple.of.treasure.run.GameAssets.instance;
        this.position = new Vector2();
        this.bobSine = 0.0f;
        // An amplitude of 1.5 keeps advanceBob results between -1.5 and 1.5.
        this.bobAmplitude = 1.5f;
        this.bobScale = 1.0f;
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        final Body body = world.createBody(bodyDef);
        final FixtureDef fixtureDef = new FixtureDef();
        final CircleShape shape = new CircleShape();
        // Half the big coin's radius, with the same flagMax category and flagMedium mask.
        shape.setRadius(0.4f);
        fixtureDef.density = 0.0f;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = com.gw.studioz.temple.of.treasure.run.GameAssets.instance.flagMax;
        fixtureDef.filter.maskBits = com.gw.studioz.temple.of.treasure.run.GameAssets.instance.flagMedium;
        body.createFixture(fixtureDef);
        shape.dispose();
        this.body = body;
        this.body.setUserData("coin");
        this.camera = camera;
        this.sprite = new Sprite(this.config.coinSprite);
        this.owner = owner;
        this.tween = new Skeleton(this.config.smallCoinSkeletonData);
        this.spark = new SpriteEffect(this.config.gradientTexture);
        this.spark.init(this.camera, 10, 0.3f, this.config.effectRenderer);
        this.visible = true;
        // Starts true; CoinSpawner's add methods set it false when they place the coin.
        this.collected = true;
        final AnimationStateData animData = new AnimationStateData(this.config.smallCoinSkeletonData);
        this.animation = new AnimationState(animData);
        this.animation.setAnimation(0, "small_coin", true);
    }
    
    // Vertical bob offset; the angle advances one degree per call.
    public final float advanceBob() {
        // The sine uses the angle before the increment, so an angle of 90 returns 1.5 and leaves
        // 91. 0.017453292 converts degrees to radians.
        this.bobSine = (float)Math.sin(this.bobAngle * 0.017453292f);
        this.bobAngle += 1.0f;
        // Wrapping keeps the angle within [0, 360).
        this.bobAngle %= 360.0f;
        return this.bobSine * this.bobAmplitude;
    }
}
