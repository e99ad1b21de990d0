/*
 * Camera whose bounds follow an invisible rectangle: moving the rectangle moves the view, and its
 * scale, read and set as pan, resizes it. initializeCamera must run before any getter or setter
 * here, since they all go through that rectangle.
 */
package com.talvovex.fieldrunner.common;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ExtendedCamera extends Camera {

	// ===========================================================
	// Fields
	// ===========================================================

	private Rectangle mVisualZone;

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	public ExtendedCamera(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (mVisualZone != null) {
			// Updating the rectangle here advances any modifiers registered on it, so tweens on
			// the visual zone move the camera.
			mVisualZone.onUpdate(pSecondsElapsed);
		}

		// With scale center 0,0 the top-left stays fixed: a 720x480 zone at scale 2 gives bounds
		// 1440x960 from the same corner.
		if (mVisualZone != null) {
			set(mVisualZone.getX(), mVisualZone.getY(), mVisualZone.getX()
					+ mVisualZone.getWidthScaled(), mVisualZone.getY()
					+ mVisualZone.getHeightScaled());
		}

		super.onUpdate(pSecondsElapsed);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void initializeCamera(VertexBufferObjectManager pVertexBufferObjectManager) {
		// Built from the current bounds, so the view stays the same until the rectangle is moved
		// or scaled.
		this.mVisualZone = new Rectangle(this.mXMin, this.mYMin, this.mXMax
				- this.mXMin, this.mYMax - this.mYMin,
				pVertexBufferObjectManager);
		this.mVisualZone.setVisible(false);
		this.mVisualZone.setScaleCenter(0, 0);
	}

	public float getX() {
		return mVisualZone.getX();
	}

	public float getY() {
		return mVisualZone.getY();
	}

	public float getPan() {
		return mVisualZone.getScaleX();
	}

	public void setX(float pX) {
		mVisualZone.setX(pX);
	}

	public void setY(float pY) {
		mVisualZone.setY(pY);
	}

	public void setPan(float pScale) {
		mVisualZone.setScale(pScale);
	}

	public Rectangle getVisualZoneRectangle() {
		return mVisualZone;
	}
}
