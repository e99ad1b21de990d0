// Stand-in for the game engine's SoundFactory: sounds from asset files, which must exist.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
		// Only checks that the asset exists; the engine's factory also prefixes its asset base
		// path and loads the file into the manager's SoundPool.
		pContext.getAssets().open(pAssetPath).close();
		Sound sound = new Sound(pAssetPath);
		pSoundManager.add(sound);
		return sound;
	}
}
