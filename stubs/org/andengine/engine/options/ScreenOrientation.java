// Stand-in for the game engine's screen orientations.
package org.andengine.engine.options;

public enum ScreenOrientation {
	/**
	 * The engine's enum also has sensor-driven landscape and portrait values, which are absent
	 * here.
	 */
	LANDSCAPE_FIXED, PORTRAIT_FIXED
}
