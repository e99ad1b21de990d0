/*
 * Adds a share button and runs a capture-then-share sequence. doShare runs the optional
 * before-callback, raises Global.needToCaptureScreen, and after Global.SHARE_WAIT_CAPTURE_TIME a
 * scene timer checks the flag. A cleared flag is taken to mean a capture is waiting in
 * Global.lastestScreenBitmap, which share flips, saves as a PNG on external storage and offers
 * through a send chooser. A capture that did not arrive, or a failed save, shows the same failure
 * dialog.
 */
package com.talvovex.fieldrunner.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.talvovex.fieldrunner.scene.ExtendedScene;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;

public class ShareHelper {

	/**
	 * Registering the button with pScene is what lets touches reach it; attaching it to pParent
	 * alone only draws it.
	 */
	public static ExtendedButton addShareButton(float pX, float pY, IEntity pParent,
			final ExtendedScene pScene, final Runnable pBeforeShare, final Runnable pAfterShare) {

		ExtendedButton mShareButton = new ExtendedButton(pX, pY, ResourcesManager.shareButton,
				Global.gameActivity.getVertexBufferObjectManager());
		mShareButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				doShare(pScene, pBeforeShare, pAfterShare);
			}
		});
		pParent.attachChild(mShareButton);
		pScene.registerTouchArea(mShareButton);
		return mShareButton;
	}

	public static void doShare(final ExtendedScene pScene, final Runnable pBeforeShare,
			final Runnable pAfterShare) {

		if (pBeforeShare != null) {
			pBeforeShare.run();
		}
		// The timer reads this flag back, and a flag that is still true when it fires counts as a
		// failed capture.
		Global.needToCaptureScreen = true;
		// The timer belongs to pScene, so it only counts down while that scene is being updated.
		pScene.registerUpdateHandler(new TimerHandler(Global.SHARE_WAIT_CAPTURE_TIME, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {

				// pAfterShare runs before the result is checked, so it runs whether the capture
				// succeeded or failed.
				if (pAfterShare != null) {
					pAfterShare.run();
				}

				if (!Global.needToCaptureScreen) {
					boolean success = share(Global.lastestScreenBitmap);
					if (!success) {
						Util.showMessageOnly(Global.STRING_CAPTURE_FAILED_TITLE, Global.STRING_CAPTURE_FAILED_MESSAGE);
					}
				} else {
					Util.showMessageOnly(Global.STRING_CAPTURE_FAILED_TITLE, Global.STRING_CAPTURE_FAILED_MESSAGE);
				}
				// Both values are reset on every path, so the next doShare starts with a fresh
				// request and no stale bitmap.
				Global.lastestScreenBitmap = null;
				Global.needToCaptureScreen = false;
			}
		}));
	}

	private static boolean share(Bitmap pBmp) {

		// The returned Bitmap is flip on Y-Axis
		// We need to flip it again
		Matrix m = new Matrix();
		// Scaling Y by -1 mirrors the rows, so the first row becomes the last.
		m.postScale(1, -1);
		Bitmap bitmap = Bitmap.createBitmap(pBmp, 0, 0, pBmp.getWidth(), pBmp.getHeight(), m, true);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The next capture ID is the format argument, so each share writes a new file name under
		// the external storage root.
		final String fname = String.format(Global.STRING_SHARE_FILE_NAME + ".png", Config.nextCaptureID());
		File f = new File(Environment.getExternalStorageDirectory() + File.separator + fname);
		FileOutputStream fo;
		boolean ok = true;

		shareIntent.setType("image/png");
		// The whole PNG is built in memory first, so the file receives it in a single write.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		try {
			f.createNewFile();
			fo = new FileOutputStream(f);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
		} catch (IOException e) {
			ok = false;
		}
		if (ok) {
			// The media scan broadcast registers the saved file with the device media store.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			Global.gameActivity.sendBroadcast(mediaScanIntent);
			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			Global.gameActivity.startActivity(Intent.createChooser(shareIntent, Global.STRING_SHARE_TITLE));
		}
		return ok;
	}
}
