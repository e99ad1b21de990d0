/*
 * Plays the first level from start to finish and checks what a clear leaves behind. Taps go menu,
 * story, level select, guide and game, then the autopilot jumps until a LevelClearedScene child
 * appears; the saved progress must then match the run.
 */
package com.talvovex.fieldrunner.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvovex.fieldrunner.GameTestCase;
import com.talvovex.fieldrunner.common.Config;

import org.junit.Test;

public class LevelClearTest extends GameTestCase {

	@Test
	public void firstLevelIsClearedByJumpingAtTheRightTimes() {
		host.tap(140, 250);
		host.waitForScene(StoryScene.class, 5);
		host.tap(670, 430);
		host.waitForScene(LevelSelectScene.class, 5);
		host.tap(345, 85);
		host.waitForScene(GuideScene.class, 5);
		host.tap(670, 440);
		assertTrue(host.waitForScene(GameScene.class, 10));
		GameScene game = (GameScene) host.engine().getScene();

		Autopilot.play(host, game, 20, () -> game.getChildScene() instanceof LevelClearedScene);
		// Half a second lets the cleared overlay finish appearing before the dump is read.
		host.waitSeconds(0.5f);

		String screen = host.screen();
		assertTrue(screen, game.getChildScene() instanceof LevelClearedScene);
		assertTrue(screen, screen.contains("text \"Using shop\""));
		assertEquals(3, game.mLives);
		// Clearing level index 0 unlocks index 1.
		assertEquals(1, Config.getLastestUnlockedLevelIndex());
		assertEquals(game.mScore, Config.getLevelScore(0));
		assertTrue(Config.getLevelRank(0) >= 1);
	}
}
