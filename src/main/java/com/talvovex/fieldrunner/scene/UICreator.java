/*
 * Builds dialogs and shows each as a child scene over whichever scene Director reports as topmost,
 * passing the pModalUpdate flag through to Director.setChildScene. Each helper builds a BaseDialog
 * from an OK and a Cancel listener. The plain and message variants supply listeners that call
 * Director.closeChildScene. BaseDialog lays out a background, a centered title, a word-wrapped
 * message and two buttons. It starts at scale zero and grows or shrinks through its transition
 * methods, which return their durations.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;

import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class UICreator {

	/**
	 * The caller supplies only the OK action; the cancel button and the back key, which BaseDialog
	 * routes to the cancel listener, just close the dialog.
	 */
	public static void showDialog(String pTitle, String pMessage,
			ButtonSprite.OnClickListener pButtonOKOnClickListener, boolean pModalUpdate) {
		BaseDialog dialog = new BaseDialog(pTitle, pMessage,
				pButtonOKOnClickListener,
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						Director.closeChildScene();
					}
				});
		Director.setChildScene(Director.getTopMostScene(), dialog, pModalUpdate);
	}

	public static void showDialog(String pTitle, String pMessage,
			ButtonSprite.OnClickListener pButtonOKOnClickListener) {
		showDialog(pTitle, pMessage, pButtonOKOnClickListener, true);
	}

	public static void showOKCancelDialog(String pTitle, String pMessage,
			ButtonSprite.OnClickListener pButtonOKOnClickListener,
			ButtonSprite.OnClickListener pButtonCancelOnClickListener, boolean pModalUpdate) {
		BaseDialog dialog = new BaseDialog(pTitle, pMessage,
				pButtonOKOnClickListener, pButtonCancelOnClickListener);
		Director.setChildScene(Director.getTopMostScene(), dialog, pModalUpdate);
	}

	/**
	 * Uses the same yes and no button images as showOKCancelDialog, with pModalUpdate fixed to
	 * true.
	 */
	public static void showYesNoDialog(String pTitle, String pMessage,
			ButtonSprite.OnClickListener pButtonOKOnClickListener,
			ButtonSprite.OnClickListener pButtonCancelOnClickListener) {
		showOKCancelDialog(pTitle, pMessage, pButtonOKOnClickListener,
				pButtonCancelOnClickListener, true);
	}

	public static void showMessageDialog(String pTitle, String pMessage,
			boolean pModalUpdate) {
		// One listener serves both buttons, so OK, the hidden cancel button and the back key all
		// just close the dialog.
		ButtonSprite.OnClickListener tListenerToCloseDialog = new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Director.closeChildScene();
			}
		};

		BaseDialog dialog = new BaseDialog(pTitle, pMessage,
				tListenerToCloseDialog, tListenerToCloseDialog);

		// Replace the yes/no pair with a single centered OK button
		dialog.mCancelButton.setVisible(false);
		dialog.mOKButton.setVisible(false);

		// The replacement sits at x 299.5, near the midpoint 300 of the pair's positions 210 and
		// 390; the field now points at it, while the original yes button stays attached but
		// hidden.
		dialog.mOKButton = new ExtendedButton(299.5f, 320,
				ResourcesManager.okButton, Global.gameActivity
						.getVertexBufferObjectManager());
		dialog.mOKButton.setOnClickListener(tListenerToCloseDialog);
		dialog.attachChild(dialog.mOKButton);
		dialog.registerTouchArea(dialog.mOKButton);

		Director.setChildScene(Director.getTopMostScene(), dialog, pModalUpdate);
	}

	/**
	 * mCancelClickListener is kept separately so onBackPressed can invoke the cancel action
	 * without a real touch.
	 */
	private static class BaseDialog extends ExtendedScene {
		private Sprite mDialog;
		private Text mTitleText;
		private Text mMessageText;
		public ExtendedButton mOKButton;
		public ExtendedButton mCancelButton;
		private ButtonSprite.OnClickListener mCancelClickListener;

		public BaseDialog(String pTitle, String pMessage,
				ButtonSprite.OnClickListener pButtonOKOnClickListener,
				ButtonSprite.OnClickListener pButtonCancelOnClickListener) {

			super();

			// With the background off, the scene underneath stays visible around the dialog.
			this.setBackgroundEnabled(false);
			
			mCancelClickListener = pButtonCancelOnClickListener;

			VertexBufferObjectManager tVBO = Global.gameActivity
					.getVertexBufferObjectManager();

			// background
			mDialog = new Sprite(145.5f, 95, ResourcesManager.dialogBackground, tVBO);
			this.attachChild(mDialog);

			this.mTitleText = new Text(0, 110,
					ResourcesManager.font35, pTitle, tVBO);
			// Centers the title on x 360, the same x used as the scale center; a 200-pixel-wide
			// title starts at 260.
			this.mTitleText.setX(360 - this.mTitleText.getWidth() / 2);
			this.mTitleText.setColor(Color.WHITE);
			this.attachChild(this.mTitleText);

			this.mMessageText = new Text(165, 170,
					ResourcesManager.font25, pMessage,
					tVBO);
			this.mMessageText.setAutoWrap(AutoWrap.WORDS);
			// The message starts at x 165 and wraps on word boundaries at 400 pixels, so it
			// reaches at most x 565.
			this.mMessageText.setAutoWrapWidth(400);
			this.mMessageText.setColor(Color.BLACK);
			this.attachChild(this.mMessageText);

			mOKButton = new ExtendedButton(210, 320,
					ResourcesManager.yesButton, tVBO);
			mOKButton.setOnClickListener(pButtonOKOnClickListener);
			this.attachChild(mOKButton);
			this.registerTouchArea(mOKButton);

			mCancelButton = new ExtendedButton(390, 320,
					ResourcesManager.noButton, tVBO);
			mCancelButton.setOnClickListener(pButtonCancelOnClickListener);
			this.attachChild(mCancelButton);
			this.registerTouchArea(mCancelButton);

			// Animation
			setScaleCenter(360, 240);
			setScale(0.0f);
		}

		@Override
		public float transitionIn() {
			IEaseFunction easeFunction = EaseCubicOut.getInstance();
			// Cubic ease-out scales from 0 to 1 over UI_TRANSITION_IN_TIME, and that same duration
			// is returned.
			registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_IN_TIME, 0.0f, 1.0f, easeFunction));
			return Global.UI_TRANSITION_IN_TIME;
		}
		
		@Override
		public float transitionOut() {
			IEaseFunction easeFunction = EaseCubicIn.getInstance();
			// Mirror of transitionIn, shrinking to zero with cubic ease-in.
			registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_OUT_TIME, 1.0f, 0.0f, easeFunction));
			return Global.UI_TRANSITION_OUT_TIME;
		}

		@Override
		public boolean onBackPressed() {
			// The back key acts like a tap on Cancel, passing the cancel button and zero touch
			// coordinates.
			mCancelClickListener.onClick(mCancelButton, 0, 0);
			return true;
		}

	}

}
