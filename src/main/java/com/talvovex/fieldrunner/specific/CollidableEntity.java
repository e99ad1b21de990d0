package com.talvovex.fieldrunner.specific;

import com.talvovex.fieldrunner.common.Global;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IShape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * 
 * It is a kind of entity that contains an entity that can be used to perform
 * collision detection.
 * 
 */
public class CollidableEntity extends Entity {
	private boolean mIsColliable = true;

	/**
	 * This box's offset and size define the position and size that the entity reports.
	 */
	protected Rectangle mCollideBox;

	public CollidableEntity(final float pX, final float pY,
			final VertexBufferObjectManager pVBO) {
		super(pX, pY);

		mCollideBox = new Rectangle(0, 0, 0, 0, pVBO);
		mCollideBox.setAlpha(Global.DEBUG_COLLIDE_BOX_ALPHA);
		mCollideBox.setVisible(false);
		this.attachChild(mCollideBox);
	}

	// ===========================================================
	// Methods for collision detection
	// ===========================================================
	/*
	 * Collision is tested against the embedded collide box; when the other
	 * object is also a CollidableEntity, its collide box is used as well.
	 * 
	 */
	public boolean collidesWith(IShape pOtherShape) {
		// Never collides while not collidable.
		return mIsColliable && mCollideBox.collidesWith(pOtherShape);
	}

	public boolean collidesWith(CollidableEntity pOtherCollidableEntity) {
		// Both entities must be collidable, and their two collide boxes are compared.
		return mIsColliable && pOtherCollidableEntity.mIsColliable
				&& mCollideBox.collidesWith(pOtherCollidableEntity.mCollideBox);
	}

	public boolean isCollidable() {
		return mIsColliable;
	}

	@Override
	public float getX() {
		// Reports the collide box's left edge, not the entity origin. For example, origin 100 with
		// box x -30 gives 70.
		return super.getX() + mCollideBox.getX();
	}

	@Override
	public float getY() {
		return super.getY() + mCollideBox.getY();
	}

	/**
	 * Width and height come from the collide box only, not from the sprites.
	 */
	public float getWidth() {
		return mCollideBox.getWidth();
	}

	public float getHeight() {
		return mCollideBox.getHeight();
	}

	// ===========================================================
	// Methods for getting/setting other properties
	// ===========================================================

	public void setCollidable(boolean pValue) {
		mIsColliable = pValue;
	}

	/**
	 * @param pX
	 *            the x to set
	 */
	@Override
	public void setX(float pX) {
		// This is the inverse of getX: setX(70) with box x -30 puts the origin at 100, so getX()
		// returns 70 again.
		super.setX(pX - mCollideBox.getX());
	}

	/**
	 * @param pY
	 *            the y to set
	 */
	@Override
	public void setY(float pY) {
		super.setY(pY - mCollideBox.getY());
	}

	@Override
	public void setPosition(float pX, float pY) {
		// Both coordinates go through the collide-box-relative setters.
		setX(pX);
		setY(pY);
	}

	/**
	 * Sets the origin directly, ignoring the collide box offset.
	 */
	public void setRealPosition(float pX, float pY) {
		super.setPosition(pX, pY);
	}

	/** @deprecated */
	@Override
	@Deprecated
	public void setPosition(IEntity pOtherEntity) {

	}

	/**
	 * Raw origin accessors that skip the collide box offset.
	 */
	protected float getEntityX() {
		return super.getX();
	}

	protected float getEntityY() {
		return super.getY();
	}

	protected void setEntityX(float pX) {
		super.setX(pX);
	}

	protected void setEntityY(float pY) {
		super.setY(pY);
	}

	protected void setEntityPosition(float pX, float pY) {
		super.setPosition(pX, pY);
	}
}
