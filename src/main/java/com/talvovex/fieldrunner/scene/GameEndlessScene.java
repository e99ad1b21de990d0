/*
 * Runs endless mode by chaining preloaded TMX map parts along the x axis. loadingToGame loads
 * every part and the cave map on a background thread into the shared mLoadedMaps, then switches to
 * the new scene on the update thread. Each frame, onManagedUpdate appends the next part once the
 * player nears the end of the loaded content, and detaches old layers once they are far behind.
 * When the player reaches the new part, Global.currentLevelInfo switches to it, and the
 * backgrounds and environment effect are replaced only if the theme changed. A cave is placed
 * between parts, and losing the single life opens EndlessOverScene.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.ExtendedButton;
import com.talvovex.fieldrunner.common.ExtendedText;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.SmoothSprite;
import com.talvovex.fieldrunner.specific.CheckPoint;
import com.talvovex.fieldrunner.specific.DynamicEnemy;
import com.talvovex.fieldrunner.specific.EnvironmentEffect;
import com.talvovex.fieldrunner.specific.Item;
import com.talvovex.fieldrunner.specific.LevelInfo;
import com.talvovex.fieldrunner.specific.Player;
import com.talvovex.fieldrunner.specific.StaticEnemy;
import com.talvovex.fieldrunner.thirdparty.ParallaxLayer;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class GameEndlessScene extends GameScene {
	// Static
	private static final int CAVE_INDEX = -1;
	private static final Random rand = new Random(System.currentTimeMillis());

	// Instance
	protected LinkedList<TMXLayer> mTMXLayersToRemove = new LinkedList<TMXLayer>();

	/**
	 * Set when the newly loaded part has a different theme from the active one; it triggers the
	 * background and effect switch.
	 */
	protected boolean mNeedChangeTheme;
	/**
	 * Even values make the next pick the cave; odd values choose the next group of parts.
	 */
	protected int mEndlessProgress;
	protected int mCurrentPartIndex;
	/**
	 * World x where the next part will be placed; it grows by each loaded map's pixel width.
	 */
	protected int mNextPartX;
	/**
	 * Part already loaded but not yet active; null once it becomes current.
	 */
	protected LevelInfo mNextLevelInfo;

	public static void loadingToGame() {
		Director.changeScene(new LoadingLevelScene());
		new Thread() {
			public void run() {
				// Maps are keyed by LevelInfo, so clearing first drops maps from an earlier
				// session.
				mLoadedMaps.clear();
				for (int i = 0; i < Global.endlessPartsInfo.length; i++) {
					LevelInfo info = Global.endlessPartsInfo[i];
					mLoadedMaps.put(info, loadTMXTiledMap(info.getMapPath(), info.getTheme().getThemeIndex()));
				}
				mLoadedMaps.put(Global.endlessCaveInfo, loadTMXTiledMap(Global.endlessCaveInfo.getMapPath(), Global.endlessCaveInfo.getTheme().getThemeIndex()));

				// Create main game stage at end
				final GameEndlessScene gameScene = new GameEndlessScene();
				// The scene is built on the loading thread but switched in on the update thread.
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

	public static void clearLoadedMaps() {
		mLoadedMaps.clear();
	}

	public GameEndlessScene() {
		VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();

		// The first part is always 0 or 1.
		mCurrentPartIndex = rand.nextInt(2);
		// Setup current default level info
		Global.currentLevelInfo = Global.endlessPartsInfo[mCurrentPartIndex];

		mNextLevelInfo = null;
		mNextPartX = 0;
		mNeedChangeTheme = true;
		mEndlessProgress = 0;
		mKillWhenPassed = true;

		// Create background
		mParallaxBackground = new AutoParallaxBackground(0, 0, 0, 1f);
		setBackground(mParallaxBackground);
		mMap = new Entity();
		attachChild(mMap);
		mPlayer = new Player(vbo);
		attachChild(mPlayer);
		mMapTop = new Entity();
		attachChild(mMapTop);
		mMapHUD = new Entity();
		attachChild(mMapHUD);
		mWaterTop = new ParallaxLayer(Global.gameCamera, true);
		mWaterTop.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(3, new Sprite(0, Global.HEIGHT - 33, ResourcesManager.waterParallax, vbo)));
		mWaterTop.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(2, new Sprite(0, Global.HEIGHT - 33, ResourcesManager.waterParallax, vbo)));
		attachChild(mWaterTop);

		// Reset game stats
		mIsEnded = false;
		mIsPaused = true;
		mScore = 0;
		mScoreAddition = 0;
		mIsUsingExtraLives = false;
		mIsInfinityLives = false;
		// A single life, so the first lost life ends the run through lostLive.
		mLives = 1;
		mIsDeadButNotDoneDeadEffect = false;
		mCurrentdMapWidth = 0;

		// Load part 1
		loadNextPart();

		// Create HUD
		mHUD = new Entity();
		attachChild(mHUD);
		mStageTitleAlone = new ExtendedText(ExtendedText.PositionRelation.TOP_CENTER, 360, 0, ResourcesManager.font42Stroke, 52, Global.STRING_STAGE_ENDLESS, vbo);
		mHUD.attachChild(mStageTitleAlone);
		mScoreIcon = new Sprite(0, 5, ResourcesManager.scoreIcon, vbo);
		mHUD.attachChild(mScoreIcon);
		mScoreText = new Text(55, 20, ResourcesManager.font25Stroke, String.valueOf(mScore), 10, vbo);
		mScoreText.setColor(new Color(1, 1, 1));
		mHUD.attachChild(mScoreText);
		mPauseButton = new ExtendedButton(0, 427, ResourcesManager.pauseButton, vbo);
		mPauseButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				onPause();
			}
		});
		mHUD.attachChild(mPauseButton);
		registerTouchArea(mPauseButton);
		updateHUD();

		setupAtNearestCheckPoint();
	}

	@Override
	public boolean onBackPressed() {
		UICreator.showDialog(Global.STRING_BACK_WHEN_PLAY_TITLE, Global.STRING_BACK_WHEN_PLAY_MESSAGE, new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				EnvironmentEffect.stopAll();
				clearLoadedMaps();
				Director.changeScene(new LevelSelectScene());
			}
		});
		return true;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		final float behindSpace = Global.SPACE_BEHIND_WIDTH;
		// The map scrolls left, so the player's world x is screen x plus |map x|; for example 200
		// + 3000 = 3200.
		float pX = mPlayer.getX() + Math.abs(mMap.getX());
		// The next part is loaded once the player is within ENDLESS_CAVE_AHEAD_WIDTH of the end of
		// the loaded content.
		if (pX + Global.ENDLESS_CAVE_AHEAD_WIDTH > mNextPartX) {
			ListIterator<TMXLayer> it = mTMXLayersToRemove.listIterator();
			while (it.hasNext()) {
				TMXLayer layer = it.next();
				// A layer is dropped once its right edge is more than SPACE_BEHIND_WIDTH behind
				// the player.
				if (layer.getX() + layer.getWidth() < pX - behindSpace) {
					layer.detachSelf();
					it.remove();
				}
			}
			// Pruning runs before loadNextPart queues the current part's layers, so those layers
			// stay until at least the next load.
			loadNextPart();
			// if not same theme, call stop
			if (mNeedChangeTheme) {
				// The active level info is still the previous part here, so its effect stops as
				// soon as a part with another theme is loaded.
				Global.currentLevelInfo.getTheme().getEnvironmentEffect().stop();
			}
		} else if (mNextLevelInfo != null && ((mNextPartX - mCurrentdMapWidth) == 0//
				|| ((Global.currentLevelInfo.getIndex() != CAVE_INDEX) && pX >= (mNextPartX - mCurrentdMapWidth + Global.ENDLESS_CAVE_BEHIND_WIDTH))// 
				|| ((Global.currentLevelInfo.getIndex() == CAVE_INDEX) && pX >= (mNextPartX - mCurrentdMapWidth - Global.ENDLESS_CAVE_AHEAD_WIDTH)))) {
			// switch active level info to next level info
			Global.currentLevelInfo = mNextLevelInfo;
			// Clearing it makes the switch happen once per part.
			mNextLevelInfo = null;
			// if same theme, dont touch background
			if (mNeedChangeTheme) {
				mNeedChangeTheme = false;
				VertexBufferObjectManager vbo = Global.gameActivity.getVertexBufferObjectManager();
				ITextureRegion[] textures = Global.currentLevelInfo.getTheme().getBackgrounds();
				float[] parallaxFactors = Global.currentLevelInfo.getTheme().getBackgroundsParallaxFactor();
				for (int i = 0; i < textures.length; i++) {
					if (i == 0) {
						// The first, farthest layer uses SmoothSprite, as in EndingScene; the rest
						// use plain Sprite.
						mParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(parallaxFactors[i], new SmoothSprite(0, 0, textures[i], vbo)));
					} else {
						mParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(parallaxFactors[i], new Sprite(0, 0, textures[i], vbo)));
					}
				}
				// call setup now. cuz GameScene received a new Environment Effect or a new theme
				Global.currentLevelInfo.getTheme().getEnvironmentEffect().setup(mHUD, mPlayer);
			}
		}

	}

	/**
	 * Queues the current map's layers for removal, loads the chosen part at mNextPartX, advances
	 * mNextPartX, and picks the part after it.
	 */
	protected void loadNextPart() {
		// remove current part
		if (mTMXTiledMap != null) {
			for (TMXLayer tmxLayer : mTMXTiledMap.getTMXLayers()) {
				mTMXLayersToRemove.add(tmxLayer);
			}
		}
		// The per-part lists are emptied so loadMap refills them with only the new part's objects,
		// which are then appended to the remain lists at the end.
		mTerrains.clear();
		mFallZones.clear();
		mStaticEnemies.clear();
		mDynamicEnemies.clear();
		mItemsHeader.clear();

		// setup for next level info
		if (mCurrentPartIndex != CAVE_INDEX) {
			mNextLevelInfo = Global.endlessPartsInfo[mCurrentPartIndex];
		} else {
			// cave
			mNextLevelInfo = Global.endlessCaveInfo;
		}

		// load next part
		loadMap(mNextLevelInfo, mNextPartX);

		// setup for next part x
		// Needs the map preloaded by loadingToGame. Example: 100 columns of 32 px move mNextPartX
		// on by 3200.
		mNextPartX += mLoadedMaps.get(mNextLevelInfo).getTileColumns() * mLoadedMaps.get(mNextLevelInfo).getTileWidth();

		// Trace: progress 0 loads part 0 or 1, then sets the cave and becomes 1. After the cave,
		// case 1 picks the other first part and sets 2. From there the order is cave, part 2 or 3
		// twice, part 5 twice, then part 7 or 8 twice, with a cave between each, and case 13
		// restarts the cycle at 2.
		if (mEndlessProgress % 2 == 0) {
			mCurrentPartIndex = CAVE_INDEX;
			mEndlessProgress++;
		} else {
			switch (mEndlessProgress) {
			case 1:
				// The index holds the cave now; the first part is still the current level.
				mCurrentPartIndex = 1 - Global.currentLevelInfo.getIndex();
				// part 1 is 0 or 1
				mEndlessProgress = 2;
				break;
			case 3:
				mCurrentPartIndex = rand.nextInt(2) + 2; // part 2,3
				mEndlessProgress = 4;
				break;
			case 5:
				mCurrentPartIndex = rand.nextInt(2) + 2; // part 2,3
				mEndlessProgress = 6;
				break;
			case 7:
				// nextInt(1) is always 0, so this always picks part 5.
				mCurrentPartIndex = rand.nextInt(1) + 5; // part 5
				mEndlessProgress = 8;
				break;
			case 9:
				mCurrentPartIndex = rand.nextInt(1) + 5; // part 5
				mEndlessProgress = 10;
				break;
			case 11:
				mCurrentPartIndex = rand.nextInt(2) + 7; // part 7,8
				mEndlessProgress = 12;
				break;
			case 13:
				mCurrentPartIndex = rand.nextInt(2) + 7; // part 7,8
				mEndlessProgress = 2;
				break;
			}
		}

		// Themes are compared by reference, and the flag is only ever set here, never cleared.
		if (mNextLevelInfo.getTheme() != Global.currentLevelInfo.getTheme()) {
			mNeedChangeTheme = true;
		}

		// update current remain objects to all arrays
		for (Rectangle t : mTerrains) {
			mRemainTerrains.add(t);
		}
		for (Rectangle f : mFallZones) {
			mRemainFallZones.add(f);
		}
		for (Item.ItemHeader i : mItemsHeader) {
			mRemainItemsHeader.add(i);
		}
		for (StaticEnemy e : mStaticEnemies) {
			mRemainStaticEnemies.add(e);
		}
		for (DynamicEnemy e : mDynamicEnemies) {
			mRemainDynamicEnemies.add(e);
		}
	}

	@Override
	protected void setupAtNearestCheckPoint() {
		// We only have a check point
		CheckPoint cp = mCheckPoints.get(0);
		// Move map to check point
		float cpX = cp.getX();
		// The map is shifted so the checkpoint's x is at screen x 0, and the top layer follows the
		// map.
		mMap.setX(-cpX);
		mMapTop.setPosition(mMap);
		// Move player to checkpoint
		mPlayer.refresh(cp.getWidth(), cp.getHeight());

		updateRemainObjects();
		updateHUD();

		// Stop playing, wait for key press event
		mIsPaused = true;
		mIsEnded = false;
	}

	@Override
	protected void updateHUD() {
		mScoreText.setText(String.valueOf(mScore));
	}

	@Override
	protected void lostLive() {
		// The score shown includes the pending addition, and the result screen is opened as a
		// child over this scene.
		Director.setChildScene(this, new EndlessOverScene(mScore + mScoreAddition));
	}
}
