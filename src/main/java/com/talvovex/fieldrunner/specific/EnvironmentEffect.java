/*
 * Shared effect singletons that attach one mEffect entity under a parent for a player; setup
 * reuses it, and stop swaps in a fresh entity and drops the references.
 */
package com.talvovex.fieldrunner.specific;

import org.andengine.entity.Entity;

public class EnvironmentEffect {
	public static final EnvironmentEffect NULL = new EnvironmentEffect();
	public static final EnvironmentEffect RAIN = new RainEffect();
	public static final EnvironmentEffect SNOW = new SnowEffect();

	protected Entity mParent = null;
	protected Player mPlayer = null;
	protected Entity mEffect = new Entity();

	public void setup(Entity pParent, Player pPlayer) {
		mParent = pParent;
		mPlayer = pPlayer;

		// Detaching first lets the same mEffect move to a new parent.
		if (mEffect.hasParent()) {
			mEffect.detachSelf();
		}
		mParent.attachChild(mEffect);
		
		mEffect.reset();
		mEffect.detachChildren();
	}

	public void stop() {
		mEffect = new Entity();
		mParent = null;
		mPlayer = null;
	}
	
	public static void stopAll() {
		NULL.stop();
		RAIN.stop();
		SNOW.stop();
	}
}
