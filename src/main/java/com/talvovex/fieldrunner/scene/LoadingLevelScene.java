/*
 * Shows a full-screen loading background with a looping animation, shows ads in show(), and
 * absorbs the back key.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.SmoothSprite;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class LoadingLevelScene extends ExtendedScene {

	SmoothSprite mBackground;
	AnimatedSprite mLoading;

	public LoadingLevelScene() {
		VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();

		mBackground = new SmoothSprite(0, 0, ResourcesManager.loadingBackground, vbo);
		attachChild(mBackground);

		mLoading = new AnimatedSprite(440, 300, ResourcesManager.loadingAnimation, vbo);
		// Each animation frame lasts 800 ms, and the animation loops.
		mLoading.animate(800);
		attachChild(mLoading);
	}

	@Override
	public void show() {
		// Show ads.
		AdsHelper.showAdsBottomCenter();
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns true without changing scene, so back presses during loading lead nowhere.
		return true;
	}

}
