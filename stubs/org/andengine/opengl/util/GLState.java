// Stand-in for the game engine's GL state cache: keeps the flags a draw asks for.
package org.andengine.opengl.util;

public class GLState {
	private boolean mDitherEnabled;

	public void enableDither() {
		// Only the flag is recorded here, while the engine also enables dithering in GL.
		mDitherEnabled = true;
	}
}
