/*
 * Shows the end-of-run screen for endless mode over the game scene. The stored high score is read
 * before the new score is saved, and a beaten record makes the score text flash white and yellow.
 * Level select and back both clear the preloaded endless maps, stop environment effects and open
 * level select. Play again builds a new endless scene at once. Transitions slide the whole scene
 * vertically while a black layer fades and slides in the opposite direction.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.ExtendedText;
import com.talvovex.fieldrunner.common.Global;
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

public class EndlessOverScene extends ExtendedScene {
	// Instance
	private ExtendedText mScoreText;

	private Sprite mBlack;
	private Sprite mBase;
	private ExtendedButton mLevelSelectButton;
	private ExtendedButton mPlayAgainButton;

	public EndlessOverScene(int pScore) {
		// The scene is shown as a child of the game scene, so without its own background the game
		// stays visible behind it.
		setBackgroundEnabled(false);
		// Read before saving because the comparison below needs the previous value. With old 120
		// and new 150 the score flashes; with equal scores it does not.
		int oldScore = Config.getEndlessHighScore();
		Config.saveEndlessHighScore(pScore);

		// Get vertex buffer object manager
		VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();

		// Create other objects
		mBlack = new Sprite(0, 0, ResourcesManager.blackBackground, vbo);
		attachChild(mBlack);
		mBase = new Sprite(52.5f, 28.5f, ResourcesManager.endlessBase, vbo);
		attachChild(mBase);

		mScoreText = new ExtendedText(ExtendedText.PositionRelation.TOP_CENTER, 500, 160, ResourcesManager.font42, 64, String.valueOf(pScore), vbo);
		attachChild(mScoreText);

		// Create buttons
		mLevelSelectButton = new ExtendedButton(427, 281, ResourcesManager.levelSelectButton, vbo);
		attachChild(mLevelSelectButton);
		// Without registration the button would receive no touches.
		registerTouchArea(mLevelSelectButton);
		mLevelSelectButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Reuses the back-key path so both exits do the same cleanup.
				onBackPressed();
			}
		});
		mPlayAgainButton = new ExtendedButton(527, 282, ResourcesManager.playAgainButton, vbo);
		attachChild(mPlayAgainButton);
		registerTouchArea(mPlayAgainButton);
		mPlayAgainButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// This skips loadingToGame, so it depends on the endless maps still being loaded;
				// only the level-select path clears them.
				Director.changeScene(new GameEndlessScene());
			}
		});

		// Highlight new record score
		if (pScore > oldScore) {
			// Loops forever, with 0.2 s to yellow and 0.2 s back, a 0.4 s cycle.
			mScoreText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ColorModifier(0.2f, Color.WHITE, Color.YELLOW), new ColorModifier(0.2f, Color.YELLOW, Color.WHITE))));
		}
	}

	@Override
	public void show() {
	}

	@Override
	public boolean onBackPressed() {
		GameEndlessScene.clearLoadedMaps();
		EnvironmentEffect.stopAll();
		Director.changeScene(new LevelSelectScene());
		return true;
	}

	@Override
	public float transitionIn() {
		IEaseFunction e = EaseCubicOut.getInstance();
		// The black layer fades in while rising from the bottom, and the scene drops from -HEIGHT
		// to 0. The returned time equals the modifiers' duration.
		mBlack.registerEntityModifier(new AlphaModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
		mBlack.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, Global.HEIGHT, 0, e));
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -Global.HEIGHT, 0, e));
		return Global.UI_TRANSITION_IN_TIME;
	}

	@Override
	public float transitionOut() {
		IEaseFunction e = EaseCubicIn.getInstance();
		// Mirrors transitionIn with ease-in curves: the black layer fades and sinks while the
		// scene moves back up off screen.
		mBlack.registerEntityModifier(new AlphaModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
		mBlack.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, Global.HEIGHT, e));
		registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 0, -Global.HEIGHT, e));
		return Global.UI_TRANSITION_OUT_TIME;
	}

}
