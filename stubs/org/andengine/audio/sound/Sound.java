// Stand-in for the game engine's Sound. No audio device is here: plays are counted, nothing sounds.
package org.andengine.audio.sound;

public class Sound {
	private final String mAssetPath;
	private int mPlayCount;
	private float mVolume = 1;
	private boolean mReleased;

	Sound(String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	public String getAssetPath() {
		return mAssetPath;
	}

	public void play() {
		if (!mReleased) {
			mPlayCount++;
		}
	}

	/** How often play() has been called. */
	public int getPlayCount() {
		return mPlayCount;
	}

	public void setVolume(float pVolume) {
		mVolume = pVolume;
	}

	public float getVolume() {
		return mVolume;
	}

	public boolean isReleased() {
		return mReleased;
	}

	public void release() {
		mReleased = true;
	}
}
