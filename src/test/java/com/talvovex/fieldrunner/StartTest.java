/*
 * Checks the launcher's first screen: the current scene is MenuScene, and the host's text dump
 * lists the title, play button, runner image, looping menu music and bottom banner.
 */
package com.talvovex.fieldrunner;

import static org.junit.Assert.assertTrue;

import com.talvovex.fieldrunner.scene.MenuScene;

import org.junit.Test;

public class StartTest extends GameTestCase {

	@Test
	public void launcherOpensTheMainMenuAndBackClosesTheGame() {
		assertTrue(host.engine().getScene() instanceof MenuScene);
		String screen = host.screen();
		assertTrue(screen, screen.contains("image gfx/game_title.png 103 20"));
		assertTrue(screen, screen.contains("button gfx/btn_play.png 60 170"));
		assertTrue(screen, screen.contains("image gfx/big_player_running.png 270 190"));
		assertTrue(screen, screen.contains("music mfx/menu.ogg playing looping"));
		assertTrue(screen, screen.contains("banner bottom-center"));

		// Back on the menu closes the game once one frame has run.
		host.back();
		host.frame();
		assertTrue(host.isClosed());
	}
}
