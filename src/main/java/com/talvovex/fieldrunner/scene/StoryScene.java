/*
 * Swipeable story slideshow that lays its images side by side in one holder entity and scrolls the
 * holder horizontally. Dragging moves the holder with the finger. On release it snaps to the
 * previous or next image, and a tap with no drag advances. The touch handler keeps its state
 * across events in mCurrentImage, mDownX, mOrgX and mIsScroll. The next button opens
 * LevelSelectScene, and checkIfLastSlide makes it pulse only on the final image.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.SmoothSprite;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class StoryScene extends ExtendedScene {

	/**
	 * Gap in pixels between neighbouring images.
	 */
	private static final float SPACING = 5;
	/**
	 * Snap duration for a normal move. ELASTIC_TIME is used for the bounce back when a swipe goes
	 * past the first or last image.
	 */
	private static final float NORMAL_TIME = 0.5f;
	private static final float ELASTIC_TIME = 1.5f;

	private Entity mHolder;
	/**
	 * The array length sets the number of slides. mImagesBeginX must have the same length, and
	 * storyImages must hold at least this many regions.
	 */
	private SmoothSprite mImages[] = new SmoothSprite[1];
	private float mImagesBeginX[] = new float[1];
	/**
	 * Ends as the full strip width including one trailing gap. transitionOut uses it to push the
	 * strip off the left edge.
	 */
	private float mLastX;

	private boolean mIsScroll = false;
	/**
	 * Finger x and holder x captured on touch-down; a drag offsets the holder from mOrgX by the
	 * finger's travel since mDownX.
	 */
	private float mDownX = 0, mOrgX = 0;

	private int mCurrentImage;
	private ExtendedButton mSkipPlayButton;

	public StoryScene() {
		setBackground(new Background(Color.BLACK));

		mCurrentImage = 0;

		VertexBufferObjectManager vbo = Global.gameActivity
				.getVertexBufferObjectManager();

		mHolder = new Entity();
		this.attachChild(mHolder);

		mLastX = 0;
		for (int i = 0; i < mImages.length; i++) {
			ITextureRegion image = ResourcesManager.storyImages[i];

			mImages[i] = new SmoothSprite(0, 0, image, vbo);
			// Each image starts after the previous width plus SPACING, so with images 800 wide the
			// offsets are 0, 805 and 1610.
			mImagesBeginX[i] = mLastX;
			mImages[i].setX(mImagesBeginX[i]);
			mHolder.attachChild(mImages[i]);
			mLastX += image.getWidth() + SPACING;
		}

		mSkipPlayButton = new ExtendedButton(635, 400, ResourcesManager.nextButton,
				vbo);
		mSkipPlayButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Director.changeScene(new LevelSelectScene());
			}
		});
		this.attachChild(mSkipPlayButton);
		registerTouchArea(mSkipPlayButton);
	}

	@Override
	public float transitionIn() {
		IEaseFunction ease = EaseCubicOut.getInstance();
		// The strip slides in from the right edge to x 0 while the button rises from below the
		// screen to y 410.
		mHolder.registerEntityModifier(new MoveXModifier(Global.UI_TRANSITION_IN_TIME, Global.WIDTH, 0, ease));
		mSkipPlayButton.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, Global.HEIGHT,
				410, ease));
		return Global.UI_TRANSITION_IN_TIME;
	}

	@Override
	public float transitionOut() {
		IEaseFunction ease = EaseCubicIn.getInstance();
		// Slides from wherever the strip currently is to minus its full width, so every image
		// leaves to the left.
		mHolder.registerEntityModifier(new MoveXModifier(Global.UI_TRANSITION_OUT_TIME, mHolder.getX(),
				-mLastX, ease));
		// Stops the last-slide pulse so it does not run during the exit slide.
		mSkipPlayButton.clearEntityModifiers();
		mSkipPlayButton.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 410,
				Global.HEIGHT, ease));
		return Global.UI_TRANSITION_OUT_TIME;
	}

	@Override
	public boolean onBackPressed() {
		Director.changeScene(new LevelSelectScene());
		return true;
	}

	@Override
	public void show() {
		checkIfLastSlide();
		AdsHelper.hideAds();
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent event) {
		// The button's touch area gets the event first, and if it handles the event nothing here
		// runs.
		if (super.onSceneTouchEvent(event)) return true;

		// A release with no drag, before the last image, counts as a tap. The pre-increment
		// selects the next image before its offset is read.
		if (event.isActionUp() && mCurrentImage < mImagesBeginX.length - 1
				&& !mIsScroll) {
			// move on to the next image
			mHolder.registerEntityModifier(new MoveXModifier(NORMAL_TIME, mHolder
					.getX(), -mImagesBeginX[++mCurrentImage], EaseCubicOut
					.getInstance()));
		} else if (event.isActionDown()) {
			mDownX = event.getX();
			mOrgX = mHolder.getX();

			// Cancels any running snap, so a new drag starts from the holder's current position.
			mHolder.clearEntityModifiers();
		} else if (event.isActionMove()) {
			// Scrolling starts only after the finger moves more than 10 px, and once started it
			// continues until release.
			if (Math.abs(event.getX() - mDownX) > 10 || mIsScroll) {
				mIsScroll = true;
				mHolder.setX(mOrgX + (event.getX() - mDownX));
			} else {
				mIsScroll = false;
			}

		} else if (event.isActionUp() || event.isActionCancel() || event.isActionOutside()) {
			mIsScroll = false;
			// Direction comes from release versus press x: pressing at 300 and releasing at 500
			// goes back one image. A tap on the last image lands in the advance branch and is
			// clamped.
			if (event.getX() > mDownX) {
				// go back to the previous image
				mCurrentImage--;

				// Past the first image the index clamps to 0, and the strip bounces back
				// elastically instead of snapping.
				if (mCurrentImage < 0) {
					mCurrentImage = 0;
					mHolder.registerEntityModifier(new MoveXModifier(ELASTIC_TIME,
							mHolder.getX(), -mImagesBeginX[mCurrentImage],
							EaseElasticOut.getInstance()));
				} else {
					mHolder.registerEntityModifier(new MoveXModifier(NORMAL_TIME,
							mHolder.getX(), -mImagesBeginX[mCurrentImage],
							EaseCubicOut.getInstance()));
				}

			} else {
				// move on
				mCurrentImage++;
				// Past the last image the index clamps to the final one with the same elastic
				// bounce.
				if (mCurrentImage > mImagesBeginX.length - 1) {
					mCurrentImage = mImagesBeginX.length - 1;
					mHolder.registerEntityModifier(new MoveXModifier(ELASTIC_TIME,
							mHolder.getX(), -mImagesBeginX[mCurrentImage],
							EaseElasticOut.getInstance()));
				} else {
					mHolder.registerEntityModifier(new MoveXModifier(NORMAL_TIME,
							mHolder.getX(), -mImagesBeginX[mCurrentImage],
							EaseCubicOut.getInstance()));
				}

			}

			// Updates the button pulse to match the new index.
			checkIfLastSlide();
		}

		// Every touch is consumed, so nothing else receives it.
		return true;
	}

	private void checkIfLastSlide() {
		// On the last image the button loops between scale 1.0 and 1.3, 0.3 s each way. Otherwise
		// the scale is reset to 1, because clearing the pulse can stop it mid-growth.
		if (mCurrentImage == mImagesBeginX.length - 1) {
			mSkipPlayButton.clearEntityModifiers();
			mSkipPlayButton.registerEntityModifier(new LoopEntityModifier(
					new SequenceEntityModifier(new ScaleModifier(0.3f,
							1.0f, 1.3f), new ScaleModifier(
							0.3f, 1.3f, 1.0f))));
		} else {
			mSkipPlayButton.clearEntityModifiers();
			mSkipPlayButton.setScale(1);
		}
	}
}
