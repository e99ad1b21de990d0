/*
 * Builds an overlay for a paused game. A black sprite, music and sound toggles, a share button, a
 * pulsing resume button and a back button all hang under one holder entity, and a watermark sits
 * outside it. Each toggle flips its Config flag on touch-down and shows tile 0 for on and tile 1
 * for off. The first share callback hides the holder and shows only the watermark, and the second
 * reverses that. transitionIn and transitionOut slide the toggles and share button and fade the
 * black sprite, each returning its 0.08 second duration.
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

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class PauseScene extends ExtendedScene {

	private Sprite mBlack;
	/**
	 * Parent of every control except the watermark, so hiding it hides the whole menu while the
	 * watermark stays visible.
	 */
	private Entity mHolder;
	private TiledSprite mMusicToggleButton, mSoundToggleButton;
	private ExtendedButton mShareButton, mResumeButton;
	private Sprite mWaterMark;

	public PauseScene() {
		setBackgroundEnabled(false);

		final VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();
		
		mHolder = new Entity();
		attachChild(mHolder);
		
		mBlack = new Sprite(0, 0, ResourcesManager.blackBackground, vbo);
		mHolder.attachChild(mBlack);

		// Acts only on touch-down, and every other action falls through to the default handling.
		// Music also switches AudioManager, while sound is only saved.
		mMusicToggleButton = new TiledSprite(115, 405, ResourcesManager.musicToggleButton, vbo) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (Config.isMusic()) {
						Config.saveIsMusic(false);
						AudioManager.toggleMusic(false);
						setCurrentTileIndex(1);
					} else {
						Config.saveIsMusic(true);
						AudioManager.toggleMusic(true);
						setCurrentTileIndex(0);
					} 
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}

				return true;
			}
		};
		// Starts on the frame that matches the saved setting, so the button shows the current
		// state when the scene is built.
		mMusicToggleButton.setCurrentTileIndex(Config.isMusic() ? 0 : 1);
		mHolder.attachChild(mMusicToggleButton);
		// Without registering the touch area, onAreaTouched is never called for this sprite.
		registerTouchArea(mMusicToggleButton);

		mSoundToggleButton = new TiledSprite(205, 405, ResourcesManager.soundToggleButton, vbo) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (Config.isSound()) {
						Config.saveIsSound(false);
						setCurrentTileIndex(1);
					} else {
						Config.saveIsSound(true);
						setCurrentTileIndex(0);
					}
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}

				return true;
			}
		};
		mSoundToggleButton.setCurrentTileIndex(Config.isSound() ? 0 : 1);
		mHolder.attachChild(mSoundToggleButton);
		registerTouchArea(mSoundToggleButton);
		
		// The y of 310 must match the end value of the share button slide in transitionIn.
		mShareButton = ShareHelper.addShareButton(10, 310, mHolder, this, new Runnable() {
			@Override
			public void run() {
				mHolder.setVisible(false);
				mHolder.setChildrenVisible(false);
				// mWaterMark is only assigned at the end of the constructor, so these callbacks
				// must not run before construction finishes.
				mWaterMark.setVisible(true);
			}
		}, new Runnable() {
			@Override
			public void run() {
				mHolder.setVisible(true);
				mHolder.setChildrenVisible(true);
				mWaterMark.setVisible(false);
			}
		});

		mResumeButton = new ExtendedButton(0, 403, ResourcesManager.resumeButton, vbo);
		mResumeButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Director.closeChildScene();	
			}
		});
		// Pulses forever, shrinking from 1.0 to 0.8 over 0.5 s and growing back over 0.5 s, a full
		// one second cycle.
		mResumeButton.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.5f,  1.0f, 0.8f),
				new ScaleModifier(0.5f,  0.8f , 1.0f))));
		mHolder.attachChild(mResumeButton);
		registerTouchArea(mResumeButton);	
		
		// Added to the holder, so it disappears along with the menu while sharing.
		Util.addBackButton(mHolder, 650, 432, this);
		
		mWaterMark = new Sprite(464, 416, ResourcesManager.waterMark, vbo);
		mWaterMark.setVisible(false);
		// Attached to the scene, not the holder, so hiding the holder leaves it drawable.
		attachChild(mWaterMark);
	}

	@Override
	public void show() {
		AdsHelper.showAdsTopRight();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public float transitionIn() {
		final IEaseFunction ease = EaseCubicOut.getInstance();
	
		mBlack.registerEntityModifier(new AlphaModifier(0.08f, 0.0f, 1.0f, ease));

		// The toggles slide in from x 20 to their constructor positions of 115 and 205, with no
		// easing.
		mMusicToggleButton.registerEntityModifier(new MoveXModifier(0.08f, 20, 115));
		mSoundToggleButton.registerEntityModifier(new MoveXModifier(0.08f, 20, 205));
		
		mShareButton.registerEntityModifier(new MoveYModifier(0.08f, 410, 310));

		// Must equal the modifier durations above so the caller waits exactly as long as the
		// animation runs.
		return 0.08f;
	}

	@Override
	public float transitionOut() {
		final IEaseFunction ease = EaseCubicIn.getInstance();

		mBlack.registerEntityModifier(new AlphaModifier(0.08f, 1.0f, 0.0f, ease));

		mMusicToggleButton.registerEntityModifier(new MoveXModifier(0.08f, 115, 20));
		mSoundToggleButton.registerEntityModifier(new MoveXModifier(0.08f, 205, 20));
		
		mShareButton.registerEntityModifier(new MoveYModifier(0.08f, 310, 410));

		return 0.08f;
	}
}
