// Stand-in for the game engine's texture contract.
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();

	/** The asset image the texture holds. */
	String getAssetPath();
}
