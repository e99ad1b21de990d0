/*
 * Loads every sound effect and music track once, then plays them according to the saved sound and
 * music settings in Config. load must run before anything else, since the fields stay null until
 * then. playSound reads Config on every call, so switching sound off takes effect at once. Music
 * has one current track: selectMusic swaps it, and toggleMusic pauses or resumes it when the
 * activity pauses and resumes.
 */
package com.talvovex.fieldrunner.common;

import android.content.Context;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;

/**
 * The game's sounds and music. Sounds play only while sound is on; one music track is current at
 * a time and plays while music is on.
 */
public class AudioManager {

	public static Sound touch;
	public static Sound playerJump;
	public static Sound playerLanding;
	public static Sound playerLanded;
	public static Sound playerHit;
	public static Sound playerFall;
	public static Sound playerFallBack;
	public static Sound playerBurned;
	public static Sound playerEaten;
	public static Sound playerWin;
	public static Sound coinEaten;
	public static Sound fruitEaten;
	public static Sound magnetEaten;

	public static Music menuBackground;
	public static Music springBackground;
	public static Music winterBackground;

	/**
	 * The track selectMusic chose last, or null before any choice; only this track is ever paused,
	 * resumed or stopped here.
	 */
	private static Music mCurrentMusic;

	/**
	 * A missing asset throws IOException, and every field after it keeps its earlier value.
	 */
	public static void load(Engine pEngine, Context pContext) throws IOException {
		SoundManager sm = pEngine.getSoundManager();
		touch = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/touch.ogg");
		playerJump = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/player_jump.ogg");
		playerLanding = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/player_landing.ogg");
		playerLanded = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/player_landed.ogg");
		playerHit = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/player_hit.ogg");
		playerFall = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/player_fall.ogg");
		playerFallBack = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/player_fall_back.ogg");
		playerBurned = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/player_burned.ogg");
		playerEaten = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/player_eaten.ogg");
		playerWin = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/player_win.ogg");
		coinEaten = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/coin_eaten.ogg");
		fruitEaten = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/fruit_eaten.ogg");
		magnetEaten = SoundFactory.createSoundFromAsset(sm, pContext, "sfx/magnet_eaten.ogg");

		MusicManager mm = pEngine.getMusicManager();
		menuBackground = MusicFactory.createMusicFromAsset(mm, pContext, "mfx/menu.ogg");
		springBackground = MusicFactory.createMusicFromAsset(mm, pContext, "mfx/spring.ogg");
		winterBackground = MusicFactory.createMusicFromAsset(mm, pContext, "mfx/winter.ogg");
		// A fresh load starts with no current track, so the next selectMusic plays its track even
		// if that track was chosen before.
		mCurrentMusic = null;
	}

	public static void playSound(Sound pSound) {
		// A null sound is ignored rather than played.
		if (pSound != null && Config.isSound()) {
			pSound.play();
		}
	}

	/**
	 * Makes the track the current one, looping; the previous track stops. The current track is
	 * left as it is.
	 */
	public static void selectMusic(Music pMusic) {
		// Choosing the current track again does nothing, so it does not restart from the
		// beginning.
		if (pMusic == mCurrentMusic) {
			return;
		}
		if (mCurrentMusic != null) {
			mCurrentMusic.stop();
		}
		// From here on pMusic must be non-null; null passes only through the early return, while
		// no track is current yet.
		mCurrentMusic = pMusic;
		mCurrentMusic.setLooping(true);
		// With music off, the track is chosen but stays silent until toggleMusic(true).
		if (Config.isMusic()) {
			mCurrentMusic.play();
		}
	}

	/**
	 * Resumes or pauses the current track.
	 */
	public static void toggleMusic(boolean pOn) {
		if (mCurrentMusic != null) {
			if (pOn) {
				mCurrentMusic.resume();
			} else {
				mCurrentMusic.pause();
			}
		}
	}

	public static Music getCurrentMusic() {
		return mCurrentMusic;
	}
}
