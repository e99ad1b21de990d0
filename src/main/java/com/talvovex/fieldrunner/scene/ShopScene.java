/*
 * Shop overlay that trades points for extra lives and back, opens a mini-game and starts package
 * purchases. Every exchange reads and writes Config and then calls updateHUD. That method rewrites
 * both counters and enables each exchange button only when the player can afford it. Purchases go
 * through PurchaseHelper with a callback that applies the reward for that package. The whole scene
 * slides down from above on transitionIn and back up on transitionOut, which also hides it while
 * the mini-game runs.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.PurchaseHelper;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.Util;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ShopScene extends ExtendedScene {
	/**
	 * Optional callback; it may be null, and onBackPressed runs it only when it is set.
	 */
	private Runnable mOnCloseShop;

	private Sprite mBase;
	private Sprite mBuyTitle, mExchangeTitle;
	private Text mTotalPointText, mExtraLivesText;
	private ExtendedButton mGetLiveButton, mGetPointsButton, mMiniGameButton;
	/**
	 * Sized by SHOP_NUM_PACKAGES, and each element takes texture packagesButton[i], so that
	 * texture array needs at least this many entries.
	 */
	private ExtendedButton[] mPackagesButton = new ExtendedButton[Global.SHOP_NUM_PACKAGES];
	
	public ShopScene(Runnable onCloseShop) {
		setBackgroundEnabled(false);
		
		mOnCloseShop = onCloseShop;
		
		final VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();
		
		mBase = new Sprite(18, 20, ResourcesManager.shopBase, vbo);
		attachChild(mBase);
		
		mBuyTitle = new Sprite(130, 85, ResourcesManager.buyTitle, vbo);
		attachChild(mBuyTitle);
		
		mExchangeTitle = new Sprite(420, 85, ResourcesManager.exchangeTitle, vbo);
		attachChild(mExchangeTitle);
		
		mTotalPointText = new Text(30, 45, ResourcesManager.font25, "", 100, vbo);
		attachChild(mTotalPointText);
	
		mExtraLivesText = new Text(520, 45, ResourcesManager.font25, "", 100, vbo);
		attachChild(mExtraLivesText);
		
		for (int i = 0; i < Global.SHOP_NUM_PACKAGES; i++) {
			// The final copy of the index is captured by each listener, so the second button
			// always calls buyPackage(1).
			final int packageIndex = i;
			
			// Buttons stack downward 80 px apart: y 185, 265, 345 and so on.
			mPackagesButton[i] = new ExtendedButton(45, 185 + 80 * i, ResourcesManager.packagesButton[i], vbo);
			mPackagesButton[i].setFlash(true);
			mPackagesButton[i].setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					buyPackage(packageIndex);
				}
			});
			attachChild(mPackagesButton[i]);
			registerTouchArea(mPackagesButton[i]);
		}
	
		mGetLiveButton = new ExtendedButton(385, 190, ResourcesManager.getLiveButton, vbo);
		attachChild(mGetLiveButton);
		registerTouchArea(mGetLiveButton);

		mGetPointsButton = new ExtendedButton(385, 270, ResourcesManager.getPointsButton, vbo);
		attachChild(mGetPointsButton);
		registerTouchArea(mGetPointsButton);

		mMiniGameButton = new ExtendedButton(210, 355, ResourcesManager.miniGameButton, vbo);
		attachChild(mMiniGameButton);
		registerTouchArea(mMiniGameButton);
	
		mGetLiveButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The check keeps the point total from going below zero. One life costs
				// SHOP_LIVE_COST points.
				if (Config.getTotalPoint() >= Global.SHOP_LIVE_COST) {
					Config.saveTotalPoint(Config.getTotalPoint() - Global.SHOP_LIVE_COST);
					Config.saveExtraLives(Config.getExtraLives() + 1);
				}
				// Refreshes even when nothing changed, so the buttons always reflect the stored
				// values.
				updateHUD();
			}
		});
		
		mGetPointsButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (Config.getExtraLives() > 0) {
					Config.saveExtraLives(Config.getExtraLives() - 1);
					// Refunds exactly SHOP_LIVE_COST per life, so buying and then returning a life
					// takes P points and L lives to P minus the cost with L plus 1, and then back
					// to P and L.
					Config.saveTotalPoint(Config.getTotalPoint() + Global.SHOP_LIVE_COST);
				}
				updateHUD();
			}
		});
		
		mMiniGameButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (Config.getTotalPoint() >= Global.SHOP_MINIGAME_COST) {
					// The shop slides out and the mini-game runs as a child scene. Its
					// onCloseMiniGame callback slides the shop back in.
					transitionOut();
					final MiniGameScene mini = new MiniGameScene();
					mini.onCloseMiniGame = new Runnable() {
						@Override
						public void run() {
							transitionIn();
						}
					};
					Director.setChildScene(ShopScene.this, mini, false);
				}
				updateHUD();
			}
		});
	
		Util.addBackButton(this, 610, 400, this);
	}

	@Override
	public float transitionIn() {
		final IEaseFunction ease = EaseCubicOut.getInstance();
		// Drops the whole scene from one screen height above into place, easing out.
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -Global.HEIGHT, 0, ease));
		return Global.UI_TRANSITION_IN_TIME;
	}

	@Override
	public float transitionOut() {
		final IEaseFunction ease = EaseCubicIn.getInstance();
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, -Global.HEIGHT, ease));
		return Global.UI_TRANSITION_OUT_TIME;
	}

	@Override
	public void show() {
		// Refreshes the counters from Config each time the scene appears.
		updateHUD();
		AdsHelper.hideAds();
	}
	
	@Override
	public boolean onBackPressed() {
		// The close callback runs before the child scene closes, and returning true marks the back
		// press as handled.
		if (mOnCloseShop != null) mOnCloseShop.run();
		Director.closeChildScene();
		return true;
	}

	private void updateHUD() {
		final int totalPoint = Config.getTotalPoint();
		final int extraLives = Config.getExtraLives();
		
		mTotalPointText.setText(String.format(Global.STRING_TOTAL_POINT, String.valueOf(totalPoint)));
		mExtraLivesText.setText(String.format(Global.STRING_EXTRA_LIVES, String.valueOf(extraLives)));
		
		// The enabled states use the same thresholds as the click handlers.
		mGetLiveButton.setEnabled(totalPoint >= Global.SHOP_LIVE_COST);
		mGetPointsButton.setEnabled(extraLives > 0);
		mMiniGameButton.setEnabled(totalPoint >= Global.SHOP_MINIGAME_COST);
	}
	
	private void buyPackage(final int pPackageIndex) {
		// Package 1 sets the unlimited flag, so buying it again only shows a message and starts no
		// purchase.
		if (pPackageIndex == 1 && Config.isUnlimited()) {
			Util.showMessageOnly(Global.STRING_SHOP_ALREAY_UNLIMITED_TITLE, Global.STRING_SHOP_ALREAY_UNLIMITED_MESSAGE);
		} else {
			PurchaseHelper.purchase(pPackageIndex, new Runnable() {
				@Override
				public void run() {
					if (pPackageIndex == 0) {
						// Package 0 adds 30000 points and refreshes the counters. Package 1 only
						// saves the flag because no counter changes, and any other index gets no
						// reward here.
						Config.saveTotalPoint(Config.getTotalPoint() + 30000);
						updateHUD();
					} else if (pPackageIndex == 1) {
						Config.saveUnlimited(true);
					}
				}
			});
		}
	}
}
