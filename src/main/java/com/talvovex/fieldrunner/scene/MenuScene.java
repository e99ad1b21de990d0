/*
 * Builds the main menu: a four-layer scrolling background, the game title, five buttons, music and
 * sound toggles and a running player animation, all created once in the constructor. Play replaces
 * the scene with the story scene. High Scores and About animate the menu widgets away with
 * transitionOut and open a child scene whose callback runs transitionIn to bring them back. Rate
 * and More Games hand a URL to the platform through a view intent. The toggles read and save
 * Config flags on each press, and onManagedUpdate keeps the background scrolling on every frame.
 */
package com.talvovex.fieldrunner.scene;

import android.content.Intent;
import android.net.Uri;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.AudioManager;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.SmoothSprite;

import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MenuScene extends ExtendedScene {
	/**
	 * Kept as a field because onManagedUpdate resets its scroll speed on every frame.
	 */
	private AutoParallaxBackground mParallaxBackground;

	/**
	 * The title and all widgets are fields so transitionIn and transitionOut can attach modifiers
	 * to them after construction.
	 */
	private Sprite mTitle;

	private ExtendedButton mPlayButton;
	private ExtendedButton mHighScoresButton;
	private ExtendedButton mAboutButton;
	private ExtendedButton mRateButton;
	private ExtendedButton mMoreGamesButton;

	private TiledSprite mMusicToggleButton;
	private TiledSprite mSoundToggleButton;

	private AnimatedSprite mPlayerRunning;

	public MenuScene() {
		VertexBufferObjectManager vbo = Global.gameActivity
				.getVertexBufferObjectManager();

		// Background
		mParallaxBackground = new AutoParallaxBackground(0, 0, 0, 1);
		// Each layer's factor scales the shared parallax value, so at -300 per second the two back
		// layers move 60 px/s, the mountain 90 and the road 360, which gives the depth effect.
		mParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.2f,
				new SmoothSprite(0, 0, ResourcesManager.menuBackground, vbo)));
		mParallaxBackground
				.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.2F, new Sprite(0, 0,
						ResourcesManager.inGameParallaxBackgrounds[3], vbo)));
		mParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.3f,
				new Sprite(0, 334, ResourcesManager.menuFrontMountain, vbo)));
		mParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(1.2F,
				new Sprite(0, 170, ResourcesManager.menuRoad, vbo)));
		setBackground(mParallaxBackground);

		// Front
		mTitle = new Sprite(103, 20, ResourcesManager.gameTitle, vbo);
		attachChild(mTitle);

		mPlayButton = new ExtendedButton(60, 170, ResourcesManager.playButton,
				vbo);
		mPlayButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaX,
					float pTouchAreaY) {
				// Replaces the whole menu rather than stacking a child scene, so no transitionOut
				// runs here.
				Director.changeScene(new StoryScene());
			}
		});
		attachChild(mPlayButton);
		registerTouchArea(mPlayButton);

		mHighScoresButton = new ExtendedButton(630, 150,
				ResourcesManager.highScoresButton, vbo);
		mHighScoresButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaX,
					float pTouchAreaY) {
				// Widgets animate out first; the child scene gets a callback that animates them
				// back in, while this scene stays underneath as the parent.
				transitionOut();
				Director.setChildScene(MenuScene.this, new HighScoresScene(
						new Runnable() {
							@Override
							public void run() {
								transitionIn();
							}
						}), false);
			}
		});
		attachChild(mHighScoresButton);
		registerTouchArea(mHighScoresButton);

		mAboutButton = new ExtendedButton(630, 230,
				ResourcesManager.aboutButton, vbo);
		mAboutButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaX,
					float pTouchAreaY) {
				transitionOut();
				Director.setChildScene(MenuScene.this, new AboutScene(
						new Runnable() {
							@Override
							public void run() {
								transitionIn();
							}
						}), false);
			}
		});
		attachChild(mAboutButton);
		registerTouchArea(mAboutButton);

		mRateButton = new ExtendedButton(623, 310, ResourcesManager.rateButton,
				vbo);
		mRateButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaX,
					float pTouchAreaY) {
				// ACTION_VIEW with a parsed URI lets Android choose the app that handles the link;
				// it is launched from the game activity held in Global.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse(Global.URL_RATE_GAME));
				Global.gameActivity.startActivity(i);
			}
		});
		attachChild(mRateButton);
		registerTouchArea(mRateButton);

		mMoreGamesButton = new ExtendedButton(630, 390,
				ResourcesManager.moreGamesButton, vbo);
		mMoreGamesButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaX,
					float pTouchAreaY) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(Global.URL_MORE_GAMES));
				Global.gameActivity.startActivity(i);
			}
		});
		attachChild(mMoreGamesButton);
		registerTouchArea(mMoreGamesButton);

		mMusicToggleButton = new TiledSprite(5, 340,
				ResourcesManager.musicToggleButton, vbo) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the down event flips the state, so one tap toggles exactly once; other
				// touch actions fall through to the default handling, and the down event is
				// consumed by returning true.
				if (pSceneTouchEvent.isActionDown()) {
					// Tile 0 shows music on and tile 1 shows it off; the saved flag, the audio
					// state and the tile change together so they stay in step.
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
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		// Starts on the tile that matches the saved setting, with the same 0 for on and 1 for off
		// mapping as the touch handler.
		mMusicToggleButton.setCurrentTileIndex(Config.isMusic() ? 0 : 1);
		attachChild(mMusicToggleButton);
		registerTouchArea(mMusicToggleButton);

		mSoundToggleButton = new TiledSprite(45, 410,
				ResourcesManager.soundToggleButton, vbo) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Unlike the music toggle, only the saved flag and the tile change here; no
					// audio call is made on press.
					if (Config.isSound()) {
						Config.saveIsSound(false);
						setCurrentTileIndex(1);
					} else {
						Config.saveIsSound(true);
						setCurrentTileIndex(0);
					}
				} else {
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		mSoundToggleButton.setCurrentTileIndex(Config.isSound() ? 0 : 1);
		attachChild(mSoundToggleButton);
		registerTouchArea(mSoundToggleButton);

		mPlayerRunning = new AnimatedSprite(270, 190,
				ResourcesManager.bigPlayerRunning, vbo);
		// Each frame lasts 100 ms, and the animation loops by default.
		mPlayerRunning.animate(100L);
		attachChild(mPlayerRunning);
	}

	@Override
	public void show() {
		// Runs when the scene is shown: switches the background track to the menu music and shows
		// the banner ad at bottom centre.
		AudioManager.selectMusic(AudioManager.menuBackground);
		AdsHelper.showAdsBottomCenter();
	}

	@Override
	public float transitionIn() {
		// Cubic-out easing slows each widget as it arrives; each one starts out of view: the title
		// 100 px above the top, buttons and toggles at scale 0, and the player at x -133 off the
		// left edge.
		IEaseFunction e = EaseCubicOut.getInstance();
		mTitle.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_IN_TIME, -100, 20, e));
		mPlayButton.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
		mHighScoresButton
				.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
		mMoreGamesButton
				.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
		mRateButton.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
		mAboutButton.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
		mMusicToggleButton
				.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
		mSoundToggleButton
				.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_IN_TIME, 0, 1, e));
		mPlayerRunning.registerEntityModifier(new MoveXModifier(Global.UI_TRANSITION_IN_TIME, -133,
				270, e));
		// All modifiers here use the same duration, so this one returned value tells a caller how
		// long the whole entrance takes.
		return Global.UI_TRANSITION_IN_TIME;
	}

	@Override
	public float transitionOut() {
		// Mirror of transitionIn with cubic-in easing, except that the player runs off the right
		// edge to Global.WIDTH instead of back to the left.
		IEaseFunction e = EaseCubicIn.getInstance();
		mTitle.registerEntityModifier(new MoveYModifier(Global.UI_TRANSITION_OUT_TIME, 20, -100, e));
		mPlayButton.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
		mHighScoresButton
				.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
		mMoreGamesButton
				.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
		mRateButton.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
		mAboutButton.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
		mMusicToggleButton
				.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
		mSoundToggleButton
				.registerEntityModifier(new ScaleModifier(Global.UI_TRANSITION_OUT_TIME, 1, 0, e));
		mPlayerRunning
				.registerEntityModifier(new MoveXModifier(Global.UI_TRANSITION_OUT_TIME, 270, Global.WIDTH, e));
		return Global.UI_TRANSITION_OUT_TIME;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Set after the superclass update on every frame, so the scroll speed stays fixed at -300
		// per second whatever the constructor set.
		mParallaxBackground.setParallaxChangePerSecond(-300);
	}
}
