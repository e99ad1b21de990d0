/*
 * Produces a rain particle system as a child of mEffect, which the parent class supplies in setup.
 * Each setup call detaches any previous system and builds a new one. stop() disables spawning,
 * drops the reference and then defers to the parent.
 */
package com.talvovex.fieldrunner.specific;

import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;

public class RainEffect extends EnvironmentEffect {
	
	protected SpriteParticleSystem mParticleSystem; 
	
	@Override
	public void setup(Entity pParent, Player pPlayer) {
		super.setup(pParent, pPlayer);
		
		// Prevents two rain systems stacking when setup is called again.
		if (mParticleSystem != null && mParticleSystem.hasParent()) {
			mParticleSystem.detachSelf();
		}
		
		// Emitter centred at (650, -200), 720 wide and 10 tall, so drops spawn along a strip from
		// x 290 to 1010.
		final RectangleParticleEmitter particleEmitter = new RectangleParticleEmitter(
				650, -200, 720, 10);
		// Spawns between 10 and 80 particles per second, with at most 120 alive at once, all using
		// the first rain texture region.
		mParticleSystem = new SpriteParticleSystem(
				particleEmitter,
				10, 80, 120, ResourcesManager.rains.getTextureRegion(0),
				Global.gameActivity.getVertexBufferObjectManager());
		// Each drop lives 1 second.
		mParticleSystem.addParticleInitializer(
				new ExpireParticleInitializer<Sprite>(1f));
		// Initial velocity x -340..-100 and y 200..700, plus a constant (-60, 200) acceleration,
		// give slanted drops that drift left as they fall.
		mParticleSystem.addParticleInitializer(new AccelerationParticleInitializer<Sprite>(-60, 200));
		mParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-340, -100 , 200, 700));
		mParticleSystem.addParticleInitializer(new AlphaParticleInitializer<Sprite>(0.5f, 1f));
		mParticleSystem.addParticleInitializer(new ScaleParticleInitializer<Sprite>(0.2f, 1f));
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(1f, 2f, 1f, 0.2f));

		mEffect.attachChild(mParticleSystem);
	}

	@Override
	public void stop() {
		if (mParticleSystem != null) {
			// Spawning is disabled rather than the system detached.
			mParticleSystem.setParticlesSpawnEnabled(false);
			mParticleSystem = null;
		}
		super.stop();
	}
	

}
