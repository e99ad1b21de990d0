// Stand-in for the game engine's Text: a shape sized by its font's measure of its text. It holds
// at most its character capacity (the given one, else its first text's length); with word wrap
// on, lines break between words to fit the wrap width.
package org.andengine.entity.text;

import java.util.ArrayList;

import org.andengine.entity.shape.Shape;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Shape {
	private final IFont mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;
	private AutoWrap mAutoWrap = AutoWrap.NONE;
	private float mAutoWrapWidth;
	private final ArrayList<String> mLines = new ArrayList<String>();

	public Text(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, IFont pFont, CharSequence pText, int pCharactersMaximum,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		mFont = pFont;
		mCharactersMaximum = pCharactersMaximum;
		setText(pText);
	}

	public IFont getFont() {
		return mFont;
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence pText) throws OutOfCharactersException {
		if (pText.length() > mCharactersMaximum) {
			throw new OutOfCharactersException("Characters: maximum " + mCharactersMaximum + ", required " + pText.length());
		}
		mText = pText;
		layout();
	}

	public void setAutoWrap(AutoWrap pAutoWrap) {
		mAutoWrap = pAutoWrap;
		layout();
	}

	public void setAutoWrapWidth(float pAutoWrapWidth) {
		mAutoWrapWidth = pAutoWrapWidth;
		layout();
	}

	private void layout() {
		mLines.clear();
		for (String paragraph : mText.toString().split("\n", -1)) {
			if (mAutoWrap != AutoWrap.WORDS || mAutoWrapWidth <= 0) {
				mLines.add(paragraph);
				continue;
			}
			String line = "";
			for (String word : paragraph.split(" ")) {
				String candidate = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && mFont.measureText(candidate) > mAutoWrapWidth) {
					mLines.add(line);
					line = word;
				} else {
					line = candidate;
				}
			}
			mLines.add(line);
		}
		float width = 0;
		for (String line : mLines) {
			width = Math.max(width, mFont.measureText(line));
		}
		// With word wrap on, the engine sizes the text to the wrap width. This stub takes the
		// widest line even then.
		mWidth = width;
		mHeight = mLines.size() * mFont.getLineHeight();
		mScaleCenterX = mRotationCenterX = mWidth / 2;
		mScaleCenterY = mRotationCenterY = mHeight / 2;
	}
}
