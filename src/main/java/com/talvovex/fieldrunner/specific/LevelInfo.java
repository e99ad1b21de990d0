/*
 * Holds one level's settings: index, map path, theme, a normal-level flag and the movement speeds
 * the level uses. The speeds are either given directly or derived by scaling fixed base values by
 * the game factor.
 */
package com.talvovex.fieldrunner.specific;

public class LevelInfo {
	private int mIndex;
	private String mMapPath;
	private Theme mTheme;
	
	private float mGameFactor;
	private float mRunSpeed;
	private float mJumpSpeed;
	private float mLandingSpeed;

	private float mFallSpeed;
	private float mFallBackXSpeed;
	private float mFallBackYSpeed;
	private float mFallBackLandingSpeed;
	private boolean mIsNormalLevel;
	
	
	/**
	 * Every speed is its base value times pGameFactor. For example, factor 1.2 gives run 420, jump
	 * 780 and landing 2520.
	 */
	public LevelInfo(int pIndex, String pMapPath, float pGameFactor, Theme pTheme, boolean pIsNormalLevel) {
		mIndex = pIndex;
		mMapPath = pMapPath;
		mTheme = pTheme;
		mGameFactor = pGameFactor;
		mRunSpeed = 350.0f * pGameFactor;
		mJumpSpeed = 650.0f * pGameFactor;
		mLandingSpeed = 2100.0f * pGameFactor;
		mFallSpeed = 300.0f * pGameFactor;
		mFallBackXSpeed = 100.0f * pGameFactor;
		mFallBackYSpeed = 200.0f * pGameFactor;
		mFallBackLandingSpeed = 600.0f * pGameFactor;
		mIsNormalLevel  = pIsNormalLevel;
	}
	
	/**
	 * Marks the level as normal.
	 */
	public LevelInfo(int pIndex, String pMapPath, float pGameFactor, Theme pTheme) {
		this(pIndex, pMapPath, pGameFactor, pTheme, true);
	}
	
	/**
	 * Speeds are stored exactly as given. The game factor is only kept for getGameFactor and does
	 * not scale them here. The level is always marked normal.
	 */
	public LevelInfo(int pIndex, String pMapPath, Theme pTheme, float pGameFactor,
			float pRunSpeed, float pJumpSpeed, float pLandingSpeed, float pFallSpeed,
			float pFallBackXSpeed, float pFallBackYSpeed, float pFallBackLandingSpeed) {
		
		mIndex = pIndex;
		mMapPath = pMapPath;
		mTheme = pTheme;
		mGameFactor = pGameFactor;
		mRunSpeed = pRunSpeed;
		mJumpSpeed = pJumpSpeed;
		mLandingSpeed = pLandingSpeed;
		mFallSpeed = pFallSpeed;
		mFallBackXSpeed = pFallBackXSpeed;
		mFallBackYSpeed = pFallBackYSpeed;
		mFallBackLandingSpeed = pFallBackLandingSpeed;
		mIsNormalLevel  = true;
	}
	
	

	public int getIndex() {
		return mIndex;
	}
	
	public String getMapPath() {
		return mMapPath;
	}

	public float getGameFactor() {
		return mGameFactor;
	}
	
	public float getRunSpeed() {
		return mRunSpeed;
	}
	
	public float getJumpSpeed() {
		return mJumpSpeed;
	}
	
	public float getLandingSpeed() {
		return mLandingSpeed;
	}
	
	public float getFallSpeed() {
		return mFallSpeed;
	}

	public float getFallBackXSpeed() {
		return mFallBackXSpeed;
	}

	public float getFallBackYSpeed() {
		return mFallBackYSpeed;
	}

	public float getFallBackLandingSpeed() {
		return mFallBackLandingSpeed;
	}

	public Theme getTheme() {
		return mTheme;
	}

	public boolean isNormalLevel() {
		return mIsNormalLevel;
	}
	
	
	
}
