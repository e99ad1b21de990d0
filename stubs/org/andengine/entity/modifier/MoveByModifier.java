// Stand-in for the game engine's MoveByModifier: moves by an offset from wherever the entity is.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier extends DurationEntityModifier {
	private final float mX, mY;
	private float mDoneX, mDoneY;

	public MoveByModifier(float pDuration, float pX, float pY) {
		super(pDuration, null, null);
		mX = pX;
		mY = pY;
	}

	@Override
	protected void onSetInitialValues(IEntity pEntity) {
		mDoneX = 0;
		mDoneY = 0;
	}

	@Override
	protected void onSetValues(IEntity pEntity, float pPercentage) {
		float x = mX * pPercentage, y = mY * pPercentage;
		pEntity.setPosition(pEntity.getX() + x - mDoneX, pEntity.getY() + y - mDoneY);
		mDoneX = x;
		mDoneY = y;
	}
}
