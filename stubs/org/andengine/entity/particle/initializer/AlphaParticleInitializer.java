// Stand-in for the game engine's AlphaParticleInitializer: a random alpha in the range.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class AlphaParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float mMinAlpha, mMaxAlpha;

	public AlphaParticleInitializer(float pMinAlpha, float pMaxAlpha) {
		mMinAlpha = pMinAlpha;
		mMaxAlpha = pMaxAlpha;
	}

	@Override
	public void onInitializeParticle(Particle<T> pParticle) {
		pParticle.getEntity().setAlpha(mMinAlpha + (float) Math.random() * (mMaxAlpha - mMinAlpha));
	}
}
