/*
 * Builds the level select menu: a grid of normal stage buttons, a row of hidden stage buttons, and
 * buttons for endless mode, reset, shop, sharing and back. The constructor creates all buttons
 * once. show() then rebuilds each stage button's number and star badges and its enabled state from
 * Config, so saved progress appears each time the scene is shown. Stage clicks check lives in
 * Config and then open the shop, confirm a replay, open the guide or load the level. The shop
 * button slides this scene out and sets a ShopScene child whose Runnable slides it back.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.AudioManager;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.ShareHelper;
import com.talvovex.fieldrunner.common.Util;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class LevelSelectScene extends ExtendedScene {

	private static final int NUM_LEVELS = Global.LEVELS_INFO.length;
	/**
	 * One button per LEVELS_INFO entry; the array index is the level index used with Config and
	 * LEVELS_INFO.
	 */
	private ExtendedButton[] mStageButtons = new ExtendedButton[NUM_LEVELS];
	private ExtendedButton[] mHiddenStageButtons = new ExtendedButton[Global.HIDDEN_LEVELS_INFO.length];
	
	private Sprite mBackground;
	private Sprite mBase;
	private ExtendedButton mMissions;
	private ExtendedButton mEndless;
	private ExtendedButton mResetButton;
	private ExtendedButton mShopButton;

	/**
	 * Keeps the reset hint to one showing per instance; a reset builds a new instance, so the flag
	 * starts false again.
	 */
	private boolean mShowedWarning = false;
	private ExtendedButton mShareButton;
	private ExtendedButton mBackButton;
	private Sprite mWaterMark;
	
	public LevelSelectScene() {
		VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();
		
		mBackground = new Sprite(0, 0, ResourcesManager.commonBackground, vbo);
		attachChild(mBackground);

		mBase = new Sprite(18, 24.5f, ResourcesManager.levelSelectBase, vbo);
		attachChild(mBase);
		
		mMissions = new ExtendedButton(30, 80, ResourcesManager.missionsButton, vbo);
		attachChild(mMissions);
		registerTouchArea(mMissions);
		
		mEndless = new ExtendedButton(40, 170, ResourcesManager.endlessButton, vbo);
		mEndless.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				GameEndlessScene.loadingToGame();
			}
		});
		attachChild(mEndless);
		registerTouchArea(mEndless);

		// Make stage button.
		for (int i = 0; i < NUM_LEVELS; i++) {
			// Per-iteration copy of i for the listener to capture, since the loop variable keeps
			// changing.
			final int levelIndex = i;
			// Five buttons per row, 75 px apart, with rows 70 px apart: i = 7 lands at x = 310 +
			// 2*75 = 460, y = 55 + 1*70 = 125.
			mStageButtons[i] = new ExtendedButton(310 + (i % 5) * 75, 55 + (i / 5) * 70, ResourcesManager.stageButton, vbo);
			mStageButtons[i].setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// A level is locked only when its basic lives and the extra lives are both
					// used up and Config is not unlimited; a locked level gets a dialog that
					// offers the shop.
					if (Config.getExtraLives() <= 0 && Config.getBasicLives(levelIndex) <= 0 && !Config.isUnlimited()) {
						UICreator.showDialog(Global.STRING_LEVEL_LOCKED_TITLE, Global.STRING_LEVEL_LOCKED_MESSAGE,
								new ButtonSprite.OnClickListener() {
							@Override
							public void onClick(ButtonSprite pButtonSprite,	float pTouchAreaLocalX,	float pTouchAreaLocalY) {
								transitionOut();
								Director.setChildScene(LevelSelectScene.this, new ShopScene(new Runnable(){
									@Override
									public void run() {
										transitionIn();
									}
								}), false);
							}
						});
					} else {
						// A level already scored above 0 asks for confirmation, quoting the saved
						// score, before it starts again.
						if (Config.getLevelScore(levelIndex) > 0) {
							UICreator.showDialog(Global.STRING_PLAY_AGAIN_TITLE, String.format(Global.STRING_PLAY_AGAIN_MESSAGE, String.valueOf(Config.getLevelScore(levelIndex))), new ButtonSprite.OnClickListener() {
								@Override
								public void onClick(ButtonSprite pButtonSprite,
										float pTouchAreaLocalX,
										float pTouchAreaLocalY) {
									GameScene.loadingToGame(Global.LEVELS_INFO[levelIndex]);
								}
							});
						} else if (levelIndex == 0 && Global.LEVELS_INFO[levelIndex].isNormalLevel()) {
							// Level 0 opens the guide instead of starting the game directly.
							Director.changeScene(new GuideScene());
						} else {
							GameScene.loadingToGame(Global.LEVELS_INFO[levelIndex]);
						}
					}
				}
			});
			
			registerTouchArea(mStageButtons[i]);
			attachChild(mStageButtons[i]);
		}
		
		for (int i = 0; i < mHiddenStageButtons.length; i++) {
			final int levelIndex = i;
			// Same five-column layout as the stage grid, starting at y = 330 below it.
			mHiddenStageButtons[i] = new ExtendedButton(310 + (i % 5) * 75, 330 + (i / 5) * 70, ResourcesManager.hiddenStageButton, vbo);
			mHiddenStageButtons[i].setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					GameScene.loadingToGame(Global.HIDDEN_LEVELS_INFO[levelIndex]);
				}
			});
			registerTouchArea(mHiddenStageButtons[i]);
			attachChild(mHiddenStageButtons[i]);
		}
		
		mResetButton = new ExtendedButton(510 + 85, 345 - 10, ResourcesManager.resetButton, vbo);
		mResetButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				UICreator.showDialog(Global.STRING_RESET_LEVELS_TITLE, Global.STRING_RESET_LEVELS_MESSAGE, new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite,	float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// After the reset, a new LevelSelectScene replaces this one, so every
						// button, badge and the warning flag are rebuilt from the reset data.
						Config.resetSection();
						Director.changeScene(new LevelSelectScene());
					}
				});
			}
		});
		attachChild(mResetButton);
		registerTouchArea(mResetButton);
		
		mShopButton = new ExtendedButton(510 + 10, 395, ResourcesManager.shopButton, vbo);
		attachChild(mShopButton);
		registerTouchArea(mShopButton);
		mShopButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				transitionOut();
				Director.setChildScene(LevelSelectScene.this, new ShopScene(new Runnable(){
					@Override
					public void run() {
						transitionIn();
					}
				}), false);
			}
		});
		
		
		// Create the share button (scale 0.8/0.8).
		mShareButton = ShareHelper.addShareButton(510, 315 + 10, this, this, new Runnable(){
			@Override public void run() {
				mShareButton.setVisible(false);
				mBackButton.setVisible(false);
				mWaterMark.setVisible(true);
			}}, new Runnable(){
			@Override public void run() {
				mShareButton.setVisible(true);
				mBackButton.setVisible(true);
				mWaterMark.setVisible(false);
			}});
		mShareButton.setScale(0.8f);

		mBackButton = Util.addBackButton(this, 18, 24.5f, this);
		
		// Create the water mark (invisible by default).
		mWaterMark = new Sprite(0, Global.HEIGHT - 64, ResourcesManager.waterMark, vbo);
		mWaterMark.setVisible(false);
		attachChild(mWaterMark);
	}
	
	@Override
	public void show() {

		VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();
		
		for (int i = 0; i < NUM_LEVELS; i++) {
			ButtonSprite button = mStageButtons[i];
			// Removes the number and star sprites of the previous show(), so repeated calls do not
			// stack duplicates; locked buttons end up with no badges.
			button.detachChildren();
			
			final int levelIndex = i;
			// Levels up to and including the latest unlocked index are enabled, e.g. with index 3
			// unlocked, buttons 0 to 3 work and 4 onward are disabled.
			boolean isHighlighed = levelIndex <= Config.getLastestUnlockedLevelIndex();
			
			// Update the button status.
			if (isHighlighed) {
				button.setEnabled(true);
					
				// Attach stage number.
				TiledSprite nums = new TiledSprite(20, 15, ResourcesManager.stageButtonNumbers, vbo);
				// Number and star tiles come straight from the level index and its saved rank, so
				// both must be valid tile indices.
				nums.setCurrentTileIndex(i);
				button.attachChild(nums);
	
				// Update the star.
				TiledSprite stars = new TiledSprite(5, 42, ResourcesManager.starsSmall, vbo);
				stars.setCurrentTileIndex(Config.getLevelRank(levelIndex));
				button.attachChild(stars);
				
			} else {
				button.setEnabled(false);
			} 
		}
		
		for (int i = 0; i < mHiddenStageButtons.length; i++) {
			mHiddenStageButtons[i].detachChildren();
			// Hidden stage i opens once the unlocked index reaches (i + 1) * 10: hidden 0 at 10,
			// hidden 1 at 20. Its star is attached even while it is disabled.
			mHiddenStageButtons[i].setEnabled(Config.getLastestUnlockedLevelIndex() >= (i + 1) * 10);
			
			// Update the star.
			TiledSprite stars = new TiledSprite(5, 42, ResourcesManager.starsSmall, vbo);
			// The rank is looked up by the hidden level's own index from HIDDEN_LEVELS_INFO, not
			// by the button position i.
			stars.setCurrentTileIndex(Config.getHiddenLevelRank(Global.HIDDEN_LEVELS_INFO[i].getIndex()));
			mHiddenStageButtons[i].attachChild(stars);
		}
		
		// With no extra lives and too few total points for SHOP_MINIGAME_COST, the reset hint
		// appears once and the reset button pulses between scale 1 and 0.8, 0.3 s each way.
		if (Config.getExtraLives() < 1 && Config.getTotalPoint() < Global.SHOP_MINIGAME_COST){
			if (!mShowedWarning) {
				mShowedWarning = true;
				UICreator.showMessageDialog(Global.STRING_USE_RESET_TITLE, Global.STRING_USE_RESET_MESSAGE, false);
				
				// Blink the reset button.
				mResetButton.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
						new ScaleModifier(0.3f, 1, 0.8f),
						new ScaleModifier(0.3f, 0.8f, 1)
						)));
			}
		} else {
			// Otherwise the scale goes back to 1 and the pulse stops; clearing the modifiers alone
			// could leave the button stuck at a scale between 0.8 and 1.
			mResetButton.setScale(1);
			mResetButton.clearEntityModifiers();
		}
		
		AudioManager.selectMusic(AudioManager.menuBackground);
		
		// Show ads.
		AdsHelper.showAdsBottomLeft();
	}
	
	@Override
	public boolean onBackPressed() {
		Director.changeScene(new MenuScene());
		return true;
	}

	@Override
	public float transitionIn() {
		IEaseFunction e = EaseCubicOut.getInstance();
		// The background moves from HEIGHT while the scene moves from -HEIGHT, with the same time
		// and easing, so the two cancel: the background stays still while the buttons slide in.
		// Returns the animation length.
		mBackground.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, Global.HEIGHT, 0, e));
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -Global.HEIGHT, 0, e));
		return Global.UI_TRANSITION_IN_TIME;
	}

	@Override
	public float transitionOut() {
		IEaseFunction e = EaseCubicIn.getInstance();
		// Reverse of transitionIn: the buttons slide up and out while the background holds still.
		mBackground.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, Global.HEIGHT, e));
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, -Global.HEIGHT, e));
		return Global.UI_TRANSITION_OUT_TIME;
	}
}
