// Stand-in for the game engine's MusicManager: keeps every track made.
package org.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();

	public synchronized void add(Music pMusic) {
		mMusics.add(pMusic);
	}
}
