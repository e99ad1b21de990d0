/*
 * Drives a snow particle effect. setup builds a sprite particle system and attaches it under the
 * effect entity held by the superclass. stop halts spawning and then defers to the superclass. A
 * repeated setup detaches the previous system before building a new one.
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

public class SnowEffect extends EnvironmentEffect
{

	/**
	 * Null before the first setup and after stop; stop checks for null before using it.
	 */
	protected SpriteParticleSystem mParticleSystem;

	@Override
	public void setup( Entity pParent, Player pPlayer )
	{
		super.setup( pParent, pPlayer );

		// Detaching the previous system first keeps a repeated setup from leaving two snow systems
		// under the same parent.
		if ( mParticleSystem != null && mParticleSystem.hasParent() )
		{
			mParticleSystem.detachSelf();
		}

		// The spawn area is a strip 1 wide and 720 tall, centred at (720, -300). It spawns 10 to
		// 20 particles a second and each expires after 2 seconds, so the cap of 30 live particles
		// is reached at the higher rates (20 × 2 = 40).
		RectangleParticleEmitter emitter = new RectangleParticleEmitter( 720f, -300f, 1f, 720f );
		mParticleSystem = new SpriteParticleSystem( emitter, 10f, 20f, 30, ResourcesManager.snows.getTextureRegion(2), Global.gameActivity.getVertexBufferObjectManager() );

		mParticleSystem.addParticleInitializer( new ExpireParticleInitializer<Sprite>(2) );
		mParticleSystem.addParticleInitializer( new AccelerationParticleInitializer<Sprite>( -60, 100) );
		// Velocity x is picked in -340..-100 and y in 0..300; the constant acceleration (-60, 100)
		// then adds to both over the particle's life.
		mParticleSystem.addParticleInitializer( new VelocityParticleInitializer<Sprite>( -340, -100, 0,  300) );
		mParticleSystem.addParticleInitializer( new AlphaParticleInitializer<Sprite>( 0.5f, 1f ) );
		mParticleSystem.addParticleInitializer( new ScaleParticleInitializer<Sprite>( 0.2f, 1f ) );
		// Between the first and second second of life each particle's scale goes from 1 down to
		// 0.2, shrinking it before it expires at 2 seconds.
		mParticleSystem.addParticleModifier( new ScaleParticleModifier<Sprite>( 1, 2, 1, 0.2f ) );
		mEffect.attachChild( mParticleSystem );
	}

	@Override
	public void stop()
	{
		if ( mParticleSystem != null )
		{
			// Only spawning is turned off here; particles already alive are not removed. Dropping
			// the reference lets the next setup start fresh.
			mParticleSystem.setParticlesSpawnEnabled( false );
			mParticleSystem = null;
		}
		super.stop();
	}
}
