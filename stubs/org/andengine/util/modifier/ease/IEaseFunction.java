// Stand-in for the game engine's ease functions: map elapsed time to a progress from 0 to 1.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
