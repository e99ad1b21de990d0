// Stand-in for the game engine's cubic ease-out: fast start, 1 - (1 - t)^3.
package org.andengine.util.modifier.ease;

public class EaseCubicOut implements IEaseFunction {
	private static final EaseCubicOut INSTANCE = new EaseCubicOut();

	public static EaseCubicOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float u = 1 - pSecondsElapsed / pDuration;
		return 1 - u * u * u;
	}
}
