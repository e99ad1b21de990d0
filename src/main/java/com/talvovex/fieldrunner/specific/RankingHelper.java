/*
 * Converts points earned against a level maximum into a 1–3 rank. Both methods use identical
 * thresholds and ignore pLivesConsumed.
 */
package com.talvovex.fieldrunner.specific;

public class RankingHelper {

	public static int rank(int pMaximumPoint, int pPoint, int pLivesConsumed) {
		// For example, 40 of 50 gives 0.8 and rank 3, while 30 of 50 gives 0.6 and rank 2. A zero
		// maximum with zero points yields NaN, so both comparisons fail and the result is 1.
		float rate = pPoint * 1f / pMaximumPoint;
		int result = 1;
		if (rate >= 0.8f) {
			result = 3;
		} else if (rate >= 0.5f) {
			result = 2;
		} else {
			result = 1;
		}		
		return result;
	}
	
	public static int rankHidden(int pMaximumPoint, int pPoint, int pLivesConsumed) {
		float rate = pPoint * 1f / pMaximumPoint;
		int result = 1;
		if (rate >= 0.8f) {
			result = 3;
		} else if (rate >= 0.5f) {
			result = 2;
		} else {
			result = 1;
		}		
		return result;
	}
	
}
