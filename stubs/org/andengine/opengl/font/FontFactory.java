// Stand-in for the game engine's FontFactory: fonts from an Android typeface, plain or stroked.
// The texture size is the glyph atlas the engine would fill; none is needed here.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
	public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth, int pTextureHeight,
			Typeface pTypeface, float pSize, int pColor) {
		return new Font(pFontManager, pTypeface, pSize, true, pColor, 0);
	}

	public static Font createStroke(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth,
			int pTextureHeight, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor, float pStrokeWidth,
			int pStrokeColor) {
		// The stroke colour is ignored here, while the engine draws the outline in it.
		return new Font(pFontManager, pTypeface, pSize, pAntiAlias, pColor, pStrokeWidth);
	}
}
