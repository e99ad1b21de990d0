// Stand-in for the game engine's font contract.
package org.andengine.opengl.font;

public interface IFont {
	float getLineHeight();

	/** The advance width of the text in pixels at the font's size. */
	float measureText(String pText);
}
