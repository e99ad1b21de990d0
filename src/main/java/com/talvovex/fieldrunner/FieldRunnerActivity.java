/*
 * Sets up and runs the game's Android activity on AndEngine. BaseGameActivity calls
 * onCreateEngineOptions, onCreateEngine, onCreateResources and onCreateScene in that order, so the
 * camera and Global.gameActivity exist before any resource or scene code runs. Config is
 * initialised before the audio and resources load, and Director takes over scene changes once the
 * engine exists. The back key, pause and resume are passed on to Director and AudioManager, and
 * one drawn frame can be captured into Global.lastestScreenBitmap on request.
 */
package com.talvovex.fieldrunner;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.KeyEvent;

import com.talvovex.fieldrunner.common.AudioManager;
import com.talvovex.fieldrunner.common.Config;
import com.talvovex.fieldrunner.common.ExtendedCamera;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;
import com.talvovex.fieldrunner.common.Util;
import com.talvovex.fieldrunner.scene.Director;
import com.talvovex.fieldrunner.scene.MenuScene;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.RatioResolutionPolicy;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The launcher activity: sets up the engine on a 720 x 480 camera, loads the resources and opens
 * the main menu.
 */
public class FieldRunnerActivity extends BaseGameActivity {

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Stored first, because helpers such as AdsHelper and PurchaseHelper reach the activity
		// only through this field.
		Global.gameActivity = this;
		ExtendedCamera camera = new ExtendedCamera(0, 0, Global.WIDTH, Global.HEIGHT);
		Global.gameCamera = camera;
		EngineOptions options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(Global.WIDTH, Global.HEIGHT), camera);
		options.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return options;
	}

	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions) {
			@Override
			public void onDrawFrame(GLState pGLState) {
				super.onDrawFrame(pGLState);
				// Checked after the frame is drawn, so glReadPixels reads the finished image on
				// the GL thread; clearing the flag limits each request to one capture.
				if (Global.needToCaptureScreen) {
					Global.lastestScreenBitmap = captureFrame(getSurfaceWidth(), getSurfaceHeight());
					Global.needToCaptureScreen = false;
				}
			}
		};
	}

	/**
	 * Reads the drawn frame. GL rows start at the bottom, so the bitmap is upside down.
	 */
	private static Bitmap captureFrame(int pWidth, int pHeight) {
		// Four bytes a pixel for RGBA; a 720 x 480 surface, for example, needs 1,382,400 bytes.
		ByteBuffer pixels = ByteBuffer.allocateDirect(pWidth * pHeight * 4);
		GLES20.glReadPixels(0, 0, pWidth, pHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
		Bitmap bitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
		// copyPixelsFromBuffer reads from the buffer's current position, so the position is set
		// back to the start first.
		pixels.rewind();
		bitmap.copyPixelsFromBuffer(pixels);
		return bitmap;
	}

	@Override
	public void onCreateResources() throws IOException {
		Config.init(this);
		ResourcesManager.load(this);
		AudioManager.load(getEngine(), this);
	}

	@Override
	public Scene onCreateScene() {
		Util.init(this);
		Director.init(getEngine());
		Director.changeScene(new MenuScene());
		// The menu is requested through Director; the empty scene returned here is only what the
		// engine starts with.
		return new Scene();
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			// Director.onBackPressed runs on the update thread alongside the scenes; when it
			// returns false, nothing handled the key and the activity finishes.
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (!Director.onBackPressed()) {
						finish();
					}
				}
			});
			// The key is consumed here, so the default back handling never finishes the activity
			// directly.
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Director.onPause();
		// Music pauses whatever the setting is; on resume it restarts only if Config says music is
		// on.
		AudioManager.toggleMusic(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Director.onResume();
		AudioManager.toggleMusic(Config.isMusic());
	}
}
