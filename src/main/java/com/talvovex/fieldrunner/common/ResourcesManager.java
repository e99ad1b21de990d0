/*
 * Loads every image and font the game draws, once, into static fields that scenes read directly.
 * Each image is a separate PNG under gfx/ in the assets, loaded into its own texture. region takes
 * the whole texture as one region, tiled cuts it into equal cells, and button is tiled with three
 * columns. load must run after the engine exists, because it takes the texture and font managers
 * from it, and before any scene is built, because the fields are null until then.
 */
package com.talvovex.fieldrunner.common;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.IOException;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Texture regions and fonts of every scene, loaded once from the assets when the activity creates
 * its resources. Buttons have three tiles (normal, pressed, disabled), toggles two (on, off).
 */
public class ResourcesManager {

	// Backgrounds and bases
	public static ITextureRegion menuBackground, menuFrontMountain, menuRoad, gameTitle;
	public static ITextureRegion commonBackground, loadingBackground, blackBackground, dialogBackground;
	public static ITextureRegion aboutBase, aboutText, highScoresBase, waterMark, levelSelectBase;
	public static ITextureRegion shopBase, buyTitle, exchangeTitle;
	public static ITextureRegion minigameBase, minigameCircleShadow, minigameCircle, minigameArrow;
	public static ITextureRegion levelClearedBase, levelFailedBase, endlessBase, endingHouse;
	/**
	 * Sized at load time: storyImages and guideImages from Global counts,
	 * inGameParallaxBackgrounds fixed at four entries.
	 */
	public static ITextureRegion[] storyImages, guideImages, inGameParallaxBackgrounds;

	// Buttons
	public static ITiledTextureRegion playButton, highScoresButton, aboutButton, rateButton, moreGamesButton;
	public static ITiledTextureRegion backButton, shareButton, okButton, yesButton, noButton, nextButton;
	public static ITiledTextureRegion missionsButton, endlessButton, stageButton, hiddenStageButton, resetButton, shopButton;
	public static ITiledTextureRegion getLiveButton, getPointsButton, miniGameButton, minigamePlayButton;
	public static ITiledTextureRegion levelSelectButton, infinityLivesButton, playAgainButton, resumeButton, pauseButton;
	/**
	 * One three-tile button per shop package, btn_package_0 onward, Global.SHOP_NUM_PACKAGES in
	 * all.
	 */
	public static ITiledTextureRegion[] packagesButton;
	public static ITiledTextureRegion musicToggleButton, soundToggleButton;

	// Menus
	public static ITiledTextureRegion stageButtonNumbers, starsSmall, starsBig;
	public static ITiledTextureRegion bigPlayerRunning, bigPlayerEnding, loadingAnimation;

	// In game
	public static ITextureRegion waterParallax, lifesIcon, scoreIcon;
	public static ITextureRegion progressBarBack, progressBar, progressBarCover, progressPlayerBar;
	public static ITextureRegion checkpointBox, checkpointLevelBox, checkpointGameBox;
	/**
	 * Indexed by character number, from 0 to Global.NUM_CHARACTERS minus one; every array has an
	 * entry for every character.
	 */
	public static ITiledTextureRegion[] charactersRun, charactersJump, charactersDrop, charactersBurned, charactersEaten;
	public static ITiledTextureRegion[] charactersFallBack, charactersOutOfEnergy, charactersWin, charactersEmotions;
	public static ITiledTextureRegion magnetOuter, waterDrop, smokeTerrain, checkpointMail, objectError;
	public static ITiledTextureRegion staticEnemyExplode, rains, snows;
	/**
	 * load fixes the index order: items are coin, strawberry, banana, mango, apple, magnet;
	 * staticEnemies are fire, plant, box, trap; themesTileSet is spring, then winter.
	 */
	public static ITiledTextureRegion[] items, staticEnemies, dynamicEnemies, themesTileSet;

	// Fonts
	public static Font font25, font25Stroke, font35, font42, font42Stroke;

	/**
	 * Set at the start of load. texture, region, tiled and button all depend on them and cannot
	 * work before load has run.
	 */
	private static TextureManager mTextureManager;
	private static AssetManager mAssetManager;

	/**
	 * An IOException from a missing asset stops loading at that point, leaves the later fields
	 * unset, and reaches the caller.
	 */
	public static void load(BaseGameActivity pActivity) throws IOException {
		mTextureManager = pActivity.getEngine().getTextureManager();
		mAssetManager = pActivity.getAssets();

		menuBackground = region("menu_background");
		menuFrontMountain = region("menu_front_mountain");
		menuRoad = region("menu_road");
		gameTitle = region("game_title");
		commonBackground = region("common_background");
		loadingBackground = region("loading_background");
		blackBackground = region("black_background");
		dialogBackground = region("dialog_background");
		aboutBase = region("about_base");
		aboutText = region("about_text");
		highScoresBase = region("highscores_base");
		waterMark = region("water_mark");
		levelSelectBase = region("levelselect_base");
		shopBase = region("shop_base");
		buyTitle = region("buy_title");
		exchangeTitle = region("exchange_title");
		minigameBase = region("minigame_base");
		minigameCircleShadow = region("minigame_circle_shadow");
		minigameCircle = region("minigame_circle");
		minigameArrow = region("minigame_arrow");
		levelClearedBase = region("levelcleared_base");
		levelFailedBase = region("levelfailed_base");
		endlessBase = region("endless_base");
		endingHouse = region("ending_house");
		// Assets are numbered from 0; a count of 3, for example, loads story_0, story_1 and
		// story_2.
		storyImages = new ITextureRegion[Global.NUM_STORY_IMAGES];
		for (int i = 0; i < storyImages.length; i++) {
			storyImages[i] = region("story_" + i);
		}
		guideImages = new ITextureRegion[Global.NUM_GUIDE_IMAGES];
		for (int i = 0; i < guideImages.length; i++) {
			guideImages[i] = region("guide_" + i);
		}
		// This order is the index order the array exposes: spring, winter sky, winter hills,
		// hills.
		inGameParallaxBackgrounds = new ITextureRegion[] { region("bg_spring"), region("bg_winter_sky"),
				region("bg_winter_hills"), region("bg_hills") };

		playButton = button("btn_play");
		highScoresButton = button("btn_highscores");
		aboutButton = button("btn_about");
		rateButton = button("btn_rate");
		moreGamesButton = button("btn_more");
		backButton = button("btn_back");
		shareButton = button("btn_share");
		okButton = button("btn_ok");
		yesButton = button("btn_yes");
		noButton = button("btn_no");
		nextButton = button("btn_next");
		missionsButton = button("btn_missions");
		endlessButton = button("btn_endless");
		stageButton = button("btn_stage");
		hiddenStageButton = button("btn_hidden_stage");
		resetButton = button("btn_reset");
		shopButton = button("btn_shop");
		getLiveButton = button("btn_get_live");
		getPointsButton = button("btn_get_points");
		miniGameButton = button("btn_minigame");
		minigamePlayButton = button("btn_minigame_play");
		levelSelectButton = button("btn_level_select");
		infinityLivesButton = button("btn_infinity_lives");
		playAgainButton = button("btn_play_again");
		resumeButton = button("btn_resume");
		pauseButton = button("btn_pause");
		packagesButton = new ITiledTextureRegion[Global.SHOP_NUM_PACKAGES];
		for (int i = 0; i < packagesButton.length; i++) {
			packagesButton[i] = button("btn_package_" + i);
		}
		musicToggleButton = tiled("toggle_music", 2, 1);
		soundToggleButton = tiled("toggle_sound", 2, 1);

		// Ten columns and two rows give 20 cells, each a tenth of the image width and half its
		// height.
		stageButtonNumbers = tiled("stage_numbers", 10, 2);
		// Four cells side by side, each a quarter of the image width.
		starsSmall = tiled("stars_small", 4, 1);
		starsBig = tiled("stars_big", 4, 1);
		bigPlayerRunning = tiled("big_player_running", 4, 1);
		bigPlayerEnding = tiled("big_player_ending", 4, 1);
		loadingAnimation = tiled("loading", 4, 1);

		waterParallax = region("water");
		lifesIcon = region("lifes_icon");
		scoreIcon = region("score_icon");
		progressBarBack = region("progress_bar_back");
		progressBar = region("progress_bar");
		progressBarCover = region("progress_bar_cover");
		progressPlayerBar = region("progress_player_bar");
		checkpointBox = region("checkpoint_box");
		checkpointLevelBox = region("checkpoint_level_box");
		checkpointGameBox = region("checkpoint_game_box");

		// All nine arrays are filled in one loop below, so every character index gets every
		// animation.
		charactersRun = new ITiledTextureRegion[Global.NUM_CHARACTERS];
		charactersJump = new ITiledTextureRegion[Global.NUM_CHARACTERS];
		charactersDrop = new ITiledTextureRegion[Global.NUM_CHARACTERS];
		charactersBurned = new ITiledTextureRegion[Global.NUM_CHARACTERS];
		charactersEaten = new ITiledTextureRegion[Global.NUM_CHARACTERS];
		charactersFallBack = new ITiledTextureRegion[Global.NUM_CHARACTERS];
		charactersOutOfEnergy = new ITiledTextureRegion[Global.NUM_CHARACTERS];
		charactersWin = new ITiledTextureRegion[Global.NUM_CHARACTERS];
		charactersEmotions = new ITiledTextureRegion[Global.NUM_CHARACTERS];
		for (int i = 0; i < Global.NUM_CHARACTERS; i++) {
			charactersRun[i] = tiled("player_run", 4, 1);
			charactersJump[i] = tiled("player_jump", 2, 1);
			charactersDrop[i] = tiled("player_drop", 4, 1);
			charactersBurned[i] = tiled("player_burned", 4, 1);
			charactersEaten[i] = tiled("player_eaten", 4, 1);
			charactersFallBack[i] = tiled("player_fall_back", 4, 1);
			charactersOutOfEnergy[i] = tiled("player_out_of_energy", 4, 1);
			charactersWin[i] = tiled("player_win", 4, 1);
			charactersEmotions[i] = tiled("player_emotions", 6, 1);
		}
		magnetOuter = tiled("magnet_outer", 2, 1);
		waterDrop = tiled("water_drop", 4, 1);
		smokeTerrain = tiled("smoke", 4, 1);
		checkpointMail = tiled("checkpoint_mail", 2, 1);
		// A 1 x 1 grid makes a tiled region whose single tile covers the whole image.
		objectError = tiled("object_error", 1, 1);
		items = new ITiledTextureRegion[] { tiled("item_coin", 4, 1), tiled("item_strawberry", 4, 1),
				tiled("item_banana", 4, 1), tiled("item_mango", 4, 1), tiled("item_apple", 4, 1),
				tiled("item_magnet", 4, 1) };
		staticEnemies = new ITiledTextureRegion[] { tiled("enemy_fire", 4, 1), tiled("enemy_plant", 4, 1),
				tiled("enemy_box", 4, 1), tiled("enemy_trap", 4, 1) };
		staticEnemyExplode = tiled("enemy_explode", 4, 1);
		dynamicEnemies = new ITiledTextureRegion[] { tiled("dino_0", 4, 1), tiled("dino_1", 4, 1), tiled("dino_2", 4, 1) };
		rains = tiled("rain", 2, 1);
		snows = tiled("snow", 3, 1);
		// A 4 x 4 grid gives 16 tiles per theme.
		themesTileSet = new ITiledTextureRegion[] { tiled("tileset_spring", 4, 4), tiled("tileset_winter", 4, 4) };

		FontManager fontManager = pActivity.getEngine().getFontManager();
		// Each font renders its glyphs into its own texture of the given size; the 42-point fonts
		// get 512 x 512 because their glyphs are larger.
		font25 = FontFactory.create(fontManager, mTextureManager, 256, 256, Typeface.DEFAULT_BOLD, 25, Color.WHITE);
		font35 = FontFactory.create(fontManager, mTextureManager, 256, 256, Typeface.DEFAULT_BOLD, 35, Color.WHITE);
		font42 = FontFactory.create(fontManager, mTextureManager, 512, 512, Typeface.DEFAULT_BOLD, 42, Color.WHITE);
		// The stroke fonts are antialiased white text with a 2-pixel black outline.
		font25Stroke = FontFactory.createStroke(fontManager, mTextureManager, 256, 256, Typeface.DEFAULT_BOLD, 25, true,
				Color.WHITE, 2, Color.BLACK);
		font42Stroke = FontFactory.createStroke(fontManager, mTextureManager, 512, 512, Typeface.DEFAULT_BOLD, 42, true,
				Color.WHITE, 2, Color.BLACK);
		// A font must be loaded before any Text entity can draw with it.
		font25.load();
		font35.load();
		font42.load();
		font25Stroke.load();
		font42Stroke.load();
	}

	private static AssetBitmapTexture texture(String pName) throws IOException {
		// The asset path is gfx/<name>.png; region("menu_road"), for example, reads
		// gfx/menu_road.png.
		AssetBitmapTexture texture = new AssetBitmapTexture(mTextureManager, mAssetManager, "gfx/" + pName + ".png");
		// Loaded immediately, so every texture is in the texture manager by the time load returns.
		texture.load();
		return texture;
	}

	private static ITextureRegion region(String pName) throws IOException {
		return TextureRegionFactory.extractFromTexture(texture(pName));
	}

	private static ITiledTextureRegion tiled(String pName, int pColumns, int pRows) throws IOException {
		// Cell width is the texture width divided by pColumns, and cell height the texture height
		// divided by pRows; a 300 x 100 button image, for example, gives three 100 x 100 tiles.
		return TextureRegionFactory.extractTiledFromTexture(texture(pName), pColumns, pRows);
	}

	private static ITiledTextureRegion button(String pName) throws IOException {
		return tiled(pName, 3, 1);
	}
}
