/*
 * Plays a short ending cutscene and then hands over to the level-cleared scene. The player runs in
 * from the left, the background and a house scroll until the house is near the left edge, and the
 * player runs a little further before a one-shot ending animation plays. Each phase is chosen
 * every frame in onManagedUpdate from sprite positions alone, with no separate state field. When
 * the animation finishes, a yes/no dialog offers sharing, and both answers end by setting the
 * level-cleared scene as child.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.ShareHelper;
import com.talvovex.fieldrunner.common.SmoothSprite;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class EndingScene extends ExtendedScene {
	private AutoParallaxBackground mParallaxBackground;
	private Sprite mHouse;
	private AnimatedSprite mPlayerRunning;
	private AnimatedSprite mPlayerEnding;
	private Sprite mWaterMark;

	private LevelClearedScene mClearedScene;
	/**
	 * Pixels per second for sprite movement; negated, it is also the background's parallax change
	 * per second, so the house and the road layer move together.
	 */
	private float mPlayerSpeed;

	public EndingScene(LevelClearedScene pClearedScene) {
		this.mClearedScene = pClearedScene;
		this.mPlayerSpeed = 300;
		VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();

		// Starts at a change of 1 per second, but the first update sets it to 0 because the player
		// begins inside the first phase.
		mParallaxBackground = new AutoParallaxBackground(0, 0, 0, 1f);

		// Lower factors scroll slower, so the far layers (0.2, 0.3) drift behind the road layer
		// (1).
		mParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.2f, new SmoothSprite(0, 0, ResourcesManager.menuBackground, vbo)));
		mParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.2f, new Sprite(0, 0, ResourcesManager.inGameParallaxBackgrounds[3], vbo)));
		mParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.3f, new Sprite(0, Global.HEIGHT - 146, ResourcesManager.menuFrontMountain, vbo)));
		mParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(1f, new Sprite(0, Global.HEIGHT - 270, ResourcesManager.menuRoad, vbo)));

		setBackground(mParallaxBackground);

		// Starts at x 900 and slides left until its x is no longer above 20.
		mHouse = new Sprite(900, -45, ResourcesManager.endingHouse, vbo);
		attachChild(mHouse);

		// Starts at x -70 so it runs in from outside the left edge.
		mPlayerRunning = new AnimatedSprite(-70, 230, ResourcesManager.bigPlayerRunning, vbo);
		mPlayerRunning.animate(100);
		attachChild(mPlayerRunning);

		// Hidden until the last phase moves it onto the running sprite's position.
		mPlayerEnding = new AnimatedSprite(0, 0, ResourcesManager.bigPlayerEnding, vbo);
		mPlayerEnding.setVisible(false);
		attachChild(mPlayerEnding);

		// Hidden except while a share is in progress.
		mWaterMark = new Sprite(0, Global.HEIGHT - 64, ResourcesManager.waterMark, vbo);
		mWaterMark.setVisible(false);
		attachChild(mWaterMark);
	}

	@Override
	public void show() {
		AdsHelper.showAdsBottomCenter();
	}

	@Override
	public boolean onBackPressed() {
		// Returning true consumes the back key, so the cutscene cannot be left this way.
		return true;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Phase 1: the player runs to x 100 (800 - 700) over a still background; at 300 px/s the
		// trip from -70 takes about 0.57 s.
		if (mPlayerRunning.getX() < 800 - 700) {
			mParallaxBackground.setParallaxChangePerSecond(0);
			mPlayerRunning.setX(mPlayerRunning.getX() + mPlayerSpeed * pSecondsElapsed);
		} else if (mHouse.getX() > 20) {
			mParallaxBackground.setParallaxChangePerSecond(-mPlayerSpeed);
			mHouse.setX(mHouse.getX() - mPlayerSpeed * pSecondsElapsed);
		} else if (mPlayerRunning.getX() < 800 - 580) {
			mParallaxBackground.setParallaxChangePerSecond(0);
			mPlayerRunning.setX(mPlayerRunning.getX() + mPlayerSpeed * pSecondsElapsed);
		} else if (!mPlayerEnding.isVisible()) {
			mPlayerRunning.setVisible(false);
			mPlayerEnding.setVisible(true);
			// Copies the running sprite's position so the swap does not jump.
			mPlayerEnding.setPosition(mPlayerRunning);
			// 300 ms per frame without looping, so onAnimationFinished fires once after the last
			// frame.
			mPlayerEnding.animate(300, false, new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				}

				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
				}

				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
				}

				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					UICreator.showYesNoDialog(Global.STRING_SHARE_ENDING_TITLE, Global.STRING_SHARE_ENDING_MESSAGE, new ButtonSprite.OnClickListener() {
						@Override
						public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
							// The dialog is closed before the 0.8 s timer starts, so the share
							// runs after that delay with the dialog no longer the child scene.
							Director.closeChildScene();
							registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback() {
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									// The first runnable shows the watermark; the second hides it
									// again and moves on to the cleared scene, the same end as the
									// "no" path.
									ShareHelper.doShare(EndingScene.this, new Runnable() {
										@Override
										public void run() {
											mWaterMark.setVisible(true);
										}
									}, new Runnable() {
										@Override
										public void run() {
											mWaterMark.setVisible(false);
											Director.setChildScene(EndingScene.this, mClearedScene);
										}
									});
								}
							}));
						}
					}, new ButtonSprite.OnClickListener() {
						@Override
						public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
							// The "no" path goes straight to the cleared scene.
							Director.setChildScene(EndingScene.this, mClearedScene);
						}
					});
				}
			});
		}
	}

}
