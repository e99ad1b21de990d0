// Stand-in for the game engine's ParallaxBackground: layers that scroll by the parallax value
// times their factor.
package org.andengine.entity.scene.background;

import java.util.ArrayList;

import org.andengine.entity.shape.IShape;

public class ParallaxBackground extends Background {
	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();
	protected float mParallaxValue;

	public ParallaxBackground(float pRed, float pGreen, float pBlue) {
		super(pRed, pGreen, pBlue);
	}

	public void attachParallaxEntity(ParallaxEntity pParallaxEntity) {
		mParallaxEntities.add(pParallaxEntity);
	}

	public ArrayList<ParallaxEntity> getParallaxEntities() {
		return mParallaxEntities;
	}

	public float getParallaxValue() {
		return mParallaxValue;
	}

	public static class ParallaxEntity {
		private final float mParallaxFactor;
		private final IShape mShape;

		public ParallaxEntity(float pParallaxFactor, IShape pShape) {
			mParallaxFactor = pParallaxFactor;
			mShape = pShape;
		}

		public IShape getShape() {
			return mShape;
		}

		/** How far the layer has scrolled, wrapped to its width. */
		public float getOffset(float pParallaxValue) {
			// Uses the unscaled width and can be positive; AndEngine's ParallaxEntity wraps by the
			// scaled width to zero or less.
			return (pParallaxValue * mParallaxFactor) % mShape.getWidth();
		}
	}
}
