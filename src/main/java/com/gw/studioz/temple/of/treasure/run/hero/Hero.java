/*
 * Builds and drives the player character: a dynamic Box2D body with a circle foot and a box torso,
 * a Spine skeleton driven by one AnimationState, particle effects and a trail. setState is the
 * central switch, where each integer state picks an animation, a gravity scale, music and emitter
 * settings. onInput turns a landing (true) or leaving the ground (false) into state changes.
 * playAnimation resets the skeleton and clears every track before starting one, and the listener
 * then retimes playback by track index. GameAssets effects and Settings flags are changed in
 * place, and construction ends in state 2.
 */
package com.gw.studioz.temple.of.treasure.run.hero;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.IkConstraint;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.graphics.sprite.anim.ProgressBar;
import com.gw.studioz.temple.of.treasure.run.GameAssets;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.core.GameContext;
import com.gw.studioz.temple.of.treasure.run.core.Settings;
import effects.trail.Trail;
import gfx.effect.SpriteEffect;

public final class Hero {
    /**
     * Matches the 9.0f horizontal speed that onInput sets on landings.
     */
    public static final float heroVelocity = 9.0f;
	public static final float heroVelocityY = 8.0f;
	
	public Body body;
	public SkeletonRenderer skeleton;
	public ProgressBar sprite;
	public float halfWidth;
	public float halfHeight;
	public SpriteEffect trail;
	
	/**
	 * flameEffect and turboEffect are shared GameAssets objects, while sparkEffect is a private
	 * copy.
	 */
	public ParticleEffect flameEffect, jumpDust, turboEffect, landDust, sparkEffect;
	private ParticleEmitter dustEmitter, jetEmitter, sparkEmitter;
	/**
	 * Each flag records the value last passed to its emitter's setContinuous, so the setters below
	 * only call it on a change.
	 */
	private boolean jetOn, sparkOn;
	boolean dustOn;
	
	public GameAssets game;
	public GameContext owner;
	public PolygonSpriteBatch polygonBatch;
	private GameState profile;
	
	public AnimationState stateMachine;
	private Bone skeletonData;
	public Skeleton mover;
	
	public boolean restartPending;
	public boolean gameOverPending;
	public int state;
	/**
	 * Values held in state; setState switches on the raw numbers, and 0 starts the looping "run"
	 * animation.
	 */
	public final int stateJump0 = 0;
	public final int stateJump1 = 1;
	public final int stateGlide = 2;
	public final int stateJetpack = 3;
	public final int stateTurbo = 4;
	public final int stateJumpShoes = 5;
	public final int stateGameOver = 6;
	public final int stateSink = 7;
	public final int stateRiver = 8;
	public final int stateRun = 9;
	
	public AnimationState.TrackEntry currentTrack;
	
	/**
	 * frameGameOver (7) and frameRiver (9) are used as track indices in playAnimation; setTurbo
	 * passes frameRun (0) to setState.
	 */
	public final int frameRun = 0;
	public final int frameJump0 = 1;
	public final int frameJump1 = 2;
	public final int frameGlide = 3;
	public final int frameJetpack = 4;
	public final int frameTurbo = 5;
	public final int frameJumpShoes = 6;
	public final int frameGameOver = 7;
	public final int frameSink = 8;
	public final int frameRiver = 9;
	
	public boolean grounded;
	public boolean stunned;
	public boolean inWater;
	public boolean invulnerable;
	public boolean blasting;
	public boolean turboActive;
	public boolean gliding;
	public float fallTime;
	public boolean chargeBlast, dead, paused, glidePaused, turboPaused, turbo2Paused;
	
	private int characterType;
	
	public Settings inputState;
	
	public Hero(GameContext owner, PolygonSpriteBatch batch) {
        BodyDef bodyDef;
        PolygonShape polygonShape;
        CircleShape circleShape;
        Body body;
        FixtureDef fixtureDef;
        FixtureDef fixtureDef2;
        
        this.game = GameAssets.instance;
        this.profile = GameState.getInstance();
        this.owner = owner;
        this.restartPending = false;
        this.inputState = new Settings();
        this.gameOverPending = false;
        this.polygonBatch = batch;
        
        this.skeleton = new SkeletonRenderer();
        
        this.trail = this.game.gradientTexture;
        // 60 and 0.75f are passed through to the shared trail effect as given.
        this.trail.init(this.owner.getCamera(), 60, 0.75f, this.game.effectRenderer);
        
        this.sprite = new ProgressBar(this.game.powerBarSprites[0], this.game.powerBarSprites[1], false);
        // Half sizes come from the progress bar sprite, not from the physics body.
        this.halfWidth = this.sprite.width / 2.0f;
        this.halfHeight = this.sprite.height / 2.0f;
        
        // flameEffect and turboEffect are the GameAssets effect objects themselves, so switching their
        // emitters to non-continuous affects every user of them.
        this.flameEffect = this.game.particleEffect;
        this.dustEmitter = this.flameEffect.getEmitters().get(0);
        this.dustEmitter.setContinuous(false);
        this.jumpDust = this.game.dropSmokeEffect;
        this.turboEffect = this.game.turboEffect;
        this.jetEmitter = this.turboEffect.getEmitters().get(0);
        this.jetEmitter.setContinuous(false);
        this.landDust = this.game.smokeEffect2;
        this.sparkEffect = new ParticleEffect(this.game.runDirtEffect);
        this.sparkEmitter = this.sparkEffect.getEmitters().get(0);
        this.sparkEmitter.setContinuous(false);
        
        // worldIndex 0 to 3 gives the sparks that world's sprite; any other value keeps
        // runDirtEffect's own sprites.
        this.characterType = GameState.getInstance().worldIndex;
        switch (characterType) {
            case 0:
                this.sparkEmitter.setSprites(Array.with(this.game.sparkSpriteWorld0));
                break;
            case 1:
                this.sparkEmitter.setSprites(Array.with(this.game.sparkSpriteWorld1));
                break;
            case 2:
                this.sparkEmitter.setSprites(Array.with(this.game.sparkSpriteWorld2));
                break;
            case 3:
                this.sparkEmitter.setSprites(Array.with(this.game.sparkSpriteWorld3));
                break;
            default:
                break;
        }
        
        // Each listed pair crossfades over 0.2 seconds; pairs not listed use the
        // AnimationStateData default mix.
        AnimationStateData animationData = new AnimationStateData(this.game.heroSkeletonData);
        animationData.setMix("run", "jump_0", 0.2f);
        animationData.setMix("jump_1", "run", 0.2f);
        animationData.setMix("run", "run", 0.2f);
        animationData.setMix("jump_0", "jump_1", 0.2f);
        animationData.setMix("jump_1", "glide", 0.2f);
        animationData.setMix("glide", "jump_1", 0.2f);
        animationData.setMix("glide", "run", 0.2f);
        animationData.setMix("glide", "jetpack", 0.2f);
        animationData.setMix("jetpack", "glide", 0.2f);
        animationData.setMix("jetpack", "run", 0.2f);
        animationData.setMix("run", "jetpack", 0.2f);
        
        this.stateMachine = new AnimationState(animationData);
        // Runs animations at triple speed until an event or a state lowers it.
        this.stateMachine.setTimeScale(3.0f);
        this.stateMachine.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public final void event(AnimationState.TrackEntry entry, Event event) {
                final int n = entry.getTrackIndex();
                // On an animation event the speed is set by track: tracks 0, 1, 3, 5, 6 and 7 drop
                // to 1, track 8 to 0.5 and track 4 to 0.4, while tracks 2 and 9 keep their speed.
                // For example, the jetpack on track 6 slows from 3 to 1 at its first event.
                if (n == 6 || n == 0 || n == 1 || n == 3 || n == 5) {
                    Hero.this.stateMachine.setTimeScale(1.0f);
                }
                if (n == 7) {
                    Hero.this.stateMachine.setTimeScale(1.0f);
                }
                if (n == 8) {
                    Hero.this.stateMachine.setTimeScale(0.5f);
                }
                if (n == 4) {
                    Hero.this.stateMachine.setTimeScale(0.4f);
                }
            }
            
            @Override
            public final void complete(AnimationState.TrackEntry entry) {
                final int n = entry.getTrackIndex();
                // the jump take-off on track 0 continues into the looping jump
                if (n == 0) {
                    // Track 0 only carries "jump_0" from state 1, so its end chains into the
                    // looping jump without a new setState call.
                    Hero.this.playAnimation(1, "jump_1", true);
                }
            }
        });
        
        // Puts the root bone at the origin and computes world transforms so bones have positions
        // before the first update.
        this.mover = new Skeleton(this.game.heroSkeletonData);
        (this.skeletonData = this.mover.getRootBone()).setX(0.0f);
        this.skeletonData.setY(0.0f);
        this.mover.updateWorldTransform();
        
        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        
        polygonShape = new PolygonShape();
        // The box spans x -0.4 to 0.4 and y -0.5 to 1.0. The circle of radius 0.5 is centred at y
        // -0.5, so its bottom sits at -1.0, which matches the skeleton being drawn at body y minus
        // 1.
        polygonShape.set(new float[] { -0.4f, -0.5f, 0.4f, -0.5f, 0.4f, 1.0f, -0.4f, 1.0f });
        
        circleShape = new CircleShape();
        circleShape.setRadius(0.5f);
        circleShape.setPosition(new Vector2(0.0f, -0.5f));
        
        body = this.owner.getWorld().createBody(bodyDef);
        fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.density = 1.0f;
        fixtureDef.friction = 0.0f;
        // A negative group index means fixtures sharing that group never collide with each other.
        fixtureDef.filter.groupIndex = -3;
        fixtureDef.filter.categoryBits = this.game.flagMedium;
        fixtureDef.filter.maskBits = (short)(this.game.flagXLarge | this.game.flagMax | this.game.flagHuge);
        
        fixtureDef2 = new FixtureDef();
        fixtureDef2.shape = polygonShape;
        fixtureDef2.density = 1.0f;
        fixtureDef2.friction = 0.0f;
        fixtureDef.filter.groupIndex = -3;
        fixtureDef2.filter.categoryBits = this.game.flagMedium;
        // The foot's mask adds flagLarge, so only the circle meets fixtures in that category.
        fixtureDef2.filter.maskBits = (short)(this.game.flagLarge | this.game.flagXLarge | this.game.flagMax | this.game.flagHuge);
        // Replaces the polygon assigned above, so this definition builds the circular foot.
        fixtureDef2.shape = circleShape;
        
        body.createFixture(fixtureDef2);
        body.createFixture(fixtureDef);
        // Box2D copies shape data into each fixture, so the shapes can be freed here.
        polygonShape.dispose();
        circleShape.dispose();
        
        // Fixed rotation keeps the hero upright; bullet mode enables continuous collision so fast
        // motion does not pass through thin bodies.
        body.setFixedRotation(true);
        body.setUserData("hero");
        body.setBullet(true);
        
        this.body = body;
        this.body.setTransform(3.5f, 2.0f, 0.0f);
        this.mover.setX(this.body.getPosition().x);
        this.mover.setY(this.body.getPosition().y - 1.0f);
        // state is still 0 here, so state 2 plays "jump_1"; at x 3.5 the tutorial check (x > 200)
        // is skipped.
        this.setState(this.stateGlide);
    }
	
	public final float getX() {
		return this.body.getPosition().x;
	}
	
	public final float getY() {
		return this.body.getPosition().y;
	}
	
	public final void setVelocity(float x, float y) {
		this.body.setLinearVelocity(x, y);
	}
	
	public final void pushDown() {
		// A 2600-unit downward force at the centre, waking the body if it sleeps.
		this.body.applyForceToCenter(0.0f, -2600.0f, true);
	}
	
	/**
	 * Turning turbo on resets the progress bar with initialVelocity as its limit. Turning it off
	 * clears each Settings flag that is set, restores dust or jet emitting alongside the music or
	 * sound flag, and falls back to state 0 (run).
	 */
	public final void setTurbo(boolean turboMode, float initialVelocity) {
		this.turboActive = turboMode;
		if (this.turboActive) {
			this.sprite.limit = initialVelocity;
			this.sprite.progress = 0.0f;
			this.sprite.timer = 0.0f;
		} else {
			if (this.inputState.musicEnabled) {
				this.inputState.setMusicEnabled(turboMode);
				this.setDustEmitting(true);
			}
			if (this.inputState.soundEnabled) {
				this.inputState.setSoundEnabled(turboMode);
				this.setJetEmitting(true);
			}
			if (this.inputState.tutorialEnabled) {
				this.inputState.tutorialEnabled = turboMode;
			}
			this.setState(this.frameRun);
		}
	}
	
	/**
	 * Puts bones, IK constraints, draw order and slots back to setup pose so the previous
	 * animation leaves no pose behind. clearTracks then drops every track, so only the new one
	 * plays. Speed returns to 3, so callers wanting another speed set it afterwards.
	 */
	public final void playAnimation(int trackIndex, String animation, boolean loop) {
		final Array<Bone> bones = mover.getBones();
		for (int i = 0, size = bones.size; i < size; ++i) {
			bones.get(i).setToSetupPose();
		}
		final Array<IkConstraint> constraints = mover.getIkConstraints();
		for (int j = 0, size2 = constraints.size; j < size2; ++j) {
			final IkConstraint constraint = constraints.get(j);
			constraint.setBendDirection(constraint.getData().getBendDirection());
			constraint.setMix(constraint.getData().getMix());
		}
		final Array<Slot> items = mover.getSlots();
		System.arraycopy(items.items, 0, mover.getDrawOrder().items, 0, items.size);
		for (int size3 = items.size, k = 0; k < size3; ++k) {
			items.get(k).setToSetupPose();
		}
		
		this.stateMachine.clearTracks();
		this.stateMachine.setTimeScale(3.0f);
		this.currentTrack = this.stateMachine.setAnimation(trackIndex, animation, loop);
	}
	
	public final void setState(int newState) {
		// Gravity is reset first, so only states 1 (0.6), 3 (0.2) and 9 (2.0) keep a different
		// scale; an unknown value changes nothing else.
		this.body.setGravityScale(1.0f);
		switch (newState) {
			case 0: {
				// A game over that has already landed (state 7) becomes a restart request on the
				// next return to run.
				if (this.gameOverPending) {
					this.gameOverPending = false;
					this.restartPending = true;
				}
				this.setSparkEmitting(false);
				this.game.runMusic.play();
				this.state = newState;
				this.playAnimation(2, "run", true);
				break;
			}
			case 1: {
				this.state = newState;
				this.playAnimation(0, "jump_0", false);
				this.body.setGravityScale(0.6f);
				this.game.runMusic.stop();
				this.game.jumpSound.play();
				break;
			}
			case 4: {
				// While in state 9, requests for states 4, 5 and 6 are ignored and state is
				// unchanged.
				if (this.state == 9) {
					break;
				}
				this.state = newState;
				this.inputState.musicEnabled = false;
				this.inputState.tutorialEnabled = false;
				this.inputState.vibrationEnabled = false;
				this.inputState.soundEnabled = false;
				this.inputState.game.turboMusicQuiet.stop();
				this.inputState.game.turboMusic.stop();
				this.inputState.game.glideMusic.stop();
				this.inputState.setSoundEnabled(true);
				this.playAnimation(3, "turbo_power", true);
				this.stateMachine.setTimeScale(3.0f);
				// Restarts the progress bar with a limit of 10.
				this.setTurbo(true, 10.0f);
				this.setJetEmitting(false);
				this.game.runMusic.stop();
				break;
			}
			case 5: {
				if (this.state == 9) {
					break;
				}
				this.state = newState;
				this.inputState.tutorialEnabled = true;
				this.setTurbo(true, 10.0f);
				this.playAnimation(4, "jump_shoes", false);
				this.game.runMusic.stop();
				break;
			}
			case 6: {
				if (this.state == 9) {
					break;
				}
				this.state = newState;
				this.inputState.setMusicEnabled(true);
				this.setTurbo(true, 10.0f);
				this.playAnimation(6, "jetpack", true);
				this.setDustEmitting(false);
				this.game.runMusic.stop();
				break;
			}
			case 2: {
				// Coming from state 1, "jump_0" is already set to chain into "jump_1" when it
				// completes, so it is not restarted here.
				if (this.state != 1) {
					this.playAnimation(1, "jump_1", true);
				}
				// Fires the tutorial callback for index 2 only when that flag is set and the hero
				// has passed x 200, then marks it seen.
				if (this.profile.tutorialShown[2] && this.getX() > 200.0f) {
					this.owner.getCallback().onSelect(2);
					this.profile.markTutorialSeen(2);
				}
				this.game.runMusic.stop();
				this.state = newState;
				break;
			}
			case 3: {
				this.state = newState;
				this.playAnimation(5, "glide", true);
				// A downward speed of 1 with gravity at 0.2 gives a slow descent.
				this.setVelocity(this.body.getLinearVelocity().x, -1.0f);
				this.body.setGravityScale(0.2f);
				this.inputState.setVibrationEnabled(true);
				this.setDustEmitting(false);
				break;
			}
			case 7: {
				this.state = newState;
				this.dead = true;
				// Uses track 7 and speed 1, overriding the 3 set by playAnimation; music is paused
				// rather than stopped.
				this.playAnimation(this.frameGameOver, "gameover", false);
				this.stateMachine.setTimeScale(1.0f);
				this.game.runMusic.pause();
				break;
			}
			case 8: {
				this.state = newState;
				final SpriteEffect tracker = this.trail;
				// Starts the trail at the body's current position and resets fallTime to zero.
				tracker.trail.begin(this.body.getPosition().x, this.body.getPosition().y);
				this.setJetEmitting(false);
				this.fallTime = 0.0f;
				break;
			}
			case 9: {
				// setTurbo(false) runs setState(0) first, which plays "run" and sets state 0. The
				// lines after it then overwrite state with 9 and replace "run" with "river" at
				// speed 0.3.
				this.setTurbo(false, 0.0f);
				this.state = newState;
				this.body.setGravityScale(2.0f);
				this.playAnimation(this.frameRiver, "river", true);
				this.stateMachine.setTimeScale(0.3f);
				this.game.runMusic.stop();
				break;
			}
		}
	}
	
	public final void onInput(final boolean landed) {
		// Each landing reacts according to the current state, and every landing then puts jump
		// dust at x + 0.5, y - 1.2. For example, landing at (10, 3) puts it at (10.5, 1.8).
		if (landed) {
			switch (this.state) {
				case 3: {
					this.inputState.setVibrationEnabled(false);
					this.setDustEmitting(true);
					final Trail trail = this.trail.trail;
					this.getX();
					this.getY();
					trail.end();
				}
				// a finished glide lands like a jump
				case 1:
				case 2:
				case 9: {
					this.setState(this.stateJump0);
					this.game.landSound.play();
					break;
				}
				case 5: {
					this.game.shoeSound.play();
					this.playAnimation(4, "jump_shoes", false);
					// Each shoe landing bounces again at 9 across and 12 up.
					this.setVelocity(9.0f, 12.0f);
					break;
				}
				case 6: {
					this.setVelocity(9.0f, 5.0f);
					break;
				}
				case 7: {
					// Stays in state 7; the flag turns into restartPending on the next
					// setState(0).
					this.gameOverPending = true;
					this.playAnimation(8, "gameover2", true);
					break;
				}
				case 8: {
					final float n = 1.0f + this.getX();
					final float n2 = -1.0f + this.getY();
					// Dust goes 1 unit ahead and 1 unit below the body centre. The run animation
					// starts, but state stays 8.
					this.landDust.setPosition(n, n2);
					this.landDust.start();
					this.game.superDropSound.play();
					this.setVelocity(9.0f, 0.0f);
					this.playAnimation(2, "run", true);
					break;
				}
			}
			this.jumpDust.setPosition(0.5f + this.getX(), -1.2f + this.getY());
			this.jumpDust.start();
		} else {
			// Both checks run in turn; leaving the ground from 0 leads to state 2 and from 9 to
			// state 1.
			if (this.state == 0) {
				this.setState(this.stateGlide);
				this.setSparkEmitting(true);
			}
			if (this.state == 9) {
				this.setState(this.stateJump1);
				this.setSparkEmitting(true);
			}
		}
	}
	
	/**
	 * Passing true makes the emitter non-continuous and passing false makes it continuous; the
	 * emitter is only touched when the value changes. The same pattern holds in the two setters
	 * below.
	 */
	public final void setJetEmitting(boolean emitting) {
		if (emitting) {
			if (this.jetOn) {
				this.jetOn = false;
				this.jetEmitter.setContinuous(this.jetOn);
			}
		} else if (!this.jetOn) {
			this.jetOn = true;
			this.jetEmitter.setContinuous(this.jetOn);
		}
	}
	
	public final void setSparkEmitting(boolean emitting) {
		if (emitting) {
			if (this.sparkOn) {
				this.sparkOn = false;
				this.sparkEmitter.setContinuous(this.sparkOn);
			}
		} else if (!this.sparkOn) {
			this.sparkOn = true;
			this.sparkEmitter.setContinuous(this.sparkOn);
		}
	}
	
	public final void setDustEmitting(boolean emitting) {
		if (emitting) {
			if (this.dustOn) {
				this.dustOn = false;
				this.dustEmitter.setContinuous(this.dustOn);
			}
		} else if (!this.dustOn) {
			this.dustOn = true;
			this.dustEmitter.setContinuous(this.dustOn);
		}
	}
	
}
