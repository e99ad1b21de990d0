/*
 * Caps a frame's elapsed seconds at 1/20, so longer frames count as 0.05 s.
 */
package com.talvovex.fieldrunner.common;

public class FPSHelper {
	
	private static final float MIN_DELTA_TIME = 1 / 20f;

	public static float balanceDeltatime(float pSecondsElapsed)
	{
		return pSecondsElapsed < MIN_DELTA_TIME ? pSecondsElapsed : MIN_DELTA_TIME;
	}
}
