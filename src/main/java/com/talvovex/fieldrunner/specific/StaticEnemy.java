/*
 * Models a stationary hazard placed from a Tiled map object. The constructor picks a sprite and
 * collision box by kind. updateWithPlayer activates the hazard when the scrolled player edge comes
 * within its trigger distance, and retires it once the player is far enough past. Its state moves
 * one way, from idle to activated to done, and only refresh resets it. hit adds a one-shot
 * explosion for boxes.
 */
package com.talvovex.fieldrunner.specific;

import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.Util;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class StaticEnemy extends CollidableEntity
{
	/**
	 * Equals the number of kinds other than ERROR.
	 */
	public static final int SIZE = 4;

	// ===========================================================
	// Enums
	// ===========================================================

	public enum Kind
	{
		/**
		 * The constructor does not use this -1 to index the sprite table; ERROR gets a placeholder
		 * sprite instead.
		 */
		ERROR(-1),
		/**
		 * The indexes of the other kinds select their animation from
		 * ResourcesManager.staticEnemies.
		 */
		FIRE(0),
		PLANT(1),
		BOX(2),
		TRAP(3)
		;
		private int mIndex;
		private Kind(int pIndex)
		{
			mIndex = pIndex;
		}

		public int getIndex()
		{
			return mIndex;
		}

		/**
		 * Any index outside 0 to 3 maps to ERROR instead of throwing.
		 */
		public static Kind fromIndex(int pIndex)
		{
			Kind kind;
			switch (pIndex)
			{
				case 0:
					kind = Kind.FIRE;
					break;
				case 1:
					kind = Kind.PLANT;
					break;
				case 2:
					kind = Kind.BOX;
					break;
				case 3:
					kind = Kind.TRAP;
					break;
				default:
					kind = Kind.ERROR;
					break;
			}
			return kind;
		}

		/**
		 * Accepts either the digit or the kind name in any letter case, so "Plant" and "1" both
		 * give PLANT. Anything else, including null, gives ERROR.
		 */
		public static Kind fromName(String pName)
		{
			if (pName == null) return ERROR;

			return (pName.equalsIgnoreCase("0") || pName.equalsIgnoreCase("fire"))		? Kind.FIRE
					:	 (pName.equalsIgnoreCase("1") || pName.equalsIgnoreCase("plant"))	? Kind.PLANT
							:	 (pName.equalsIgnoreCase("2") || pName.equalsIgnoreCase("box"))		? Kind.BOX
									:	 (pName.equalsIgnoreCase("3") || pName.equalsIgnoreCase("trap"))	? Kind.TRAP
											:	 		ERROR;
		}
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private Kind mKind;
	/**
	 * Extra distance ahead of the player's right edge at which the enemy activates; it stays 0
	 * unless the map object sets "distance".
	 */
	private float mDistanceToActive = 0;
	private boolean mIsActivated;
	private boolean mIsDone;
	private AnimatedSprite mSprite;

	// ===========================================================
	// Constructors
	// ===========================================================

	public StaticEnemy( float pCenterX, float pBottomY,
			VertexBufferObjectManager pVBO, Kind pKind, TMXProperties<TMXObjectProperty> pTMXProperties)
	{
		super( pCenterX, pBottomY, pVBO);

		// Parse properties from Tiled
		for( final TMXObjectProperty eachProp: pTMXProperties)
		{
			String name = eachProp.getName();
			if (name.equalsIgnoreCase("distance"))
			{
				// Integer.parseInt makes a non-integer value such as "1.5" throw
				// NumberFormatException out of the constructor. A later duplicate of the property
				// overwrites an earlier one.
				mDistanceToActive = Integer.parseInt(eachProp.getValue());
			}
		}

		mKind = pKind;
		mIsActivated = false;
		mIsDone = false;
		// This 10 by 10 default box is kept only by ERROR; each real kind below replaces it with a
		// box fitted to its sprite.
		mCollideBox.setPosition( -5, -10);
		mCollideBox.setSize(10, 10);
		mCollideBox.setCullingEnabled(true);

		switch (mKind)
		{
			case FIRE:
				mSprite = new AnimatedSprite( - 56, - 90, ResourcesManager.staticEnemies[Kind.FIRE.getIndex()], pVBO);
				mCollideBox.setPosition( - 45, - 40);
				mCollideBox.setSize(50, 40);
				break;
			case PLANT:
				mSprite = new AnimatedSprite( - 41, - 150, ResourcesManager.staticEnemies[Kind.PLANT.getIndex()], pVBO);
				mCollideBox.setPosition( - 15, - 60);
				mCollideBox.setSize(30, 60);
				break;
			case BOX:
				mSprite = new AnimatedSprite( - 40, - 70, ResourcesManager.staticEnemies[Kind.BOX.getIndex()], pVBO);
				mCollideBox.setPosition( - 30, - 50);
				mCollideBox.setSize(60, 50);
				break;
			case TRAP:
				mSprite = new AnimatedSprite( - 30, - 65, ResourcesManager.staticEnemies[Kind.TRAP.getIndex()], pVBO);
				mCollideBox.setPosition( - 25, - 50);
				mCollideBox.setSize(50, 50);
				break;
			case ERROR:
				mSprite = new AnimatedSprite( - 5, - 5, ResourcesManager.objectError, pVBO);
				mSprite.setSize(10, 10);
				break;
		}
		mSprite.setCullingEnabled(true);
		// Loops the frames at 200 ms each; refresh below then overrides this for PLANT and TRAP.
		mSprite.animate( 200);

		attachChild( mSprite);

		// refresh sets the starting flags, collidability and idle animation, so construction and
		// later reuse share one path.
		refresh();
	}

	public void updateWithPlayer( Player pPlayer, Entity pMap)
	{
		if (!mIsDone)
		{
			float pRX = pPlayer.getX() + pPlayer.getWidth(); // Player's righter x
			// Math.abs(pMap.getX()) is added to the player's right edge as the scroll offset. For
			// example, map x -1000, player x 100, width 50 and distance 200 give 1000 + 150 + 200
			// = 1350, which activates an enemy at x 1300. Because of the else-if, one call either
			// activates or retires the enemy, never both. Retiring needs the same edge minus
			// Global.SPACE_BEHIND_WIDTH to pass this enemy's right edge.
			if (!mIsActivated && (Math.abs( pMap.getX()) + pRX + mDistanceToActive > getX()))
				active();
			else if (mIsActivated && (Math.abs( pMap.getX()) + pRX - Global.SPACE_BEHIND_WIDTH) > (getX() + getWidth()))
				deactive();
		}
	}

	/**
	 * Marks the enemy activated. PLANT and TRAP then play their animation once instead of looping;
	 * other kinds keep the constructor's loop.
	 */
	public void active()
	{
		mIsActivated = true;

		switch (mKind)
		{
			case PLANT:
				// Four frames played once, with the last one held for 500 ms.
				mSprite.animate( new long[]{100,100,100,500}, false);
				break;
			case TRAP:
				mSprite.animate( 100, false);
				break;
		}
	}

	public Kind getKind()
	{
		return mKind;
	}

	public boolean isActivated()
	{
		return mIsActivated;
	}

	public boolean isDone()
	{
		return mIsDone;
	}

	/**
	 * Retires the enemy, so updateWithPlayer stops checking it and it is marked not collidable.
	 * mIsActivated stays true until refresh.
	 */
	public void deactive()
	{
		mIsDone = true;
		setCollidable(false);
	}

	/**
	 * Only BOX reacts: its sprite is hidden and an explosion child plays once at 150 ms per frame,
	 * then detaches itself when it ends. Other kinds are unchanged, and collidability is not
	 * touched here.
	 */
	public void hit()
	{
		switch (mKind)
		{
			case BOX:
			{
				mSprite.setVisible(false);
				AnimatedSprite explode = new AnimatedSprite( 0, 0, ResourcesManager.staticEnemyExplode, mSprite.getVertexBufferObjectManager());
				explode.setPosition(- 60, - 120);
				explode.animate( 150, false, new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationStarted( AnimatedSprite pAnimatedSprite, int pInitialLoopCount) { }
					@Override
					public void onAnimationLoopFinished( AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) { }
					@Override
					public void onAnimationFrameChanged( AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) { }
					@Override
					public void onAnimationFinished( AnimatedSprite pAnimatedSprite) {
						Util.safeDetach( pAnimatedSprite);
					}
				});
				attachChild(explode);
				break;
			}
		}
	}

	/**
	 * Restores the state the constructor ends in, so the enemy can be reused: flags cleared,
	 * collidable again, and both the entity and its sprite visible (undoing the hide that hit
	 * applies to BOX).
	 */
	public void refresh()
	{
		mIsActivated = false;
		mIsDone = false;
		setCollidable(true);
		setVisible(true);
		mSprite.setVisible(true);

		switch (mKind)
		{
			case PLANT:
				// PLANT gets back its idle frame-duration pattern; TRAP stays stopped on frame 0
				// until active plays it.
				mSprite.animate( new long[]{200,200,-1,-1});
				break;
			case TRAP:
				mSprite.stopAnimation(0);
				break;
		}
	}
}
