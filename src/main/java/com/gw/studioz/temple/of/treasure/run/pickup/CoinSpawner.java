/*
 * Keeps a fixed pool of 20 coins built against the GameWorld's physics world and camera, and
 * places them in turn. addCoin puts a coin at a fixed point, while addRotatingCoin puts one 3
 * units above the given y plus a bob offset. nextIndex cycles through the pool, so the 21st
 * placement reuses the first coin whatever its state. randomOffset runs a separate sine sequence
 * with its own angle.
 */
package com.gw.studioz.temple.of.treasure.run.pickup;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.studioz.temple.of.treasure.run.core.GameWorld;
import com.gw.studioz.temple.of.treasure.run.core.Terrain;
import com.gw.studioz.temple.of.treasure.run.core.Terrain2;

import java.util.ArrayList;
import java.util.Random;

public final class CoinSpawner {
    public Terrain2 terrain;
    private TweenManager screen;
    public ArrayList<Coin> coins;
    public OrthographicCamera camera;
    public Terrain track;
    public int spawnCount;
    public int pattern;
    public boolean circular;
    float lastAngle;
    private World world;
    private int nextIndex;
    public Random random;
    private float sine;
    private float amplitude;
    public float angle;
    public float angleStep;
    private float lastX;
    private final int poolSize = 20;
    private final float scaleX = 1.0f;
    private final float scaleY = 1.0f;
    
    public CoinSpawner(final GameWorld gameWorld) {
        this.coins = new ArrayList<>();
        this.random = new Random();
        this.sine = 0.0f;
        this.amplitude = 2.0f;
        this.angle = 0.0f;
        this.angleStep = 22.5f;
        this.camera = gameWorld.camera;
        this.world = gameWorld.world;
        this.track = gameWorld.track;
        this.terrain = gameWorld.terrain;
        this.screen = gameWorld.cameraController;
        this.nextIndex = 0;
        // world and camera must already be assigned, since each Coin needs them when it is built.
        for (int i = 0; i < 20; ++i) {
            this.coins.add(new Coin(this.world, this.screen, this.camera));
        }
    }
    
    public final float randomOffset() {
        // Deterministic: the sine of the current angle times 2, after which the angle steps by
        // 22.5 degrees. This gives 0, 0.765, 1.414 and so on, repeating every 16 calls.
        this.sine = (float)Math.sin(this.angle * 0.017453292f);
        this.angle += this.angleStep;
        // Taken before the wrap, so it can read 360 where angle becomes 0.
        this.lastAngle = this.angle;
        this.angle %= 360.0f;
        return this.sine * this.amplitude;
    }
    
    public final void addCoin(final float x, final float y) {
        final Coin coin = this.coins.get(this.nextIndex);
        coin.posX = x;
        coin.posY = y;
        coin.position.set(coin.posX, coin.posY);
        coin.body.setTransform(coin.position, 0.0f);
        coin.tween.setX(x);
        coin.tween.setY(y);
        coin.tween.updateWorldTransform();
        coin.collected = false;
        coin.hidden = false;
        coin.bobbing = false;
        coin.visible = true;
        ++this.nextIndex;
        // Wraps at 20, the pool size, so later placements overwrite the oldest coin; spawnCount
        // keeps counting past it.
        this.nextIndex %= 20;
        this.lastX = x;
        ++this.spawnCount;
    }
    
    public final void addRotatingCoin(final float x, final float y, final float bobAngle) {
        // Example: y = 2 and bobAngle = 90 give baseY 5 and posY 6.5, and leave the coin's
        // bobAngle at 91 after advanceBob.
        final float baseY = y + 3.0f;
        final Coin coin = this.coins.get(this.nextIndex);
        coin.baseY = baseY;
        coin.posX = x;
        coin.bobAngle = bobAngle;
        coin.posY = coin.baseY + coin.advanceBob();
        coin.position.set(coin.posX, coin.posY);
        coin.body.setTransform(coin.position, 0.0f);
        coin.tween.setX(x);
        // The skeleton sits at baseY while the body takes the bobbed posY.
        coin.tween.setY(baseY);
        coin.tween.updateWorldTransform();
        coin.collected = false;
        coin.hidden = false;
        coin.bobbing = true;
        coin.visible = true;
        ++this.nextIndex;
        this.nextIndex %= 20;
        this.lastX = x;
        ++this.spawnCount;
    }
}
