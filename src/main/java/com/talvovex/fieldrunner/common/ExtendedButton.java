/*
 * Extends the engine's button sprite with a click sound played on touch-down and an optional black
 * flash that delays the click. setOnClickListener wraps the caller's listener. When flashing is
 * on, the first click starts the flash and a timer, and the caller's listener runs when the timer
 * fires. onAreaTouched plays the sound and, for flashing buttons, resets the color before passing
 * the touch to the base class.
 */
package com.talvovex.fieldrunner.common;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class ExtendedButton extends ButtonSprite {
	// ===========================================================
	// Final Fields
	// ===========================================================

	protected static final float FLASH_DELAY = 0.1f;
	/**
	 * The post-flash timer lasts 2 * FLASH_LOOP * FLASH_TIME, that is 2 * 2 * 0.1 = 0.4 seconds.
	 */
	protected static final int FLASH_LOOP = 2;
	protected static final float FLASH_TIME = 0.1f;
	protected static final Color FLASH_COLOR = Color.BLACK;

	// ===========================================================
	// Fields
	// ===========================================================

	protected Sound mClickSound;
	protected boolean mIsFlash;
	/**
	 * True from the start of a flash until its timer fires and delivers the click.
	 */
	protected boolean mWaiting;

	/**
	 * Both constructors call this, so every button starts with AudioManager.touch as its sound and
	 * with flashing off, which means clicks are delivered at once until setFlash(true).
	 */
	private void setupDefault() {
		mClickSound = AudioManager.touch;
		mIsFlash = false;
		mWaiting = false;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================
	
	public ExtendedButton(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.setupDefault();
	}

	public ExtendedButton(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.setupDefault();
	}

	@Override
	public void setOnClickListener(final OnClickListener pOnClickListener) {
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Only a flashing button that is not already waiting takes the delayed path; any
				// other click goes to the listener immediately.
				if (mIsFlash && !mWaiting) {
					mWaiting = true;
					Util.flash(ExtendedButton.this, FLASH_COLOR, FLASH_LOOP, FLASH_TIME, FLASH_DELAY);
					// the click is delivered once the flash has finished
					registerUpdateHandler(new TimerHandler(2 * FLASH_LOOP
							* FLASH_TIME, new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							// The timer removes itself on its first firing, so each started flash
							// delivers the click once.
							unregisterUpdateHandler(pTimerHandler);
							mWaiting = false;
							pOnClickListener.onClick(pButtonSprite,
									pTouchAreaLocalX, pTouchAreaLocalY);
						}
					}));
				} else {
					pOnClickListener.onClick(pButtonSprite, pTouchAreaLocalX,
							pTouchAreaLocalY);
				}
			}
		});
	}

	/**
	 * Setting white and clearing modifiers stops an unfinished flash before a new one can start.
	 * This only happens when the button is enabled and a click sound is set.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown() && isEnabled() && mClickSound != null) {
			if (mIsFlash) {
				setColor(Color.WHITE);
				clearEntityModifiers();
			}
			AudioManager.playSound(mClickSound);
		}
		// The base class still gets every touch, so its pressed states and click detection run
		// whether or not a sound played.
		return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
				pTouchAreaLocalY);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void setClickSound(Sound pClickSound) {
		this.mClickSound = pClickSound;
	}

	public void setFlash(boolean pFlash) {
		this.mIsFlash = pFlash;
	}
}
