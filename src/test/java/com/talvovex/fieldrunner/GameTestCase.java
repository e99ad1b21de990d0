/*
 * Gives every test a freshly started game: the before step builds a GameHost and waits for
 * MenuScene with a limit of 5. The after step closes the host. Subclasses use the host field, and
 * top() for the scene on top.
 */
package com.talvovex.fieldrunner;

import com.talvovex.fieldrunner.host.GameHost;
import com.talvovex.fieldrunner.scene.Director;
import com.talvovex.fieldrunner.scene.ExtendedScene;
import com.talvovex.fieldrunner.scene.MenuScene;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts FieldRunnerActivity as the start command does, waits for the main menu, and closes the
 * game after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

	protected GameHost host;

	@Before
	public void startGame() {
		host = new GameHost();
		host.waitForScene(MenuScene.class, 5);
	}

	@After
	public void closeGame() {
		// Tests such as StartTest close the game themselves with back, so the close is only issued
		// while the host is still open.
		if (!host.isClosed()) {
			host.close();
		}
	}

	protected static ExtendedScene top() {
		return Director.getTopMostScene();
	}
}
