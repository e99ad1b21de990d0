/*
 * Binds each level theme to a theme index, a tile ID exposed as the global ignore tile ID, an
 * environment effect, and parallax background regions with matching scroll factors. getBackgrounds
 * and getBackgroundsParallaxFactor return arrays of equal length that pair up entry for entry.
 * Each call allocates new arrays.
 */
package com.talvovex.fieldrunner.specific;

import com.talvovex.fieldrunner.common.ResourcesManager;

import org.andengine.opengl.texture.region.ITextureRegion;

public enum Theme
{
	SPRING( 0, 130, EnvironmentEffect.RAIN),
	WINTER( 1, 160, EnvironmentEffect.SNOW),
	/**
	 * CAVE shares SPRING's index and tile ID but has no background layers; both background methods
	 * return empty arrays for it.
	 */
	CAVE(   0, 130, EnvironmentEffect.NULL),
	;

	private int mThemeIndex; // 0, 1, ...
	private int mGlobalIgnoreTileID;
	private EnvironmentEffect mEnvironmentEffect;

	private Theme(int pThemeIndex, int pGlobalIgnoreTileID, EnvironmentEffect pEnvironmentEffect) {
		mThemeIndex = pThemeIndex;
		mGlobalIgnoreTileID = pGlobalIgnoreTileID;
		mEnvironmentEffect = pEnvironmentEffect;
	}

	public int getThemeIndex() {
		return mThemeIndex;
	}

	public int getGlobalIgnoreTileID()
	{
		return mGlobalIgnoreTileID;
	}

	public ITextureRegion[] getBackgrounds()
	{
		ITextureRegion[] all = ResourcesManager.inGameParallaxBackgrounds;
		ITextureRegion[] regions;
		switch (this)
		{
			case SPRING:
				regions = new ITextureRegion[] {all[0]};
				break;
			case WINTER:
				regions = new ITextureRegion[] {all[1], all[2], all[3]};
				break;
			default:
				regions = new ITextureRegion[0];
				break;
		}
		return regions;
	}

	/**
	 * Factor i applies to region i from getBackgrounds, so WINTER's second layer, all[2], gets
	 * factor 0.
	 */
	public float[] getBackgroundsParallaxFactor()
	{
		float[] factor;
		switch (this)
		{
			case SPRING:
				factor = new float[] {0.3f};
				break;
			case WINTER:
				factor = new float[] {0.1f, 0f, 0.2f};
				break;
			default:
				factor = new float[0];
				break;
		}
		return factor;
	}

	public EnvironmentEffect getEnvironmentEffect() {
		return mEnvironmentEffect;
	}
}
