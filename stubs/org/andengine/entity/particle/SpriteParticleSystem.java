// Stand-in for the game engine's SpriteParticleSystem: spawns sprites inside its emitter at a
// rate between its minimum and maximum per second, keeps at most its maximum alive, applies its
// initializers and modifiers and removes expired particles. The sprites are its children.
package org.andengine.entity.particle;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteParticleSystem extends Entity {
	private final RectangleParticleEmitter mEmitter;
	private final float mRateMinimum, mRateMaximum;
	private final int mParticlesMaximum;
	private final ITextureRegion mTextureRegion;
	private final VertexBufferObjectManager mVertexBufferObjectManager;
	private final ArrayList<IParticleInitializer<Sprite>> mInitializers = new ArrayList<IParticleInitializer<Sprite>>();
	private final ArrayList<IParticleModifier<Sprite>> mModifiers = new ArrayList<IParticleModifier<Sprite>>();
	private final ArrayList<Particle<Sprite>> mParticles = new ArrayList<Particle<Sprite>>();
	private boolean mParticlesSpawnEnabled = true;
	private float mParticlesDueToSpawn;

	public SpriteParticleSystem(RectangleParticleEmitter pEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum,
			ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		mEmitter = pEmitter;
		mRateMinimum = pRateMinimum;
		mRateMaximum = pRateMaximum;
		mParticlesMaximum = pParticlesMaximum;
		mTextureRegion = pTextureRegion;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public void addParticleInitializer(IParticleInitializer<Sprite> pInitializer) {
		mInitializers.add(pInitializer);
	}

	public void addParticleModifier(IParticleModifier<Sprite> pModifier) {
		mModifiers.add(pModifier);
	}

	public void setParticlesSpawnEnabled(boolean pEnabled) {
		mParticlesSpawnEnabled = pEnabled;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Iterator<Particle<Sprite>> it = mParticles.iterator();
		while (it.hasNext()) {
			Particle<Sprite> particle = it.next();
			particle.onUpdate(pSecondsElapsed);
			for (IParticleModifier<Sprite> modifier : mModifiers) {
				modifier.onUpdateParticle(particle);
			}
			if (particle.isExpired()) {
				detachChild(particle.getEntity());
				it.remove();
			}
		}
		if (mParticlesSpawnEnabled) {
			float rate = mRateMinimum + (float) Math.random() * (mRateMaximum - mRateMinimum);
			mParticlesDueToSpawn += rate * pSecondsElapsed;
			// Each due particle is used up even at the cap, so spawns missed there are dropped;
			// AndEngine's ParticleSystem subtracts only the particles it spawns, keeping the rest
			// due.
			while (mParticlesDueToSpawn >= 1) {
				mParticlesDueToSpawn--;
				if (mParticles.size() < mParticlesMaximum) {
					spawnParticle();
				}
			}
		}
	}

	private void spawnParticle() {
		float[] position = mEmitter.getPositionOffset();
		Sprite sprite = new Sprite(position[0] - mTextureRegion.getWidth() / 2, position[1] - mTextureRegion.getHeight() / 2,
				mTextureRegion, mVertexBufferObjectManager);
		sprite.setCullingEnabled(true);
		Particle<Sprite> particle = new Particle<Sprite>(sprite);
		for (IParticleInitializer<Sprite> initializer : mInitializers) {
			initializer.onInitializeParticle(particle);
		}
		for (IParticleModifier<Sprite> modifier : mModifiers) {
			modifier.onInitializeParticle(particle);
		}
		attachChild(sprite);
		mParticles.add(particle);
	}
}
