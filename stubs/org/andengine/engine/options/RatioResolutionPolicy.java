// Stand-in for the game engine's ratio resolution policy: the surface keeps the given size ratio.
// With no display here, the surface takes exactly that size.
package org.andengine.engine.options;

public class RatioResolutionPolicy {
	private final float mWidth, mHeight;

	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
		mWidth = pWidthRatio;
		mHeight = pHeightRatio;
	}

	public int getSurfaceWidth() {
		return Math.round(mWidth);
	}

	public int getSurfaceHeight() {
		return Math.round(mHeight);
	}
}
