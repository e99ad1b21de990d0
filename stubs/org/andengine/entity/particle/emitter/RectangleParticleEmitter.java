// Stand-in for the game engine's RectangleParticleEmitter: random points in a rectangle given by
// its centre and size.
package org.andengine.entity.particle.emitter;

public class RectangleParticleEmitter {
	private final float mCenterX, mCenterY, mWidth, mHeight;

	public RectangleParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/**
	 * Returns a new array; AndEngine's fills a given array.
	 */
	public float[] getPositionOffset() {
		return new float[] { mCenterX + ((float) Math.random() - 0.5f) * mWidth, mCenterY + ((float) Math.random() - 0.5f) * mHeight };
	}
}
