// Stand-in for the game engine's texture region contract: a rectangle of a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	ITexture getTexture();

	float getTextureX();

	float getTextureY();

	void setTextureY(float pTextureY);

	void setTextureHeight(float pTextureHeight);

	float getWidth();

	float getHeight();
}
