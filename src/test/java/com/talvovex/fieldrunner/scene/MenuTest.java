/*
 * Drives the main menu and the scenes it opens by tapping screen coordinates, then checks the text
 * dump from host.screen() and the values saved in Config. Most steps are a tap followed by a wait
 * for a scene or half a second, and then a read of the dump; small helpers wrap those pairs and
 * search the dump for expected lines. Tests that preload Config save before the first tap, so the
 * scenes they open show those values.
 */
package com.talvovex.fieldrunner.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvovex.fieldrunner.GameTestCase;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.Global;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;

public class MenuTest extends GameTestCase {

	/**
	 * The title at its resting spot: if it is absent, the menu has slid out; if it is present
	 * again, the menu has come back.
	 */
	private static final String TITLE_AT_REST = "image gfx/game_title.png 103 20";

	/**
	 * The half second lets the tap's transition and sound settle before the dump is taken; callers
	 * pass the result to assertShows.
	 */
	private String tapAndShow(float x, float y) {
		host.tap(x, y);
		host.waitSeconds(0.5f);
		return host.screen();
	}

	/**
	 * Play at (140,250) opens the story and Next at (670,430) leads on; each scene must appear
	 * within five seconds.
	 */
	private void toLevelSelect() {
		host.tap(140, 250);
		assertTrue(host.waitForScene(StoryScene.class, 5));
		host.tap(670, 430);
		assertTrue(host.waitForScene(LevelSelectScene.class, 5));
	}

	/**
	 * Each line is matched as a substring, so an expected line ending in \n rules out longer lines
	 * with the same start; a failure prints the whole dump.
	 */
	private static void assertShows(String screen, String... lines) {
		for (String line : lines) {
			assertTrue(line + " in\n" + screen, screen.contains(line));
		}
	}

	// The menu's music toggle.
	@Test
	public void musicToggleFlipsSavesAndPausesTheMusic() {
		// (37,372) hits the music toggle drawn at 5,340; tile 1 is its off look, tile 0 its on
		// look.
		String screen = tapAndShow(37, 372);
		assertFalse(Config.isMusic());
		assertShows(screen, "image gfx/toggle_music.png 5 340 tile 1", "music mfx/menu.ogg paused");
		screen = tapAndShow(37, 372);
		assertTrue(Config.isMusic());
		assertShows(screen, "image gfx/toggle_music.png 5 340 tile 0", "music mfx/menu.ogg playing");
	}

	// The menu's sound toggle; no button sound while it is off.
	@Test
	public void soundToggleFlipsSavesAndSilencesButtons() {
		String screen = tapAndShow(77, 442);
		assertFalse(Config.isSound());
		assertShows(screen, "image gfx/toggle_sound.png 45 410 tile 1");
		// (665,345) is the Rate button; its touch sound must be absent while sound is off.
		screen = tapAndShow(665, 345);
		assertFalse(screen, screen.contains("sfx/touch.ogg"));
		screen = tapAndShow(77, 442);
		assertTrue(Config.isSound());
		assertShows(screen, "image gfx/toggle_sound.png 45 410 tile 0");
		assertShows(tapAndShow(665, 345), "sfx/touch.ogg x1");
	}

	// High scores per level, "--" where none, the endless best; back slides the menu in.
	@Test
	public void highScoresShowSavedBestsAndBackRestoresTheMenu() {
		// The expected positions imply rows 26 px apart from y=173 and ten levels per column:
		// level 12 is column two, row 2 (470,225), and 470,407 is row 9, level 19.
		Config.saveHighScore(0, 1200);
		Config.saveHighScore(12, 345);
		Config.saveEndlessHighScore(5000);
		String screen = tapAndShow(665, 185);
		assertTrue(screen, top() instanceof HighScoresScene);
		assertShows(screen, "text \"1200\" 130 173", "text \"--\" 130 199", "text \"345\" 470 225",
				"text \"--\" 470 407", "text \"5000\" 230 98");
		assertFalse(screen, screen.contains(TITLE_AT_REST));
		// (655,430) is the high scores back button.
		screen = tapAndShow(655, 430);
		assertShows(screen, "scene MenuScene\n", TITLE_AT_REST);
	}

	/**
	 * Reads the credits image's vertical texture offset from the dump; a missing line fails the
	 * test instead of returning a default.
	 */
	private static float aboutTextureY(String screen) {
		Matcher m = Pattern.compile("image gfx/about_text.png 110 80 texture-y (-?\\d+)").matcher(screen);
		assertTrue(screen, m.find());
		return Float.parseFloat(m.group(1));
	}

	// The credits scroll by themselves, a drag scrolls them, back closes.
	@Test
	public void aboutCreditsScrollAndBackCloses() {
		float start = aboutTextureY(tapAndShow(665, 265));
		host.advance(1);
		float scrolled = aboutTextureY(host.screen());
		// Auto scroll is about 50 per second: one advanced second moves the offset by 50, within
		// 3.
		assertEquals(start + 50, scrolled, 3);
		// An upward drag of 200 px (y 350 to 150) must add 200 to the offset, within 5.
		host.drag(360, 350, 360, 150);
		float dragged = aboutTextureY(host.screen());
		assertEquals(scrolled + 200, dragged, 5);
		host.back();
		host.waitSeconds(0.5f);
		assertShows(host.screen(), "scene MenuScene\n", TITLE_AT_REST);
	}

	/**
	 * The last started activity must be a plain VIEW intent whose data is the given link.
	 */
	private void assertStoreIntent(float x, float y, String url) {
		host.tap(x, y);
		Intent intent = host.lastStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	// Rate and More games open market:// intents.
	@Test
	public void rateAndMoreGamesOpenTheStore() {
		assertStoreIntent(665, 345, Global.URL_RATE_GAME);
		// The constants are pinned too, so changing either store link fails here and not only
		// through the tap.
		assertEquals("market://details?id=com.talvovex.fieldrunner", Global.URL_RATE_GAME);
		assertStoreIntent(665, 425, Global.URL_MORE_GAMES);
		assertEquals("market://search?q=pub:examplestudio", Global.URL_MORE_GAMES);
	}

	// Play opens the story; Next or back goes to level select.
	@Test
	public void storyLeadsToLevelSelectByNextOrBack() {
		toLevelSelect();
		// Back from level select returns to the menu, but back from the story goes forward to
		// level select, where Next also leads.
		host.back();
		assertTrue(host.waitForScene(MenuScene.class, 5));
		host.tap(140, 250);
		assertTrue(host.waitForScene(StoryScene.class, 5));
		host.back();
		assertTrue(host.waitForScene(LevelSelectScene.class, 5));
	}

	/**
	 * Returns the x scale of the first direct ButtonSprite child whose texture came from the
	 * asset; if there is none, it fails with the asset path as the message.
	 */
	private static float scaleOf(IEntity parent, String asset) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			IEntity child = parent.getChildByIndex(i);
			if (child instanceof ButtonSprite
					&& asset.equals(((ButtonSprite) child).getTextureRegion().getTexture().getAssetPath())) {
				return ((ButtonSprite) child).getScaleX();
			}
		}
		throw new AssertionError(asset);
	}

	// Stage buttons up to the unlocked level with number and stars, bonus stages,
	// out-of-lives message with a pulsing reset button, back to the menu.
	@Test
	public void levelSelectShowsUnlockedStagesAndOutOfLivesWarning() {
		// Unlocks up to index 10, gives stage 3 rank 2 and sets extra lives to 0, so the
		// out-of-lives dialog with its reset button opens.
		Config.saveLastestUnlockedLevelIndex(10);
		Config.saveLevelRank(3, 2);
		Config.saveExtraLives(0);
		toLevelSelect();
		assertShows(host.screen(), "scene LevelSelectScene BaseDialog", "text \"Reset level\"");
		Scene levelSelect = host.engine().getScene();
		// Starting from full scale 1, the reset button must dip below 0.85 at some point in 36
		// frames.
		float minScale = 1;
		for (int i = 0; i < 36; i++) {
			host.frame();
			minScale = Math.min(minScale, scaleOf(levelSelect, "gfx/btn_reset.png"));
		}
		assertTrue("reset pulses " + minScale, minScale < 0.85f);
		String screen = tapAndShow(360, 345);
		for (int i = 0; i < Global.LEVELS_INFO.length; i++) {
			// Five columns from x=310, 75 px apart, and rows from y=55, 70 px apart: stage 7 is
			// column 2, row 1, giving x=460, y=125, its number at 480,140 and its stars at
			// 465,167.
			int x = 310 + (i % 5) * 75, y = 55 + (i / 5) * 70;
			String number = "image gfx/stage_numbers.png " + (x + 20) + " " + (y + 15) + " tile " + i + "\n";
			// Stages up to index 10 are enabled, with stars tile 2 for stage 3's rank and 0
			// elsewhere; later stages are locked (tile 2) and show no number.
			if (i <= 10) {
				assertShows(screen, "button gfx/btn_stage.png " + x + " " + y + " tile 0 enabled", number,
						"image gfx/stars_small.png " + (x + 5) + " " + (y + 42) + " tile " + (i == 3 ? 2 : 0));
			} else {
				assertShows(screen, "button gfx/btn_stage.png " + x + " " + y + " tile 2 disabled");
				assertFalse(screen, screen.contains(number));
			}
		}
		// Of the two hidden stages in the row at y=330, the first is open and the second is
		// locked.
		assertShows(screen, "button gfx/btn_hidden_stage.png 310 330 tile 0 enabled",
				"button gfx/btn_hidden_stage.png 385 330 tile 2 disabled");
		host.back();
		assertTrue(host.waitForScene(MenuScene.class, 5));
	}

	// Reset confirmed erases progress, keeps high scores and settings, rebuilds level select.
	@Test
	public void resetLevelsErasesProgressAndRebuildsLevelSelect() {
		// Each saved value is moved off its default, so the reset can be seen to clear progress
		// while high scores and sound settings survive.
		Config.saveLastestUnlockedLevelIndex(5);
		Config.saveTotalPoint(2000);
		Config.saveExtraLives(7);
		Config.saveUnlimited(true);
		Config.saveLevelScore(2, 900);
		Config.saveLevelRank(2, 3);
		Config.saveBasicLives(2, 1);
		Config.saveHighScore(2, 900);
		Config.saveEndlessHighScore(800);
		Config.saveIsMusic(false);
		Config.saveIsSound(false);
		toLevelSelect();
		Scene old = host.engine().getScene();
		// (640,360) opens the Reset levels confirmation; (270,345) is its Yes, the same spot as
		// Yes in the in-game Back dialog.
		assertShows(tapAndShow(640, 360), "text \"Reset levels\"");
		host.tap(270, 345);
		host.waitSeconds(1);
		assertTrue(host.engine().getScene() instanceof LevelSelectScene);
		// A different LevelSelectScene instance shows that the scene was rebuilt, not refreshed in
		// place.
		assertNotSame(old, host.engine().getScene());
		assertEquals(0, Config.getLastestUnlockedLevelIndex());
		assertEquals(0, Config.getTotalPoint());
		assertEquals(Global.DEFAULT_EXTRA_LIVES, Config.getExtraLives());
		assertFalse(Config.isUnlimited());
		assertEquals(0, Config.getLevelScore(2));
		assertEquals(0, Config.getLevelRank(2));
		// Per-level basic lives go back to the default, not to zero.
		assertEquals(Global.BASIC_LIVES_EACH_LEVEL, Config.getBasicLives(2));
		assertEquals(900, Config.getHighScores()[2]);
		assertEquals(800, Config.getEndlessHighScore());
		assertFalse(Config.isMusic());
		assertFalse(Config.isSound());
		// Stage 1 at 385,55 is locked again, since only index 0 stays unlocked.
		assertShows(host.screen(), "button gfx/btn_stage.png 385 55 tile 2 disabled");
	}

	// The banner placement of the menu, story, level select, shop and high scores.
	@Test
	public void bannerFollowsEachScene() {
		assertShows(host.screen(), "banner bottom-center");
		host.tap(140, 250);
		assertTrue(host.waitForScene(StoryScene.class, 5));
		assertShows(host.screen(), "banner hidden");
		host.tap(670, 430);
		assertTrue(host.waitForScene(LevelSelectScene.class, 5));
		assertShows(host.screen(), "banner bottom-left");
		// (565,425) opens the shop over level select; the banner hides while the shop is up and
		// returns to bottom-left after back.
		assertShows(tapAndShow(565, 425), "scene LevelSelectScene ShopScene", "banner hidden");
		host.back();
		host.waitSeconds(0.5f);
		assertShows(host.screen(), "banner bottom-left");
		host.back();
		assertTrue(host.waitForScene(MenuScene.class, 5));
		assertShows(host.screen(), "banner bottom-center");
		// High scores hide the banner, and their back button at (655,430) brings it back centered.
		assertShows(tapAndShow(665, 185), "banner hidden");
		assertShows(tapAndShow(655, 430), "banner bottom-center");
	}
}
