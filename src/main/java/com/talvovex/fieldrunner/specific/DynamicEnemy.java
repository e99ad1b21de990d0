/*
 * Enemy that waits at a map position, wakes when the player comes within range, and moves under
 * simple per-frame physics chosen by its State. updateWithPlayer activates it and later marks it
 * done once the player is far enough past. Outside callers change its state through jump, landing,
 * landed, fall, fallBack and hit, while onManagedUpdate applies gravity and speed. refresh returns
 * it to its spawn point, idle and not collidable. Speeds come from Global.currentLevelInfo, which
 * must be set before construction.
 */
package com.talvovex.fieldrunner.specific;

import com.talvovex.fieldrunner.common.FPSHelper;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class DynamicEnemy extends CollidableEntity {
	public static final int SIZE = 4;

	public static enum State {
		ERROR, IDLE, RUN, JUMP, LANDING, FALL, FALL_BACK
	}

	public static enum Kind {
		ERROR(-1), DINO0(0), DINO1(1), DINO2(2);

		private int mIndex;

		Kind(int pIndex) {
			mIndex = pIndex;
		}

		public int getIndex() {
			return mIndex;
		}

		/**
		 * Any index outside 0 to 2 gives ERROR.
		 */
		public static Kind fromIndex(int pIndex) {
			Kind rs;

			switch (pIndex) {
			case 0:
				rs = DINO0;
				break;
			case 1:
				rs = DINO1;
				break;
			case 2:
				rs = DINO2;
				break;
			default:
				rs = ERROR;
				break;
			}

			return rs;
		}

		/**
		 * Case-insensitive and accepts the digit or the name, so "Dino1" and "1" both give DINO1;
		 * null or anything else gives ERROR.
		 */
		public static Kind fromName(String pName) {
			if (pName == null)
				return ERROR;

			if (pName.equalsIgnoreCase("0") || pName.equalsIgnoreCase("dino0")) {
				return DINO0;
			} else if (pName.equalsIgnoreCase("1")
					|| pName.equalsIgnoreCase("dino1")) {
				return DINO1;
			} else if (pName.equalsIgnoreCase("2")
					|| pName.equalsIgnoreCase("dino2")) {
				return DINO2;
			}

			return ERROR;
		}
	};

	private Kind mKind;

	private AnimatedSprite mSprite;
	private float mInitX, mInitY;
	private boolean mIsActivated;
	private boolean mIsHit;
	private boolean mIsDone;
	private State mCurrentState;

	private float mRunSpeed;
	private float mJumpSpeed;
	private float mLandingSpeed;
	private float mFallSpeed;

	private float mDistanceToActive = 0;

	private float mCurrentXSpeed, mCurrentYSpeed;

	public DynamicEnemy(float pLeftX, float pBottomY,
			VertexBufferObjectManager pVBO, Kind pKind,
			TMXProperties<TMXObjectProperty> pTMXProperties) {
		super(pLeftX, pBottomY, pVBO);

		// A later "distance" property overrides an earlier one, and a non-integer value makes
		// parseInt throw NumberFormatException.
		for (TMXObjectProperty tmxProperty : pTMXProperties) {
			String name = tmxProperty.getName();
			if (name.equalsIgnoreCase("distance")) {
				mDistanceToActive = Integer.parseInt(tmxProperty.getValue());
			}
		}

		mKind = pKind;
		mInitX = pLeftX;
		mInitY = pBottomY;
		mIsActivated = false;
		mIsHit = false;
		mIsDone = false;
		mCurrentState = State.IDLE;
		mRunSpeed = Global.currentLevelInfo.getRunSpeed();
		mJumpSpeed = Global.currentLevelInfo.getJumpSpeed();
		mLandingSpeed = Global.currentLevelInfo.getLandingSpeed();
		mFallSpeed = Global.currentLevelInfo.getFallSpeed();

		// Default 10 by 10 box, kept only for ERROR; the box sits above the origin, whose y is the
		// enemy's bottom.
		mCollideBox.setPosition(0, -10);
		mCollideBox.setSize(10, 10);

		mCollideBox.setCullingEnabled(true);

		switch (mKind) {
		case ERROR:
			mSprite = new AnimatedSprite(0, 0, ResourcesManager.objectError,
					pVBO);
			mSprite.setSize(10, 10);
			break;
		case DINO0:
			mSprite = new AnimatedSprite(-20, -48,
					ResourcesManager.dynamicEnemies[Kind.DINO0.getIndex()],
					pVBO);

			mCollideBox.setPosition(0, -30);
			mCollideBox.setSize(60, 30);
			break;
		case DINO1:
			mSprite = new AnimatedSprite(-20, -70,
					ResourcesManager.dynamicEnemies[Kind.DINO1.getIndex()],
					pVBO);

			mCollideBox.setPosition(0, -50);
			mCollideBox.setSize(60, 50);
			break;
		case DINO2:
			mSprite = new AnimatedSprite(-20, -70,
					ResourcesManager.dynamicEnemies[Kind.DINO2.getIndex()],
					pVBO);

			mCollideBox.setPosition(0, -50);
			mCollideBox.setSize(60, 50);
			break;
		default:
			break;
		}

		mSprite.setCullingEnabled(true);

		attachChild(mSprite);

		refresh();

	}

	public Kind getKind() {
		return mKind;
	}

	public boolean isActivated() {
		return mIsActivated;
	}

	public boolean isHit() {
		return mIsHit;
	}

	public boolean isDone() {
		return mIsDone;
	}

	public void updateWithPlayer(Player pPlayer, Entity pMap) {
		if (mIsDone)
			return;
		
		// Player right edge plus how far the map has scrolled, plus the distance; for player x
		// 100, width 50, map x -800 and distance 200 that is 1150, so an enemy whose left edge is
		// under 1150 activates.
		if (!mIsActivated
				&& pPlayer.getX() + pPlayer.getWidth()+ Math.abs(pMap.getX()) + mDistanceToActive > getX()) {
			active();
		} else if (mIsActivated
				&& pPlayer.getX() + pPlayer.getWidth() + Math.abs(pMap.getX()) - Global.SPACE_BEHIND_WIDTH > getX() + getWidth()) {
			deactive();
		}
	}
	
	public void active() {
		// Starts animation and collision only; the state stays IDLE until a caller moves it on.
		mIsActivated = true;
		mSprite.animate(100);
		setCollidable(true);
	}

	public void deactive() {
		mIsDone = true;
		mSprite.stopAnimation();
		setCollidable(false);		
		mCurrentState = State.IDLE;
	}
	
	public void hit() {
		mIsHit = true;
		// Y speed is kept, so gravity continues from its current value.
		mCurrentState = State.LANDING;
	}

	public void jump() {
		mCurrentYSpeed = mJumpSpeed;
		mCurrentState = State.JUMP;
	}

	public void landing() {
		mCurrentState = State.LANDING;
	}

	public void landed() {
		mCurrentXSpeed = -mRunSpeed;
		mCurrentState = State.RUN;
	}

	public void fall() {
		mCurrentXSpeed = 0;
		mCurrentYSpeed = mFallSpeed;
		mCurrentState = State.FALL;
	}

	public void fallBack() {
		mSprite.stopAnimation();
		mCurrentXSpeed = 0;
		mCurrentYSpeed = 0;
		mCurrentState = State.FALL_BACK;
	}

	public void refresh() {
		mCurrentXSpeed = 0;
		mCurrentYSpeed = 0;
		mIsActivated = false;
		mIsHit = false;
		mIsDone = false;
		mSprite.stopAnimation();
		mCurrentState = State.IDLE;

		this.setCollidable(false);
		// Uses the raw entity position, because setPosition would subtract the collide box offset.
		this.setEntityPosition(mInitX, mInitY);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		float delta = FPSHelper.balanceDeltatime(pSecondsElapsed)
				* Global.debugDeltaFactor;

		// Done enemies still update, but deactive left them IDLE, so they stay still.
		if (mIsActivated || mIsDone) {

			switch (mCurrentState) {
			case ERROR:
				break;
			case IDLE:
				mCurrentXSpeed = 0;
				mCurrentYSpeed = 0;
				break;
			case RUN:
				if (this.getX() < 0) {
					mCurrentState = State.IDLE;
				}
				break;
			case JUMP:
				mCurrentYSpeed += mLandingSpeed * delta;
				// Y grows downward, so speed turning positive marks the top of the jump.
				if (mCurrentYSpeed > 0) {
					mCurrentState = State.LANDING;
				}
				break;
			case LANDING:
				// LANDING has no exit here; landed must be called to start running.
				mCurrentYSpeed += mLandingSpeed * delta;
				break;
			case FALL:
				mCurrentYSpeed += mFallSpeed * delta;
				// stop once below the bottom of the screen
				if (this.getY() >= Global.HEIGHT) {
					mCurrentState = State.IDLE;
				}
				break;
			// Empty case: fallBack already zeroed both speeds, so the enemy holds still.
			case FALL_BACK:
			}

			// The overridden getX and setX add and subtract the same collide box offset, so only
			// the speed term moves the entity.
			this.setX(this.getX() + mCurrentXSpeed * delta);
			this.setY(this.getY() + mCurrentYSpeed * delta);

		}
	}
}
