/*
 * Checks game rules by calling GameScene, Player, RankingHelper and LevelClearedScene directly
 * rather than tapping through menus. It uses GamePlayCase to load levels and step frames, and
 * Autopilot to run up to checkpoints. Config is the stored state the rules write, so each test
 * saves the values it needs before loading.
 */
package com.talvovex.fieldrunner.scene;

import static com.talvovex.fieldrunner.common.Global.HIDDEN_LEVELS_INFO;
import static com.talvovex.fieldrunner.common.Global.LEVELS_INFO;
import static com.talvovex.fieldrunner.specific.Player.State.*;
import static org.junit.Assert.*;

import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.specific.Item;
import com.talvovex.fieldrunner.specific.Player;
import com.talvovex.fieldrunner.specific.RankingHelper;
import com.talvovex.fieldrunner.specific.StaticEnemy;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class GameRulesTest extends GamePlayCase {

	/**
	 * Compares the HUD lives text with the stored basic lives of level 4 and the extra lives in
	 * one step, so display and storage must agree.
	 */
	void lives(GameScene pGame, String pText, int pBasic, int pExtra) {
		assertEquals(pText, pGame.mLivesText.getText().toString());
		assertEquals(pBasic, Config.getBasicLives(4));
		assertEquals(pExtra, Config.getExtraLives());
	}

	@Test // A life is charged from the level's basic lives first, then from extra lives; none left is game over
	public void livesAreChargedBasicFirstThenExtraThenGameOver() {
		Config.saveBasicLives(4, 2);
		Config.saveExtraLives(1);
		GameScene g = load(LEVELS_INFO[4]);
		// The text shows basic+extra, so 2 basic lives and 1 extra life read 2+1.
		lives(g, "2+1", 2, 1);
		g.lostLive();
		lives(g, "1+1", 1, 1);
		g.lostLive();
		lives(g, "0+1", 0, 1);
		// While an extra life remains, no overlay opens even at 0 basic lives. Only the loss of
		// the last extra life brings GameOverScene after the wait.
		host.waitSeconds(0.5f);
		assertNull(g.getChildScene());
		g.lostLive();
		lives(g, "0+0", 0, 0);
		host.waitSeconds(0.5f);
		assertTrue(g.getChildScene() instanceof GameOverScene);

		Config.saveExtraLives(2);
		// A newly built GameScene already shows the stored 0 basic and 2 extra lives, without
		// loading through the host.
		lives(new GameScene(LEVELS_INFO[4]), "0+2", 0, 2);
		Config.saveUnlimited(true);
		GameScene unlimited = new GameScene(LEVELS_INFO[4]);
		// With unlimited on, a lost life changes neither stored count, and the text reads
		// infinity.
		unlimited.lostLive();
		lives(unlimited, "infinity", 0, 2);
	}

	@Test // Rank 3 from 80 % of the level's points, 2 from 50 %, else 1; the cleared overlay saves it
	public void rankFollowsTheShareOfPointsAndTheClearedOverlaySavesIt() {
		// Each pair is a percentage of 100 points and the rank it should give, taken on both sides
		// of the 80 and 50 limits: 79 still gives 2, and 49 gives 1.
		int[][] cases = { { 80, 3 }, { 79, 2 }, { 50, 2 }, { 49, 1 } };
		for (int[] c : cases) {
			assertEquals(c[1], RankingHelper.rank(100, c[0], 0));
			assertEquals(c[1], RankingHelper.rankHidden(100, c[0], 0));
		}
		Config.saveLastestUnlockedLevelIndex(3);
		// Building the overlay is enough to save. It stores rank 2, score 500 and total 500, and
		// moves the unlock index from 3 to 4 because level 3 was the latest.
		new LevelClearedScene(LEVELS_INFO[3], 500, 2);
		assertEquals(2, Config.getLevelRank(3));
		assertEquals(4, Config.getLastestUnlockedLevelIndex());
		assertEquals(500, Config.getLevelScore(3));
		assertEquals(500, Config.getHighScores()[3]);
		assertEquals(500, Config.getTotalPoint());
		// Clearing an earlier level adds its 300 to make a total of 800, but leaves the unlock
		// index at 4.
		new LevelClearedScene(LEVELS_INFO[1], 300, 3);
		assertEquals(4, Config.getLastestUnlockedLevelIndex());
		assertEquals(800, Config.getTotalPoint());
		// A lower replay score of 400 keeps the stored 500 and adds nothing to the total.
		new LevelClearedScene(LEVELS_INFO[3], 400, 3);
		assertEquals(500, Config.getLevelScore(3));
		assertEquals(800, Config.getTotalPoint());
		// A hidden level writes only its own rank: the regular rank of index 1 stays 3 and the
		// total stays 800.
		new LevelClearedScene(HIDDEN_LEVELS_INFO[1], 100, 2);
		assertEquals(2, Config.getHiddenLevelRank(1));
		assertEquals(3, Config.getLevelRank(1));
		assertEquals(800, Config.getTotalPoint());
	}

	@Test // A restart at a checkpoint drops what lies behind it, keeps eaten items eaten and refreshes enemies
	public void checkpointRestartDropsPassedObjectsAndRefreshesEnemies() {
		GameScene g = load(LEVELS_INFO[2]);
		StaticEnemy plant = g.mStaticEnemies.getFirst();
		// Plays until the list holds two checkpoints; the first is then the one at map x 1278.
		Autopilot.play(host, g, 20, () -> g.mCheckPoints.size() == 2);
		assertEquals(1278, g.mCheckPoints.get(0).getX(), 1);
		// Objects behind the runner are already dropped: every terrain lies past 900 and no fall
		// zone is left.
		assertTrue(g.mTerrains.stream().allMatch(t -> t.getX() > 900));
		assertTrue(g.mFallZones.isEmpty());
		// Being eaten at the hazard near 2002 leaves some items eaten and the first static enemy
		// done.
		meet(g, () -> 2002, 120, EATEN);
		List<Item.ItemHeader> eaten = g.mItemsHeader.stream().filter(Item.ItemHeader::isEaten).collect(Collectors.toList());
		assertFalse(eaten.isEmpty());
		assertTrue(plant.isDone());
		// After the restart the map's x is -1278, which puts the checkpoint at the screen's left
		// edge. Items eaten earlier are gone from every list rather than reset, and no item header
		// lies more than 300 left of the checkpoint.
		runUntil(() -> g.mIsPaused && g.mPlayer.getState() == IDLE);
		assertEquals(-1278, g.mMap.getX(), 1);
		assertTrue(g.mItemsHeader.stream().noneMatch(Item.ItemHeader::isEaten));
		assertTrue(g.mRemainItemsHeader.stream().noneMatch(eaten::contains));
		assertTrue(g.mCurrentItems.stream().noneMatch(i -> eaten.contains(i.getHeader())));
		assertTrue(g.mItemsHeader.stream().allMatch(h -> h.getCenterX() > 1278 - 300));
		// The enemy is refreshed rather than removed, and the second meet shows that it still
		// kills.
		assertFalse(plant.isDone());
		assertTrue(plant.isVisible() && plant.isCollidable());
		meet(g, () -> 2002, 120, EATEN);
	}

	void step(Player pPlayer, Player.State pState) {
		runUntil(() -> pPlayer.getState() == pState);
	}

	@Test // The player's states
	public void playerJumpsOnlyWhileRunningAndEveryHitEndsDead() {
		Player p = new Player(Global.gameActivity.getVertexBufferObjectManager());
		top().attachChild(p);
		// Before start() the player is IDLE, and jump() has no effect.
		p.jump();
		assertEquals(IDLE, p.getState());
		p.start();
		p.jump();
		// landed() during JUMP is ignored; LANDING is reached only through frames.
		p.landed();
		assertEquals(JUMP, p.getState());
		step(p, LANDING);
		p.jump();
		assertEquals(LANDING, p.getState());
		p.landed();
		assertEquals(RUN, p.getState());
		p.fallBack();
		assertEquals(FALL_BACK, p.getState());
		step(p, FALL_BACK_LANDING);
		p.landed();
		assertEquals(DEAD, p.getState());
		// Once DEAD, further hits and landings leave the state unchanged.
		p.burned();
		p.fallBack();
		p.landed();
		assertEquals(DEAD, p.getState());
		Runnable[] hits = { p::burned, p::eaten, p::fall };
		Player.State[] states = { BURNED, EATEN, FALL };
		for (int i = 0; i < hits.length; i++) {
			// refresh and start bring the player back to running, so each of burned, eaten and
			// fall is tried from the same point. Each ignores landed() and reaches DEAD through
			// frames alone.
			p.refresh(200, 384);
			p.start();
			hits[i].run();
			assertEquals(states[i], p.getState());
			p.landed();
			assertEquals(states[i], p.getState());
			step(p, DEAD);
		}
		p.refresh(200, 384);
		p.start();
		// win() goes to WIN_LANDING, landed() turns that into WIN, and WIN then ignores fallBack
		// and burned.
		p.win();
		assertEquals(WIN_LANDING, p.getState());
		p.landed();
		assertEquals(WIN, p.getState());
		p.fallBack();
		p.burned();
		assertEquals(WIN, p.getState());
	}
}
