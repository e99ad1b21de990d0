/*
 * Shows a child panel listing the stored high score of every level and the endless high score,
 * with share and back buttons. Scores are read once in the constructor, so the panel keeps the
 * values from construction time. Sharing swaps the two buttons for a watermark and back again
 * through the two runnables handed to ShareHelper. Closing runs the caller's optional callback and
 * then closes the child scene.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.ShareHelper;
import com.talvovex.fieldrunner.common.Util;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class HighScoresScene extends ExtendedScene {

    private static final int NUM_LEVELS = Global.LEVELS_INFO.length;
    private Text[] mHighScoreTexts = new Text[NUM_LEVELS];
    private Text mEndlessScoreText;
    /**
     * Optional. When it is null, closing only closes the scene.
     */
    private Runnable mOnClose;
    private Sprite mBase;
    private Sprite mWaterMark;
    private ExtendedButton mShareButton;
    private ExtendedButton mBackButton;

    public HighScoresScene(final Runnable pOnClose) {
        setBackgroundEnabled(false);
        mOnClose = pOnClose;

        VertexBufferObjectManager vbo = Global.gameActivity
                .getVertexBufferObjectManager();

        // BASE
        mBase = new Sprite(18, 22, ResourcesManager.highScoresBase, vbo);
        attachChild(mBase);

        // HIGH SCORE TEXTS
        int[] scores = Config.getHighScores();
        for (int i = 0; i < NUM_LEVELS; i++) {
            // Levels fill columns of ten, 340 px apart, with rows 26 px apart. For example, level
            // index 13 lands in column 1 at x 470 and row 3 at y 251. The argument 10 sizes each
            // text for up to ten characters.
            mHighScoreTexts[i] = new Text(i / 10 * 340 + 130, 0,
                    ResourcesManager.font25, Global.STRING_HIGHSCORES_EMPTY, 10, vbo);
            // A stored score of zero keeps the empty-score string, so an unplayed level and a
            // score of zero look the same.
            if (scores[i] != 0)
                mHighScoreTexts[i].setText(String.valueOf(scores[i]));
            mHighScoreTexts[i].setY(i % 10 * 26 + 173);
            attachChild(mHighScoreTexts[i]);
        }

        // ENDLESS SCORE TEXT
        mEndlessScoreText = new Text(230, 98, ResourcesManager.font25Stroke,
                String.valueOf(Config.getEndlessHighScore()), vbo);
        attachChild(mEndlessScoreText);

        // SHARE BUTTON
        mShareButton = ShareHelper.addShareButton(620, 40, this, this,
                new Runnable() {
                    // Both runnables use mBackButton and mWaterMark, which are assigned later in
                    // this constructor, so they rely on ShareHelper running them only after
                    // construction. The first hides both buttons and shows the watermark; the
                    // second restores them.
                    @Override
                    public void run() {
                        mShareButton.setVisible(false);
                        mBackButton.setVisible(false);
                        mWaterMark.setVisible(true);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        mShareButton.setVisible(true);
                        mBackButton.setVisible(true);
                        mWaterMark.setVisible(false);
                    }
                });

        // BACK BUTTON
        mBackButton = Util.addBackButton(this, 610, 400, this);

        // WATER MARK
        mWaterMark = new Sprite(434, 95, ResourcesManager.waterMark, vbo);
        mWaterMark.setVisible(false);
        attachChild(mWaterMark);
    }

    @Override
    public void show() {
        AdsHelper.hideAds();
    }

    @Override
    public boolean onBackPressed() {
        // The callback runs before the child scene is closed.
        if (mOnClose != null) {
            mOnClose.run();
        }
        Director.closeChildScene();
        return true;
    }

    @Override
    public float transitionIn() {
        IEaseFunction e = EaseCubicOut.getInstance();
        // The whole panel drops from above the screen while the share button grows from zero
        // scale, with the same time and ease.
        registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -Global.HEIGHT, 0, e));
        mShareButton
                .registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
        return Global.UI_TRANSITION_IN_TIME;
    }

    @Override
    public float transitionOut() {
        IEaseFunction e = EaseCubicIn.getInstance();
        registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, -Global.HEIGHT, e));
        mShareButton
                .registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
        return Global.UI_TRANSITION_OUT_TIME;
    }

}
