/*
 * Plays the game end to end through the host: it taps screen points, steps frames and reads the
 * host's text dump, while checking GameScene fields and Config. GamePlayCase holds the shared
 * steps. load() starts loading through GameScene.loadingToGame, loaded() waits for the loading
 * scene and then for the game, and runUntil and meet step frames until a state is reached.
 * GameTest's own helpers walk menus, open and leave the shop, and play endless runs with a jump
 * rule that reads the lists of objects still ahead.
 */
package com.talvovex.fieldrunner.scene;

import static com.talvovex.fieldrunner.common.Global.LEVELS_INFO;
import static com.talvovex.fieldrunner.specific.Player.State.*;
import static org.junit.Assert.*;

import com.talvovex.fieldrunner.GameTestCase;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.specific.CheckPoint;
import com.talvovex.fieldrunner.specific.DynamicEnemy;
import com.talvovex.fieldrunner.specific.Item;
import com.talvovex.fieldrunner.specific.LevelInfo;
import com.talvovex.fieldrunner.specific.Player;
import com.talvovex.fieldrunner.specific.RankingHelper;
import com.talvovex.fieldrunner.specific.StaticEnemy;
import com.talvovex.fieldrunner.specific.Theme;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.stream.Stream;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.text.Text;
import org.junit.Test;

/** Level loading, screen checks and running into hazards, shared with GameRulesTest. */
abstract class GamePlayCase extends GameTestCase {

	/**
	 * Casts whatever scene the Director holds, so it is only valid once a GameScene is current.
	 */
	static GameScene game() {
		return (GameScene) Director.mCurrentScene;
	}

	GameScene load(LevelInfo pInfo) {
		GameScene.loadingToGame(pInfo);
		return loaded();
	}

	/** Waits, frame by frame, for the loading screen and then for the game it loads. */
	GameScene loaded() {
		// The loading scene must be seen before the wait for GameScene begins, so a GameScene
		// still current from before is not taken for the new one.
		for (int i = 0; i < 300 && !(Director.mCurrentScene instanceof LoadingLevelScene); i++) {
			host.waitSeconds(1 / 60f);
		}
		assertTrue(Director.mCurrentScene instanceof LoadingLevelScene);
		assertTrue(host.waitForScene(GameScene.class, 10));
		return game();
	}

	/**
	 * When a part is missing, it fails with the whole dump in the message. Called with no parts,
	 * it just returns the dump.
	 */
	String see(String... pParts) {
		String screen = host.screen();
		for (String part : pParts) {
			assertTrue(part + " not in\n" + screen, screen.contains(part));
		}
		return screen;
	}

	/**
	 * Half a second after the tap gives the scene time to react before the next check.
	 */
	void tapWait(float pX, float pY) {
		host.tap(pX, pY);
		host.waitSeconds(0.5f);
	}

	/** Steps frames without touching, for at most 10 s, until pUntil holds. */
	void runUntil(BooleanSupplier pUntil) {
		// The final assert turns a timeout into a failure instead of going on with the condition
		// unmet.
		for (int i = 0; i < 600 && !pUntil.getAsBoolean(); i++) {
			host.frame();
		}
		assertTrue("condition not reached", pUntil.getAsBoolean());
	}

	/** Plays up to the hazard at map x pX, then runs into it until the player is in pState. */
	void meet(GameScene pGame, DoubleSupplier pX, float pGap, Player.State pState) {
		// pX is read on every frame, so a moving target such as an enemy's x can be followed.
		// Autopilot stops pGap short of it, and frames without jumps then run into it.
		Autopilot.play(host, pGame, 30, () -> pX.getAsDouble() - Autopilot.playerRight(pGame) < pGap);
		runUntil(() -> pGame.mPlayer.getState() == pState);
	}

}

public class GameTest extends GamePlayCase {

	/**
	 * Goes from the menu through the story screen to level select using screen taps.
	 */
	void toLevelSelect() {
		tapWait(140, 250);
		host.waitForScene(StoryScene.class, 5);
		host.tap(670, 430);
		assertTrue(host.waitForScene(LevelSelectScene.class, 5));
	}

	/** Taps what opens the shop, checks the screen, and leaves the shop with back. */
	void shop(float pX, float pY, String pScenes) {
		// pScenes is matched as written against the dump; for example, scene LevelSelectScene
		// ShopScene means the shop over level select.
		host.tap(pX, pY);
		host.waitSeconds(1);
		see(pScenes);
		host.back();
		host.waitSeconds(1);
	}

	/** Steps frames in 0.1 s steps, at most pSeconds, until the screen shows pPart. */
	void waitScreen(String pPart, int pSeconds) {
		// Runs pSeconds × 10 steps of 0.1 s, so 5 gives up to 50 steps. see() then fails with the
		// dump if the part never showed.
		for (int i = 0; i < pSeconds * 10 && !host.screen().contains(pPart); i++) {
			host.advance(0.1f);
		}
		see(pPart);
	}

	void clear(GameScene pGame) {
		// Lets Autopilot play for up to 30 until LevelClearedScene is the child scene, then waits
		// for it to settle.
		Autopilot.play(host, pGame, 30, () -> pGame.getChildScene() instanceof LevelClearedScene);
		host.waitSeconds(0.5f);
	}

	@Test
	public void stageButtonChecksLivesAndScoreThenLoadsTheLevelWaitingForATap() throws ReflectiveOperationException {
		// No extra lives and 0 basic lives for level index 1 make that level unplayable. Index 2
		// is unlocked and holds a score of 120.
		Config.saveExtraLives(0);
		Config.saveBasicLives(1, 0);
		Config.saveLastestUnlockedLevelIndex(2);
		Config.saveLevelScore(2, 120);
		toLevelSelect();
		tapWait(360, 345); // OK on the out-of-lives message
		tapWait(420, 85);
		see("text \"Can not play!\"");
		shop(270, 345, "scene LevelSelectScene ShopScene");
		// A level with a stored score asks to play again and shows its 120 points.
		tapWait(495, 85);
		see("text \"Play again?\"", "120 point");
		tapWait(450, 345);
		// Extra lives are restored before the next stage tap, so that tap leads to the guide
		// instead of a lives message.
		Config.saveExtraLives(2);
		host.tap(345, 85);
		assertTrue(host.waitForScene(GuideScene.class, 5));
		tapWait(360, 240); // taps on the last guide page keep one pulse loop on Next
		tapWait(360, 240);
		// Reads the modifier list of the guide's skip button; exactly one entry means the repeated
		// taps did not stack pulse loops.
		assertEquals(1, modifiersOnNext());
		host.tap(670, 440);
		loaded();
		see("text \"Mission\"", "text \"1\"", "text \"3+2\"", "text \"0\"", "image gfx/progress_bar_back.png");
		host.advance(1);
		// A loaded level stays paused and IDLE even after a second of frames, until a tap starts
		// the run.
		assertTrue(game().mIsPaused);
		assertEquals(IDLE, game().mPlayer.getState());
		host.tap(360, 240);
		assertEquals(RUN, game().mPlayer.getState());
		// A jump lowers y by more than 30 within 0.1 s; a smaller y is higher on screen here.
		float y = game().mPlayer.getY();
		host.tap(360, 240); // a tap jumps
		host.advance(0.1f);
		assertTrue(game().mPlayer.getY() < y - 30);
	}

	/**
	 * Reads GuideScene.mSkipPlayButton and Entity.mEntityModifiers by reflection, so renaming
	 * either field breaks this helper. The guide must be the top scene.
	 */
	private static int modifiersOnNext() throws ReflectiveOperationException {
		Field next = GuideScene.class.getDeclaredField("mSkipPlayButton");
		Field modifiers = Entity.class.getDeclaredField("mEntityModifiers");
		next.setAccessible(true);
		modifiers.setAccessible(true);
		return ((List<?>) modifiers.get(next.get(top()))).size();
	}

	@Test // Each hazard stops a runner that does not jump; a passed checkpoint becomes the restart point
	public void runningWithoutJumpingMeetsEachHazard() {
		// On level 0, falling at the gap near 740 ends DEAD, and the restart leaves the game
		// paused and IDLE. The next run then falls back at the obstacle near 1604.
		GameScene g = load(LEVELS_INFO[0]);
		meet(g, () -> 740, 100, FALL);
		runUntil(() -> g.mPlayer.getState() == DEAD);
		runUntil(() -> g.mIsPaused && g.mPlayer.getState() == IDLE);
		meet(g, () -> 1604, 120, FALL_BACK);
		GameScene g1 = load(LEVELS_INFO[1]);
		meet(g1, () -> 1356, 120, BURNED);
		assertTrue("a burn is a pending death that Back charges", g1.mIsDeadButNotDoneDeadEffect);
		GameScene g2 = load(LEVELS_INFO[2]);
		CheckPoint start = g2.mCheckPoints.get(0);
		meet(g2, () -> 2002, 120, EATEN);
		// Dying past the checkpoint at 1278 replaces the starting checkpoint object with that one.
		assertNotSame(start, g2.mCheckPoints.get(0));
		assertEquals(1278, g2.mCheckPoints.get(0).getX(), 1);
		GameScene g10 = load(LEVELS_INFO[10]);
		meet(g10, () -> 660, 120, FALL_BACK);
		GameScene g3 = load(LEVELS_INFO[3]);
		DynamicEnemy dino = g3.mDynamicEnemies.getFirst();
		// The target is the dinosaur's moving x, read on every frame, with a wider gap of 250.
		meet(g3, dino::getX, 250, FALL_BACK);
		assertTrue(dino.isHit());
		assertTrue("the dinosaur ran at the player", dino.getX() < 2337 - 100);
	}

	@Test // Items add points, the score counts up, the magnet pulls, the progress bar follows
	public void collectingItemsCountsTheScoreUpAndTheMagnetPullsItemsIn() {
		GameScene g = load(LEVELS_INFO[3]);
		// Picked-up points wait in mScoreAddition and move into mScore by 5 per frame, so one
		// frame shifts exactly 5.
		Autopilot.play(host, g, 5, () -> g.mScoreAddition > 0);
		int score = g.mScore, pending = g.mScoreAddition;
		host.frame();
		assertEquals(score + 5, g.mScore);
		assertEquals(pending - 5, g.mScoreAddition);
		Autopilot.play(host, g, 5, () -> Autopilot.playerRight(g) > 800);
		// The score plus the pending part is the real total, and a mango adds 50 to it.
		int total = g.mScore + g.mScoreAddition;
		float bar = g.mProgressBar.getScaleX();
		Item.ItemHeader mango = g.mItemsHeader.stream().filter(h -> h.getKind() == Item.Kind.MANGO).findFirst().get();
		Autopilot.play(host, g, 5, mango::isEaten);
		assertEquals(total + 50, g.mScore + g.mScoreAddition);
		Autopilot.play(host, g, 10, g.mPlayer::isMagnet);
		// 0.1 s after the magnet starts, some coin more than 100 beyond the runner's edge is
		// already eaten.
		host.advance(0.1f);
		float right = Autopilot.playerRight(g);
		assertTrue("a coin far ahead was pulled in", g.mItemsHeader.stream()
				.anyMatch(h -> h.isEaten() && h.getKind() == Item.Kind.COIN && h.getCenterX() > right + 100));
		assertTrue(g.mProgressBar.getScaleX() > bar);
		host.advance(1);
		see("text \"" + g.mScore + "\"");
	}

	@Test
	public void deathsChargeLivesRestartAtTheCheckpointThenGameOver() {
		// Level 2 starts at 1 basic and 1 extra life. The first death takes the basic life and
		// restarts at the checkpoint, with the map at -1278 and 0+1 shown.
		Config.saveBasicLives(2, 1);
		Config.saveExtraLives(1);
		GameScene g = load(LEVELS_INFO[2]);
		see("text \"1+1\"");
		meet(g, () -> 2002, 120, EATEN);
		runUntil(() -> g.mIsPaused && g.mPlayer.getState() == IDLE);
		assertEquals(0, Config.getBasicLives(2));
		assertEquals(1, Config.getExtraLives());
		assertEquals(-1278, g.mMap.getX(), 1);
		see("text \"0+1\"");
		meet(g, () -> 2002, 120, EATEN);
		// The second death spends the last extra life. Game over shows the score as both the run's
		// points and the total, and stores it as the level score and high score.
		runUntil(() -> g.getChildScene() instanceof GameOverScene);
		host.waitSeconds(0.5f);
		int score = g.mScore;
		assertTrue(score > 0);
		see("scene GameScene GameOverScene", "text \"" + score + "\"", "text \"Total Point: " + score + "\"");
		assertEquals(0, Config.getExtraLives());
		assertEquals(score, Config.getLevelScore(2));
		assertEquals(score, Config.getHighScores()[2]);
		// One overlay button opens a Failed dialog; back closes it, and the other button returns
		// to level select.
		tapWait(572, 317);
		see("dialog \"Failed\"");
		host.back();
		host.tap(472, 316);
		assertTrue(host.waitForScene(LevelSelectScene.class, 5));
	}

	@Test
	public void levelClearedOverlayWarnsOfLowLivesAndItsButtonsWork() {
		// A single extra life brings the low-lives warning over the cleared overlay. After it is
		// dismissed, the saved rank must equal RankingHelper.rank of the scene's maximum points
		// and score.
		Config.saveLastestUnlockedLevelIndex(1);
		Config.saveExtraLives(1);
		GameScene g = load(LEVELS_INFO[1]);
		clear(g);
		see("scene GameScene LevelClearedScene BaseDialog", "text \"Extra lives is low\"");
		tapWait(450, 345);
		int rank = Config.getLevelRank(1);
		assertTrue(rank >= 1);
		assertEquals(RankingHelper.rank(g.mMaximumPointInMap, g.mScore, 0), rank);
		see("text \"" + g.mScore + "\"", "image gfx/stars_big.png 440 170 tile " + rank, "text \"Extra Lives: 1\"");
		// Clearing level 1 while it was the latest unlocks level 2.
		assertEquals(2, Config.getLastestUnlockedLevelIndex());
		// With no lives for level 2, its tap shows Can not play!, and both shop entries open over
		// the overlay and close back to it.
		Config.saveExtraLives(0);
		Config.saveBasicLives(2, 0);
		tapWait(567, 312);
		see("text \"Can not play!\"");
		shop(270, 345, "scene GameScene LevelClearedScene ShopScene");
		shop(470, 387, "scene GameScene LevelClearedScene ShopScene");
		// Once level 2 has 3 basic lives, the same tap loads a new GameScene showing 3+0.
		Config.saveBasicLives(2, 3);
		host.tap(567, 312);
		assertNotSame(g, loaded());
		see("text \"Mission\"", "text \"3\"", "text \"3+0\"");
	}

	@Test
	public void clearingTheLastLevelPlaysTheEndingThenShowsTheOverlay() {
		// Clearing level 19 goes to EndingScene first, where the images and the share text appear
		// in turn. The cleared overlay comes only after a tap, and the unlock index moves to 20.
		Config.saveLastestUnlockedLevelIndex(19);
		GameScene g = load(LEVELS_INFO[19]);
		Autopilot.play(host, g, 30, () -> Director.mCurrentScene instanceof EndingScene);
		host.waitSeconds(0.5f);
		see("scene EndingScene");
		waitScreen("image gfx/ending_house.png", 2);
		waitScreen("image gfx/big_player_ending.png", 5);
		waitScreen("text \"Share your ending screen\"", 3);
		host.waitSeconds(0.5f);
		host.tap(450, 345);
		host.waitSeconds(1);
		see("scene EndingScene LevelClearedScene", "button gfx/btn_level_select.png 477 281");
		assertTrue(Config.getLevelRank(19) >= 1);
		assertEquals(20, Config.getLastestUnlockedLevelIndex());
	}

	@Test
	public void bonusLevelPlaysWithInfiniteLivesAndSavesItsOwnRank() {
		Config.saveLastestUnlockedLevelIndex(10);
		toLevelSelect();
		host.tap(345, 362);
		GameScene g = loaded();
		see("text \"Bonus\"", "text \"1\"", "text \"infinity\"");
		clear(g);
		// The bonus level saves into hidden rank 0 and leaves regular rank 0 at 0.
		int rank = Config.getHiddenLevelRank(0);
		assertTrue(rank >= 1);
		assertEquals(0, Config.getLevelRank(0));
		see("image gfx/stars_big.png 440 170 tile " + rank);
		host.tap(522, 316);
		assertTrue(host.waitForScene(LevelSelectScene.class, 5));
	}

	@Test
	public void endlessRunGoesThroughPartsAndCavesAndEndsWithOneLife() {
		toLevelSelect();
		host.tap(150, 210);
		GameScene g = loaded();
		assertTrue(g instanceof GameEndlessScene);
		// Starting an endless run preloads 11 maps, and leaving it for level select empties that
		// list.
		assertEquals(11, GameScene.mLoadedMaps.size());
		LevelInfo first = Global.currentLevelInfo;
		// A one-second run before each screen check lets the current part's background and
		// particles appear.
		runEndless(g, 1, () -> false);
		see("text \"Endless\"", "background gfx/bg_spring.png", "particles gfx/rain.png");
		// The first part is followed by the cave, which has no rain, and the cave by the other
		// intro part: 1 - index maps 0 to 1 and 1 to 0.
		runEndless(g, 30, () -> Global.currentLevelInfo == Global.endlessCaveInfo);
		assertFalse(see().contains("particles gfx/rain.png"));
		runEndless(g, 30, () -> Global.currentLevelInfo != Global.endlessCaveInfo);
		assertSame("the other intro part follows the cave", Global.endlessPartsInfo[1 - first.getIndex()], Global.currentLevelInfo);
		runEndless(g, 1, () -> false);
		see("particles gfx/rain.png");
		// Plays for up to 60 until a winter part is current; that part shows its sky and snow.
		runEndless(g, 60, () -> Global.currentLevelInfo.getTheme() == Theme.WINTER);
		runEndless(g, 1, () -> false);
		see("background gfx/bg_winter_sky.png", "particles gfx/snow.png");
		// The first end sets a record. Retrying gives a new paused scene, and a second end without
		// a record leaves the stored high score as it was.
		int score = endlessOver(g, true);
		assertEquals(score, Config.getEndlessHighScore());
		tapWait(572, 317);
		GameScene again = game();
		assertNotSame(g, again);
		assertTrue(again.mIsPaused);
		endlessOver(again, false);
		assertEquals(score, Config.getEndlessHighScore());
		host.tap(472, 316);
		assertTrue(host.waitForScene(LevelSelectScene.class, 5));
		assertTrue(GameScene.mLoadedMaps.isEmpty());
	}

	/**
	 * Plays like Autopilot, which reads the master lists; an endless run clears those when it loads
	 * the next part, so this reads the lists of objects still ahead instead.
	 */
	void runEndless(GameScene pGame, float pSeconds, BooleanSupplier pUntil) {
		// Uses the same distance windows as Autopilot, and also taps whenever the game is paused
		// to start it.
		for (float t = 0; t < pSeconds && !pUntil.getAsBoolean(); t += 1 / 60f) {
			float r = Autopilot.playerRight(pGame);
			if (pGame.mIsPaused || pGame.mPlayer.getState() == RUN && (ahead(pGame.mRemainFallZones, pGame.mCurrentFallZones, r, 0, 45)
					|| ahead(pGame.mRemainStaticEnemies, pGame.mCurrentStaticEnemies, r, 30, 65)
					|| ahead(pGame.mRemainDynamicEnemies, pGame.mCurrentDynamicEnemies, r, 60, 170))) {
				host.tap(360, 240);
			} else {
				host.frame();
			}
		}
		// No overlay may have opened during the run; an early end of the endless run fails here.
		assertNull(pGame.getChildScene());
	}

	/**
	 * Both lists are searched because an object ahead can be in either. Done static enemies and
	 * hit dynamic enemies are skipped, as in Autopilot.
	 */
	static boolean ahead(List<? extends IEntity> pRemain, List<? extends IEntity> pCurrent, float pRight, float pMin, float pMax) {
		return Stream.concat(pRemain.stream(), pCurrent.stream()).anyMatch(e -> e.getX() - pRight > pMin && e.getX() - pRight <= pMax
				&& !(e instanceof StaticEnemy && ((StaticEnemy) e).isDone()) && !(e instanceof DynamicEnemy && ((DynamicEnemy) e).isHit()));
	}

	/** Runs without jumping into the end of an endless run; returns the score shown. */
	int endlessOver(GameScene pGame, boolean pRecord) {
		if (pGame.mIsPaused) {
			host.tap(360, 240);
		}
		// Never taps again, so the runner meets the next hazard until the end overlay opens as the
		// child scene.
		runUntil(() -> pGame.getChildScene() instanceof EndlessOverScene);
		host.waitSeconds(0.5f);
		int score = pGame.mScore;
		String text = String.valueOf(score);
		see("scene GameEndlessScene EndlessOverScene", "text \"" + text + "\"");
		Text shown = null;
		// Finds the Text on the overlay whose string equals the score; if several match, the last
		// one is kept.
		for (int i = 0; i < top().getChildCount(); i++) {
			IEntity child = top().getChildByIndex(i);
			if (child instanceof Text && text.equals(((Text) child).getText().toString())) {
				shown = (Text) child;
			}
		}
		// Blinking shows as the blue channel dropping below 0.5 in some frame out of 30. A record
		// must blink, and a non-record must not.
		float blue = 1;
		for (int i = 0; i < 30; i++) {
			host.frame();
			blue = Math.min(blue, shown.getColor().getBlue());
		}
		assertEquals("blinks", pRecord, blue < 0.5f);
		return score;
	}

	@Test
	public void rainOnSpringLevelsSnowOnWinterLevelsStoppedWhenPlayEnds() {
		// Level 0 shows rain and level 10 shows snow. The particle system is taken from the HUD
		// before the level is left.
		for (int level : new int[] { 0, 10 }) {
			GameScene g = load(LEVELS_INFO[level]);
			host.tap(360, 240);
			host.advance(1);
			see(level == 0 ? "particles gfx/rain.png" : "particles gfx/snow.png");
			SpriteParticleSystem particles = find(g.mHUD);
			host.back();
			host.waitSeconds(0.5f);
			tapWait(270, 345);
			assertTrue(host.waitForScene(LevelSelectScene.class, 5));
			// The system is updated by hand for 300 frames of 1/60 s after leaving and must create
			// no particles.
			for (int i = 0; i < 300; i++) {
				particles.onUpdate(1 / 60f);
			}
			assertEquals("no new particles", 0, particles.getChildCount());
		}
	}

	/**
	 * Searches depth first and returns the first particle system found, or null when there is
	 * none.
	 */
	static SpriteParticleSystem find(IEntity pEntity) {
		if (pEntity instanceof SpriteParticleSystem) {
			return (SpriteParticleSystem) pEntity;
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			SpriteParticleSystem found = find(pEntity.getChildByIndex(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
