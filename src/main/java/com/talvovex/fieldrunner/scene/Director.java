/*
 * Static scene manager that holds the current root scene and swaps it with a timed out-transition
 * followed by an in-transition. Child scenes are opened and closed on top of a parent with the
 * same timing. mInTransition is raised while these run, and onBackPressed swallows presses during
 * that time. Each swap happens in a self-unregistering TimerHandler followed by runOnUpdateThread.
 * init must be called before anything else.
 */
package com.talvovex.fieldrunner.scene;

import com.talvovex.fieldrunner.common.Global;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class Director {

	static Engine mEngine;

	static ExtendedScene mCurrentScene;

	/**
	 * While this is true, onBackPressed returns true without passing the press to any scene.
	 */
	static boolean mInTransition;

	public static void init(Engine pEngine) {
		mEngine = pEngine;
		mCurrentScene = null;
		mInTransition = false;
	}

	public static ExtendedScene getTopMostScene() {
		return mCurrentScene != null ? getTopMostScene(mCurrentScene) : null;
	}

	public static void changeScene(final ExtendedScene pScene) {

		float transitionOutTime = 0f;

		// The old scene is stripped of its child, modifiers, touch areas and update handlers
		// before transitionOut. Clearing afterwards would remove the modifier transitionOut has
		// just registered.
		if (mCurrentScene != null) {
			if (mCurrentScene.hasChildScene()) {
				mCurrentScene.clearChildScene();
			}
			mCurrentScene.close();
			mCurrentScene.clearEntityModifiers();
			mCurrentScene.clearTouchAreas();
			mCurrentScene.clearUpdateHandlers();
			transitionOutTime = mCurrentScene.transitionOut();
			mInTransition = true;
		}

		// A zero or negative duration becomes 0.01 s, so the timer still fires on a following
		// update.
		if (transitionOutTime <= 0) {
			transitionOutTime = 0.01f;
		}
		mEngine.registerUpdateHandler(new TimerHandler(transitionOutTime, new ITimerCallback() {
			public void onTimePassed(TimerHandler pTimerHandler) {
				// The timer unregisters itself, so it fires only once.
				mEngine.unregisterUpdateHandler(pTimerHandler);
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						resetCamera(null);
						mCurrentScene = pScene;
						// The camera is reset before the new scene is set and shown.
						mEngine.setScene(mCurrentScene);
						mCurrentScene.show();
						float transitionInTime = mCurrentScene.transitionIn();
						if (transitionInTime <= 0) {
							transitionInTime = 0.01f;
						}
						mEngine.registerUpdateHandler(new TimerHandler(transitionInTime, new ITimerCallback() {
							public void onTimePassed(TimerHandler pTimerHandler) {
								mEngine.unregisterUpdateHandler(pTimerHandler);
								mInTransition = false;
							}
						}));
					}
				});
			}
		}));
	}

	public static void setChildScene(final ExtendedScene pParent, final ExtendedScene pChild,
			final boolean pResetCamera, final boolean pModalUpdate) {
		if (pParent != null && pChild != null) {
			Runnable setupNewScene = new Runnable() {
				@Override
				public void run() {
					// In AndEngine's modal flags, false for draw keeps the parent drawn
					// underneath, and true for touch blocks the parent from touches.
					pParent.setChildScene(pChild, false, pModalUpdate, true);
					pChild.show();
					float transitionInTime = pChild.transitionIn();
					if (transitionInTime <= 0) {
						transitionInTime = 0.01f;
					}
					mInTransition = true;
					if (pResetCamera) {
						resetCamera(null);
					}
					mEngine.registerUpdateHandler(new TimerHandler(transitionInTime, new ITimerCallback() {
						public void onTimePassed(TimerHandler pTimerHandler) {
							mEngine.unregisterUpdateHandler(pTimerHandler);
							mInTransition = false;
						}
					}));
				}
			};
			// An existing child first plays its out transition, and the new child is set up only
			// afterwards, so a parent never holds two children.
			if (pParent.hasChildScene()) {
				closeChildScene(pParent, setupNewScene);
			} else {
				setupNewScene.run();
			}
		}
	}

	public static void setChildScene(final ExtendedScene pParent, final ExtendedScene pChild) {
		setChildScene(pParent, pChild, true, true);
	}

	public static void setChildScene(final ExtendedScene pParent, final ExtendedScene pChild,
			final boolean pModalUpdate) {
		setChildScene(pParent, pChild, true, pModalUpdate);
	}

	/**
	 * After removal, pParent.show() runs again so the parent re-runs its own show step. pAfter
	 * then runs last, on the update thread.
	 */
	public static void closeChildScene(final ExtendedScene pParent, final Runnable pAfter) {
		if (pParent != null && pParent.hasChildScene()) {
			final ExtendedScene childScene = (ExtendedScene) pParent.getChildScene();
			childScene.close();
			childScene.clearEntityModifiers();
			childScene.clearTouchAreas();
			childScene.clearUpdateHandlers();
			float transitionOutTime = childScene.transitionOut();
			mInTransition = true;
			if (transitionOutTime <= 0) {
				transitionOutTime = 0.01f;
			}
			mEngine.registerUpdateHandler(new TimerHandler(transitionOutTime, new ITimerCallback() {
				public void onTimePassed(TimerHandler pTimerHandler) {
					mEngine.unregisterUpdateHandler(pTimerHandler);
					mEngine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							resetCamera(null);
							pParent.clearChildScene();
							pParent.show();
							mInTransition = false;
							if (pAfter != null) {
								pAfter.run();
							}
						}
					});
				}
			}));
		}
	}

	public static void closeChildScene(final ExtendedScene pParent) {
		closeChildScene(pParent, null);
	}

	/**
	 * Closes only the deepest child, through the scene that owns it.
	 */
	public static void closeChildScene() {
		if (mCurrentScene != null) {
			closeChildScene(getParentOfDeepChildScene(mCurrentScene));
		}
	}

	public static void onPause() {
		if (mCurrentScene != null) {
			mCurrentScene.onPause();
		}
	}

	public static void onResume() {
		if (mCurrentScene != null) {
			mCurrentScene.onResume();
		}
	}

	public static boolean onBackPressed() {
		if (mInTransition) {
			return true;
		}
		// The press goes to the deepest scene first. Each scene further up receives it only if
		// every scene below returned false.
		return mCurrentScene != null && getDeepChildSceneOnBackPressed(mCurrentScene);
	}

	private static ExtendedScene getTopMostScene(ExtendedScene pScene) {
		return pScene.hasChildScene() ? getTopMostScene((ExtendedScene) pScene.getChildScene()) : pScene;
	}

	private static boolean getDeepChildSceneOnBackPressed(ExtendedScene pScene) {
		return pScene.hasChildScene() ? getDeepChildSceneOnBackPressed((ExtendedScene) pScene.getChildScene())
				|| pScene.onBackPressed() : pScene.onBackPressed();
	}

	/**
	 * With root A, child B and grandchild C, the search moves to B, which is returned because C
	 * has no child, so C gets closed. If the root has no child, the search recurses on null and
	 * returns null, so nothing is closed.
	 */
	private static ExtendedScene getParentOfDeepChildScene(ExtendedScene pScene) {
		return pScene == null ? null : (!pScene.hasChildScene() || pScene.getChildScene().hasChildScene() ? getParentOfDeepChildScene((ExtendedScene) pScene
				.getChildScene()) : pScene);
	}

	static void resetCamera(Object pSettings) {
		// Only null settings reset the camera to (0, 0, WIDTH, HEIGHT) with no rotation; any other
		// argument leaves it unchanged.
		if (pSettings == null) {
			Camera c = Global.gameCamera;
			c.set(0, 0, Global.WIDTH, Global.HEIGHT);
			c.setRotation(0);
		}
	}
}
