// Stand-in for the game engine's ColorModifier: blends the colour from one to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.color.Color;

public class ColorModifier extends DurationEntityModifier {
	private final float mFromRed, mFromGreen, mFromBlue, mToRed, mToGreen, mToBlue;

	public ColorModifier(float pDuration, Color pFrom, Color pTo) {
		super(pDuration, null, null);
		mFromRed = pFrom.getRed();
		mFromGreen = pFrom.getGreen();
		mFromBlue = pFrom.getBlue();
		mToRed = pTo.getRed();
		mToGreen = pTo.getGreen();
		mToBlue = pTo.getBlue();
	}

	@Override
	protected void onSetValues(IEntity pEntity, float pPercentage) {
		pEntity.setColor(mFromRed + (mToRed - mFromRed) * pPercentage, mFromGreen + (mToGreen - mFromGreen) * pPercentage,
				mFromBlue + (mToBlue - mFromBlue) * pPercentage);
	}
}
