// Stand-in for the game engine's Camera: the part of the scene that fills the surface, and the
// conversion of surface touches into scene coordinates.
package org.andengine.engine.camera;

import org.andengine.input.touch.TouchEvent;

public class Camera {
	protected float mXMin, mXMax, mYMin, mYMax;
	private float mRotation;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		set(pX, pY, pX + pWidth, pY + pHeight);
	}

	public void set(float pXMin, float pYMin, float pXMax, float pYMax) {
		mXMin = pXMin;
		mYMin = pYMin;
		mXMax = pXMax;
		mYMax = pYMax;
	}

	public float getXMin() {
		return mXMin;
	}

	public float getXMax() {
		return mXMax;
	}

	public float getYMin() {
		return mYMin;
	}

	public float getYMax() {
		return mYMax;
	}

	public void setYMin(float pYMin) {
		mYMin = pYMin;
	}

	public void setYMax(float pYMax) {
		mYMax = pYMax;
	}

	public float getWidth() {
		return mXMax - mXMin;
	}

	public float getHeight() {
		return mYMax - mYMin;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public void onUpdate(float pSecondsElapsed) {
	}

	/** Turns a touch on a surface of the given size into scene coordinates of the current bounds. */
	public void convertSurfaceToSceneTouchEvent(TouchEvent pSurfaceTouchEvent, int pSurfaceWidth, int pSurfaceHeight) {
		// The camera's rotation is ignored here; the engine's Camera also rotates the touch when
		// its rotation is not zero.
		pSurfaceTouchEvent.set(mXMin + pSurfaceTouchEvent.getX() / pSurfaceWidth * getWidth(),
				mYMin + pSurfaceTouchEvent.getY() / pSurfaceHeight * getHeight());
	}
}
