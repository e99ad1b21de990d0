/*
 * Holds the game's shared settings in static fields: fixed switches, gameplay numbers, sizes,
 * timings, user-facing text with %s slots, shop costs and the tables of level descriptors. Most
 * fields are final constants. The camera, activity, current level, debug factor, capture flag,
 * bitmap and endless tables are plain mutable statics that any class can read or overwrite.
 */
package com.talvovex.fieldrunner.common;

import android.graphics.Bitmap;

import com.talvovex.fieldrunner.FieldRunnerActivity;
import com.talvovex.fieldrunner.specific.LevelInfo;
import com.talvovex.fieldrunner.specific.Theme;

import org.andengine.engine.camera.Camera;

public class Global {
	
	// Prefs
	public static final boolean FUHUAPPS = false;
	/**
	 * IS_DEBUG and the other final booleans are compile-time constants, copied into each class
	 * that reads them, so changing one means rebuilding those classes.
	 */
	public static final boolean IS_DEBUG = false;
	/**
	 * Unlike the final switches around it, this can be changed at run time; it starts at 1.
	 */
	public static float debugDeltaFactor = 1;
		
	public static final boolean SHOP_PACKAGES_ENABLE = true;
	
	public static final boolean IS_UNLOCK_ALL_LEVELS = false;
	
	// In Game Values
	public static final int DEFAULT_EXTRA_LIVES = 3;
	public static final int SCORE_ADDITION_SCALE_BASE = 80;
	public static final int SCORE_DISPLAY_PER_SECOND = 300;
	public static final int EXTRA_LIVES_WARNING_IF_BELOW = 2;
	public static final float MAGNET_RANGE_X = 200;
	public static final float MAGNET_MOVE_TO_PLAYER_TIME = 0.3f;
	// In Game Values Factor
	public static final int BASIC_LIVES_EACH_LEVEL = 3;
	
	// Alone
	public static final int NUM_THEMES = 2;
	/**
	 * NUM_THEMES is 2, matching the SPRING and WINTER themes of the level tables; the endless cave
	 * uses a further theme, CAVE.
	 */
	public static final int NUM_CHARACTERS = 1;
	public static final int NUM_STORY_IMAGES = 1;
	public static final int NUM_GUIDE_IMAGES = 1;
	
	// Spaces Size
	public static final float HEIGHT = 480;
	/**
	 * WIDTH 720 by HEIGHT 480 is a 3:2 area; SPACE_AHEAD_WIDTH 700 plus SPACE_BEHIND_WIDTH 300
	 * spans 1000, wider than WIDTH.
	 */
	public static final float WIDTH = 720;
	public static final float SPACE_BEHIND_WIDTH = 300;
	public static final float SPACE_AHEAD_WIDTH = 700;
	public static final float ABOVE_LINE_CAMERA = 80;
	
	public static final float WATER_BELOW_HEIGHT = 35;

	// Sizes
	public static final float PARALLAX_BACKGROUND_FACTOR = 0.5f;
	public static final float COLLIDE_TERRAIN_Y_DELTA = 30;

	// Fixed time parameters
	public static final long UI_ANIMATION_TIME = 500;
	/**
	 * UI_ANIMATION_TIME above is a long, so unlike these float times it cannot hold fractions.
	 */
	public static final float UI_TRANSITION_IN_TIME = 0.4f;
	public static final float UI_TRANSITION_OUT_TIME = 0.4f;
	public static final float SHARE_WAIT_CAPTURE_TIME = 0.5f;
	public static final float LOADING_WAIT_TIME = 0.5f;
	public static final float LOGO_SHOW_TIME = 0.5f;
	public static final float WAIT_TIME_DEAD = 0.5f;
	public static final float WAIT_TIME_FINISH = 1.0f;
	public static final float SHOP_PURCHASE_REQUEST_TIMEOUT = 5;

	// Cave parts
	public static final float ENDLESS_CAVE_AHEAD_WIDTH = 800;
	/**
	 * The endless cave spans 800 ahead and 400 behind, more than the 700 and 300 of the normal
	 * spaces.
	 */
	public static final float ENDLESS_CAVE_BEHIND_WIDTH = 400;
	public static final int ENDLESS_INTRO_START_INDEX = 0;
	public static final int ENDLESS_INTRO_END_INDEX = 1;
	/**
	 * The range 0 to 9 matches the ten entries of endlessPartsInfo.
	 */
	public static final int ENDLESS_LEVEL_START_INDEX = 0;
	public static final int ENDLESS_LEVEL_END_INDEX = 9;
	/**
	 * -1 lies outside every array index, so the cave's number never equals an entry of
	 * endlessPartsInfo.
	 */
	public static final int ENDLESS_CAVE_INDEX = -1;

	// Debug
	public static final float DEBUG_COLLIDE_BOX_ALPHA = 0.2f;

	// Main camera
	public static Camera gameCamera;

	// Sprites
	public static final boolean SHARE_NEED_WATER_MARK = true;

	// Variables
	public static FieldRunnerActivity gameActivity = null;
	
	// Levels info
	public static final LevelInfo[] LEVELS_INFO = new LevelInfo[] { 
			new LevelInfo(0, "tmx/map1.tmx", 1, Theme.SPRING),
			new LevelInfo(1, "tmx/map2.tmx", 1, Theme.SPRING),
			new LevelInfo(2, "tmx/map3.tmx", 1, Theme.SPRING),
			new LevelInfo(3, "tmx/map4.tmx", 1, Theme.SPRING),
			new LevelInfo(4, "tmx/map5.tmx", 1, Theme.SPRING),
			new LevelInfo(5, "tmx/map6.tmx", 1, Theme.SPRING),
			new LevelInfo(6, "tmx/map7.tmx", 1, Theme.SPRING),
			new LevelInfo(7, "tmx/map8.tmx", 1, Theme.SPRING),
			new LevelInfo(8, "tmx/map9.tmx", 1, Theme.SPRING),
			new LevelInfo(9, "tmx/map10.tmx", 1, Theme.SPRING),
			
			new LevelInfo(10, "tmx/map11.tmx", 1, Theme.WINTER),
			new LevelInfo(11, "tmx/map12.tmx", 1, Theme.WINTER),
			new LevelInfo(12, "tmx/map13.tmx", 1, Theme.WINTER),
			new LevelInfo(13, "tmx/map14.tmx", 1, Theme.WINTER),
			new LevelInfo(14, "tmx/map15.tmx", 1, Theme.WINTER),
			new LevelInfo(15, "tmx/map16.tmx", 1, Theme.WINTER),
			new LevelInfo(16, "tmx/map17.tmx", 1, Theme.WINTER),
			new LevelInfo(17, "tmx/map18.tmx", 1, Theme.WINTER),
			new LevelInfo(18, "tmx/map19.tmx", 1, Theme.WINTER),
			new LevelInfo(19, "tmx/map20.tmx", 1, Theme.WINTER),
	};
	
	/**
	 * Hidden levels pass an extra false argument and restart their first argument at 0, so their
	 * numbers overlap those of the first two entries in LEVELS_INFO.
	 */
	public static final LevelInfo[] HIDDEN_LEVELS_INFO = new LevelInfo[] { 
		new LevelInfo(0, "tmx/hidden_1.tmx", 1, Theme.SPRING, false),
		new LevelInfo(1, "tmx/hidden_2.tmx", 1, Theme.WINTER, false)
	};
	
	/**
	 * Starts on the first entry of LEVELS_INFO. Each entry's first argument equals its array
	 * position, 0 to 19, with maps 1 to 10 in SPRING and 11 to 20 in WINTER.
	 */
	public static LevelInfo currentLevelInfo = LEVELS_INFO[0];


	public static final String URL_RATE_GAME = "market://details?id=com.talvovex.fieldrunner";
	public static final String URL_MORE_GAMES = "market://search?q=pub:examplestudio";

	public final static String STRING_SHARE_ENDING_TITLE = "Share your ending screen";
	public final static String STRING_SHARE_ENDING_MESSAGE = "Do you want to share your ending screen?";
	public final static String STRING_CAPTURE_FAILED_TITLE = "Failed";
	public final static String STRING_CAPTURE_FAILED_MESSAGE = "Capture and share your screen is failed. Please try again.";
	public final static String STRING_SHARE_FILE_NAME = "field_runner_%s";

	public final static String STRING_LEVEL_LOCKED_TITLE = "Can not play!";
	public final static String STRING_LEVEL_LOCKED_MESSAGE = "You do not have enough lives to play this level. Do you want to go to shop to get more extra lives?";

	public final static String STRING_HIGHSCORES_EMPTY = "--";
	public final static String STRING_INFINITY_LIVES = "infinity";
	public final static String STRING_HIDDEN_ALONE = "Bonus";
	/**
	 * Format strings like this one have each %s filled when passed to String.format, so
	 * STRING_STAGE with 3 gives Mission 3.
	 */
	public final static String STRING_STAGE = "Mission %s";
	public final static String STRING_STAGE_ALONE = "Mission";
	public final static String STRING_STAGE_ENDLESS = "Endless";
	public final static String STRING_OK = "OK";
	public final static String STRING_PLAY_AGAIN_TITLE = "Play again?";
	public final static String STRING_PLAY_AGAIN_MESSAGE = "You have play this level and get %s point. If you play again, you must score more than this, and get the addition. Are you sure?";
	public static final String STRING_USE_RESET_TITLE = "Reset level";
	public static final String STRING_USE_RESET_MESSAGE = "You've run out of live. You can start all over again by using reset button or buy more live in the shop";
	public final static String STRING_BACK_WHEN_PLAY_TITLE = "Back";
	public final static String STRING_BACK_WHEN_PLAY_INFINITY_ACTIVATED_MESSAGE = "You will lost 'infinity lives' and points. Are you sure?";
	public final static String STRING_BACK_WHEN_PLAY_MESSAGE = "You will lost earning points. Are you sure?";
	public final static String STRING_RESET_LEVELS_TITLE = "Reset levels";
	public final static String STRING_RESET_LEVELS_MESSAGE = "All unlocked levels will be erase, also your total point and extra lives. IMPORTANT Your unlimited mode you have been purchased will be lost too. Are you sure?";
	public final static String STRING_TOTAL_POINT = "Total Point: %s";
	public final static String STRING_EXTRA_LIVES = "Extra Lives: %s";
	public final static String STRING_EXTRA_LIVES_WARNING_TITLE = "Extra lives is low";
	public final static String STRING_EXTRA_LIVES_WARNING_MESSAGE = "Your extra lives is low. Do you want to go to shop to get more extra lives?";
	public final static String STRING_INTRODUCTION_SHOP_TITLE = "Using shop";
	public final static String STRING_INTRODUCTION_SHOP_MESSAGE = "You have a lot of points, it can be exchanged to extra lives by using shop. Do you want to do it now?";
	public final static String STRING_SHOP_ALREAY_UNLIMITED_TITLE = "Already Unlimited";
	public final static String STRING_SHOP_ALREAY_UNLIMITED_MESSAGE = "Your are already in unlimited mode.";
	public final static String STRING_SHOP_PURCHASE_FAILED_TITLE = "Failed";
	public final static String STRING_SHOP_PURCHASE_FAILED_MESSAGE = "In app billing is not available now. Please try again later.";
	public final static String STRING_MINIGAME_MISSED = "Missed, try again.";
	public final static String STRING_MINIGAME_NOT_ENOUGH = "You don't have enough points.";
	public final static String STRING_MINIGAME_BONUS_LIVES = "You got %s more extra live(s).";
	public final static String STRING_MINIGAME_BONUS_POINTS = "You got %s points.";
	public final static String STRING_SHARE_TITLE = "Share Your Game Screen";

	/**
	 * A minigame at 1500 costs half of one life at 3000.
	 */
	public final static int SHOP_MINIGAME_COST = 1500;
	public final static int SHOP_LIVE_COST = 3000;
	public final static int SHOP_NUM_PACKAGES = 2;
	public final static String PACKAGE_UNLIMITED_ALL = "com.talvovex.fieldrunner.unlimitedall";
	public final static String PACKAGE_UNLIMITED_LEVEL = "com.talvovex.fieldrunner.unlimitedcurrent";
	public final static String PACKAGE_10LIVES = "com.talvovex.fieldrunner.10lives";
	public final static String FUHUAPPS_LINK_RATTING = "com.talvovex.fieldrunner";
	
	// Level related
	public static LevelInfo endlessCaveInfo = new LevelInfo(ENDLESS_CAVE_INDEX, "tmx/e_cave.tmx", 1, Theme.CAVE);
	/**
	 * Ten parts whose first arguments, 0 to 9, equal their positions: e_1 to e_5 use SPRING and
	 * e_6 to e_10 use WINTER. Not final, so the whole array can be replaced at run time.
	 */
	public static LevelInfo[] endlessPartsInfo = new LevelInfo[] {
		new LevelInfo(0, "tmx/e_1.tmx", 1, Theme.SPRING),
		new LevelInfo(1, "tmx/e_2.tmx", 1, Theme.SPRING),
		new LevelInfo(2, "tmx/e_3.tmx", 1, Theme.SPRING),
		new LevelInfo(3, "tmx/e_4.tmx", 1, Theme.SPRING),
		new LevelInfo(4, "tmx/e_5.tmx", 1, Theme.SPRING),
		new LevelInfo(5, "tmx/e_6.tmx", 1, Theme.WINTER),
		new LevelInfo(6, "tmx/e_7.tmx", 1, Theme.WINTER),
		new LevelInfo(7, "tmx/e_8.tmx", 1, Theme.WINTER),
		new LevelInfo(8, "tmx/e_9.tmx", 1, Theme.WINTER),
		new LevelInfo(9, "tmx/e_10.tmx", 1, Theme.WINTER)
	};
	
	/**
	 * These two start as false and null and are plain static fields, so code on different threads
	 * must order its reads and writes itself.
	 */
	public static boolean needToCaptureScreen = false;
	public static Bitmap lastestScreenBitmap = null;
}
