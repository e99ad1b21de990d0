/*
 * Text whose size is given in font pixels and whose position stays anchored to a fixed pivot
 * point. setFontSize turns the size into a scale. Every setText then recomputes the position from
 * the new scaled width and height, so the chosen side or corner stays on the pivot.
 */
package com.talvovex.fieldrunner.common;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ExtendedText extends Text {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int DEFAULT_MAX_CHARACTERS = 100;

	/**
	 * Which point of the text sits on the pivot: CENTER centers it, LEFT_CENTER puts the middle of
	 * the left edge there, TOP_RIGHT the top-right corner, and so on.
	 */
	public static enum PositionRelation {
		CENTER, LEFT_CENTER, RIGHT_CENTER, TOP_CENTER,
		BOTTOM_CENTER, TOP_LEFT, BOTTOM_LEFT, TOP_RIGHT, BOTTOM_RIGHT
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private int mFontSize;
	private PositionRelation mPositionRelation;
	private float mPivotX, mPivotY;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ExtendedText(PositionRelation pPositionRelation, float pPivotX, float pPivotY, IFont pFont,
			int pFontSize, CharSequence pText,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pPivotX, pPivotY, pFont, pText, DEFAULT_MAX_CHARACTERS, pVertexBufferObjectManager);
		mPositionRelation = pPositionRelation;
		mPivotX = pPivotX;
		mPivotY = pPivotY;
		this.setFontSize(pFontSize);
	}

	// ===========================================================
	// Getter Setter
	// ===========================================================

	public void setPositionRelation(PositionRelation pPositionRelation) {
		// Takes effect only on the next setText or setFontSize.
		this.mPositionRelation = pPositionRelation;
	}

	public int getFontSize() {
		return mFontSize;
	}

	public void setFontSize(int pFontSize) {
		mFontSize = pFontSize;
		// Scale is size over line height: size 20 with a 40-pixel line height gives 0.5.
		super.setScale(mFontSize / getFont().getLineHeight());
		setText(getText()); // for update position
	}

	@Override
	public void setText(CharSequence pText) throws OutOfCharactersException {
		super.setText(pText);
		
		if (mPositionRelation != null) {
			// Starting from the centered position, pivot minus half the scaled size, each case
			// shifts by half a dimension. A width of 100 at pivot x 50 gives x 0 for CENTER, 50
			// for LEFT_CENTER and -50 for RIGHT_CENTER.
			float dx = 0, dy = 0;
			switch (mPositionRelation) {
			case LEFT_CENTER:
				dx = this.getWidthScaled() / 2f;
				break;
			case RIGHT_CENTER:
				dx = -this.getWidthScaled() / 2f;
				break;
			case TOP_CENTER:
				dy = this.getHeightScaled() / 2f;
				break;
			case BOTTOM_CENTER:
				dy = -this.getHeightScaled() / 2f;
				break;
			case TOP_LEFT:
				dx = this.getWidthScaled() / 2f;
				dy = this.getHeightScaled() / 2f;
				break;
			case BOTTOM_LEFT:
				dx = this.getWidthScaled() / 2f;
				dy = -this.getHeightScaled() / 2f;
				break;
			case TOP_RIGHT:
				dx = -this.getWidthScaled() / 2f;
				dy = this.getHeightScaled() / 2f;
				break;
			case BOTTOM_RIGHT:
				dx = -this.getWidthScaled() / 2f;
				dy = -this.getHeightScaled() / 2f;
				break;
			}
			// Scaling from the top-left corner keeps the scaled box where the computed position
			// puts it.
			super.setScaleCenter(0, 0);
			super.setPosition(mPivotX - this.getWidthScaled() / 2f + dx, mPivotY - this.getHeightScaled() / 2f + dy);
		}
		
	}

}
