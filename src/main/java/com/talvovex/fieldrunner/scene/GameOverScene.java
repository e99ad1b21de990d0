/*
 * Builds the game-over overlay for one level run: it records the run's score, shows that score and
 * the player's point total, and offers a level-select button and an infinite-lives purchase
 * button. The constructor does all the saving once. It compares the run with the stored level
 * score and adds only the improvement to the total points. show() refreshes the total text and
 * shows a bottom ad. onBackPressed() leaves for the level select scene, and the level select
 * button calls it too. The transition methods slide the panel while the black backdrop stays fixed
 * on screen.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.ExtendedText;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.PurchaseHelper;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.specific.EnvironmentEffect;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class GameOverScene extends ExtendedScene {

    private Sprite mBlack;
    private Sprite mBase;
    private ExtendedText mScoreText;
    private ExtendedButton mLevelSelectButton;
    private ExtendedButton mInfinitiveLivesButton;
    private ExtendedText mTotalPointText;

    public GameOverScene(int pLevelIndex, int pScore) {
        // With the scene background off, only the black sprite and the sprites drawn in front of
        // it cover whatever lies beneath this scene.
        setBackgroundEnabled(false);

        // The high score is saved on its own, apart from the level score compared below, whatever
        // that comparison finds.
        Config.saveHighScore(pLevelIndex, pScore);

        VertexBufferObjectManager vbo = Global.gameActivity
                .getVertexBufferObjectManager();

        // BACKGROUND
        mBlack = new Sprite(0, 0, ResourcesManager.blackBackground, vbo);
        attachChild(mBlack);

        // BASE
        mBase = new Sprite(67, 40.5f, ResourcesManager.levelFailedBase, vbo);
        attachChild(mBase);

        // SCORE TEXT
        mScoreText = new ExtendedText(
                ExtendedText.PositionRelation.TOP_CENTER, 500, 150,
                ResourcesManager.font42, 64, String.valueOf(pScore), vbo);
        attachChild(mScoreText);

        // LEVEL SELECT BUTTON
        mLevelSelectButton = new ExtendedButton(427, 281,
                ResourcesManager.levelSelectButton, vbo);
        attachChild(mLevelSelectButton);
        registerTouchArea(mLevelSelectButton);
        mLevelSelectButton
                .setOnClickListener(new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                            float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        // Sends the button through the back-key path, so both ways out stop
                        // environment effects before the scene changes.
                        onBackPressed();
                    }
                });

        // INFINITIVE LIVES BUTTON
        mInfinitiveLivesButton = new ExtendedButton(527, 282,
                ResourcesManager.infinityLivesButton, vbo);
        attachChild(mInfinitiveLivesButton);
        registerTouchArea(mInfinitiveLivesButton);
        mInfinitiveLivesButton
                .setOnClickListener(new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                            float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        // Purchase infinite lives, then close this scene
                        PurchaseHelper
                                .purchaseLevelInfinitiveLives(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posting to the engine's update thread keeps the scene
                                        // close on that thread, whichever thread PurchaseHelper
                                        // runs this callback on.
                                        Global.gameActivity.runOnUpdateThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Director.closeChildScene();
                                            }
                                        });
                                    }

                                });
                    }
                });

        // TOTAL POINT TEXT
        mTotalPointText = new ExtendedText(
                ExtendedText.PositionRelation.TOP_CENTER, 500, 235,
                ResourcesManager.font25, 35, String.valueOf(pScore), vbo);
        attachChild(mTotalPointText);

        // LEVEL SCORE ANIMATION
        int prevLevelScore = Config.getLevelScore(pLevelIndex);
        if (pScore > prevLevelScore) {
            // Save score
            int addition = pScore - prevLevelScore;
            Config.saveLevelScore(pLevelIndex, pScore);
            Config.saveTotalPoint(Config.getTotalPoint() + addition);
            // A new level best makes the score text loop without end, white to yellow and back,
            // 0.2 s each way.
            mScoreText.registerEntityModifier(new LoopEntityModifier(
                    new SequenceEntityModifier(new ColorModifier(0.2f,
                            Color.WHITE, Color.YELLOW), new ColorModifier(
                            0.2f, Color.YELLOW, Color.WHITE))));
            // Reads the total back after the save above, so the shown value includes the addition.
            mTotalPointText.setText(String.format(Global.STRING_TOTAL_POINT,
                    String.valueOf(Config.getTotalPoint())));
        } else {
            mTotalPointText.setText(String.format(Global.STRING_TOTAL_POINT,
                    String.valueOf(Config.getTotalPoint())));
        }

    }

    @Override
    public void show() {
        // Update total point text
        mTotalPointText.setText(String.format(Global.STRING_TOTAL_POINT,
                String.valueOf(Config.getTotalPoint())));
        AdsHelper.showAdsBottomCenter();
    }

    @Override
    public boolean onBackPressed() {
        EnvironmentEffect.stopAll();
        Director.changeScene(new LevelSelectScene());
        // Returning true marks the back key as handled.
        return true;
    }

    @Override
    public float transitionIn() {
        IEaseFunction e = EaseCubicOut.getInstance();
        // The scene moves from -HEIGHT to 0 while the black sprite, its child, moves from HEIGHT
        // to 0 with the same time and ease. Their offsets cancel at every frame, so the backdrop
        // stays in place and only fades in while the panel drops down.
        mBlack.registerEntityModifier(new AlphaModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
        mBlack.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, Global.HEIGHT, 0, e));
        registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -Global.HEIGHT, 0, e));
        // Returns the modifier duration so the caller knows how long the transition lasts.
        return Global.UI_TRANSITION_IN_TIME;
    }

    @Override
    public float transitionOut() {
        IEaseFunction e = EaseCubicIn.getInstance();
        // Mirrors transitionIn: the offsets cancel again, so the backdrop fades out in place while
        // the panel rises off the top.
        mBlack.registerEntityModifier(new AlphaModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
        mBlack.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, Global.HEIGHT, e));
        registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, -Global.HEIGHT, e));
        return Global.UI_TRANSITION_OUT_TIME;
    }

}
