/*
 * Drives the shop and its mini game from level select. openShop preloads points and lives in
 * Config first, and the billing client answers purchases with whatever code the test sets. Trades,
 * store packages, the spin and the reward of all 16 wheel segments are checked against both Config
 * and the screen dump. The per-segment test sets private mSteps by reflection, then calls
 * calculateSegment and reward in that order and reads mSegment back.
 */
package com.talvovex.fieldrunner.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.talvovex.fieldrunner.GameTestCase;
import com.talvovex.fieldrunner.common.Config;

import java.lang.reflect.Field;

import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;
import org.junit.After;
import org.junit.Test;

public class ShopTest extends GameTestCase {

	@After
	public void resetBilling() {
		// The code is static, so without this reset an OK set by one test would let later
		// purchases succeed.
		BillingClient.setResponseCodeForTest(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
	}

	@Test
	public void shopTradesLivesAndPointsAndSendsPackagesToBilling() {
		openShop(3000, 0);
		has("scene LevelSelectScene ShopScene\n", "text \"Total Point: 3000\"", "text \"Extra Lives: 0\"",
				"btn_get_live.png 385 190 tile 0 enabled", "btn_get_points.png 385 270 tile 2 disabled",
				"btn_minigame.png 210 355 tile 0 enabled");
		// (525,225) trades all 3000 points for one life; at 0 points the life button and the mini
		// game lock and the points button opens.
		host.tap(525, 225);
		assertEquals(0, Config.getTotalPoint());
		assertEquals(1, Config.getExtraLives());
		has("text \"Total Point: 0\"", "text \"Extra Lives: 1\"", "btn_get_live.png 385 190 tile 2 disabled",
				"btn_get_points.png 385 270 tile 0 enabled", "btn_minigame.png 210 355 tile 2 disabled");
		// (360,385) is the mini game button; at 0 points the tap leaves the shop showing.
		host.tap(360, 385);
		host.waitSeconds(0.5f);
		has("scene LevelSelectScene ShopScene\n");
		// (525,305) sells the life back for the same 3000 points.
		host.tap(525, 305);
		assertEquals(3000, Config.getTotalPoint());
		assertEquals(0, Config.getExtraLives());
		has("text \"Total Point: 3000\"", "text \"Extra Lives: 0\"", "btn_get_live.png 385 190 tile 0 enabled");

		// (195,220) buys a store package; with billing answering BILLING_UNAVAILABLE this ends in
		// Failed.
		host.tap(195, 220);
		host.waitSeconds(1);
		has("dialog \"Failed\"");
		host.back();
		// With unlimited already saved, the package at (195,300) is refused and the 3000 points
		// stay.
		Config.saveUnlimited(true);
		host.tap(195, 300);
		host.waitSeconds(1);
		has("dialog \"Already Unlimited\"");
		assertEquals(3000, Config.getTotalPoint());

		// The first back closes the dialog and the second closes the shop.
		host.back();
		host.back();
		host.waitSeconds(0.5f);
		has("scene LevelSelectScene\n");
	}

	@Test // A paid purchase grants its package once, and no timeout failure follows
	public void paidPurchaseGrantsThePackage() {
		// With OK, billing delivers a Purchase for the requested product.
		BillingClient.setResponseCodeForTest(BillingClient.BillingResponseCode.OK);
		openShop(0, 1);
		host.tap(195, 220);
		host.waitSeconds(1);
		// Starting from 0, the first package gives exactly 30000 points.
		assertEquals(30000, Config.getTotalPoint());
		has("text \"Total Point: 30000\"", "btn_get_live.png 385 190 tile 0 enabled");
		host.tap(195, 300);
		host.waitSeconds(1);
		assertTrue(Config.isUnlimited());
		// Five more seconds pass with no dialog and no second grant.
		host.advance(5);
		assertNull(host.openDialog());
		assertEquals(30000, Config.getTotalPoint());
	}

	@Test
	public void miniGameSpinCostsThenGivesTheSegmentsReward() throws Exception {
		// 1500 points is exactly one spin, as the drop to 0 below shows.
		MiniGameScene mini = openMiniGame(1500);
		has("scene LevelSelectScene ShopScene MiniGameScene\n", "text \"Total Point: 1500\"");
		host.tap(210, 225);
		assertEquals(0, Config.getTotalPoint());
		String screen = host.screen();
		assertTrue(screen, screen.contains("text \"Total Point: 0\"") && !screen.contains("btn_minigame_play"));
		// Back during a spin does not leave the mini game; after 4 + 0.5 + 4 s the wheel has
		// settled on a reward counted from 0 points and 0 lives.
		host.advance(4);
		host.back();
		host.advance(0.5f);
		assertSame(mini, top());
		host.advance(4);
		settled(mini, 0, 0);
		// the segment is random: spin on until the balance is below the cost
		for (int spins = 0; spins < 30 && Config.getTotalPoint() >= 1500; spins++) {
			int points = Config.getTotalPoint() - 1500, lives = Config.getExtraLives();
			host.tap(210, 225);
			host.advance(8.5f);
			settled(mini, points, lives);
		}
		// The balance is now under 1500, so the tap shows the message instead of spinning.
		host.tap(210, 225);
		has("text \"You don't have enough points.\"");
		// The message must be drawn pure red; has() above has already shown that it exists.
		for (int i = 0; i < mini.getChildCount(); i++) {
			if (mini.getChildByIndex(i) instanceof Text
					&& ((Text) mini.getChildByIndex(i)).getText().toString().startsWith("You don't")) {
				Color color = ((Text) mini.getChildByIndex(i)).getColor();
				assertEquals("1.0 0.0 0.0", color.getRed() + " " + color.getGreen() + " " + color.getBlue());
			}
		}
		host.back();
		host.waitSeconds(0.5f);
		has("scene LevelSelectScene ShopScene\n", "text \"Total Point: " + Config.getTotalPoint() + "\"");
	}

	@Test // The wheel's rest segment (steps mod 16, +1) picks the reward of MiniGameScene.reward
	public void everySegmentGivesItsReward() throws Exception {
		MiniGameScene mini = openMiniGame(1500);
		// Steps 200 to 215 cover every remainder mod 16 once, so all 16 segments are checked; for
		// example, 205 gives 205 % 16 + 1 = 14. Rewards add up, so the before-values are read on
		// each pass.
		for (int steps = 200; steps < 216; steps++) {
			int points = Config.getTotalPoint(), lives = Config.getExtraLives();
			field("mSteps").setInt(mini, steps);
			mini.calculateSegment();
			mini.reward();
			assertEquals("steps " + steps, steps % 16 + 1, field("mSegment").getInt(mini));
			checkReward(mini, points, lives);
		}
	}

	/** Checks Config and the notice against the segment kept in mSegment. */
	private void checkReward(MiniGameScene pMini, int pPointsBefore, int pLivesBefore) throws Exception {
		int seg = field("mSegment").getInt(pMini);
		// Segments 1, 4 and 9 give 2000 points; 3, 7, 11 and 15 give 1000; 5 and 13 give one life
		// and 10 gives two; 2, 6, 8, 12, 14 and 16 give nothing and show Missed. No segment gives
		// both points and lives.
		int points = seg == 1 || seg == 4 || seg == 9 ? 2000 : seg % 4 == 3 ? 1000 : 0;
		int lives = seg == 5 || seg == 13 ? 1 : seg == 10 ? 2 : 0;
		String message = "segment " + seg;
		assertEquals(message, pPointsBefore + points, Config.getTotalPoint());
		assertEquals(message, pLivesBefore + lives, Config.getExtraLives());
		has(points > 0 ? "text \"You got " + points + " points.\"" : lives > 0 ? "text \"You got " + lives
				+ " more extra live(s).\"" : "text \"Missed, try again.\"");
	}

	/** After a spin: the reward, the totals shown and the spin button back. */
	private void settled(MiniGameScene pMini, int pPointsBefore, int pLivesBefore) throws Exception {
		checkReward(pMini, pPointsBefore, pLivesBefore);
		has("btn_minigame_play.png", "text \"Total Point: " + Config.getTotalPoint() + "\"",
				"text \"Extra Lives: " + Config.getExtraLives() + "\"");
	}

	/**
	 * Looks up a declared field of MiniGameScene and makes it accessible, so the test can read and
	 * set private state.
	 */
	private static Field field(String pName) throws Exception {
		Field field = MiniGameScene.class.getDeclaredField(pName);
		field.setAccessible(true);
		return field;
	}

	private MiniGameScene openMiniGame(int pPoints) {
		openShop(pPoints, 0);
		host.tap(360, 385);
		host.waitSeconds(0.5f);
		return (MiniGameScene) top();
	}

	/**
	 * Saves the balance before navigating so the shop shows it, then goes through story and level
	 * select and taps the shop button at (565,425).
	 */
	private void openShop(int pPoints, int pLives) {
		Config.saveTotalPoint(pPoints);
		Config.saveExtraLives(pLives);
		host.tap(140, 250);
		host.waitForScene(StoryScene.class, 5);
		host.tap(670, 430);
		host.waitForScene(LevelSelectScene.class, 5);
		host.tap(565, 425);
		host.waitSeconds(0.5f);
	}

	private void has(String... pParts) {
		String screen = host.screen();
		for (String part : pParts) {
			assertTrue(part + " missing in\n" + screen, screen.contains(part));
		}
	}
}
