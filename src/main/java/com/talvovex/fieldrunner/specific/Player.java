/*
 * Models the runner character as a pose-based state machine. It stacks one child sprite per pose
 * and shows only the sprite for the current state. Callers drive it with event methods such as
 * start, jump, landing, landed, fall, hit and win. onManagedUpdate applies gravity-like speed
 * changes each frame and moves the entity vertically only; horizontal speed is stored and exposed
 * through getXSpeed. Timed states move on to DEAD once their one-shot animation ends. Movement
 * speeds are read from Global.currentLevelInfo at construction, and a separate magnet timer counts
 * down each frame and drives an aura sprite.
 */
package com.talvovex.fieldrunner.specific;

import com.talvovex.fieldrunner.common.AudioManager;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.FPSHelper;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.Util;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicIn;

public class Player extends CollidableEntity {

	/**
	 * ERROR is never a real pose; refresh assigns it so that the following changeState(IDLE)
	 * always sees a change. The *_LANDING values are the descending half of an arc, which landed()
	 * resolves into RUN, DEAD, OUT_OF_ENERGY or WIN.
	 */
	public static enum State {
		ERROR,
		IDLE,
		RUN,
		JUMP,
		LANDING,
		FALL,
		BURNED,
		EATEN,
		FALL_BACK,
		FALL_BACK_LANDING,
		OUT_OF_ENERGY,
		OUT_OF_ENERGY_LANDING,
		DEAD,
		WIN,
		WIN_LANDING,
	}
	
	public static enum Emotion {
		ERROR,
		NONE,
		HAPPY,
		ANGRY,
		CRY,
	}

	/**
	 * Shared by every emotion animation. When one finishes, the sprite is shrunk to scale 0 over
	 * 0.2 s rather than hidden, and showEmotion scales it back up from 0 on the next call.
	 */
	private static IAnimationListener hideWhenDoneListener = new IAnimationListener() {

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) { }

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) { }

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) { }

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			pAnimatedSprite.registerEntityModifier(new ScaleModifier(0.2f, 1, 0));
		}
		
	};
	
	private State mCurrentState;
	/**
	 * Set on state changes but never applied to position inside this class. A negative value means
	 * knocked backwards, and RUN resets it to mRunSpeed.
	 */
	private float mCurrentXSpeed;
	/**
	 * Screen Y grows downward, so negative values rise: jump stores -mJumpSpeed, and the per-frame
	 * additions pull it back toward positive.
	 */
	private float mCurrentYSpeed;
	
	private AnimatedSprite mMagnetOuterSprite;
	private AnimatedSprite mRunSprite;
	private TiledSprite mJumpSprite;
	private AnimatedSprite mFallSprite;
	private AnimatedSprite mBurnedSprite;
	private AnimatedSprite mEatenSprite;
	private AnimatedSprite mFallBackSprite;
	private AnimatedSprite mOutOfEnergySprite;
	private AnimatedSprite mWinSprite;
	private AnimatedSprite mEmotionsSprite;
	
	private float mRunSpeed;
	private float mJumpSpeed;
	private float mLandingSpeed;
	private float mFallSpeed;
	private float mFallBackXSpeed;
	private float mFallBackYSpeed;
	private float mFallBackLandingSpeed;
	/**
	 * Remaining magnet time in the same units as the balanced frame delta; isMagnet reports
	 * whether it is above zero.
	 */
	private float mMagnetStill;
	
	public Player(VertexBufferObjectManager pVBO) {
		super(0, 0, pVBO);
		// Attached first, so the aura draws beneath every character pose sprite added after it.
		mMagnetOuterSprite = new AnimatedSprite(-45, -10, ResourcesManager.magnetOuter, pVBO);
		attachChild(mMagnetOuterSprite);
		int characterIndex = Config.getCharacterIndex();
		mRunSprite = new AnimatedSprite(0, -5, ResourcesManager.charactersRun[characterIndex], pVBO);
		attachChild(mRunSprite);
		mJumpSprite = new TiledSprite(0, 0, ResourcesManager.charactersJump[characterIndex], pVBO);
		attachChild(mJumpSprite);
		mFallSprite = new AnimatedSprite(0, -5, ResourcesManager.charactersDrop[characterIndex], pVBO);
		attachChild(mFallSprite);
		mBurnedSprite  = new AnimatedSprite(0, -20, ResourcesManager.charactersBurned[characterIndex], pVBO);
		attachChild(mBurnedSprite);
		mEatenSprite = new AnimatedSprite(-20, -40, ResourcesManager.charactersEaten[characterIndex], pVBO);
		attachChild(mEatenSprite);
		mFallBackSprite = new AnimatedSprite(0, -10, ResourcesManager.charactersFallBack[characterIndex], pVBO);
		attachChild(mFallBackSprite);
		mOutOfEnergySprite = new AnimatedSprite(0, -5, ResourcesManager.charactersOutOfEnergy[characterIndex], pVBO);
		attachChild(mOutOfEnergySprite);
		mWinSprite = new AnimatedSprite(0, -5, ResourcesManager.charactersWin[characterIndex], pVBO);
		attachChild(mWinSprite);
		// The scale modifiers in showEmotion and the shared listener pivot around local point
		// (100, 160) instead of the sprite centre.
		mEmotionsSprite = new AnimatedSprite(-80, -160, ResourcesManager.charactersEmotions[characterIndex], pVBO);
		mEmotionsSprite.setScaleCenter(100, 160);
		attachChild(mEmotionsSprite);
		
		// Speeds are copied once here, so a level change requires a new Player; only the game
		// factor is re-read on every state change.
		LevelInfo leveInfo = Global.currentLevelInfo;
		mRunSpeed = leveInfo.getRunSpeed();
		mJumpSpeed = leveInfo.getJumpSpeed();
		mLandingSpeed = leveInfo.getLandingSpeed();
		mFallSpeed = leveInfo.getFallSpeed();
		mFallBackXSpeed = leveInfo.getFallBackXSpeed();
		mFallBackYSpeed = leveInfo.getFallBackYSpeed();
		mFallBackLandingSpeed = leveInfo.getFallBackLandingSpeed();
		
		mMagnetStill = 0;
		
		// Puts the new entity in IDLE with a happy bubble; start() must be called before it runs.
		refresh(0, 0);
	}
	
	public State getState() {
		return mCurrentState;
	}
	
	public float getXSpeed() {
		return mCurrentXSpeed;
	}

	public float getYSpeed() {
		return mCurrentYSpeed;
	}
	
	public boolean isMagnet() {
		return mMagnetStill > 0;
	}

	public void addMagnet(float pDuration) {
		// Durations add up, e.g. 3 s remaining plus a 5 s pickup gives 8 s.
		mMagnetStill += pDuration;
	}

	public void start() {
		mCurrentXSpeed = mRunSpeed;
		mCurrentYSpeed = 0;
		changeState(State.RUN);
	}
	
	/**
	 * Accepted only from RUN, so pressing jump while airborne, landing or knocked back is ignored.
	 */
	public void jump() {
		if (mCurrentState == State.RUN) {
			mCurrentYSpeed = -mJumpSpeed;
			changeState(State.JUMP);
			AudioManager.playSound(AudioManager.playerJump);
		}
	}
	
	/**
	 * Accepted only from ERROR, IDLE, RUN, JUMP or FALL_BACK. FALL_BACK becomes FALL_BACK_LANDING,
	 * and every other accepted state becomes LANDING; onManagedUpdate calls this when rising speed
	 * turns positive.
	 */
	public void landing() {
		if (mCurrentState != State.LANDING 
				&& mCurrentState != State.FALL 
				&& mCurrentState != State.FALL_BACK_LANDING 
				&& mCurrentState != State.BURNED
				&& mCurrentState != State.EATEN
				&& mCurrentState != State.OUT_OF_ENERGY_LANDING
				&& mCurrentState != State.OUT_OF_ENERGY
				&& mCurrentState != State.WIN_LANDING
				&& mCurrentState != State.WIN
				&& mCurrentState != State.DEAD
				) {
			if (mCurrentState == State.FALL_BACK || mCurrentState == State.FALL_BACK_LANDING) {
				changeState(State.FALL_BACK_LANDING);
			} else {
				changeState(State.LANDING);
			}
			AudioManager.playSound(AudioManager.playerLanding);
		}
	}
	
	public void landed() {
		// JUMP is excluded so a ground contact at the start of a jump does not cancel it. Vertical
		// speed is zeroed for every accepted state, and the landing sound plays even when RUN
		// stays RUN and changeState does nothing.
		if (mCurrentState != State.JUMP 
				&& mCurrentState != State.FALL 
				&& mCurrentState != State.BURNED
				&& mCurrentState != State.EATEN
				&& mCurrentState != State.OUT_OF_ENERGY
				&& mCurrentState != State.WIN
				&& mCurrentState != State.DEAD
				) {
			mCurrentYSpeed = 0;
			if (mCurrentState == State.FALL_BACK_LANDING 
					|| mCurrentState == State.FALL_BACK
					) {
				// A knock-back that reaches the ground ends the run: both speeds are zero and the
				// state becomes DEAD.
				mCurrentXSpeed = 0;
				changeState(State.DEAD);
			} else if (mCurrentState == State.OUT_OF_ENERGY_LANDING) {
				changeState(State.OUT_OF_ENERGY);
			} else if (mCurrentState == State.WIN_LANDING) {
				changeState(State.WIN);
			} else {
				changeState(State.RUN);
			}

			AudioManager.playSound(AudioManager.playerLanded);
		}
	}
	
	public void hitAbove() {
		// Stops upward motion at a ceiling; in JUMP the next frame adds gravity, speed turns
		// positive and landing() is triggered.
		mCurrentYSpeed = 0;
		AudioManager.playSound(AudioManager.playerHit);
	}
	
	public void fall() {
		if (mCurrentState != State.FALL 
				&& mCurrentState != State.OUT_OF_ENERGY
				&& mCurrentState != State.DEAD
				) {
			// Clears the collidable flag before dropping, so the fall is not interrupted as a
			// landing. refresh is the only place in this class that sets it back.
			setCollidable(false);
			mCurrentXSpeed = 0;
			mCurrentYSpeed = mFallSpeed;
			changeState(State.FALL);
			AudioManager.playSound(AudioManager.playerFall);
		}
	}
	
	public void fallBack() {
		if (mCurrentState != State.FALL_BACK 
				&& mCurrentState != State.WIN
				&& mCurrentState != State.DEAD
				) {
			// Hit while already descending from a knock-back: only the horizontal direction flips
			// and the vertical speed carries on. For example, -100 becomes 100. Otherwise a fresh
			// arc starts backward and upward.
			if (mCurrentState == State.FALL_BACK_LANDING) {
				mCurrentXSpeed *= -1;
			} else {
				mCurrentXSpeed = -mFallBackXSpeed;
				mCurrentYSpeed = -mFallBackYSpeed;
			}
			changeState(State.FALL_BACK);
			showEmotion(Emotion.CRY);
			AudioManager.playSound(AudioManager.playerFallBack);
		}
	}
	
	/**
	 * Same knock-back as fallBack, but with the hit sound and no crying emotion.
	 */
	public void hit() {
		if (mCurrentState != State.FALL_BACK
				&& mCurrentState != State.WIN
				&& mCurrentState != State.DEAD
				) {
			if (mCurrentState == State.FALL_BACK_LANDING) {
				mCurrentXSpeed *= -1;
			} else {
				mCurrentXSpeed = -mFallBackXSpeed;
				mCurrentYSpeed = -mFallBackYSpeed;
			}
			changeState(State.FALL_BACK);
			AudioManager.playSound(AudioManager.playerHit);
		}
	}

	public void burned() {
		if (mCurrentState != State.BURNED
				&& mCurrentState != State.WIN
				&& mCurrentState != State.DEAD
				) {
			mCurrentXSpeed = 0;
			mCurrentYSpeed = 0;
			// Resets the offset on each burn so the modifiers start from the same place. The
			// sprite rises 120 px with cubic ease-in over 1 s. In parallel, ten loops of +40 then
			// -10 px (0.35 s each) give a net 300 px drift over 3.5 s.
			mBurnedSprite.setPosition(-20, 0);
			mBurnedSprite.registerEntityModifier(new MoveYModifier(1, 0, -120, EaseCubicIn.getInstance()));
			mBurnedSprite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new MoveByModifier(0.2f, 40, 0),
					new MoveByModifier(0.15f, -10, 0)
					), 10));
			AudioManager.playSound(AudioManager.playerBurned);
			changeState(State.BURNED);
		}
	}

	public void eaten() {
		if (mCurrentState != State.EATEN
				&& mCurrentState != State.WIN
				&& mCurrentState != State.DEAD
				) {
			// Freezes the player; onManagedUpdate moves to DEAD when the eaten animation stops.
			mCurrentXSpeed = 0;
			mCurrentYSpeed = 0;
			changeState(State.EATEN);
			AudioManager.playSound(AudioManager.playerEaten);
		}
	}

	public void win() {
		// Unguarded, so it applies from any state. Vertical speed is kept, the fall continues with
		// landing acceleration, and landed() then switches WIN_LANDING to WIN.
		mCurrentXSpeed = 0;
		changeState(State.WIN_LANDING);
		AudioManager.playSound(AudioManager.playerWin);
	}
	
	public void showEmotion(Emotion pEmotion) {
		mEmotionsSprite.setVisible(true);
		// The pop-in scale from 0 to 1 over 0.3 s is registered on every call, undoing the shrink
		// left by the shared listener.
		mEmotionsSprite.registerEntityModifier(new ScaleModifier(0.3f, 0, 1));
		switch (pEmotion) {
		case HAPPY:
			// Each case passes six per-frame durations and loop count 6 with the shared listener;
			// the cases differ only in which two entries are 100.
			mEmotionsSprite.animate(new long[] {-1,-1,-1,-1, 100,100}, 6,	hideWhenDoneListener);
			break;
		case ANGRY:
			mEmotionsSprite.animate(new long[] {-1,-1, 100,100, -1,-1}, 6, hideWhenDoneListener);
			break;
		case CRY:
			mEmotionsSprite.animate(new long[] {100,100, -1,-1,-1,-1}, 6, hideWhenDoneListener);
			break;
		default:
			mEmotionsSprite.setVisible(false);
			mEmotionsSprite.stopAnimation();
			break;
		}
	}
	
	public void refresh(float pRightX, float pBottomY) {
		// Assigning ERROR first forces changeState(IDLE) to run even if the state was already
		// IDLE, so the idle pose is shown again. The magnet time is not touched here.
		mCurrentState = State.ERROR;
		mCurrentXSpeed = 0;
		mCurrentYSpeed = 0;
		setCollidable(true);
		setVisible(true);
		changeState(State.IDLE);
		showEmotion(Emotion.HAPPY);
		// Aligns the entity's bottom-right corner with the given point, e.g. right 200 and bottom
		// 400 with size 40 x 89 puts the top-left at (160, 311).
		setPosition(pRightX - getWidth(), pBottomY - getHeight());
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// Every speed integration and the magnet countdown use this balanced and debug-scaled
		// delta rather than the raw elapsed time.
		float delta = FPSHelper.balanceDeltatime(pSecondsElapsed) * Global.debugDeltaFactor;
		
		// Update speed
		switch (mCurrentState) {
		case RUN:
			// Clears leftover backward speed from a knock-back once the player is running again.
			if (mCurrentXSpeed < 0) {
				mCurrentXSpeed = mRunSpeed;
			}
			break;
		case JUMP:
			// For example, jump speed 600 and landing speed 1200 reach the apex after 0.5 s, when
			// the speed turns positive and the pose switches.
			mCurrentYSpeed += mLandingSpeed * delta;
			if (mCurrentYSpeed > 0) {
				landing();
			}
			break;
		case LANDING:
		// Descending states keep accelerating until an outside landed() call stops them.
		case OUT_OF_ENERGY_LANDING: 
		case WIN_LANDING:
			mCurrentYSpeed += mLandingSpeed * delta;
			break;
		case FALL:
			// Splash once the player reaches the water level
			if (getY() >= Global.HEIGHT - Global.WATER_BELOW_HEIGHT) {
				// The splash is a child of the fall sprite and detaches itself after a single
				// play. DEAD is set in the same frame, so this branch runs only once.
				AnimatedSprite waterDrop = new AnimatedSprite(-35, -40, ResourcesManager.waterDrop, mFallSprite.getVertexBufferObjectManager());
				waterDrop.animate(100, false, new IAnimationListener() {

					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) { }

					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}

					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}

					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						Util.safeDetach(pAnimatedSprite);
					}
					
				});
				mFallSprite.attachChild(waterDrop);
				mCurrentYSpeed = 0;
				changeState(State.DEAD);
			} else {
				mCurrentYSpeed += mFallSpeed * delta;
			}
			break;
		case BURNED:
			// The burned, eaten and out-of-energy animations are started without looping in
			// changeState, so each state lasts exactly one animation play.
			if (!mBurnedSprite.isAnimationRunning()) {
				changeState(State.DEAD);
			}
			break;
		case EATEN:
			if (!mEatenSprite.isAnimationRunning()) {
				changeState(State.DEAD);
			}
			break;
		case FALL_BACK:
			// The same apex rule as JUMP, but using the fall-back gravity value.
			mCurrentYSpeed += mFallBackLandingSpeed * delta;
			if (mCurrentYSpeed > 0) {
				landing();
			}
			break;
		case FALL_BACK_LANDING:
			mCurrentYSpeed += mFallBackLandingSpeed * delta;
			break;
		case OUT_OF_ENERGY:
			if (!mOutOfEnergySprite.isAnimationRunning()) {
				changeState(State.DEAD);
			}
			break;
		case DEAD:
			// A dead player loses any remaining magnet time.
			mMagnetStill = 0;
			break;
		default:
			break;
		}
		
		// Update position
		setY(getY() + mCurrentYSpeed * delta);
		
		// Magnet
		if (mMagnetStill > 0) {
			if (mCurrentState == State.RUN
					|| mCurrentState == State.JUMP 
					|| mCurrentState == State.LANDING) {
				mMagnetOuterSprite.setVisible(true);
				if (!mMagnetOuterSprite.isAnimationRunning()) {
					mMagnetOuterSprite.animate(200);
				}
			} else {
				mMagnetOuterSprite.setVisible(false);
				mMagnetOuterSprite.stopAnimation();
			}
			mMagnetStill -= delta;
			if (mMagnetStill < 0) {
				mMagnetStill = 0;
			}
		} else {
			mMagnetOuterSprite.setVisible(false);
			mMagnetOuterSprite.stopAnimation();
		}

	}
	
	/**
	 * Repeated calls with the current state do nothing, so animations are not restarted. Each real
	 * change resets the collide box to 40 x 89 at the origin.
	 */
	private void changeState(State pState) {
		if (mCurrentState != pState) {
			mCurrentState = pState;
			
			// Update box size
			mCollideBox.setPosition(0, 0);
			mCollideBox.setSize(40, 89); 
			
			// DEAD skips the hide-all step, so the last pose (burned, eaten, splash and so on)
			// stays on screen. The magnet and emotion sprites are never touched here.
			if (mCurrentState != State.DEAD) {
				// Hide all
				mRunSprite.setVisible(false);
				mJumpSprite.setVisible(false);
				mFallSprite.setVisible(false);
				mBurnedSprite.setVisible(false);
				mEatenSprite.setVisible(false);
				mFallBackSprite.setVisible(false);
				mOutOfEnergySprite.setVisible(false);
				mWinSprite.setVisible(false);
				
				// Change body
				float gameFactor = Global.currentLevelInfo.getGameFactor();
				switch (pState) {
				case IDLE:
					mRunSprite.stopAnimation(0);
					mRunSprite.setVisible(true);
					break;
				case RUN:
					// Frame time shrinks as the game speeds up, e.g. a factor of 2 gives 40 ms per
					// frame.
					mRunSprite.animate((long) (80 / gameFactor));
					mRunSprite.setVisible(true);
					break;
				case JUMP:
					// Tile 0 is the rising jump pose, and tile 1 is used by every descending
					// landing state.
					mJumpSprite.setCurrentTileIndex(0);
					mJumpSprite.setVisible(true);
					break;
				case LANDING:
				case OUT_OF_ENERGY_LANDING:
				case WIN_LANDING:
					mJumpSprite.setCurrentTileIndex(1);
					mJumpSprite.setVisible(true);
					break;
				case FALL:
					mFallSprite.animate(100, false);
					mFallSprite.setVisible(true);
					break;
				case BURNED:
					mBurnedSprite.animate(100, false);
					mBurnedSprite.setVisible(true);
					break;
				case EATEN:
					mEatenSprite.animate(100, false);
					mEatenSprite.setVisible(true);
					break;
				case FALL_BACK:
					mFallBackSprite.animate(100, false);
					mFallBackSprite.setVisible(true);
					break;
				case FALL_BACK_LANDING:
					// Shows the fall-back sprite without restarting its animation, so it continues
					// from where FALL_BACK left it.
					mFallBackSprite.setVisible(true);
					break;
				case OUT_OF_ENERGY:
					mOutOfEnergySprite.animate(100, false);
					mOutOfEnergySprite.setVisible(true);
					break;
				case WIN:
					mWinSprite.animate(100, false);
					mWinSprite.setVisible(true);
					break;
				default:
					break;
				}
			}
		}
	}
	
}
