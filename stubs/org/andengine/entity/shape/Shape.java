// Stand-in for the game engine's rectangular shape: a sized entity that can be touched, culled
// and tested for collision in scene coordinates. Scale and rotation centres start at its middle.
package org.andengine.entity.shape;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Shape extends Entity implements IShape, Scene.ITouchArea {
	protected float mWidth, mHeight;
	private final VertexBufferObjectManager mVertexBufferObjectManager;
	private int mBlendSource, mBlendDestination;

	public Shape(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
		mScaleCenterX = mRotationCenterX = pWidth / 2;
		mScaleCenterY = mRotationCenterY = pHeight / 2;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	public float getWidthScaled() {
		return mWidth * mScaleX;
	}

	public float getHeightScaled() {
		return mHeight * mScaleY;
	}

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setBlendFunction(int pBlendSource, int pBlendDestination) {
		mBlendSource = pBlendSource;
		mBlendDestination = pBlendDestination;
	}

	@Override
	public float[] getSceneBounds() {
		float[][] corners = { convertLocalToSceneCoordinates(0, 0), convertLocalToSceneCoordinates(mWidth, 0),
				convertLocalToSceneCoordinates(0, mHeight), convertLocalToSceneCoordinates(mWidth, mHeight) };
		float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (float[] c : corners) {
			bounds[0] = Math.min(bounds[0], c[0]);
			bounds[1] = Math.min(bounds[1], c[1]);
			bounds[2] = Math.max(bounds[2], c[0]);
			bounds[3] = Math.max(bounds[3], c[1]);
		}
		return bounds;
	}

	/** Boxes that overlap or touch at an edge collide. */
	@Override
	public boolean collidesWith(IShape pOtherShape) {
		float[] a = getSceneBounds(), b = pOtherShape.getSceneBounds();
		// Rotated shapes are compared by their axis-aligned scene boxes, so they can collide where
		// the outlines don't; AndEngine's RectangularShape tests the rotated outlines.
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	@Override
	public boolean contains(float pSceneX, float pSceneY) {
		float[] local = convertSceneToLocalCoordinates(pSceneX, pSceneY);
		return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
	}

	@Override
	public boolean isCulled(Camera pCamera) {
		float[] b = getSceneBounds();
		return b[2] < pCamera.getXMin() || b[0] > pCamera.getXMax() || b[3] < pCamera.getYMin() || b[1] > pCamera.getYMax();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
