/*
 * Shows a horizontal strip of guide images that the player pages through by tapping or dragging,
 * with a button that starts the first level. Every guide sprite sits in one holder entity. A page
 * is shown by moving the holder to minus that guide's start x, so all paging is done by animating
 * the holder's x. The touch handler follows a drag from its down point, then snaps to the
 * neighbouring guide on release, bouncing elastically when it goes past either end.
 * checkIfLastSlide() runs on show and after each release, so the button pulses while the last
 * guide is selected.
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

public class GuideScene extends ExtendedScene {

    /**
     * Seconds for an ordinary snap between guides. ELASTIC_TIME is the longer bounce used when a
     * release would go past the first or last guide.
     */
    private static final float NORMAL_TIME = 0.5f;
    private static final float ELASTIC_TIME = 1.5f;
    /**
     * Horizontal gap in pixels between neighbouring guides.
     */
    private static final float SPACING = 20;

    /**
     * The array length sets the guide count. mGuides and mGuidesBeginX are parallel and must stay
     * the same length, because the constructor fills both with one index, and
     * ResourcesManager.guideImages needs at least that many regions.
     */
    private SmoothSprite[] mGuides = new SmoothSprite[1];
    /**
     * Index of the selected guide. The clamps on release keep it within 0 to length minus 1.
     */
    private int mCurrentGuide;
    private float[] mGuidesBeginX = new float[1];
    private ExtendedButton mSkipPlayButton;
    /**
     * Non-null only while the pulse loop is registered on the skip button. checkIfLastSlide uses
     * it so that a second loop is never stacked on the first.
     */
    private LoopEntityModifier mPulse;
    private Entity mHolder;
    /**
     * After the constructor it holds the strip's full width plus one trailing gap. transitionOut
     * slides the holder to minus this value to push every guide off the left edge.
     */
    private float mLastX;
    /**
     * Set once a drag passes 10 px and cleared on release. mDownX and mOrgX hold the touch x and
     * holder x at the last down event, which form the base of the drag.
     */
    private boolean mIsScroll = false;
    private float mDownX = 0;
    private float mOrgX = 0;

    public GuideScene() {

        // BACKGROUND
        setBackground(new Background(Color.BLACK));

        // INITIAL VARIABLE
        mCurrentGuide = 0;

        VertexBufferObjectManager vbo = Global.gameActivity
                .getVertexBufferObjectManager();

        // HOLDER
        mHolder = new Entity();
        attachChild(mHolder);
        mLastX = 0;

        // ADD GUIDES
        for (int i = 0; i < mGuides.length; i++) {
            ITextureRegion region = ResourcesManager.guideImages[i];
            mGuides[i] = new SmoothSprite(0, 0, region, vbo);
            mGuidesBeginX[i] = mLastX;
            mGuides[i].setX(mLastX);
            mHolder.attachChild(mGuides[i]);
            mLastX += region.getWidth() + SPACING;
        }

        // SKIP PLAY BUTTON
        mSkipPlayButton = new ExtendedButton(635, 410,
                ResourcesManager.nextButton, vbo);
        mSkipPlayButton
                .setOnClickListener(new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                            float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        // Switch to game
                        GameScene.loadingToGame(Global.LEVELS_INFO[0]);
                    }
                });
        attachChild(mSkipPlayButton);
        registerTouchArea(mSkipPlayButton);

    }

    @Override
    public void show() {
        // Starts the pulse at once if the guide shown first is already the last one.
        checkIfLastSlide();
        AdsHelper.hideAds();
    }

    @Override
    public boolean onBackPressed() {
        Director.changeScene(new LevelSelectScene());
        return true;
    }

    @Override
    public float transitionIn() {
        IEaseFunction e = EaseCubicOut.getInstance();
        // The holder slides in from the right edge while the button rises from the bottom to its
        // resting y of 410, the y set in the constructor.
        mHolder.registerEntityModifier(new MoveXModifier(Global.UI_TRANSITION_IN_TIME, Global.WIDTH, 0, e));
        mSkipPlayButton.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, Global.HEIGHT,
                410, e));
        return Global.UI_TRANSITION_IN_TIME;
    }

    @Override
    public float transitionOut() {
        IEaseFunction e = EaseCubicIn.getInstance();
        // Starts from the holder's current x, wherever a drag or snap left it.
        mHolder.registerEntityModifier(new MoveXModifier(Global.UI_TRANSITION_OUT_TIME, mHolder.getX(),
                -mLastX, e));
        // Stops the pulse loop before the button slides out.
        mSkipPlayButton.clearEntityModifiers();
        mSkipPlayButton.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 410,
                Global.HEIGHT, e));
        return Global.UI_TRANSITION_OUT_TIME;
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        // Touch areas such as the skip button get the event first, and only touches they do not
        // claim page the guides.
        if (super.onSceneTouchEvent(pSceneTouchEvent)) {
            return true;
        }

        // This check comes before the general release branch below. A release without a drag,
        // while any guide after the current one exists, therefore advances by exactly one,
        // whatever the finger's position. The pre-increment picks the next guide's start x.
        if (pSceneTouchEvent.isActionUp()
                && mCurrentGuide < mGuidesBeginX.length - 1 && !mIsScroll) {
            // Tap without scrolling moves to the next guide
            mHolder.registerEntityModifier(new MoveXModifier(NORMAL_TIME,
                    mHolder.getX(), -mGuidesBeginX[++mCurrentGuide],
                    EaseCubicOut.getInstance()));
        } else if (pSceneTouchEvent.isActionDown()) {
            mDownX = pSceneTouchEvent.getX();
            mOrgX = mHolder.getX();
            // Clearing the holder's modifiers stops any snap in progress, so the drag continues
            // from the strip's current x, saved in mOrgX.
            mHolder.clearEntityModifiers();
        } else if (pSceneTouchEvent.isActionMove()) {
            // The 10 px threshold separates a tap from a drag, and once mIsScroll is set, the OR
            // keeps it set for the rest of the gesture. The holder follows the finger by its
            // distance from the down point. For example, down at 300 and now at 250 moves a holder
            // that began at -820 to -870.
            if (Math.abs(pSceneTouchEvent.getX() - mDownX) > 10f || mIsScroll) {
                mIsScroll = true;
                mHolder.setX(mOrgX + (pSceneTouchEvent.getX() - mDownX));
            } else
                mIsScroll = false;
        } else if (pSceneTouchEvent.isActionUp()
                || pSceneTouchEvent.isActionCancel()
                || pSceneTouchEvent.isActionOutside()) {
            // This branch is reached by any cancel or outside event, by a release after a drag,
            // and by a tap on the last guide. The direction comes only from where the finger ended
            // compared with where it went down. Ending right of it steps back; anything else,
            // including a zero-distance tap, steps forward.
            mIsScroll = false;
            if (pSceneTouchEvent.getX() > mDownX) {
                mCurrentGuide--;
                // Past an end the index is clamped and the holder snaps back with the elastic
                // ease. For example, releasing a rightward drag on guide 0 drives the index to -1,
                // resets it to 0 and bounces the holder back to x 0.
                if (mCurrentGuide < 0) {
                    mCurrentGuide = 0;
                    mHolder.registerEntityModifier(new MoveXModifier(
                            ELASTIC_TIME, mHolder.getX(),
                            -mGuidesBeginX[mCurrentGuide], EaseElasticOut
                                    .getInstance()));
                } else {
                    mHolder.registerEntityModifier(new MoveXModifier(
                            NORMAL_TIME, mHolder.getX(),
                            -mGuidesBeginX[mCurrentGuide], EaseCubicOut
                                    .getInstance()));
                }
            } else {
                mCurrentGuide++;
                if (mCurrentGuide > mGuidesBeginX.length - 1) {
                    mCurrentGuide = mGuidesBeginX.length - 1;
                    mHolder.registerEntityModifier(new MoveXModifier(
                            ELASTIC_TIME, mHolder.getX(),
                            -mGuidesBeginX[mCurrentGuide], EaseElasticOut
                                    .getInstance()));
                } else {
                    mHolder.registerEntityModifier(new MoveXModifier(
                            NORMAL_TIME, mHolder.getX(),
                            -mGuidesBeginX[mCurrentGuide], EaseCubicOut
                                    .getInstance()));
                }
            }
            // Updates the skip button's pulse for the guide just selected.
            checkIfLastSlide();
        }

        return true;
    }

    private void checkIfLastSlide() {
        // On the last page the button pulses from scale 1 to 1.3 and back, 0.6 s per cycle; one
        // pulse loop runs however often the page is reached. Otherwise its scale is reset to 1.
        if (mCurrentGuide == mGuidesBeginX.length - 1) {
            if (mPulse == null) {
                mPulse = new LoopEntityModifier(new SequenceEntityModifier(
                        new ScaleModifier(0.3f, 1f, 1.3f), new ScaleModifier(0.3f, 1.3f, 1f)));
                mSkipPlayButton.registerEntityModifier(mPulse);
            }
        } else {
            mSkipPlayButton.clearEntityModifiers();
            mSkipPlayButton.setScale(1f);
            mPulse = null;
        }
    }

}
