/*
 * Shows the results overlay after a level is won, and records the outcome in Config as soon as it
 * is built: high score, rank, the next unlock and any gain in total points. The constructor lays
 * out a transparent overlay with a dark backdrop, the score, the stars and buttons. Those buttons
 * start the next level, return to level select through onBackPressed, or open the shop as a child
 * scene. Opening the shop slides the overlay out with transitionOutForShop, and the Runnable
 * handed to ShopScene slides it back with transitionInForShop. show() refreshes the extra-lives
 * text, may raise a one-time shop dialog, and shows ads.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.ExtendedText;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.specific.EnvironmentEffect;
import com.talvovex.fieldrunner.specific.LevelInfo;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class LevelClearedScene extends ExtendedScene {

	private Sprite mBlack;
	private Sprite mBase;
	private TiledSprite mStars;
	private ExtendedText mScoreText;
	
	private ExtendedButton mNextButton;
	private ExtendedButton mShopButton;

	private ExtendedButton mLevelSelectButton;
	
	private LevelInfo mLevelInfo;
	private ExtendedText mExtraLivesText;
	/**
	 * Set once the warning dialog has been raised, so show() raises it at most once per instance
	 * of this scene, however many times show() runs.
	 */
	private boolean mShowedWarning;

	public LevelClearedScene(LevelInfo pLevelInfo, int pScore, int pRank) {
		setBackgroundEnabled(false);		// Make the scene transparent.
		mLevelInfo = pLevelInfo;
		
		// Save the score.
		if (pLevelInfo.isNormalLevel()) {
			Config.saveHighScore(pLevelInfo.getIndex(), pScore);
			// Unlocks the next index only when the cleared level is the newest unlocked one;
			// replaying an older level, e.g. index 2 while 5 is unlocked, leaves the unlock at 5.
			if (pLevelInfo.getIndex() == Config.getLastestUnlockedLevelIndex()) {
				Config.saveLastestUnlockedLevelIndex(pLevelInfo.getIndex() + 1);
			}
			Config.saveLevelRank(pLevelInfo.getIndex(), pRank);
		} else {
			Config.saveHiddenLevelRank(pLevelInfo.getIndex(), pRank);
		}		
		
		VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();
		mBlack = new Sprite(0, 0, ResourcesManager.blackBackground, vbo);
		attachChild(mBlack);
		mBase = new Sprite(18, 24.5f + 19, ResourcesManager.levelClearedBase, vbo);
		attachChild(mBase);
		mScoreText = new ExtendedText(ExtendedText.PositionRelation.TOP_CENTER, 510, 90 + 20, ResourcesManager.font42, 64, String.valueOf(pScore), vbo);
		attachChild(mScoreText);
		mStars = new TiledSprite(440, 170, ResourcesManager.starsBig, vbo);
		// The rank is used directly as the tile index of starsBig, so it must be a valid tile of
		// that texture.
		mStars.setCurrentTileIndex(pRank);
		attachChild(mStars);
		
		// Next
		if (pLevelInfo.isNormalLevel() && pLevelInfo.getIndex() < Global.LEVELS_INFO.length - 1) {
			mNextButton = new ExtendedButton(510 + 17, 1 + 281, ResourcesManager.nextButton, vbo);
			attachChild(mNextButton);
			registerTouchArea(mNextButton);
			mNextButton.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// The next level opens when an extra life or a basic life for that next index
					// is left; otherwise a locked dialog offers the shop instead.
					if (Config.getExtraLives() > 0 || Config.getBasicLives(pLevelInfo.getIndex() + 1) > 0) {
						GameScene.loadingToGame(Global.LEVELS_INFO[pLevelInfo.getIndex() + 1]);
					} else {
						UICreator.showDialog(Global.STRING_LEVEL_LOCKED_TITLE, Global.STRING_LEVEL_LOCKED_MESSAGE,
								new ButtonSprite.OnClickListener() {
							@Override
							public void onClick(ButtonSprite pButtonSprite,	float pTouchAreaLocalX,	float pTouchAreaLocalY) {
								transitionOutForShop();
								// The Runnable given to ShopScene calls transitionInForShop,
								// undoing the slide that transitionOutForShop started just before.
								Director.setChildScene(LevelClearedScene.this, new ShopScene(new Runnable(){
									@Override
									public void run() {
										transitionInForShop();
									}
								}), false);
							}
						});
					}
				}
			});
		}
		
		// Shop.
		mShopButton = new ExtendedButton(425, 1 + 356, ResourcesManager.shopButton, vbo);
		attachChild(mShopButton);
		registerTouchArea(mShopButton);
		mShopButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				transitionOutForShop();
				Director.setChildScene(LevelClearedScene.this, new ShopScene(new Runnable(){
					@Override
					public void run() {
						transitionInForShop();
					}
				}), false);
			}
		});
		
		// Level select.
		mLevelSelectButton = new ExtendedButton(427, 281, ResourcesManager.levelSelectButton, vbo);
		attachChild(mLevelSelectButton);
		registerTouchArea(mLevelSelectButton);
		mLevelSelectButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Routes through onBackPressed, so this button and the device back key behave the
				// same way.
				onBackPressed();
			}
		});
		
		// Position the level select button if need.
		if (!pLevelInfo.isNormalLevel() || pLevelInfo.isNormalLevel() && pLevelInfo.getIndex() == Global.LEVELS_INFO.length - 1) {
			mLevelSelectButton.setX(427 + 50);
		}
		

		if (pLevelInfo.isNormalLevel()) {
			// Starts with the score as text, but show() overwrites it with the formatted
			// extra-lives count; it exists only for normal levels, and show() checks the same
			// condition before touching it.
			mExtraLivesText = new ExtendedText(ExtendedText.PositionRelation.TOP_CENTER, 510, 190 + 35, ResourcesManager.font25, 35, String.valueOf(pScore),
					vbo);
			attachChild(mExtraLivesText);
			
			// Check if the current level improve previous level score.
			int prevLevelScore = Config.getLevelScore(pLevelInfo.getIndex());
			// Only a better score counts: total points grow by the difference, e.g. a previous 300
			// and a new 450 add 150, while a lower or equal score changes nothing and starts no
			// blink.
			if (pScore > prevLevelScore) {
				int addition = pScore - prevLevelScore;
				Config.saveLevelScore(pLevelInfo.getIndex(), pScore);
				Config.saveTotalPoint(Config.getTotalPoint() + addition);
				
				// Blinks the score from white to yellow and back, 0.2 s each way, without end, to
				// mark a new best.
				mScoreText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
						new ColorModifier(0.2f, Color.WHITE, Color.YELLOW),
						new ColorModifier(0.2f, Color.YELLOW, Color.WHITE))));
			}
		}
		
		mShowedWarning = false;
	}

	@Override
	public void show() {
		if (mLevelInfo.isNormalLevel()) {
			mExtraLivesText.setText(String.format(Global.STRING_EXTRA_LIVES, String.valueOf(Config.getExtraLives())));
		}
		
		// && binds tighter than ||, so the dialog opens when extra lives are below the warning
		// threshold on a normal level that is not the last, or on normal level 0 whatever the
		// lives. It reads Global.currentLevelInfo, not mLevelInfo.
		if (!mShowedWarning && (Config.getExtraLives() < Global.EXTRA_LIVES_WARNING_IF_BELOW && Global.currentLevelInfo.isNormalLevel() &&
				Global.currentLevelInfo.getIndex() < Global.LEVELS_INFO.length - 1 || 
				Global.currentLevelInfo.isNormalLevel() && Global.currentLevelInfo.getIndex() == 0)) {
			mShowedWarning = true;
			String title = Global.STRING_EXTRA_LIVES_WARNING_TITLE;
			String message = Global.STRING_EXTRA_LIVES_WARNING_MESSAGE;
			// Level 0 gets the shop introduction text instead of the low-lives warning.
			if (Global.currentLevelInfo.getIndex() == 0) {
				title = Global.STRING_INTRODUCTION_SHOP_TITLE;
				message = Global.STRING_INTRODUCTION_SHOP_MESSAGE;
			}
			UICreator.showDialog(title, message, new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite,	float pTouchAreaLocalX,	float pTouchAreaLocalY) {
					transitionOutForShop();
					Director.setChildScene(LevelClearedScene.this, new ShopScene(new Runnable(){
						@Override
						public void run() {
							transitionInForShop();
						}
					}), false);
				}
			}, false);
		}

		// Show ads.
		AdsHelper.showAdsBottomCenter();
	}
	
	@Override
	public boolean onBackPressed() {
		EnvironmentEffect.stopAll();
		Director.changeScene(new LevelSelectScene());
		return true;
	}

	@Override
	public float transitionIn() {
		// mBlack moves from HEIGHT to 0 while the whole scene moves from -HEIGHT to 0, with the
		// same time and easing, so the two offsets cancel. The backdrop therefore stays still on
		// screen and fades in while the content drops into place. The returned duration is how
		// long this animation lasts.
		IEaseFunction e = EaseCubicOut.getInstance();
		mBlack.registerEntityModifier(new AlphaModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
		mBlack.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, Global.HEIGHT, 0, e));
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -Global.HEIGHT, 0, e));
		return Global.UI_TRANSITION_IN_TIME;
	}

	@Override
	public float transitionOut() {
		IEaseFunction e = EaseCubicIn.getInstance();
		// Mirror of transitionIn: the backdrop fades out in place while the content slides up and
		// off the screen.
		mBlack.registerEntityModifier(new AlphaModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
		mBlack.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, Global.HEIGHT, e));
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, -Global.HEIGHT, e));
		return Global.UI_TRANSITION_OUT_TIME;
	}
	
	/**
	 * Same cancelling slides as transitionIn but without the alpha change, so the backdrop keeps
	 * its current opacity; no duration is returned.
	 */
	private void transitionInForShop() {
		IEaseFunction e = EaseCubicIn.getInstance();
		mBlack.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, Global.HEIGHT, 0, e));
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -Global.HEIGHT, 0, e));
	}
	
	/**
	 * Counterpart of transitionInForShop, called just before the ShopScene is set as a child
	 * scene.
	 */
	private void transitionOutForShop() {
		IEaseFunction e = EaseCubicIn.getInstance();
		mBlack.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, Global.HEIGHT, e));
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, -Global.HEIGHT, e));
	}
}
