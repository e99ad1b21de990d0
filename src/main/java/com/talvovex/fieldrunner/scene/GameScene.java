/*
 * Runs one level of a side-scrolling runner. It builds the scene from a TMX map and scrolls the
 * map entity left by the player's horizontal speed each frame, instead of moving the player.
 * Collisions are then resolved against terrain, fall zones, items, enemies and checkpoints. Map
 * objects are loaded once into sorted master lists, copied into "remain" lists from the current
 * restart checkpoint, and promoted to "current" lists as the player reaches them; per-frame player
 * checks run only on the current lists. A death or a win pauses play and schedules a timer that
 * either restarts at the checkpoint through lostLive or opens the cleared or ending scene. Lives
 * are read from and saved to Config.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.AdsHelper;
import com.talvovex.fieldrunner.common.AudioManager;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.DebugLogger;
import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.ExtendedText;
import com.talvovex.fieldrunner.common.FPSHelper;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.SmoothSprite;
import com.talvovex.fieldrunner.common.Util;
import com.talvovex.fieldrunner.specific.CheckPoint;
import com.talvovex.fieldrunner.specific.DynamicEnemy;
import com.talvovex.fieldrunner.specific.EnvironmentEffect;
import com.talvovex.fieldrunner.specific.Item;
import com.talvovex.fieldrunner.specific.LevelInfo;
import com.talvovex.fieldrunner.specific.Player;
import com.talvovex.fieldrunner.specific.RankingHelper;
import com.talvovex.fieldrunner.specific.StaticEnemy;
import com.talvovex.fieldrunner.specific.Theme;
import com.talvovex.fieldrunner.thirdparty.ParallaxLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class GameScene extends ExtendedScene {

	// ===========================================================
	// Fields
	// ===========================================================

	protected static HashMap<LevelInfo, TMXTiledMap> mLoadedMaps = new HashMap<LevelInfo, TMXTiledMap>();

	protected TMXTiledMap mTMXTiledMap;

	/**
	 * Master lists holding every object of the loaded map, each sorted left to right by loadMap.
	 * They are pruned from the front when a checkpoint is passed, and setupAtNearestCheckPoint
	 * rebuilds the remain lists from them.
	 */
	protected LinkedList<Rectangle> mTerrains = new LinkedList<Rectangle>();
	protected LinkedList<Rectangle> mFallZones = new LinkedList<Rectangle>();
	protected LinkedList<CheckPoint> mCheckPoints = new LinkedList<CheckPoint>();
	protected LinkedList<Item.ItemHeader> mItemsHeader = new LinkedList<Item.ItemHeader>();
	protected LinkedList<StaticEnemy> mStaticEnemies = new LinkedList<StaticEnemy>();
	protected LinkedList<DynamicEnemy> mDynamicEnemies = new LinkedList<DynamicEnemy>();

	/**
	 * Objects the player has reached; these are the only lists the per-frame player checks iterate
	 * over, and passed or finished entries are dropped from them.
	 */
	protected LinkedList<Rectangle> mCurrentTerrains = new LinkedList<Rectangle>();
	protected LinkedList<Rectangle> mCurrentFallZones = new LinkedList<Rectangle>();
	protected LinkedList<Item> mCurrentItems = new LinkedList<Item>();
	protected LinkedList<StaticEnemy> mCurrentStaticEnemies = new LinkedList<StaticEnemy>();
	protected LinkedList<DynamicEnemy> mCurrentDynamicEnemies = new LinkedList<DynamicEnemy>();

	/**
	 * Objects ahead of the player, kept in left-to-right order so updateRemainObjects only ever
	 * has to look at the first entry to decide what to promote.
	 */
	protected LinkedList<Rectangle> mRemainTerrains = new LinkedList<Rectangle>();
	protected LinkedList<Rectangle> mRemainFallZones = new LinkedList<Rectangle>();
	protected LinkedList<Item.ItemHeader> mRemainItemsHeader = new LinkedList<Item.ItemHeader>();
	protected LinkedList<StaticEnemy> mRemainStaticEnemies = new LinkedList<StaticEnemy>();
	protected LinkedList<DynamicEnemy> mRemainDynamicEnemies = new LinkedList<DynamicEnemy>();

	/**
	 * Item sprites are taken from this pool and bound to an ItemHeader when the header comes into
	 * range, so only headers exist for the whole map.
	 */
	protected Item.ItemPool mItemPool = new Item.ItemPool();

	/**
	 * When true, passed objects are also detached from the map and passed dynamic enemies detached
	 * when done; when false they stay attached so a restart can reuse them.
	 */
	protected boolean mKillWhenPassed = false;
	/**
	 * Lets show() display ads only on its first call; later calls hide them.
	 */
	protected boolean mIsFirstShow = true;

	protected AutoParallaxBackground mParallaxBackground;
	protected Entity mMap;
	protected Player mPlayer;
	protected Entity mMapTop;
	protected Entity mMapHUD;
	protected ParallaxLayer mWaterTop;

	/**
	 * mIsEnded blocks touch input between a death or win and the next restart; mIsPaused stops
	 * scrolling and collision checks until the next touch release.
	 */
	protected boolean mIsEnded;
	protected boolean mIsPaused;

	/**
	 * mScore is what the HUD shows; mScoreAddition holds points earned but not yet counted, which
	 * updateScore moves into mScore a little each frame.
	 */
	protected int mScore;
	protected int mScoreAddition;

	// -------------------------
	// consider using extra lives or not

	protected boolean mIsUsingExtraLives;
	/**
	 * When set, lostLive never decrements lives or saves them. Bonus levels and unlimited mode
	 * start with it, and lostLive also sets it after showing the game-over scene, so no further
	 * life is charged in that scene.
	 */
	protected boolean mIsInfinityLives;
	/**
	 * Count from the pool chosen by mIsUsingExtraLives: basic lives saved per level, or the shared
	 * extra lives.
	 */
	protected int mLives;
	protected int mLivesConsumed;
	/**
	 * Raised by every fatal hit and cleared by lostLive in the non-infinity path. onBackPressed
	 * uses it to charge a life when the player quits during the death delay.
	 */
	protected boolean mIsDeadButNotDoneDeadEffect;

	// -------------------------

	protected int mCurrentdMapWidth;
	/**
	 * Sum of all item points in the map (10 for items with no usable point property), passed to
	 * the ranking together with the final score.
	 */
	protected int mMaximumPointInMap;

	/**
	 * Its Y is set to the camera's yMin every frame, so the HUD stays on screen when the camera
	 * rises.
	 */
	protected Entity mHUD;
	protected ExtendedText mStageTitleAlone;
	protected ExtendedText mStageTitleNumber;
	protected Sprite mLivesIcon;
	protected Text mLivesText;
	protected Sprite mScoreIcon;
	protected Text mScoreText;
	/**
	 * Scaled in X by the progress ratio; its scale centre is set to its left edge so it grows to
	 * the right.
	 */
	protected Sprite mProgressBar;
	protected Sprite mProgressPlayerBar;
	protected ExtendedButton mPauseButton;

	// ===========================================================
	// Constructors
	// ===========================================================

	public static void loadingToGame(final LevelInfo pLevelInfo) {
		// The constructor runs on a background thread, then the thread waits LOADING_WAIT_TIME
		// more seconds before the scene switch is posted to the engine's update thread, where
		// scene changes are made.
		Director.changeScene(new LoadingLevelScene());

		// build the game scene in the background, then switch to it on the
		// update thread
		new Thread() {
			@Override
			public void run() {
				final GameScene gameScene = new GameScene(pLevelInfo);
				try {
					sleep((long) (Global.LOADING_WAIT_TIME * 1000));
				} catch (InterruptedException e) {
				}
				Global.gameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						Director.changeScene(gameScene);
					}
				});
				interrupt();
			}
		}.start();
	}

	protected GameScene() {
		super();
	}

	/**
	 * Builds the whole scene synchronously: background, entity layers, lives, the map objects, the
	 * HUD and the starting player position.
	 */
	public GameScene(LevelInfo pLevelInfo) {
		super();

		final VertexBufferObjectManager vbo = Global.gameActivity
				.getVertexBufferObjectManager();

		// Set before anything else because loadMap, the HUD setup and the lives logic all read the
		// level through Global.currentLevelInfo.
		Global.currentLevelInfo = pLevelInfo;

		// -------------------------------
		// bg
		// -------------------------------

		mParallaxBackground = new AutoParallaxBackground(0, 0, 0, 1);
		// Each background texture is paired by index with its parallax factor, so the factor array
		// needs at least as many entries as the backgrounds. Only the first layer uses a
		// SmoothSprite.
		ITextureRegion[] bgs = pLevelInfo.getTheme().getBackgrounds();
		float[] bgPs = pLevelInfo.getTheme().getBackgroundsParallaxFactor();
		for (int i = 0; i < bgs.length; i++) {
			if (i == 0)
				mParallaxBackground
						.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(bgPs[i],
								new SmoothSprite(0, 0, bgs[i], vbo)));
			else
				mParallaxBackground
						.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(bgPs[i],
								new Sprite(0, 0, bgs[i], vbo)));
		}
		setBackground(mParallaxBackground);

		// -------------------------------
		// create objects. They will be
		// load later.
		// -------------------------------

		mMap = new Entity();
		this.attachChild(mMap);

		mPlayer = new Player(vbo);
		this.attachChild(mPlayer);

		mMapTop = new Entity();
		this.attachChild(mMapTop);

		mMapHUD = new Entity();
		this.attachChild(mMapHUD);

		// water
		mWaterTop = new ParallaxLayer(Global.gameCamera, true);
		// Two copies of the same water texture scroll at factors 3 and 2, giving two depths from
		// one image.
		mWaterTop
				.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(3.0f, new Sprite(0,
						447.0f, ResourcesManager.waterParallax, vbo)));
		mWaterTop.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(2.0f, new Sprite(0,
				447.0f, ResourcesManager.waterParallax, vbo)));
		this.attachChild(mWaterTop);

		// -------------------------------
		// load data - information
		// -------------------------------

		mIsEnded = false;
		// The run waits for the first touch release in onSceneTouchEvent before the player starts.
		mIsPaused = true;
		mScore = 0;
		mScoreAddition = 0;

		// check lives
		mIsUsingExtraLives = false;
		mIsInfinityLives = false;
		// Bonus levels and unlimited mode never consume lives. A normal level starts on its saved
		// basic lives and falls back to the shared extra lives when those are used up; for
		// example, 0 basic and 4 extra lives gives mLives 4 with mIsUsingExtraLives set.
		if (!Global.currentLevelInfo.isNormalLevel() || Config.isUnlimited()) {

			// bonus levels and unlimited mode play with infinity lives
			mLives = 0;
			mIsUsingExtraLives = true;
			mIsInfinityLives = true;

		} else {

			// normal level: start with the saved basic lives
			mLives = Config.getBasicLives(pLevelInfo.getIndex());

			// if basic lives are zero, use extra lives instead.
			if (mLives <= 0) {
				mIsUsingExtraLives = true;
				mLives = Config.getExtraLives();
			}

		}
		mLivesConsumed = 0;
		mIsDeadButNotDoneDeadEffect = false;

		mCurrentdMapWidth = 0;
		mMaximumPointInMap = 0;

		// Called with x start 0, which is the only case where checkpoints are created;
		// setupAtNearestCheckPoint below needs at least one of them.
		loadMap(pLevelInfo, 0);

		// -------------------------------
		// load data - HUD
		// -------------------------------

		mHUD = new Entity();
		this.attachChild(mHUD);

		pLevelInfo.getTheme().getEnvironmentEffect().setup(mHUD, mPlayer);

		mStageTitleAlone = new ExtendedText(ExtendedText.PositionRelation.TOP_CENTER, 360,
				5, ResourcesManager.font25Stroke, 32, Global.STRING_STAGE_ALONE, vbo);
		// Non-normal levels show a different title word but still show the index number below it.
		if (!Global.currentLevelInfo.isNormalLevel()) {
			mStageTitleAlone.setText(Global.STRING_HIDDEN_ALONE);
		}
		mHUD.attachChild(mStageTitleAlone);
		mStageTitleNumber = new ExtendedText(ExtendedText.PositionRelation.TOP_CENTER, 360,
				30, ResourcesManager.font42Stroke, 42,
				String.valueOf(Global.currentLevelInfo.getIndex() + 1), vbo);
		mHUD.attachChild(mStageTitleNumber);

		mLivesIcon = new Sprite(0, 5, ResourcesManager.lifesIcon, vbo);
		mHUD.attachChild(mLivesIcon);
		// The lives text is attached after the score text, so it draws above it; both texts hold
		// at most 10 characters.
		mLivesText = new Text(50, 20, ResourcesManager.font25Stroke,
				String.valueOf(mLives), 10, vbo);
		mLivesText.setColor(new Color(1, 1, 1));

		mScoreIcon = new Sprite(150, 5, ResourcesManager.scoreIcon, vbo);
		mHUD.attachChild(mScoreIcon);
		mScoreText = new Text(200, 20, ResourcesManager.font25Stroke,
				String.valueOf(mScore), 10, vbo);
		mScoreText.setColor(new Color(1, 1, 1));
		mHUD.attachChild(mScoreText);

		mHUD.attachChild(mLivesText);

		// Progress bar pieces are children of the back sprite, so their positions are relative to
		// it; the player marker is moved along it by updateHUD.
		Sprite progressBarBack = new Sprite(480, 15,
				ResourcesManager.progressBarBack, vbo);
		mProgressBar = new Sprite(2, 5, ResourcesManager.progressBar, vbo);
		mProgressBar.setScaleCenterX(0);
		progressBarBack.attachChild(mProgressBar);
		progressBarBack.attachChild(new Sprite(-3, 0,
				ResourcesManager.progressBarCover, vbo));
		mProgressPlayerBar = new Sprite(0, -10,
				ResourcesManager.progressPlayerBar, vbo);
		progressBarBack.attachChild(mProgressPlayerBar);
		mHUD.attachChild(progressBarBack);

		mPauseButton = new ExtendedButton(0, 427,
				ResourcesManager.pauseButton, vbo);
		mPauseButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				onPause();
			}
		});
		mHUD.attachChild(mPauseButton);
		// Registering the touch area lets the button consume touches, so onSceneTouchEvent sees a
		// handled event and does not also jump.
		this.registerTouchArea(mPauseButton);

		// Runs only after loadMap, because it divides by mCurrentdMapWidth.
		updateHUD();

		// -------------------------------
		// setup player position
		// -------------------------------

		setupAtNearestCheckPoint();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public boolean onBackPressed() {
		// Asks for confirmation; the confirm handler leaves to level select. Returning true marks
		// the back press as handled.
		String message;
		if (mIsInfinityLives)
			message = Global.STRING_BACK_WHEN_PLAY_INFINITY_ACTIVATED_MESSAGE;
		else
			message = Global.STRING_BACK_WHEN_PLAY_MESSAGE;
		UICreator.showDialog(Global.STRING_BACK_WHEN_PLAY_TITLE, message,
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {

						EnvironmentEffect.stopAll();
						// Quitting after a fatal hit but before lostLive has run would otherwise
						// skip the life charge, so one life is saved off here instead.
						// Infinite-life runs are exempt.
						if (mIsDeadButNotDoneDeadEffect) {
							if (!mIsInfinityLives) {
								if (mIsUsingExtraLives) {
									// reduce extra live
									Config.saveExtraLives(Config
											.getExtraLives() - 1);
								} else {
									// reduce basic lives
									Config.saveBasicLives(
											Global.currentLevelInfo.getIndex(),
											Config.getBasicLives(Global.currentLevelInfo
													.getIndex()) - 1);
								}
							}
						}
						Director.changeScene(new LevelSelectScene());
					}
				});
		return true;
	}

	@Override
	public void show() {

		// onPause hides this button while the pause scene is open, so it is shown again here.
		mPauseButton.setVisible(true);

		if (Global.currentLevelInfo.getTheme() == Theme.WINTER)
			AudioManager.selectMusic(AudioManager.winterBackground);
		else
			AudioManager.selectMusic(AudioManager.springBackground);

		// Ads are shown only on the first show; every later show hides them.
		if (mIsFirstShow) {
			mIsFirstShow = false;
			AdsHelper.showAdsBottomCenter();
		} else {
			AdsHelper.hideAds();
		}
	}

	@Override
	public void onPause() {
		// Guard keeps a second pause press from stacking another pause scene on top of an open
		// child scene.
		if (!this.hasChildScene()) {
			mHUD.setY(0);
			mPauseButton.setVisible(false);
			Director.setChildScene(this, new PauseScene());
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {

		// The parent update runs before the child-scene check, so child entities still update
		// while the game logic below is frozen by a pause, cleared or game-over scene.
		super.onManagedUpdate(pSecondsElapsed);

		if (this.hasChildScene())
			return;

		// Frame time is smoothed by FPSHelper and scaled by the debug factor; all movement and
		// scoring below use this value rather than the raw one.
		float aSecondsElapsed = FPSHelper
				.balanceDeltatime(pSecondsElapsed) * Global.debugDeltaFactor;

		// -------------------------------
		// set parallax bg
		// -------------------------------

		mParallaxBackground.setParallaxChangePerSecond(-mPlayer.getXSpeed()
				* Global.PARALLAX_BACKGROUND_FACTOR);
		mWaterTop.setParallaxChangePerSecond(-250f);

		// -------------------------------
		// set camera
		// -------------------------------

		if (mPlayer.getY() < Global.ABOVE_LINE_CAMERA) {
			float tmp = (mPlayer.getY() - Global.ABOVE_LINE_CAMERA) * 0.8f;
			Global.gameCamera.setYMin(tmp);
			Global.gameCamera.setYMax(Global.HEIGHT + tmp);
		} else {
			Global.gameCamera.setYMax(Global.HEIGHT);
			Global.gameCamera.setYMin(0);
		}
		// The HUD follows the camera's top edge, and the HUD map layers follow it vertically while
		// tracking the map horizontally below.
		mHUD.setY(Global.gameCamera.getYMin());
		mMapHUD.setY(mHUD.getY());

		// -------------------------------
		// check object
		// -------------------------------

		if (!mIsPaused) {

			updateScore(aSecondsElapsed);
			updateHUD();

			// -------------------------------
			// change map position
			// -------------------------------

			mMap.setX(mMap.getX() - mPlayer.getXSpeed() * aSecondsElapsed);
			mMapTop.setPosition(mMap);
			mMapHUD.setX(mMap.getX());

			// -------------------------------
			// check player state
			// -------------------------------

			if (mPlayer.getState() == Player.State.DEAD) {
				mIsPaused = true;
				mIsEnded = true;
				Global.gameActivity.getEngine().registerUpdateHandler(
						new TimerHandler(Global.WAIT_TIME_DEAD, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								Global.gameActivity.getEngine()
										.unregisterUpdateHandler(pTimerHandler);
								mScore += mScoreAddition;
								mScoreAddition = 0;
								updateHUD();
								lostLive();
							}
						}));

			} else if (mPlayer.getState() == Player.State.WIN) {
				mIsPaused = true;
				mIsEnded = true;
				Global.gameActivity.getEngine().registerUpdateHandler(
						new TimerHandler(Global.WAIT_TIME_FINISH, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								Global.gameActivity.getEngine()
										.unregisterUpdateHandler(pTimerHandler);
								mScore += mScoreAddition;
								mScoreAddition = 0;
								updateHUD();

								int rank;
								if (Global.currentLevelInfo.isNormalLevel()) {
									rank = RankingHelper.rank(mMaximumPointInMap,
											mScore, mLivesConsumed);
								} else {
									rank = RankingHelper.rankHidden(
											mMaximumPointInMap, mScore, mLivesConsumed);
								}
								final LevelClearedScene clearScene = new LevelClearedScene(
										Global.currentLevelInfo, mScore, rank);

								// the last normal level goes to the ending
								if (Global.currentLevelInfo.isNormalLevel()
										&& Global.currentLevelInfo.getIndex() == Global.LEVELS_INFO.length - 1) {
									Director.changeScene(new EndingScene(
											clearScene));
								} else {

									Director.setChildScene(GameScene.this,
											clearScene);
								}
							}
						}));
			} else {

				// Player bounds in map coordinates: screen X plus the distance the map has
				// scrolled. With player X 100 and map X -2000, pX is 2100. Math.abs assumes the
				// map X never goes above 0.
				float pX = mPlayer.getX() + Math.abs(mMap.getX());
				float pRX = mPlayer.getWidth() + pX;
				float pY = mPlayer.getY();
				float pBY = pY + mPlayer.getHeight();
				float pSX = mPlayer.getXSpeed();
				float pSY = mPlayer.getYSpeed();

				// Assumes the player is airborne until some terrain supports it. Each colliding
				// rectangle overwrites this flag, so the last colliding one in list order decides.
				boolean needToLanding = true;
				ListIterator<Rectangle> liRectangle = mCurrentTerrains
						.listIterator();

				// -------------------------------
				// check collide and remove old terrains
				// -------------------------------

				while (liRectangle.hasNext()) {
					Rectangle rect = liRectangle.next();

					if (mPlayer.collidesWith(rect)) {
						final float rectX = rect.getX();
						final float rectRX = rectX + rect.getWidth();
						final float rectY = rect.getY();
						final float rectBY = rectY + rect.getHeight();

						// A side hit is a vertical overlap deeper than COLLIDE_TERRAIN_Y_DELTA at
						// both edges while moving into the rectangle's side. It knocks the player
						// back, leaves a smoke puff and counts as fatal.
						if (pBY - Global.COLLIDE_TERRAIN_Y_DELTA > rectY && pY + Global.COLLIDE_TERRAIN_Y_DELTA < rectBY
								&& (pX < rectX && pSX > 0 || pRX > rectRX
										&& pSX < 0)) {
							mPlayer.fallBack();
							final AnimatedSprite smoke = new AnimatedSprite(
									pX,
									pY,
									ResourcesManager.smokeTerrain,
									Global.gameActivity
											.getVertexBufferObjectManager());

							// Plays once at 100 ms per frame and detaches itself when finished, so
							// no reference needs to be kept.
							smoke.animate(100, false,
									new AnimatedSprite.IAnimationListener() {
										@Override
										public void onAnimationStarted(
												AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
										}

										@Override
										public void onAnimationLoopFinished(
												AnimatedSprite pAnimatedSprite,
												int pRemainingLoopCount, int pInitialLoopCount) {
										}

										@Override
										public void onAnimationFrameChanged(
												AnimatedSprite pAnimatedSprite,
												int pOldFrameIndex, int pNewFrameIndex) {
										}

										@Override
										public void onAnimationFinished(
												AnimatedSprite pAnimatedSprite) {
											Util.safeDetach(smoke);
										}
									});

							mMap.attachChild(smoke);
							mIsDeadButNotDoneDeadEffect = true;
							needToLanding = false;

						} else if (pRX > rectX && pY < rectY && pSY > 0) {
							// landing
							mPlayer.setY(rectY - mPlayer.getHeight());
							mPlayer.landed();
							needToLanding = false;

						} else if (pBY > rectBY) {
							// hit above
							mPlayer.setY(rectBY);
							mPlayer.hitAbove();
							needToLanding = true;
						} else {
							needToLanding = false;
						}
					}

					// Terrain left SPACE_BEHIND_WIDTH behind the player leaves the current list
					// but stays in mTerrains, and so in the map, unless mKillWhenPassed is set.
					if ((pX - Global.SPACE_BEHIND_WIDTH) > rect.getX() + rect.getWidth()) {
						liRectangle.remove();
						if (mKillWhenPassed)
							rect.detachSelf();
					}
				}

				if (needToLanding) {
					mPlayer.landing();
				}

				// -------------------------------
				// handle fall zone
				// -------------------------------

				if (needToLanding) {
					liRectangle = mCurrentFallZones.listIterator();
					while (liRectangle.hasNext()) {
						Rectangle rect = liRectangle.next();
						if (mPlayer.collidesWith(rect)) {
							mPlayer.fall();
							mIsDeadButNotDoneDeadEffect = true;
							break;
						}

						if ((pX - Global.SPACE_BEHIND_WIDTH) > rect.getX() + rect.getWidth()) {
							liRectangle.remove();
							if (mKillWhenPassed)
								rect.detachSelf();
						}
					}
				}

				// -------------------------------
				// update items
				// -------------------------------

				ListIterator<Item> liItem = mCurrentItems.listIterator();
				while (liItem.hasNext()) {

					boolean doEat = false;
					Item item = liItem.next();
					if (mPlayer.collidesWith(item)) {
						item.eaten(mPlayer);
						doEat = true;
					}

					// With the magnet active, any uneaten non-energy item whose X is at most
					// MAGNET_RANGE_X past the player's left edge is eaten with a delay. It also
					// slides to the player's right edge and top over the same time.
					if (mPlayer.isMagnet() && !item.isEaten()
							&& !item.isEnergy() && item.getX() - pX <= Global.MAGNET_RANGE_X) {
						item.eaten(mPlayer, Global.MAGNET_MOVE_TO_PLAYER_TIME);
						item.registerEntityModifier(new MoveModifier(Global.MAGNET_MOVE_TO_PLAYER_TIME, item
								.getX(), pRX, item.getY(), pY));
						doEat = true;
					}

					// Points are queued for updateScore, and the header is marked eaten so
					// setupAtNearestCheckPoint drops it and the item does not reappear after a
					// restart.
					if (doEat) {
						mScoreAddition += item.getPoint();
						item.getHeader().eaten();
						liItem.remove();
					}

					if ((pX - Global.SPACE_BEHIND_WIDTH) > item.getX() + item.getWidth()) {
						item.trash();
						// Skipped when the item was already removed this iteration, since a second
						// ListIterator.remove() after one next() throws IllegalStateException.
						if (!doEat) {
							/*
							 * "liItem.remove()" will not remove item from map.
							 */
							liItem.remove();
						}
						if (mKillWhenPassed)
							mItemsHeader.remove(item);
					}
				}

				// -------------------------------
				// check enemy
				// -------------------------------
				ListIterator<StaticEnemy> liStaticEnemy = mCurrentStaticEnemies
						.listIterator();
				while (liStaticEnemy.hasNext()) {

					StaticEnemy senemy = liStaticEnemy.next();

					// Every collision calls hit() and deactive() on the enemy whatever its kind;
					// fire, plant, box and trap also raise the fatal flag.
					if (mPlayer.collidesWith(senemy)) {

						switch (senemy.getKind()) {
						// player is burning. Need to avoid or win.
						case FIRE:
							mPlayer.burned();
							mIsDeadButNotDoneDeadEffect = true;
							break;

						case PLANT:
							// Converts the plant's map X back to screen X by subtracting the
							// scroll, then centres the player on it and aligns their bottoms
							// before hiding the plant.
							mPlayer.setX(senemy.getX() - Math.abs(mMap.getX())
									+ (senemy.getWidth() - mPlayer.getWidth())
									/ 2f);
							mPlayer.setY(senemy.getY() + senemy.getHeight()
									- mPlayer.getHeight());
							senemy.setVisible(false);
							mPlayer.eaten();
							mIsDeadButNotDoneDeadEffect = true;
							break;

						case BOX:
							mPlayer.fallBack();
							mIsDeadButNotDoneDeadEffect = true;
							break;

						case TRAP:
							mPlayer.fallBack();
							mIsDeadButNotDoneDeadEffect = true;
							break;

						default:
							break;
						}

						senemy.hit();
						senemy.deactive();
					}

					// Called for every current static enemy each frame, including ones already
					// hit.
					senemy.updateWithPlayer(mPlayer, mMap);

					// Finished enemies are dropped from the current list only when mKillWhenPassed
					// is off; with it on they stay and are detached once passed.
					if (senemy.isDone() && !mKillWhenPassed) {
						liStaticEnemy.remove();
						continue;
					}

					if ((pX - Global.SPACE_BEHIND_WIDTH) > senemy.getX() + senemy.getWidth()) {
						if (mKillWhenPassed)
							senemy.detachSelf();
					}
				}

				// -------------------------------
				// check checkpoint
				// -------------------------------
				if (mCheckPoints.size() > 1) {
					if (pRX >= mCheckPoints.get(1).getBoxLeftX()) {

						mCheckPoints.get(1).pass(mProgressPlayerBar);
						mCheckPoints.remove(0);

						float behindSpace = Global.SPACE_BEHIND_WIDTH;

						// -------------------------------
						// remove old terrains
						// -------------------------------
						liRectangle = mTerrains.listIterator();
						while (liRectangle.hasNext()) {
							Rectangle t = liRectangle.next();
							if (t.getX() + t.getWidth() > pX - behindSpace) {
								break;
							}
							t.detachSelf();
							liRectangle.remove();
						}

						// -------------------------------
						// remove old fall-zone
						// -------------------------------
						liRectangle = mFallZones.listIterator();
						while (liRectangle.hasNext()) {
							Rectangle t = liRectangle.next();
							if (t.getX() + t.getWidth() > pX - behindSpace) {
								break;
							}
							t.detachSelf();
							liRectangle.remove();
						}

						// -------------------------------
						// remove old static enemies
						// -------------------------------
						liStaticEnemy = mStaticEnemies.listIterator();
						while (liStaticEnemy.hasNext()) {
							StaticEnemy t = liStaticEnemy.next();
							if (t.getX() + t.getWidth() > pX - behindSpace) {
								break;
							}
							t.detachSelf();
							liStaticEnemy.remove();
						}

						// -------------------------------
						// remove old dynamic enemies
						// -------------------------------
						ListIterator<DynamicEnemy> liDynamicEnemy = mDynamicEnemies
								.listIterator();
						while (liDynamicEnemy.hasNext()) {
							DynamicEnemy t = liDynamicEnemy.next();
							if (t.getX() + t.getWidth() > pX - behindSpace) {
								break;
							}
							t.detachSelf();
							liDynamicEnemy.remove();
						}

						// Only the final checkpoint is left. With three checkpoints, passing the
						// second leaves two and passing the last leaves one, which wins the level.
						if (mCheckPoints.size() == 1) {
							mPlayer.win();
						}
					}
				}

				// -------------------------------
				// update remain object
				// -------------------------------
				updateRemainObjects();

			}
		}

		// -------------------------------
		// update dynamic enemies
		// -------------------------------

		if (mPlayer.getState() != Player.State.IDLE) {
			ListIterator<DynamicEnemy> liDynamicEnemy = mCurrentDynamicEnemies
					.listIterator();
			while (liDynamicEnemy.hasNext()) {
				DynamicEnemy denemy = liDynamicEnemy.next();

				// -------------------------------
				// check collide with terrain
				// -------------------------------

				if (!denemy.isDone()) {
					boolean needToLanding = true;
					// Scans the full terrain list but only tests terrain overlapping the visible
					// window widened by the enemy's width. With map X -1000, cx is 1000 and the
					// window is 1000 - dw to 1000 + WIDTH + dw.
					for (Rectangle t : mTerrains) {

						float tlx = t.getX();
						float trx = tlx + t.getWidth();
						float dw = denemy.getWidth();
						float drx = denemy.getX() + dw;
						float cx = -mMap.getX();
						if (tlx - dw <= Global.WIDTH + cx && trx + dw >= cx) {

							if (denemy.collidesWith(t)) {
								// The enemy's right edge past the terrain's right edge with its
								// bottom deeper than the delta means it walked off the edge. It is
								// pushed to that edge and knocked back; any other overlap lands it
								// on top.
								if (drx > trx
										&& denemy.getY() + denemy.getHeight()
												- Global.COLLIDE_TERRAIN_Y_DELTA > t.getY()) {
									denemy.setX(trx);
									denemy.fallBack();
									needToLanding = false;
									break;
								} else {
									denemy.setY(t.getY() - denemy.getHeight());
									denemy.landed();
									needToLanding = false;
								}
							}
						}
					}

					// -------------------------------
					// check falling
					// -------------------------------

					if (needToLanding) {
						denemy.landing();
					}

					// -------------------------------
					// check fall zone
					// -------------------------------

					if (needToLanding) {
						for (Rectangle f : mFallZones) {
							if (denemy.collidesWith(f)) {
								denemy.fall();
								break;
							}
						}
					}

					// -------------------------------
					// check collide with player
					// -------------------------------

					if (!denemy.isHit() && mPlayer.collidesWith(denemy)) {
						mPlayer.fallBack();
						mIsDeadButNotDoneDeadEffect = true;
						denemy.hit();
					}
				}

				// Still updated when done, so it can finish its own state before being dropped
				// from the current list.
				denemy.updateWithPlayer(mPlayer, mMap);

				// dynamic enemies die
				if (denemy.isDone()) {
					liDynamicEnemy.remove();
					if (mKillWhenPassed)
						denemy.detachSelf();
				}
			}
		}

	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {

		// Buttons are handled first; a touch they consume never reaches the start and jump logic.
		boolean result = super.onSceneTouchEvent(pSceneTouchEvent);

		if (!mIsEnded && !hasChildScene() && !result) {
			// While paused, a finger release starts the run and hides ads; otherwise a finger
			// press jumps. Nothing reacts after a death or win until setupAtNearestCheckPoint
			// clears mIsEnded.
			if (mIsPaused && pSceneTouchEvent.isActionUp()) {
				mIsPaused = false;
				mPlayer.start();
				AdsHelper.hideAds();
			} else if (pSceneTouchEvent.isActionDown()) {
				mPlayer.jump();
			}
		}

		return result;
	}

	protected void setupAtNearestCheckPoint() {

		// The restart point is the first entry: the leftmost checkpoint at load time, and later
		// the last one passed.
		CheckPoint cp = mCheckPoints.get(0);
		final float cpX = cp.getX();

		// -------------------------------
		// setup map
		// -------------------------------

		mMap.setX(-cpX);
		mMapTop.setPosition(mMap);
		mMapHUD.setPosition(mMap);

		// -------------------------------
		// setup player
		// -------------------------------

		mPlayer.refresh(cp.getWidth(), cp.getHeight());

		// -------------------------------
		// clean checkpoint && progressbar
		// -------------------------------

		mCheckPoints.get(0).pass(mProgressPlayerBar);

		// -------------------------------
		// clean static enemies
		// -------------------------------

		for (StaticEnemy e : mStaticEnemies) {
			e.refresh();
		}

		// -------------------------------
		// clean dynamic enemies
		// -------------------------------

		for (DynamicEnemy e : mDynamicEnemies) {
			e.refresh();
		}

		// -------------------------------
		// clean remain & current objects
		// -------------------------------

		mRemainTerrains.clear();
		mRemainFallZones.clear();
		mRemainItemsHeader.clear();
		mRemainStaticEnemies.clear();
		mRemainDynamicEnemies.clear();

		mCurrentTerrains.clear();
		mCurrentFallZones.clear();
		mCurrentStaticEnemies.clear();
		mCurrentDynamicEnemies.clear();

		// Pooled item sprites in play are trashed before the list is cleared, so only their
		// headers carry over into the rebuild.
		for (Item i : mCurrentItems) {
			i.trash();
		}
		mCurrentItems.clear();

		// -------------------------------
		// refresh object
		// -------------------------------

		float behindSpace = Global.SPACE_BEHIND_WIDTH;

		// Objects reaching past the checkpoint minus behindSpace are copied in master order, so
		// the remain lists stay sorted left to right.
		for (Rectangle t : mTerrains) {
			if (t.getX() + t.getWidth() > cpX - behindSpace)
				mRemainTerrains.add(t);
		}

		for (Rectangle f : mFallZones) {
			if (f.getX() + f.getWidth() > cpX - behindSpace)
				mRemainFallZones.add(f);
		}

		// Item headers behind the checkpoint or already eaten are removed from the master list for
		// good, so eaten items never return on later restarts.
		Iterator<Item.ItemHeader> iht = mItemsHeader.iterator();
		while (iht.hasNext()) {
			Item.ItemHeader ih = iht.next();
			if (ih.getCenterX() > cpX - behindSpace && !ih.isEaten())
				mRemainItemsHeader.add(ih);
			else
				iht.remove();
		}

		for (StaticEnemy e : mStaticEnemies) {
			if (e.getX() + e.getWidth() > cpX - behindSpace)
				mRemainStaticEnemies.add(e);
		}

		for (DynamicEnemy e : mDynamicEnemies) {
			if (e.getX() + e.getWidth() > cpX - behindSpace)
				mRemainDynamicEnemies.add(e);
		}

		// Promotes objects already within reach of the restart position, then refreshes the HUD.
		updateRemainObjects();
		updateHUD();

		// Leaves play paused and input enabled, so the next touch release starts the new attempt.
		mIsPaused = true;
		mIsEnded = false;

		AdsHelper.showAdsBottomCenter();
	}

	protected void updateRemainObjects() {
		// -------------------------------
		// add more terrains
		// -------------------------------

		float pX = mPlayer.getX() + Math.abs(mMap.getX());
		float pRX = mPlayer.getWidth() + pX;

		while (!mRemainTerrains.isEmpty()
				&& pRX >= mRemainTerrains.getFirst().getX()) {
			mCurrentTerrains.add(mRemainTerrains.removeFirst());
		}

		// -------------------------------
		// add more fall-zone
		// -------------------------------

		while (!mRemainFallZones.isEmpty()
				&& pRX >= mRemainFallZones.getFirst().getX()) {
			mCurrentFallZones.add(mRemainFallZones.removeFirst());
		}

		// -------------------------------
		// add more items
		// -------------------------------

		boolean needSort = false;
		// Items are promoted SPACE_AHEAD_WIDTH early, by centre X, so they are on the map before
		// they come into view.
		while (!mRemainItemsHeader.isEmpty()
				&& pRX + Global.SPACE_AHEAD_WIDTH >= mRemainItemsHeader.getFirst().getCenterX()) {
			Item.ItemHeader i = mRemainItemsHeader.removeFirst();
			Item real = mItemPool.getAvailableItem(i);
			// A pooled item may still hang on another parent; it is detached and reattached to the
			// map only when needed.
			if (real.getParent() != mMap) {
				real.detachSelf();
				mMap.attachChild(real);
			}
			real.setHeader(i);
			// Z-index 1 places items above map children left at the default z-index; sortChildren
			// is requested only when at least one item was added.
			real.setZIndex(1);
			needSort = true;
			mCurrentItems.add(real);
		}
		if (needSort) {
			mMap.sortChildren(false);
		}

		// -------------------------------
		// add more static enemies
		// -------------------------------

		while (!mRemainStaticEnemies.isEmpty()
				&& pRX >= mRemainStaticEnemies.getFirst().getX()) {
			mCurrentStaticEnemies.add(mRemainStaticEnemies.getFirst());
			mRemainStaticEnemies.removeFirst();
		}

		// Beyond reach, the front remaining static enemy is updated and promoted if it reports
		// itself activated. The loop stops at the first one that is not, so activation is only
		// checked in map order.
		StaticEnemy firstStaticEnemy = null;
		do {
			if (!mRemainStaticEnemies.isEmpty()) {
				firstStaticEnemy = mRemainStaticEnemies.getFirst();
				firstStaticEnemy.updateWithPlayer(mPlayer, mMap);
				if (firstStaticEnemy.isActivated()) {
					mCurrentStaticEnemies.add(firstStaticEnemy);
					mRemainStaticEnemies.removeFirst();
				} else {
					firstStaticEnemy = null;
				}
			} else {
				firstStaticEnemy = null;
			}
		} while (firstStaticEnemy != null);

		// -------------------------------
		// add more dynamic enemies
		// -------------------------------
		DynamicEnemy firstDynamicEnemy = null;
		do {
			if (!mRemainDynamicEnemies.isEmpty()) {
				firstDynamicEnemy = mRemainDynamicEnemies.getFirst();
				firstDynamicEnemy.updateWithPlayer(mPlayer, mMap);
				if (firstDynamicEnemy.isActivated()) {
					mCurrentDynamicEnemies.add(firstDynamicEnemy);
					mRemainDynamicEnemies.removeFirst();
				} else {
					firstDynamicEnemy = null;
				}
			} else {
				firstDynamicEnemy = null;
			}
		} while (firstDynamicEnemy != null);
	}

	/**
	 * Loads the map from assets with the theme's single tileset; on a TMXLoadException it logs the
	 * error and returns null.
	 */
	protected static TMXTiledMap loadTMXTiledMap(String pMapPath, int pTheme) {

		final VertexBufferObjectManager vbo = Global.gameActivity
				.getVertexBufferObjectManager();

		TMXTiledMap map = null;
		try {
			TMXLoader tmxLoader = new TMXLoader(Global.gameActivity.getAssets(),
					Global.gameActivity.getEngine().getTextureManager(),
					TextureOptions.BILINEAR_PREMULTIPLYALPHA, vbo);
			tmxLoader
					.setSingleTileSet(ResourcesManager.themesTileSet[pTheme]);
			map = tmxLoader.loadFromAsset(pMapPath);

		} catch (TMXLoadException e) {
			DebugLogger.e(e.toString());
		}

		return map;
	}

	/**
	 * Object groups are read by index: 0 terrains, 1 fall zones, 2 checkpoints, 3 items, 4 static
	 * enemies and 5 dynamic enemies. pXStart shifts every layer and object to the right.
	 */
	protected void loadMap(LevelInfo pLevelInfo, int pXStart) {

		final VertexBufferObjectManager vbo = Global.gameActivity
				.getVertexBufferObjectManager();

		final String mapPath = pLevelInfo.getMapPath();

		// -------------------------------
		// load map objects
		// -------------------------------

		mTMXTiledMap = mLoadedMaps.get(pLevelInfo);
		if (mTMXTiledMap == null) {
			mTMXTiledMap = loadTMXTiledMap(mapPath, pLevelInfo.getTheme()
					.getThemeIndex());
		}

		// For example, 100 columns of 32-pixel tiles gives a width of 3200.
		mCurrentdMapWidth = mTMXTiledMap.getTileColumns()
				* mTMXTiledMap.getTileWidth();

		for (TMXLayer tmxLayer : mTMXTiledMap.getTMXLayers()) {

			tmxLayer.setIgnoreGlobalTileID(Global.currentLevelInfo.getTheme()
					.getGlobalIgnoreTileID());
			tmxLayer.submit();

			tmxLayer.setX(pXStart);
			// An entity can have only one parent, and a cached map's layers may still be attached
			// elsewhere, so each layer is detached before it is reattached.
			tmxLayer.detachSelf();

			// A layer marked front draws over the player, one marked hud follows the camera
			// vertically, and all other layers draw behind the player.
			if (tmxLayer.getTMXLayerProperties().containsTMXProperty("front",
					"true")) {

				mMapTop.attachChild(tmxLayer);
			} else if (tmxLayer.getTMXLayerProperties().containsTMXProperty(
					"hud", "true")) {

				mMapHUD.attachChild(tmxLayer);
			} else {

				mMap.attachChild(tmxLayer);
			}
		}

		final Comparator<IEntity> leftToRightComparator = new Comparator<IEntity>() {
			@Override
			public int compare(IEntity lhs, IEntity rhs) {
				// The difference is truncated to int, so positions less than 1 px apart compare
				// equal (10.4 against 10.9 gives 0); Collections.sort is stable, so such ties keep
				// map order.
				return (int) (lhs.getX() - rhs.getX());
			}
		};

		final Comparator<Item.ItemHeader> leftToRightHeaderComparator = new Comparator<Item.ItemHeader>() {
			@Override
			public int compare(Item.ItemHeader lhs, Item.ItemHeader rhs) {
				return (int) (lhs.getCenterX() - rhs.getCenterX());
			}
		};

		// -------------------------------
		// get all TMX stuff
		// -------------------------------

		ArrayList<TMXObjectGroup> tmxObjectGroups = mTMXTiledMap
				.getTMXObjectGroups();

		// -------------------------------
		// load terrains
		// -------------------------------

		for (TMXObject tt : tmxObjectGroups.get(0).getTMXObjects()) {
			Rectangle t = new Rectangle(tt.getX() + pXStart, tt.getY(),
					tt.getWidth(), tt.getHeight(), vbo);
			// Collision rectangles are invisible; the alpha only matters if they are made visible.
			t.setAlpha(Global.DEBUG_COLLIDE_BOX_ALPHA);
			t.setVisible(false);
			mMap.attachChild(t);
			mTerrains.add(t);
		}
		// sort to make sure left position appear before
		Collections.sort(mTerrains, leftToRightComparator);

		// -------------------------------
		// load fall-zone
		// -------------------------------

		for (TMXObject tfz : tmxObjectGroups.get(1).getTMXObjects()) {
			Rectangle fz = new Rectangle(tfz.getX() + pXStart, tfz.getY(),
					tfz.getWidth(), tfz.getHeight(), vbo);
			fz.setAlpha(Global.DEBUG_COLLIDE_BOX_ALPHA);
			fz.setVisible(false);
			mMap.attachChild(fz);
			mFallZones.add(fz);
		}
		// sort to make sure left position appear before
		Collections.sort(mFallZones, leftToRightComparator);

		// -------------------------------
		// load check point
		// -------------------------------

		// check point just belonged to first map
		if (pXStart == 0) {

			for (TMXObject tcp : tmxObjectGroups.get(2).getTMXObjects()) {
				CheckPoint cp = new CheckPoint(tcp.getX() + pXStart,
						tcp.getY(), tcp.getWidth(), tcp.getHeight(), vbo);
				mMap.attachChild(cp);
				mCheckPoints.add(cp);
			}
			// Sort to make sure left position appear before
			Collections.sort(mCheckPoints, leftToRightComparator);

			// set flag at last check point
			if (Global.currentLevelInfo.isNormalLevel()
					&& Global.currentLevelInfo.getIndex() == Global.LEVELS_INFO.length - 1) {
				mCheckPoints.getLast().setAsGameCheckPoint();
			} else {
				mCheckPoints.getLast().setAsLevelCheckPoint();
			}
		}

		// -------------------------------
		// load items
		// -------------------------------

		ArrayList<TMXObject> items = tmxObjectGroups.get(3).getTMXObjects();
		for (TMXObject ti : items) {
			// Headers store the object's centre; updateRemainObjects and setupAtNearestCheckPoint
			// compare against this centre X.
			Item.ItemHeader ih = new Item.ItemHeader(Item.Kind.fromName(ti.getName()),
					ti.getX() + pXStart + ti.getWidth() / 2, ti.getY()
							+ ti.getHeight() / 2, ti.getTMXObjectProperties());
			mItemsHeader.add(ih);

			int itemPoint = -1;
			for (TMXObjectProperty p : ti.getTMXObjectProperties()) {
				if (p.getName().equalsIgnoreCase("point")) {
					try {
						itemPoint = Integer.parseInt(p.getValue());
					} catch (Exception e) {
					}
					break;
				}
			}
			// A point property that is absent or fails to parse leaves -1, which counts as 10.
			// Items with 50, no property and "abc" add 50 + 10 + 10 = 70.
			mMaximumPointInMap += itemPoint == -1 ? 10 : itemPoint;
		}

		Collections.sort(mItemsHeader, leftToRightHeaderComparator);

		// -------------------------------
		// load static enemies
		// -------------------------------

		for (TMXObject te : tmxObjectGroups.get(4).getTMXObjects()) {
			// Static enemies are placed by the object's centre X and bottom Y; dynamic enemies
			// below use its left X and bottom Y.
			StaticEnemy e = new StaticEnemy(te.getX() + pXStart + te.getWidth()
					/ 2, te.getY() + te.getHeight(), vbo, StaticEnemy.Kind
					.fromName(te.getName()), te.getTMXObjectProperties());
			mMap.attachChild(e);
			mStaticEnemies.add(e);
		}
		// Sort to make sure left position appear before
		Collections.sort(mStaticEnemies, leftToRightComparator);

		// -------------------------------
		// load dynamic enemies
		// -------------------------------

		for (TMXObject te : tmxObjectGroups.get(5).getTMXObjects()) {
			DynamicEnemy e = new DynamicEnemy(te.getX() + pXStart, te.getY()
					+ te.getHeight(), vbo, DynamicEnemy.Kind.fromName(te
					.getName()), te.getTMXObjectProperties());
			mMap.attachChild(e);
			mDynamicEnemies.add(e);
		}
		// Sort to make sure left position appear before
		Collections.sort(mDynamicEnemies, leftToRightComparator);
	}

	protected void updateScore(float pSecondsElapsed) {

		if (mScoreAddition > 0) {

			// At 1000 points per second and a 0.016 s frame, 16 points move across, clamped to
			// what is pending. Truncation to int can move 0 on very short frames.
			int dt = (int) (pSecondsElapsed * Global.SCORE_DISPLAY_PER_SECOND);
			if (dt > mScoreAddition) {
				dt = mScoreAddition;
			}

			mScore += dt;
			mScoreAddition -= dt;

			// The score text grows with pending points, up to 1.5 times its size, and returns to 1
			// when this method counts the last pending point.
			float ratio = mScoreAddition / (float) Global.SCORE_ADDITION_SCALE_BASE;
			if (ratio > 0.5f) {
				ratio = 0.5f;
			}
			mScoreText.setScale(1 + ratio);
		}
	}

	protected void updateHUD() {

		// Shown as the infinity string, "0+extra" while on extra lives, or "basic+extra"
		// otherwise, e.g. "2+5".
		if (mIsInfinityLives)
			mLivesText.setText(Global.STRING_INFINITY_LIVES);
		else if (mIsUsingExtraLives)
			mLivesText.setText("0+" + mLives);
		else
			mLivesText.setText(mLives + "+" + Config.getExtraLives());

		mScoreText.setText(String.valueOf(mScore));

		// Scroll distance over map width; 1600 scrolled of 3200 gives 0.5, a half-filled bar and
		// the marker at half its width minus 5.
		float progressRatio = (-mMap.getX()) / mCurrentdMapWidth;
		mProgressBar.setScaleX(progressRatio);
		mProgressPlayerBar.setX(mProgressBar.getWidth() * progressRatio - 5);
	}

	protected void lostLive() {

		// Every death counts toward mLivesConsumed for ranking, even with infinite lives.
		int extraLives = Config.getExtraLives();
		mLivesConsumed += 1;

		if (!mIsInfinityLives) {

			// -------------------------------
			// update lives
			// -------------------------------

			if (mIsUsingExtraLives) {
				extraLives -= 1;
				mIsDeadButNotDoneDeadEffect = false;

				if (extraLives <= 0) {
					extraLives = 0;
				}
				Config.saveExtraLives(extraLives);
				mLives = extraLives;

			} else {
				// On basic lives one is subtracted and saved for the level. At 0 the run switches
				// to extra lives if any remain; with 1 basic and 2 extra lives this gives mLives 2
				// shown as "0+2".
				mLives -= 1;
				mIsDeadButNotDoneDeadEffect = false;

				Config.saveBasicLives(Global.currentLevelInfo.getIndex(), mLives);
				if (mLives <= 0) {
					mLives = 0;

					if (extraLives > 0) {
						mIsUsingExtraLives = true;
						mLives = extraLives;
					}
				}
			}
		}
		updateHUD();

		// -------------------------------
		// check lives
		// -------------------------------

		if (mLives <= 0 && !mIsInfinityLives) {
			Director.setChildScene(this, new GameOverScene(
					Global.currentLevelInfo.getIndex(), mScore));
			mLives = 0;
			mIsInfinityLives = true;

			this.registerUpdateHandler(new TimerHandler(0.01f,
					new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							unregisterUpdateHandler(pTimerHandler);
							setupAtNearestCheckPoint();
						}
					}));

		} else {
			setupAtNearestCheckPoint();
		}
	}

}
