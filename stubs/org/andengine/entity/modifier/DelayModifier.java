// Stand-in for the game engine's DelayModifier: lets time pass and changes nothing.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(float pDuration) {
		super(pDuration, null, null);
	}

	@Override
	protected void onSetValues(IEntity pEntity, float pPercentage) {
	}
}
