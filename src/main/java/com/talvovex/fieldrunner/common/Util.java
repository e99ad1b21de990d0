/*
 * Static helpers for the scene graph. They detach entities on the engine's update thread, count
 * drawn entities, loop a colour flash, add a back button, and show a one-button alert on the UI
 * thread. init must run before any safeDetach call, because those calls use the stored Engine.
 */
package com.talvovex.fieldrunner.common;

import com.talvovex.fieldrunner.scene.Director;
import com.talvovex.fieldrunner.scene.ExtendedScene;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;

public class Util {

	/**
	 * Set only by init and null before it, so a safeDetach call made earlier throws a
	 * NullPointerException.
	 */
	private static Engine mEngine;

	public static void init(BaseGameActivity pGameActivity) {
		mEngine = pGameActivity.getEngine();
	}

	/**
	 * Detaching is queued to the update thread, so the tree does not change while the engine walks
	 * it during an update.
	 */
	public static void safeDetach(final Entity pEntity) {
		mEngine.runOnUpdateThread(new Runnable() {

			public void run() {
				pEntity.detachSelf();
			}
		});
	}

	public static void safeDetach(final Entity... pEntities) {
		mEngine.runOnUpdateThread(new Runnable() {

			public void run() {
				for (int i = 0; i < pEntities.length; i++) {
					// Unlike the single-entity version, this one skips entities that already have
					// no parent.
					if (pEntities[i].getParent() != null)
						pEntities[i].detachSelf();
				}
			}
		});
	}

	public static void safeDetachChildren(final Entity pEntity) {
		mEngine.runOnUpdateThread(new Runnable() {

			public void run() {
				pEntity.detachChildren();
			}
		});
	}

	/**
	 * Counts visible entities in the subtree that have culling enabled and are not culled by
	 * Global.gameCamera. An invisible entity adds 0 for its whole subtree. An entity with culling
	 * off is not counted itself, but its children still are. For example, a visible root with
	 * culling off and two visible, in-view children with culling on gives 2.
	 */
	public static int countDeepChildren(IEntity pEntity) {
		int result = 0;
		if (pEntity.isVisible()) {
			if (pEntity.isCullingEnabled() && !pEntity.isCulled(Global.gameCamera)) {
				result = 1;
			}
			for (int i = 0; i < pEntity.getChildCount(); i++) {
				result += countDeepChildren(pEntity.getChildByIndex(i));
			}
		}
		return result;
	}

	public static void flash(IEntity pEntity, Color pColor, int pLoop, float pFlashTIme, float pDelay) {
		Color oldColor = pEntity.getColor();
		// One cycle fades to pColor in half of pFlashTIme, fades back in the other half, then
		// waits pDelay. With 0.4 and 1, each cycle lasts 0.2 + 0.2 + 1 = 1.4 s and repeats pLoop
		// times.
		SequenceEntityModifier seq = new SequenceEntityModifier(new ColorModifier(pFlashTIme / 2, oldColor, pColor),
				new ColorModifier(pFlashTIme / 2, pColor, oldColor), new DelayModifier(pDelay));
		pEntity.registerEntityModifier(new LoopEntityModifier(seq, pLoop));
	}

	public static ExtendedButton addBackButton(IEntity pParent, float pX, float pY, final ExtendedScene pScene) {
		ExtendedButton back = new ExtendedButton(pX, pY, ResourcesManager.backButton, Global.gameActivity
				.getVertexBufferObjectManager());
		back.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Uses the Director's back handling, so the press reaches the deepest child scene
				// first, exactly like the device back key.
				Director.onBackPressed();
			}
		});
		pParent.attachChild(back);
		pScene.registerTouchArea(back);
		return back;
	}

	public static void showMessageOnly(final String pTitle, final String pMessage) {
		// AlertDialog must be built on the UI thread, and engine callbacks do not run there.
		Global.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(Global.gameActivity);
				builder.setTitle(pTitle);
				builder.setMessage(pMessage);
				// The empty listener means the button only dismisses the dialog.
				builder.setPositiveButton(Global.STRING_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
	}
}
