package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.Util;

import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicInOut;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Spin-the-wheel child scene. A spin costs 1500 points and the wheel stops on one of 16 segments
 * of 22.5 degrees; the segment number kept in mSegment picks the reward.
 */
public class MiniGameScene extends ExtendedScene {
	private Sprite mBase;
	private Sprite mCircleShadow;
	private Sprite mCircle;
	private Sprite mArrow;
	private ExtendedButton mButtonPlay;
	private boolean mIsDone;
	private float mAngle = 0;
	private float mStepAngle = 0;
	private int mSteps = 0;
	private int mSegment = 1;
	private int mPoint, mExtraLive;

	private Random mRandom = new Random();
	public Runnable onCloseMiniGame = null;

	private Text mTotalPointText;
	private Text mExtraLivesText;
	private Text mNoticeText;

	public MiniGameScene() {
		// The background is off so the scene under this child stays visible.
		setBackgroundEnabled(false);
		VertexBufferObjectManager vbo = Global.gameActivity
				.getVertexBufferObjectManager();

		mBase = new Sprite(18, 18.5f, ResourcesManager.minigameBase, vbo);
		attachChild(mBase);

		mCircleShadow = new Sprite(33, 52,
				ResourcesManager.minigameCircleShadow, vbo);
		attachChild(mCircleShadow);

		// Random start of 0 to 16 steps; step 16 is 360 degrees, which looks the same as 0. mSegment
		// is the step plus 1 (1 to 17), so (mSegment - 1) * 22.5 gives back mAngle.
		mAngle = mRandom.nextInt(17) * 22.5f;
		mSegment = (int) (mAngle / 22.5f) + 1;

		mCircle = new Sprite(0, 0, ResourcesManager.minigameCircle, vbo);
		mCircle.setPosition(30, 45);
		mCircle.setRotation(mAngle);
		attachChild(mCircle);

		mArrow = new Sprite(0, 0, ResourcesManager.minigameArrow, vbo);
		mArrow.setPosition(380, 190);
		attachChild(mArrow);

		mButtonPlay = new ExtendedButton(0, 0,
				ResourcesManager.minigamePlayButton, vbo);
		mButtonPlay.setPosition(183, 198);
		attachChild(mButtonPlay);
		registerTouchArea(mButtonPlay);

		// Idle pulse: scale 1 to 1.3 and back every 0.6 s, forever.
		mButtonPlay.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new ScaleModifier(0.3F, 1, 1.3F),
						new ScaleModifier(0.3F, 1.3F, 1))));

		mButtonPlay.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaX,
					float pTouchAreaY) {
				if (Config.getTotalPoint() >= Global.SHOP_MINIGAME_COST) { // enough points
					// The button is hidden and unregistered during the spin so it can't be pressed
					// twice; the finish listener restores both.
					unregisterTouchArea(mButtonPlay);
					mButtonPlay.setVisible(false);
					mNoticeText.setVisible(false);

					// 200 to 300 steps. For example, 209 steps make 4702.5 degrees, which is 13
					// turns plus 22.5. mStepAngle is read at click time, so assigning it after this
					// listener is set is fine.
					mSteps = mRandom.nextInt(101) + 200;
					mAngle = mSteps * mStepAngle;
					// The cost is saved before the spin starts; the back key is ignored while
					// mIsDone is false.
					mPoint = Config.getTotalPoint() - Global.SHOP_MINIGAME_COST;
					mIsDone = false;
					Config.saveTotalPoint(mPoint);
					mTotalPointText.setText(String.format(
							Global.STRING_TOTAL_POINT,
							String.valueOf(Config.getTotalPoint())));
					// The spin starts from the rest angle of the last spin, (mSegment - 1) * 22.5,
					// and ends at mAngle over 8 s.
					mCircle.registerEntityModifier(new RotationModifier(8, (mSegment-1)*22.5f,mAngle,
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {

								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									registerTouchArea(mButtonPlay);
									mButtonPlay.setVisible(true);
									// calculateSegment must run before reward, because it turns the
									// step count into the segment mSegment that reward reads.
									calculateSegment();
									reward();
									mTotalPointText
											.setText(String.format(
													Global.STRING_TOTAL_POINT,
													String.valueOf(Config
															.getTotalPoint())));
									mExtraLivesText
											.setText(String.format(
													Global.STRING_EXTRA_LIVES,
													String.valueOf(Config
															.getExtraLives())));
									mIsDone = true;
								}

							}, EaseCubicInOut.getInstance()));
				}
				else // not enough points
				{
					mNoticeText.setText(Global.STRING_MINIGAME_NOT_ENOUGH);
					mNoticeText.setColor(Color.RED);
					// Re-centred on a 720-wide line after each setText, since the width follows
					// the text.
					mNoticeText.setPosition(
							(Global.WIDTH - mNoticeText.getWidth()) / 2,
							425);
				}
			}
		});

		mStepAngle = 22.5F;
		mIsDone = true;

		mTotalPointText = new Text(410, 300, ResourcesManager.font25,
				String.format(Global.STRING_TOTAL_POINT,
						String.valueOf(Config.getTotalPoint())), 100, vbo);
		attachChild(mTotalPointText);

		mExtraLivesText = new Text(410, 325,
				ResourcesManager.font25, String.format(Global.STRING_EXTRA_LIVES,
						String.valueOf(Config.getExtraLives())), 100, vbo);
		attachChild(mExtraLivesText);
		
		mNoticeText = new Text(0, 0,
				ResourcesManager.font35, "", 100, vbo);
		attachChild(mNoticeText);

		Util.addBackButton(this, 610, 400, this);
	}

	/**
	 * Subtracts 16 from mSteps until it is 16 or less, leaving mSegment = (steps mod 16) + 1, in
	 * the range 1 to 16, which matches the final angle. For example, 209 ends at 1 and gives mSegment
	 * 2; 208 ends at 16 and gives 17, wrapped to 1. This consumes mSteps, and with 0 or fewer
	 * steps mSegment is left unchanged.
	 */
	public void calculateSegment() {

		int i = 0;
		while (i < mSteps) {
			mSteps -= 16;

			if (mSteps <= 16) {
				mSegment = mSteps + 1;
				if(mSegment>16)
				{
					mSegment=1;
				}
				break;
			}
		}

	}

	@Override
	public void show() {
	}
	
	@Override
	public boolean onBackPressed() {
		// Back closes the scene only when no spin is running, yet it always returns true, so the
		// key is consumed even mid-spin. onCloseMiniGame runs before the child scene closes.
		if (mIsDone) {
			if(onCloseMiniGame!=null){
				onCloseMiniGame.run();
			}
			Director.closeChildScene();
		}

		return true;
	}

	@Override
	public float transitionIn() {
		IEaseFunction e = EaseCubicOut.getInstance();
		// The scene drops in from 480 above its resting position.
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -Global.HEIGHT, 0, e));
		return Global.UI_TRANSITION_IN_TIME;
	}

	@Override
	public float transitionOut() {
		IEaseFunction e = EaseCubicIn.getInstance();
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, -Global.HEIGHT, e));
		return Global.UI_TRANSITION_OUT_TIME;
	}
	
	/**
	 * Maps mSegment 1 to 16 to a prize: 1, 4 and 9 give 2000 points; 3, 7, 11 and 15 give 1000; 5 and
	 * 13 give one extra life; 10 gives two; the remaining even numbers are misses. Any other value
	 * changes nothing but still pulses the current notice.
	 */
	public void reward(){
		mNoticeText.setColor(Color.YELLOW);
		switch(mSegment){
			case 1:
			case 4:
			case 9:
				mPoint = Config.getTotalPoint() + 2000;
				Config.saveTotalPoint(mPoint);
				mNoticeText.setText(String.format(Global.STRING_MINIGAME_BONUS_POINTS,String.valueOf(2000)));
				mNoticeText.setPosition(
						(Global.WIDTH - mNoticeText.getWidth()) / 2,
						425);
				mNoticeText.setVisible(true);
				break;
			case 3:
			case 7:
			case 11:
			case 15:
				mPoint = Config.getTotalPoint() + 1000;
				Config.saveTotalPoint(mPoint);
				mNoticeText.setText(String.format(Global.STRING_MINIGAME_BONUS_POINTS,String.valueOf(1000)));
				mNoticeText.setPosition(
						(Global.WIDTH - mNoticeText.getWidth()) / 2,
						425);
				mNoticeText.setVisible(true);
				break;
			case 5:
			case 13:
				mExtraLive = Config.getExtraLives() + 1;
				Config.saveExtraLives(mExtraLive);
				mNoticeText.setText(String.format(Global.STRING_MINIGAME_BONUS_LIVES,String.valueOf(1)));
				mNoticeText.setPosition(
						(Global.WIDTH - mNoticeText.getWidth()) / 2,
						425);
				mNoticeText.setVisible(true);
				break;
			case 10:
				mExtraLive = Config.getExtraLives() + 2;
				Config.saveExtraLives(mExtraLive);
				mNoticeText.setText(String.format(Global.STRING_MINIGAME_BONUS_LIVES,String.valueOf(2)));
				mNoticeText.setPosition(
						(Global.WIDTH - mNoticeText.getWidth()) / 2,
						425);
				mNoticeText.setVisible(true);
				break;
			case 2:
			case 6:
			case 8:
			case 12:
			case 14:
			case 16:
				mNoticeText.setText(Global.STRING_MINIGAME_MISSED);
				mNoticeText.setPosition(
						(Global.WIDTH - mNoticeText.getWidth()) / 2,
						425);
				mNoticeText.setVisible(true);
				break;
		}
		// Ten pulses of 0.6 s each, about 6 s in all.
		mNoticeText.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new ScaleModifier(0.3F, 1, 1.2F),
						new ScaleModifier(0.3F, 1.2F, 1)),10));
		
	}
}
