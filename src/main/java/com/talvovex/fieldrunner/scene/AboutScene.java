package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.Util;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Credits overlay with a base panel, a scrolling text sprite and a back button. The text sprite's
 * shared texture region is cropped to a CREDIT_HEIGHT window, and each update moves its texture Y
 * to scroll the credits. Dragging moves the window directly and pauses auto-scroll until the touch
 * ends. The scene slides down from above on entry and back up on exit. Back runs the close
 * callback, then asks the Director to close the deepest child scene.
 */
public class AboutScene extends ExtendedScene {

	/**
	 * Height of the visible text window in texture pixels. A texture Y of -CREDIT_HEIGHT puts the
	 * window wholly above the text, so the credits enter from the bottom.
	 */
	private static final int CREDIT_HEIGHT = 375;
	/**
	 * Texture pixels per second; at 50, one 375-pixel window of text scrolls past in 7.5 s.
	 */
	private static final int CREDIT_VELOCITY = 50;

	private Sprite mBase;
	private Sprite mText;

	private Runnable mOnClose;

	public AboutScene(Runnable pOnClose) {
		setBackgroundEnabled(false);
		mOnClose = pOnClose;
		VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();
		mBase = new Sprite(18, 18, ResourcesManager.aboutBase, vbo);
		attachChild(mBase);

		// These calls change the region held by ResourcesManager, so every sprite using aboutText
		// shares this crop and scroll.
		ResourcesManager.aboutText.setTextureHeight(CREDIT_HEIGHT);
		ResourcesManager.aboutText.setTextureY(-CREDIT_HEIGHT);
		mText = new Sprite(110, 80, ResourcesManager.aboutText, vbo) {
			@Override
			public void setAlpha(float pAlpha) {
				super.setAlpha(pAlpha);
				// Rebuilds the texture coordinates. onManagedUpdate calls setAlpha(1) each frame
				// so texture Y changes reach the drawn vertices.
				onUpdateTextureCoordinates();
			}
		};
		attachChild(mText);
		Util.addBackButton(this, 610, 400, this);
	}

	@Override
	public void show() {
		AdsHelper.showAdsBottomCenter();
	}

	@Override
	public boolean onBackPressed() {
		if (mOnClose != null) {
			mOnClose.run();
		}
		Director.closeChildScene();
		return true;
	}

	@Override
	public float transitionIn() {
		IEaseFunction e = EaseCubicOut.getInstance();
		// Returns the slide duration so the Director waits this long before ending the transition.
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -Global.HEIGHT, 0, e));

		return Global.UI_TRANSITION_IN_TIME;
	}

	@Override
	public float transitionOut() {
		IEaseFunction e = EaseCubicIn.getInstance();
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, -Global.HEIGHT, e));
		return Global.UI_TRANSITION_OUT_TIME;
	}

	private float downY = 0f;
	private float orgY = 0f;
	private boolean autoScroll = true;

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// Touch areas such as the back button get the event first.
		if (super.onSceneTouchEvent(pSceneTouchEvent))
			return true;

		if (pSceneTouchEvent.isActionDown()) {
			downY = pSceneTouchEvent.getY();
			orgY = mText.getTextureRegion().getTextureY();
			autoScroll = false;
		} else if (pSceneTouchEvent.isActionMove()) {
			// Moving the finger up by 20 from downY raises texture Y by 20, so the text follows
			// the finger.
			float ny = orgY + downY - pSceneTouchEvent.getY();
			// Region height is CREDIT_HEIGHT, so the limit is 750. A value of 760 wraps to -375 +
			// 10 = -365, and anything below -375 is clamped.
			if (ny > mText.getTextureRegion().getHeight() + CREDIT_HEIGHT) {
				ny = -CREDIT_HEIGHT + (ny - mText.getTextureRegion().getHeight() - CREDIT_HEIGHT);
			} else if (ny < -CREDIT_HEIGHT) {
				ny = -CREDIT_HEIGHT;
			}
			mText.getTextureRegion().setTextureY(ny);
		} else {
			// Any action other than down or move, such as up or cancel, resumes auto-scroll.
			autoScroll = true;
		}

		return true;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (autoScroll) {
			ITextureRegion textTextureRegion = mText.getTextureRegion();
			// Auto-scroll wraps once Y passes the full texture height, a different bound from the
			// drag limit.
			if (textTextureRegion.getTextureY() > textTextureRegion.getTexture().getHeight()) {
				textTextureRegion.setTextureY(-CREDIT_HEIGHT);
			} else {
				textTextureRegion.setTextureY(textTextureRegion.getTextureY() + CREDIT_VELOCITY * pSecondsElapsed);
			}
		}
		mText.setAlpha(1);
	}
}
