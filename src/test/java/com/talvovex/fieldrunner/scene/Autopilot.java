/*
 * Drives a GameScene like a player, tapping to start and to jump. Each turn of play() counts as
 * one FRAME_SECONDS step, whether it taps or steps a plain frame. obstacleAhead() chooses the tap
 * by comparing the map x of fall zones and enemies with the runner's right edge.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.host.GameHost;
import com.talvovex.fieldrunner.specific.DynamicEnemy;
import com.talvovex.fieldrunner.specific.Player;
import com.talvovex.fieldrunner.specific.StaticEnemy;

import org.andengine.entity.primitive.Rectangle;

/**
 * Plays a running level the way a player does: taps to start, then taps to jump just before each
 * gap and obstacle ahead.
 */
class Autopilot {

	static final float TAP_X = 360, TAP_Y = 240;

	/** Steps frames for up to pSeconds, jumping when needed, until pUntil holds. */
	static void play(GameHost pHost, GameScene pGame, float pSeconds, java.util.function.BooleanSupplier pUntil) {
		// A loaded level waits paused until tapped, so this first tap starts the run.
		if (pGame.mIsPaused) {
			pHost.tap(TAP_X, TAP_Y);
		}
		for (float t = 0; t < pSeconds && !pUntil.getAsBoolean(); t += GameHost.FRAME_SECONDS) {
			if (pGame.mPlayer.getState() == Player.State.RUN && obstacleAhead(pGame)) {
				pHost.tap(TAP_X, TAP_Y);
			} else {
				pHost.frame();
			}
		}
	}

	/** The player's right edge in map coordinates. */
	static float playerRight(GameScene pGame) {
		// The map's x turns negative as it scrolls, so subtracting it moves the player's screen
		// edge into map terms. For example, a player at 200 with width 50 and the map at -1278
		// gives 200 + 50 + 1278 = 1528.
		return pGame.mPlayer.getX() + pGame.mPlayer.getWidth() - pGame.mMap.getX();
	}

	private static boolean obstacleAhead(GameScene pGame) {
		float right = playerRight(pGame);
		// Each hazard has its own window of distance ahead: gaps up to 45, static enemies from 30
		// to 65, and moving enemies from 60 to 170. Static enemies that are done and dynamic
		// enemies that are hit are ignored.
		for (Rectangle zone : pGame.mFallZones) {
			if (within(zone.getX() - right, 0, 45)) {
				return true;
			}
		}
		for (StaticEnemy enemy : pGame.mStaticEnemies) {
			if (!enemy.isDone() && within(enemy.getX() - right, 30, 65)) {
				return true;
			}
		}
		for (DynamicEnemy enemy : pGame.mDynamicEnemies) {
			if (!enemy.isHit() && within(enemy.getX() - right, 60, 170)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The window is open at pMin and closed at pMax, so a fall zone exactly 45 ahead triggers a
	 * jump and one exactly 0 ahead does not.
	 */
	private static boolean within(float pDistance, float pMin, float pMax) {
		return pDistance > pMin && pDistance <= pMax;
	}
}
