// Stand-in for the game engine's AccelerationParticleInitializer: a fixed acceleration.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class AccelerationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float mX, mY;

	public AccelerationParticleInitializer(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	@Override
	public void onInitializeParticle(Particle<T> pParticle) {
		pParticle.setAcceleration(mX, mY);
	}
}
