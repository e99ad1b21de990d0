// Stand-in for the game engine's Font: an Android typeface at a size, measured through a Paint;
// no glyphs are rasterised.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font implements IFont {
	private final FontManager mFontManager;
	private final Paint mPaint = new Paint();
	private final float mLineHeight;

	public Font(FontManager pFontManager, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor, float pStrokeWidth) {
		mFontManager = pFontManager;
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
		mPaint.setStrokeWidth(pStrokeWidth);
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		mLineHeight = (float) Math.ceil(metrics.descent - metrics.ascent) + 2 * pStrokeWidth;
	}

	public void load() {
		mFontManager.loadFont(this);
	}

	@Override
	public float getLineHeight() {
		return mLineHeight;
	}

	@Override
	public float measureText(String pText) {
		return mPaint.measureText(pText) + 2 * mPaint.getStrokeWidth();
	}
}
