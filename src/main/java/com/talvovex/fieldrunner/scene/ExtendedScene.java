/*
 * Base scene that binds touch areas on action down and provides do-nothing hooks, zero-length
 * transitions and an unhandled back key (false) for subclasses to override.
 */
package com.talvovex.fieldrunner.scene;

import org.andengine.entity.scene.Scene;

public class ExtendedScene extends Scene {

	public ExtendedScene() {
		super();
		setTouchAreaBindingOnActionDownEnabled(true);
	}

	public void show() {
	}

	public void close() {
	}

	public float transitionIn() {
		return 0;
	}

	public float transitionOut() {
		return 0;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public boolean onBackPressed() {
		return false;
	}
}
