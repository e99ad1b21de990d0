/*
 * Hosts the game inside Robolectric so it can be driven without a device. The constructor builds
 * and starts FieldRunnerActivity. After that, time passes only when frame is called: it drains the
 * main looper, updates and draws the engine once, then drains again so UI work posted during the
 * frame also runs. The input methods send real MotionEvents and KeyEvents through the views and
 * step a frame so the engine handles them. screen walks the topmost scene's visible entities, then
 * adds the dialog, started activity, banner, music and the sounds played since the previous call,
 * as plain text lines.
 */
package com.talvovex.fieldrunner.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.talvovex.fieldrunner.FieldRunnerActivity;
import com.talvovex.fieldrunner.common.AudioManager;
import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.scene.Director;
import com.talvovex.fieldrunner.scene.ExtendedScene;

import java.util.HashMap;
import java.util.Locale;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.util.GLState;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the game under Robolectric, the Android host here: starts FieldRunnerActivity, steps the
 * engine's frames at 1/60 s, sends touches and keys the way a device does, and describes the
 * screen. Shared by the start command and the tests.
 */
public class GameHost {

	/**
	 * Every frame advances the game by exactly this step, however much real time passes.
	 */
	public static final float FRAME_SECONDS = 1 / 60f;

	private final ActivityController<FieldRunnerActivity> mController;
	private final GLState mGLState = new GLState();
	/**
	 * Play counts seen at the previous screen call, so that each description lists only new plays.
	 */
	private final HashMap<Sound, Integer> mSoundCounts = new HashMap<Sound, Integer>();
	/**
	 * Kept so that screen still reports the last started activity after the started-activity queue
	 * has been drained.
	 */
	private Intent mLastStartedActivity;

	public GameHost() {
		// setup takes the activity through create, start and resume; idle then runs whatever those
		// steps posted to the main looper.
		mController = Robolectric.buildActivity(FieldRunnerActivity.class).setup();
		idle();
	}

	public FieldRunnerActivity activity() {
		return mController.get();
	}

	public Engine engine() {
		return activity().getEngine();
	}

	public boolean isClosed() {
		return activity().isFinishing();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame: an update of 1/60 s and a draw, while the engine runs. */
	public void frame() {
		// Runs work posted to the main thread, such as AdsHelper's runnables, before the game
		// moves on.
		idle();
		// A paused engine is not stepped, so frames between a pause and a resume change nothing in
		// the game.
		if (engine().isRunning()) {
			engine().onUpdate(FRAME_SECONDS);
			// Drawing also runs the activity's capture check, so a requested screenshot is taken
			// in this frame.
			engine().onDrawFrame(mGLState);
		}
		idle();
	}

	/** Steps the frames of the given game time at once. */
	public void advance(float pSeconds) {
		// Rounded to whole frames: 1 second gives 60 frames, 0.01 second gives 1, and 0.005 second
		// gives 0. Nothing sleeps here, so the frames run as fast as they can.
		for (int i = Math.round(pSeconds / FRAME_SECONDS); i > 0 && !isClosed(); i--) {
			frame();
		}
	}

	/** Steps the frames of the given time, paced in real time so that background work keeps up. */
	public void waitSeconds(float pSeconds) {
		long start = System.nanoTime();
		int frames = Math.round(pSeconds / FRAME_SECONDS);
		for (int i = 1; i <= frames && !isClosed(); i++) {
			frame();
			// Frame i is due i sixtieths of a second after start. Frame 3, for example, is due 50
			// ms in; if it finished at 40 ms, the loop sleeps 10 ms. A late frame does not sleep,
			// so a slow stretch catches up.
			long due = start + (long) (i * FRAME_SECONDS * 1e9);
			long now = System.nanoTime();
			if (due > now) {
				try {
					// Whole milliseconds plus the leftover nanoseconds, which stay within 0 to
					// 999,999 as sleep requires.
					Thread.sleep((due - now) / 1000000, (int) ((due - now) % 1000000));
				} catch (InterruptedException e) {
					// The interrupt flag is restored so callers can still see it, and the loop
					// goes on with the next frame.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Paced frames until the current scene is of the given class and its transition has run;
	 * false if it never came.
	 */
	public boolean waitForScene(Class<? extends Scene> pSceneClass, float pMaxSeconds) {
		// Checks after every 0.1 s of paced frames, so a pMaxSeconds of 2 allows about 20 checks.
		for (float t = 0; t < pMaxSeconds; t += 0.1f) {
			if (pSceneClass.isInstance(engine().getScene())) {
				// Half a second more lets the new scene's transition finish before the caller
				// looks at it.
				waitSeconds(0.5f);
				return true;
			}
			waitSeconds(0.1f);
		}
		return false;
	}

	private void touch(int pAction, float pX, float pY) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at the given surface coordinates, with the down time and event
		// time both set to now.
		MotionEvent event = MotionEvent.obtain(now, now, pAction, pX, pY, 0);
		// Sent to the game's surface view, so it goes through the engine's touch handling just as
		// a device touch would.
		surface().dispatchTouchEvent(event);
		event.recycle();
		// A frame follows each event so the engine processes the touch before the next one is
		// sent.
		frame();
	}

	private View surface() {
		// The engine's surface is the first view in the content frame; banners that AdsHelper adds
		// later come after it.
		return ((ViewGroup) activity().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A tap; while an Android dialog is open it takes the tap, which closes it, as on a device. */
	public void tap(float pX, float pY) {
		AlertDialog dialog = openDialog();
		if (dialog != null) {
			// cancel closes the dialog without pressing any of its buttons, and the tap never
			// reaches the game.
			dialog.cancel();
			frame();
			return;
		}
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		touch(MotionEvent.ACTION_UP, pX, pY);
	}

	public void drag(float pX1, float pY1, float pX2, float pY2) {
		touch(MotionEvent.ACTION_DOWN, pX1, pY1);
		// Ten equal steps: from (0, 0) to (100, 50) the moves land at (10, 5), (20, 10) and so on
		// up to (100, 50), and the up event repeats the end point. Each touch steps a frame, so a
		// drag takes 12 frames.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, pX1 + (pX2 - pX1) * i / 10, pY1 + (pY2 - pY1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, pX2, pY2);
	}

	/** The back key, to an open Android dialog if there is one, else to the game. */
	public void back() {
		AlertDialog dialog = openDialog();
		if (dialog != null) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			// Reaches FieldRunnerActivity.onKeyDown, which posts the back handling to the update
			// thread; the frame below runs it.
			activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		frame();
	}

	/** Leaves the game and comes back: the activity is paused, then resumed. */
	public void home() {
		// onPause pauses Director and the music; resume restarts the music only if the setting
		// allows it.
		mController.pause();
		idle();
		mController.resume();
		frame();
	}

	/** Ends the activity as the system does when the game is left for good. */
	public void close() {
		// Pause, stop and destroy, in the order Android uses when an activity ends.
		mController.pause().stop().destroy();
		idle();
	}

	/** The last activity the game started, or null. */
	public Intent lastStartedActivity() {
		Intent intent;
		// Drains the shadow's queue of started intents, keeping the newest; an empty queue leaves
		// the remembered intent as it is.
		while ((intent = shadowOf(activity()).getNextStartedActivity()) != null) {
			mLastStartedActivity = intent;
		}
		return mLastStartedActivity;
	}

	/** The open Android dialog, or null. */
	public AlertDialog openDialog() {
		// Only the most recently shown dialog is checked, and one that has closed counts as none.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public String screen() {
		StringBuilder out = new StringBuilder();
		ExtendedScene top = Director.getTopMostScene();
		out.append("scene");
		// Follows the child-scene chain from the engine's scene, so each child scene is listed
		// after the scene it sits on.
		for (Scene scene = engine().getScene(); scene != null; scene = scene.getChildScene()) {
			out.append(' ').append(scene.getClass().getSimpleName());
		}
		out.append('\n');
		if (top != null) {
			// Only Director's topmost scene is described in detail. Each of its parallax layers
			// reports its texture path and current offset, rounded.
			if (top.isBackgroundEnabled() && top.getBackground() instanceof ParallaxBackground) {
				ParallaxBackground background = (ParallaxBackground) top.getBackground();
				for (ParallaxBackground.ParallaxEntity layer : background.getParallaxEntities()) {
					out.append(String.format(Locale.US, "background %s offset %.0f\n",
							((Sprite) layer.getShape()).getTextureRegion().getTexture().getAssetPath(),
							layer.getOffset(background.getParallaxValue())));
				}
			}
			describe(top, out);
		}
		AlertDialog dialog = openDialog();
		if (dialog != null) {
			ShadowAlertDialog shadow = shadowOf(dialog);
			out.append("dialog \"").append(shadow.getTitle()).append("\" \"").append(shadow.getMessage()).append("\"\n");
		}
		Intent started = lastStartedActivity();
		if (started != null) {
			out.append("activity ").append(started.getAction()).append(' ').append(started.getData());
			// When the started intent wraps another in EXTRA_INTENT, as a chooser does, the
			// wrapped intent is listed too, with its action, type and the stream it shares.
			Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
			if (inner != null) {
				out.append(" inner ").append(inner.getAction()).append(' ').append(inner.getType()).append(" stream ")
						.append((Object) inner.getParcelableExtra(Intent.EXTRA_STREAM));
			}
			out.append('\n');
		}
		out.append("banner ").append(banner()).append('\n');
		Music music = AudioManager.getCurrentMusic();
		out.append("music ").append(music == null ? "none" : music.getAssetPath() + (music.isPlaying() ? " playing" : " paused")
				+ (music.isLooping() ? " looping" : "")).append('\n');
		out.append("sounds");
		for (Sound sound : engine().getSoundManager().getSounds()) {
			// Stores the current count and takes the difference from the previous one. A sound at
			// 5 plays last time and 7 now is listed as x2, and the first call counts every play
			// since loading.
			Integer before = mSoundCounts.put(sound, sound.getPlayCount());
			int played = sound.getPlayCount() - (before == null ? 0 : before);
			if (played > 0) {
				out.append(' ').append(sound.getAssetPath()).append(" x").append(played);
			}
		}
		return out.append('\n').toString();
	}

	private String banner() {
		ViewGroup content = activity().findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View view = content.getChildAt(i);
			if (view instanceof AdView) {
				if (view.getVisibility() != View.VISIBLE) {
					return "hidden";
				}
				// AdsHelper always gives the banner FrameLayout parameters. Gravity.BOTTOM |
				// Gravity.LEFT, for example, reads as bottom-left; any vertical gravity other than
				// TOP reads as bottom, and any horizontal gravity other than LEFT or RIGHT reads
				// as center.
				int gravity = ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
				String vertical = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "top" : "bottom";
				int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				return vertical + "-" + (horizontal == Gravity.LEFT ? "left" : horizontal == Gravity.RIGHT ? "right" : "center");
			}
		}
		// Before the first show there is no banner yet, which also reads as hidden.
		return "hidden";
	}

	private static void describe(IEntity pEntity, StringBuilder pOut) {
		Entity entity = (Entity) pEntity;
		// An invisible entity hides its whole subtree, so nothing below it is listed.
		if (!entity.isVisible()) {
			return;
		}
		// The entity's local origin in scene coordinates, rounded to whole units in the output.
		float[] at = entity.convertLocalToSceneCoordinates(0, 0);
		String where = String.format(Locale.US, " %.0f %.0f", at[0], at[1]);
		// A particle system is summarised by its first particle's texture and its particle count,
		// without walking the particles one by one; an empty system prints nothing.
		if (entity instanceof SpriteParticleSystem) {
			SpriteParticleSystem particles = (SpriteParticleSystem) entity;
			if (particles.getChildCount() > 0) {
				pOut.append("particles ").append(((Sprite) particles.getChildByIndex(0)).getTextureRegion().getTexture().getAssetPath())
						.append(" x").append(particles.getChildCount()).append('\n');
			}
			return;
		}
		if (entity instanceof Shape && entity.isCulled(Global.gameCamera)) {
			// off screen: not listed, but its children may show
		} else if (entity instanceof ButtonSprite) {
			ButtonSprite button = (ButtonSprite) entity;
			pOut.append("button ").append(button.getTextureRegion().getTexture().getAssetPath()).append(where).append(" tile ")
					.append(button.getCurrentTileIndex()).append(button.isEnabled() ? " enabled" : " disabled").append('\n');
		} else if (entity instanceof Sprite) {
			Sprite sprite = (Sprite) entity;
			pOut.append("image ").append(sprite.getTextureRegion().getTexture().getAssetPath()).append(where);
			if (sprite instanceof TiledSprite) {
				pOut.append(" tile ").append(((TiledSprite) sprite).getCurrentTileIndex());
			}
			// texture-y is printed only when it is nonzero.
			if (sprite.getShownTextureY() != 0) {
				pOut.append(String.format(Locale.US, " texture-y %.0f", sprite.getShownTextureY()));
			}
			pOut.append('\n');
		} else if (entity instanceof Text) {
			pOut.append("text \"").append(((Text) entity).getText()).append('"').append(where).append('\n');
		}
		// Children are described depth first, in child-index order, and only when the entity's
		// children are visible.
		if (entity.isChildrenVisible()) {
			for (int i = 0; i < entity.getChildCount(); i++) {
				describe(entity.getChildByIndex(i), pOut);
			}
		}
	}
}
