// Stand-in for the game engine's SoundManager: keeps every sound made.
package org.andengine.audio.sound;

import java.util.ArrayList;

public class SoundManager {
	private final ArrayList<Sound> mSounds = new ArrayList<Sound>();

	public synchronized void add(Sound pSound) {
		mSounds.add(pSound);
	}

	/** Releases every sound, as the engine does when it is destroyed. */
	public synchronized void releaseAll() {
		for (Sound sound : mSounds) {
			sound.release();
		}
	}

	public synchronized ArrayList<Sound> getSounds() {
		return new ArrayList<Sound>(mSounds);
	}
}
