// Stand-in for the game engine's Entity: the node of the entity tree. Origin top-left, y grows
// downward; the position is the top-left corner. Scale is applied around the scale centre, then
// rotation around the rotation centre, then the position, then the parent's transform.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(IEntity pLeft, IEntity pRight) {
			return Integer.compare(((Entity) pLeft).mZIndex, ((Entity) pRight).mZIndex);
		}
	};

	protected float mX, mY;
	private Entity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private int mZIndex;
	private boolean mVisible = true;
	private boolean mChildrenVisible = true;
	private boolean mIgnoreUpdate;
	private boolean mChildrenIgnoreUpdate;
	private boolean mCullingEnabled;
	private final Color mColor = new Color(1, 1, 1, 1);
	protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	protected float mRotation, mRotationCenterX, mRotationCenterY;

	public Entity() {
		this(0, 0);
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	// ----- position -----

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	@Override
	public void setX(float pX) {
		mX = pX;
	}

	@Override
	public void setY(float pY) {
		mY = pY;
	}

	@Override
	public void setPosition(float pX, float pY) {
		setX(pX);
		setY(pY);
	}

	public void setPosition(IEntity pOtherEntity) {
		setPosition(pOtherEntity.getX(), pOtherEntity.getY());
	}

	// ----- scale and rotation -----

	public float getScaleX() {
		return mScaleX;
	}

	@Override
	public void setScale(float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleX(float pScaleX) {
		mScaleX = pScaleX;
	}

	public void setScaleCenter(float pX, float pY) {
		mScaleCenterX = pX;
		mScaleCenterY = pY;
	}

	public void setScaleCenterX(float pX) {
		mScaleCenterX = pX;
	}

	public float getRotation() {
		return mRotation;
	}

	@Override
	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	// ----- colour -----

	@Override
	public Color getColor() {
		return mColor;
	}

	public void setColor(Color pColor) {
		mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	@Override
	public void setColor(float pRed, float pGreen, float pBlue) {
		mColor.set(pRed, pGreen, pBlue, mColor.getAlpha());
	}

	public float getAlpha() {
		return mColor.getAlpha();
	}

	@Override
	public void setAlpha(float pAlpha) {
		mColor.setAlpha(pAlpha);
	}

	// ----- flags -----

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public boolean isChildrenVisible() {
		return mChildrenVisible;
	}

	public void setChildrenVisible(boolean pChildrenVisible) {
		mChildrenVisible = pChildrenVisible;
	}

	public boolean isIgnoreUpdate() {
		return mIgnoreUpdate;
	}

	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		mIgnoreUpdate = pIgnoreUpdate;
	}

	public void setChildrenIgnoreUpdate(boolean pChildrenIgnoreUpdate) {
		mChildrenIgnoreUpdate = pChildrenIgnoreUpdate;
	}

	@Override
	public boolean isCullingEnabled() {
		return mCullingEnabled;
	}

	public void setCullingEnabled(boolean pCullingEnabled) {
		mCullingEnabled = pCullingEnabled;
	}

	/** An entity without a size is never culled; shapes override this. */
	@Override
	public boolean isCulled(Camera pCamera) {
		return false;
	}

	public void setZIndex(int pZIndex) {
		mZIndex = pZIndex;
	}

	/** Restores the defaults of the flags, colour, scale and rotation, and restarts modifiers. */
	public void reset() {
		mVisible = true;
		mChildrenVisible = true;
		mIgnoreUpdate = false;
		mChildrenIgnoreUpdate = false;
		mCullingEnabled = false;
		mColor.set(1, 1, 1, 1);
		mScaleX = 1;
		mScaleY = 1;
		mRotation = 0;
		for (IEntityModifier modifier : mEntityModifiers) {
			modifier.reset();
		}
	}

	// ----- tree -----

	public Entity getParent() {
		return mParent;
	}

	public boolean hasParent() {
		return mParent != null;
	}

	@Override
	public int getChildCount() {
		return mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(int pIndex) {
		return mChildren.get(pIndex);
	}

	@Override
	public void attachChild(IEntity pEntity) {
		Entity child = (Entity) pEntity;
		if (child.mParent != null) {
			throw new IllegalStateException("The entity already has a parent.");
		}
		mChildren.add(child);
		child.mParent = this;
	}

	public boolean detachChild(IEntity pEntity) {
		if (mChildren.remove(pEntity)) {
			((Entity) pEntity).mParent = null;
			return true;
		}
		return false;
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public void detachChildren() {
		for (IEntity child : mChildren) {
			((Entity) child).mParent = null;
		}
		mChildren.clear();
	}

	/** Stable sort of the children by z-index; the flag of the engine's signature is not needed. */
	public void sortChildren(boolean pImmediate) {
		// Sorts at once whatever the flag; the engine's Entity, given false, only marks the
		// children and sorts them at its next draw.
		Collections.sort(mChildren, Z_INDEX_COMPARATOR);
	}

	// ----- update -----

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	@Override
	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	public final void onUpdate(float pSecondsElapsed) {
		if (!mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	/** Update handlers, then entity modifiers (finished ones are dropped), then children. */
	protected void onManagedUpdate(float pSecondsElapsed) {
		mUpdateHandlers.onUpdate(pSecondsElapsed);
		for (IEntityModifier modifier : mEntityModifiers.toArray(new IEntityModifier[mEntityModifiers.size()])) {
			if (mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					mEntityModifiers.remove(modifier);
				}
			}
		}
		if (!mChildrenIgnoreUpdate) {
			for (IEntity child : mChildren.toArray(new IEntity[mChildren.size()])) {
				if (((Entity) child).mParent == this) {
					((Entity) child).onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	// ----- draw -----

	/** Walks the visible tree as a renderer would; nothing is drawn. */
	public void onDraw(GLState pGLState, Camera pCamera) {
		// Culling is not checked here; the engine's onDraw also skips an entity when culling is
		// enabled and isCulled is true for the camera.
		if (mVisible) {
			preDraw(pGLState, pCamera);
			if (mChildrenVisible) {
				for (IEntity child : mChildren) {
					((Entity) child).onDraw(pGLState, pCamera);
				}
			}
		}
	}

	protected void preDraw(GLState pGLState, Camera pCamera) {
	}

	// ----- coordinates -----

	/** Maps a point of this entity's own space to scene space. */
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		float x = mScaleCenterX + (pX - mScaleCenterX) * mScaleX;
		float y = mScaleCenterY + (pY - mScaleCenterY) * mScaleY;
		if (mRotation != 0) {
			double r = Math.toRadians(mRotation);
			float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
			x = (float) (mRotationCenterX + dx * Math.cos(r) - dy * Math.sin(r));
			y = (float) (mRotationCenterY + dx * Math.sin(r) + dy * Math.cos(r));
		}
		x += mX;
		y += mY;
		return mParent == null ? new float[] { x, y } : mParent.convertLocalToSceneCoordinates(x, y);
	}

	/** Maps a scene point to this entity's own space. */
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		float[] p = mParent == null ? new float[] { pX, pY } : mParent.convertSceneToLocalCoordinates(pX, pY);
		float x = p[0] - mX, y = p[1] - mY;
		if (mRotation != 0) {
			double r = Math.toRadians(-mRotation);
			float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
			x = (float) (mRotationCenterX + dx * Math.cos(r) - dy * Math.sin(r));
			y = (float) (mRotationCenterY + dx * Math.sin(r) + dy * Math.cos(r));
		}
		return new float[] { mScaleCenterX + (x - mScaleCenterX) / mScaleX, mScaleCenterY + (y - mScaleCenterY) / mScaleY };
	}
}
