/*
 * Tests single game pieces outside any level: camera bounds under pan, text pivots, delayed button
 * clicks, counting on-screen children, and scores stored in Config. Each test builds its objects
 * directly, using the started activity's vertex buffer manager and ResourcesManager assets. Only
 * the button test goes through the host's taps and time stepping.
 */
package com.talvovex.fieldrunner.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talvovex.fieldrunner.GameTestCase;
import com.talvovex.fieldrunner.common.ExtendedText.PositionRelation;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.junit.Test;

public class PiecesTest extends GameTestCase {

	private VertexBufferObjectManager vbo() {
		return host.activity().getVertexBufferObjectManager();
	}

	// ExtendedCamera's bounds follow its hidden rectangle.
	@Test
	public void cameraPanTwoGivesA1440WideView() {
		ExtendedCamera camera = new ExtendedCamera(0, 0, 720, 480);
		camera.initializeCamera(vbo());
		camera.setX(100);
		// Pan 2 doubles the 720 by 480 view, so 2 × 720 = 1440 wide and 2 × 480 = 960 high, while
		// the left bound stays at the x of 100. One onUpdate runs before the bounds are read.
		camera.setPan(2);
		camera.onUpdate(0.1f);
		assertEquals(100, camera.getXMin(), 0.01f);
		assertEquals(1440, camera.getXMax() - camera.getXMin(), 0.01f);
		assertEquals(960, camera.getYMax() - camera.getYMin(), 0.01f);
	}

	// ExtendedText places its text by the pivot, also after a text change.
	@Test
	public void textIsPlacedByItsPivot() {
		ExtendedText left = new ExtendedText(PositionRelation.LEFT_CENTER, 300, 200, ResourcesManager.font25, 50,
				"Hello", vbo());
		assertTrue(left.getWidthScaled() > 0);
		// With LEFT_CENTER, x is the left edge and y plus half the height is the middle, so both
		// land on the given 300 and 200.
		assertEquals(300, left.getX(), 0.01f);
		assertEquals(200, left.getY() + left.getHeightScaled() / 2, 0.01f);
		ExtendedText corner = new ExtendedText(PositionRelation.BOTTOM_RIGHT, 300, 200, ResourcesManager.font25, 50,
				"Hi", vbo());
		// Text set after construction must keep the bottom-right corner at 300, 200, so x plus the
		// new width gives 300 again.
		corner.setText("Hello world");
		assertEquals(300, corner.getX() + corner.getWidthScaled(), 0.01f);
		assertEquals(200, corner.getY() + corner.getHeightScaled(), 0.01f);
	}

	// A flashing ExtendedButton delivers its click once the 0.4 s flash is over.
	@Test
	public void flashingButtonDelaysItsClick() {
		final int[] clicks = { 0 };
		ExtendedButton button = new ExtendedButton(300, 60, ResourcesManager.backButton, vbo());
		button.setFlash(true);
		button.setOnClickListener((b, x, y) -> clicks[0]++);
		top().attachChild(button);
		top().registerTouchArea(button);
		host.tap(345, 90);
		// At 0.3 s the 0.4 s flash is still running, so there is no click yet; 0.15 s more makes
		// 0.45 s, and the click arrives exactly once.
		host.advance(0.3f);
		assertEquals(0, clicks[0]);
		host.advance(0.15f);
		assertEquals(1, clicks[0]);
	}

	/**
	 * Places a sprite at the given x and y 100 under the parent, with the given culling and
	 * visibility flags. It returns the sprite so that calls can nest.
	 */
	private static Sprite sprite(IEntity parent, float x, boolean culling, boolean visible) {
		Sprite sprite = new Sprite(x, 100, ResourcesManager.waterMark, Global.gameActivity.getVertexBufferObjectManager());
		sprite.setCullingEnabled(culling);
		sprite.setVisible(visible);
		parent.attachChild(sprite);
		return sprite;
	}

	// countDeepChildren counts visible, culling-enabled shapes inside the camera.
	@Test
	public void countDeepChildrenCountsWhatIsOnScreen() {
		Entity root = new Entity();
		// The expected 2 is the plain sprite at 100 plus one nested child. The sprite at 2000 is
		// outside the camera, and neither parent counts itself: one has culling off and the other
		// is hidden.
		sprite(root, 100, true, true);
		sprite(root, 2000, true, true);
		sprite(sprite(root, 100, false, true), 0, true, true);
		sprite(sprite(root, 100, true, false), 0, true, true);
		assertEquals(2, Util.countDeepChildren(root));
	}

	// Config: best scores keep the max, one per level; reset also clears bonus ranks but keeps
	// the capture number; each capture id is new.
	@Test
	public void configKeepsBestScoresAndCaptureIds() {
		// The lower second save for level 4 must not replace 700; level 5 was never saved, so it
		// reads 0.
		Config.saveHighScore(4, 700);
		Config.saveHighScore(4, 300);
		Config.saveEndlessHighScore(900);
		Config.saveEndlessHighScore(100);
		int[] scores = Config.getHighScores();
		assertEquals(Global.LEVELS_INFO.length, scores.length);
		assertEquals(700, scores[4]);
		assertEquals(0, scores[5]);
		assertEquals(900, Config.getEndlessHighScore());
		Config.saveHiddenLevelRank(1, 3);
		int id = Config.nextCaptureID();
		assertNotEquals(id, Config.nextCaptureID());
		// Two ids were taken before the reset, so the next one is id + 2. The counter runs on
		// through resetSection, while the hidden rank goes back to 0.
		Config.resetSection();
		assertEquals(0, Config.getHiddenLevelRank(1));
		assertEquals(id + 2, Config.nextCaptureID());
	}
}
