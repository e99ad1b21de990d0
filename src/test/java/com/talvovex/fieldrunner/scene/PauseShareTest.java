/*
 * Starts the first level, lets the autopilot play it for half a second, then checks the pause
 * overlay, its toggles, the in-game Back dialog and sharing. startLevel goes menu, story, level
 * select, guide and game. checkPaused tells paused from running by whether a PauseScene is the
 * game's child and whether the map's x stays put over 0.2 s. has() requires every given part to
 * appear in the current dump.
 */
package com.talvovex.fieldrunner.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.talvovex.fieldrunner.GameTestCase;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.Global;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class PauseShareTest extends GameTestCase {

	@Test // The pause button and leaving the game open the pause overlay; resume goes on
	public void pauseButtonAndLeavingTheGameOpenThePauseOverlay() {
		GameScene game = startLevel();
		// (26,453) is the pause button drawn at 0,427; (50,438) on the overlay resumes.
		host.tap(26, 453);
		host.waitSeconds(0.5f);
		checkPaused(game, true);
		has("btn_resume.png", "btn_share.png 10 310", "toggle_music.png 115 405", "toggle_sound.png 205 405");
		host.tap(50, 438);
		host.waitSeconds(0.5f);
		checkPaused(game, false);
		has("button gfx/btn_pause.png 0 427");
		// Sending the app home must pause the game just as the button does.
		host.home();
		host.waitSeconds(0.5f);
		checkPaused(game, true);
		host.tap(50, 438);
		host.waitSeconds(0.5f);
		checkPaused(game, false);
	}

	@Test // the music and sound toggles on the pause overlay
	public void pauseTogglesFlipMusicAndSound() {
		startLevel();
		host.tap(26, 453);
		host.waitSeconds(0.5f);
		// (147,437) and (237,437) hit the overlay's music and sound toggles drawn at 115,405 and
		// 205,405; Config changes without any wait.
		host.tap(147, 437);
		assertFalse(Config.isMusic());
		has("toggle_music.png 115 405 tile 1", "music mfx/spring.ogg paused");
		host.tap(147, 437);
		assertTrue(Config.isMusic());
		has("toggle_music.png 115 405 tile 0", "music mfx/spring.ogg playing");
		host.tap(237, 437);
		assertFalse(Config.isSound());
		has("toggle_sound.png 205 405 tile 1");
		host.tap(50, 438);
		host.waitSeconds(1);
		String screen = host.screen();
		// With sound off, the dump must end with the sounds heading and nothing under it, so no
		// sound played in the second after resuming.
		assertTrue(screen, screen.endsWith("sounds\n"));
		host.tap(26, 453);
		host.waitSeconds(0.5f);
		host.tap(237, 437);
		assertTrue(Config.isSound());
		has("toggle_sound.png 205 405 tile 0");
	}

	@Test // Back during play asks "Back"; Yes returns to level select, charging only a pending life
	public void backDuringPlayAsksAndChargesAPendingLife() {
		GameScene game = startLevel();
		host.back();
		host.waitSeconds(0.5f);
		has("scene GameScene BaseDialog\n", "text \"Back\"");
		// (450,345) is No, so play goes on; (270,345) below is Yes.
		host.tap(450, 345);
		host.waitSeconds(0.5f);
		checkPaused(game, false);
		host.back();
		host.waitSeconds(0.5f);
		host.tap(270, 345);
		assertTrue(host.waitForScene(LevelSelectScene.class, 5));
		// Leaving before any death costs no life: level 0 still has 3 basic lives.
		assertEquals(3, Config.getBasicLives(0));

		game = playFirstLevel();
		// One tap and then no input, so the runner should die; counting 1/60 s per frame allows up
		// to 1200 frames for that.
		host.tap(Autopilot.TAP_X, Autopilot.TAP_Y);
		for (float t = 0; t < 20 && !game.mIsDeadButNotDoneDeadEffect; t += 1 / 60f) {
			host.frame();
		}
		assertTrue(game.mIsDeadButNotDoneDeadEffect);
		host.back();
		host.waitSeconds(0.5f);
		host.tap(270, 345);
		assertTrue(host.waitForScene(LevelSelectScene.class, 5));
		host.waitSeconds(1);
		// Quitting while the death effect runs charges the pending life: basic lives drop from 3
		// to 2, and extra lives stay at 3.
		assertEquals(2, Config.getBasicLives(0));
		assertEquals(3, Config.getExtraLives());
	}

	@Test // share from the pause overlay: capture, PNG, chooser; a failed capture shows "Failed"
	public void shareWritesThePngAndOpensTheChooser() throws Exception {
		startLevel();
		host.tap(26, 453);
		host.waitSeconds(0.5f);
		// (50,340) is the share button at 10,310; right after the tap the overlay is hidden and
		// the watermark drawn, so the capture has no pause controls in it.
		host.tap(50, 340);
		String screen = host.screen();
		assertTrue(screen, screen.contains("image gfx/water_mark.png 464 416") && !screen.contains("btn_resume"));
		// After 0.6 s the capture is done and the overlay buttons are back.
		host.waitSeconds(0.6f);
		has("btn_resume.png", "btn_share.png");
		Intent chooser = host.lastStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream URI holds a file path; the file's first eight bytes must be the PNG
		// signature.
		File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(png.getPath(), png.exists());
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' },
				Arrays.copyOf(Files.readAllBytes(png.toPath()), 8));

		// A second share re-arms the capture flag before each of 40 frames; one more frame must
		// then show Failed with the overlay restored.
		host.tap(50, 340);
		for (int i = 0; i < 40; i++) {
			Global.needToCaptureScreen = true;
			host.frame();
		}
		host.frame();
		has("dialog \"Failed\"", "btn_resume.png", "btn_share.png");
	}

	/** Paused: the pause overlay is the game's child and the map stands still; else it scrolls. */
	private void checkPaused(GameScene pGame, boolean pPaused) {
		// The dump is taken before advancing, so a failure shows the state the check started from;
		// exact equality of x means the map did not scroll.
		String screen = host.screen();
		float x = pGame.mMap.getX();
		host.advance(0.2f);
		assertEquals(screen, pPaused, pGame.getChildScene() instanceof PauseScene);
		assertEquals(screen, pPaused, x == pGame.mMap.getX());
	}

	private GameScene startLevel() {
		host.tap(140, 250);
		host.waitForScene(StoryScene.class, 5);
		host.tap(670, 430);
		host.waitForScene(LevelSelectScene.class, 5);
		GameScene game = playFirstLevel();
		// The predicate never ends the autopilot early, so it always plays the full half second.
		Autopilot.play(host, game, 0.5f, () -> false);
		return game;
	}

	private GameScene playFirstLevel() {
		host.tap(345, 85);
		host.waitForScene(GuideScene.class, 5);
		host.tap(675, 440);
		assertTrue(host.waitForScene(GameScene.class, 10));
		return (GameScene) host.engine().getScene();
	}

	private void has(String... pParts) {
		String screen = host.screen();
		for (String part : pParts) {
			assertTrue(part + " missing in\n" + screen, screen.contains(part));
		}
	}
}
