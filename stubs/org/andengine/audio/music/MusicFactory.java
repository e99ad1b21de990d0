// Stand-in for the game engine's MusicFactory: tracks from asset files, which must exist.
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath) throws IOException {
		// Only checks that the asset exists; the engine's factory also prefixes its asset base
		// path and prepares a MediaPlayer on the file.
		pContext.getAssets().open(pAssetPath).close();
		Music music = new Music(pAssetPath);
		pMusicManager.add(music);
		return music;
	}
}
