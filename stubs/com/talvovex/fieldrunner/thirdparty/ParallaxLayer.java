// Stand-in for the community ParallaxLayer class: an entity holding parallax entities (a factor
// and a shape each) whose parallax value moves by its change per second. Nothing is drawn here, so
// the camera and the scroll flag, which place the shapes' repeated copies when drawing, are taken
// and not kept.
package com.talvovex.fieldrunner.thirdparty;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.shape.IShape;

public class ParallaxLayer extends Entity {
	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();
	private float mParallaxValue;
	private float mParallaxChangePerSecond;

	public ParallaxLayer(Camera pCamera, boolean pIsScrollable) {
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

	public static class ParallaxEntity {
		private final float mParallaxFactor;
		private final IShape mShape;

		public ParallaxEntity(float pParallaxFactor, IShape pShape) {
			mParallaxFactor = pParallaxFactor;
			mShape = pShape;
		}
	}
}
