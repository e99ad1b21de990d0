// Stand-in for the game engine's modifiers that move one value from a start to an end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanEntityModifier extends DurationEntityModifier {
	private float mFromValue;
	private float mToValue;

	protected SingleValueSpanEntityModifier(float pDuration, float pFromValue, float pToValue,
			IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		mFromValue = pFromValue;
		mToValue = pToValue;
	}

	public void reset(float pDuration, float pFromValue, float pToValue) {
		mDuration = pDuration;
		mFromValue = pFromValue;
		mToValue = pToValue;
		reset();
	}

	@Override
	protected void onSetInitialValues(IEntity pEntity) {
		onSetValue(pEntity, mFromValue);
	}

	@Override
	protected void onSetValues(IEntity pEntity, float pPercentage) {
		onSetValue(pEntity, mFromValue + (mToValue - mFromValue) * pPercentage);
	}

	protected abstract void onSetValue(IEntity pEntity, float pValue);
}
