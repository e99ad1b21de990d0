// Stand-in for the game engine's ScaleParticleModifier: scales a particle between two of its ages.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class ScaleParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	private final float mFromTime, mToTime, mFromScale, mToScale;

	public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScale, float pToScale) {
		mFromTime = pFromTime;
		mToTime = pToTime;
		mFromScale = pFromScale;
		mToScale = pToScale;
	}

	@Override
	public void onInitializeParticle(Particle<T> pParticle) {
		if (mFromTime <= 0) {
			pParticle.getEntity().setScale(mFromScale);
		}
	}

	@Override
	public void onUpdateParticle(Particle<T> pParticle) {
		float age = pParticle.getLifeTime();
		if (age >= mFromTime && age < mToTime) {
			pParticle.getEntity().setScale(mFromScale + (mToScale - mFromScale) * (age - mFromTime) / (mToTime - mFromTime));
		}
	}
}
