// Stand-in for the community ParallaxLayer class: an entity holding parallax entities (a factor
// and a shape each) whose parallax value moves by its change per second. Each layer's offset is
// the value times its factor; when scrollable it wraps, so the shape repeats across the camera.
package com.talvovex.fieldrunner.thirdparty;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.shape.IShape;

public class ParallaxLayer extends Entity {
	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();
	private final Camera mCamera;
	private final boolean mIsScrollable;
	private float mParallaxValue;
	private float mParallaxChangePerSecond;

	public ParallaxLayer(Camera pCamera, boolean pIsScrollable) {
		mCamera = pCamera;
		mIsScrollable = pIsScrollable;
	}

	public void attachParallaxEntity(ParallaxEntity pParallaxEntity) {
		mParallaxEntities.add(pParallaxEntity);
	}

	public void setParallaxChangePerSecond(float pParallaxChangePerSecond) {
		mParallaxChangePerSecond = pParallaxChangePerSecond;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		mParallaxValue += mParallaxChangePerSecond * pSecondsElapsed;
	}

	/** The x positions at which a layer's shape is drawn to cover the camera. */
	public float[] getDrawPositions(ParallaxEntity pParallaxEntity) {
		float width = pParallaxEntity.mShape.getWidth();
		float offset = mParallaxValue * pParallaxEntity.mParallaxFactor;
		if (!mIsScrollable) {
			return new float[] { offset };
		}
		offset %= width;
		if (offset > 0) {
			offset -= width;
		}
		int count = (int) Math.ceil((mCamera.getWidth() - offset) / width);
		float[] positions = new float[count];
		for (int i = 0; i < count; i++) {
			positions[i] = mCamera.getXMin() + offset + i * width;
		}
		return positions;
	}

	public static class ParallaxEntity {
		final float mParallaxFactor;
		final IShape mShape;

		public ParallaxEntity(float pParallaxFactor, IShape pShape) {
			mParallaxFactor = pParallaxFactor;
			mShape = pShape;
		}
	}
}
