// Stand-in for the game engine's AnimatedSprite: steps through its tiles on update time. One
// duration (ms) per tile, or one for all; a tile whose duration is 0 or less is skipped. A loop
// count of n plays n + 1 times; -1 loops forever.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUS = -1;

	private long[] mFrameDurations;
	private int mInitialLoopCount;
	private int mRemainingLoopCount;
	private IAnimationListener mListener;
	private boolean mRunning;
	private boolean mStarted;
	private long mElapsedMs;
	private long mLoopMs;
	private float mCarry;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(long pFrameDuration) {
		animate(pFrameDuration, true);
	}

	public void animate(long pFrameDuration, boolean pLoop) {
		animate(pFrameDuration, pLoop, null);
	}

	public void animate(long pFrameDuration, boolean pLoop, IAnimationListener pListener) {
		long[] durations = new long[getTileCount()];
		java.util.Arrays.fill(durations, pFrameDuration);
		animate(durations, pLoop, pListener);
	}

	public void animate(long[] pFrameDurations) {
		animate(pFrameDurations, true);
	}

	public void animate(long[] pFrameDurations, boolean pLoop) {
		animate(pFrameDurations, pLoop, null);
	}

	public void animate(long[] pFrameDurations, boolean pLoop, IAnimationListener pListener) {
		animate(pFrameDurations, pLoop ? LOOP_CONTINUOUS : 0, pListener);
	}

	public void animate(long[] pFrameDurations, int pLoopCount, IAnimationListener pListener) {
		mFrameDurations = pFrameDurations;
		mInitialLoopCount = pLoopCount;
		mRemainingLoopCount = pLoopCount;
		mListener = pListener;
		mElapsedMs = 0;
		mCarry = 0;
		mLoopMs = 0;
		for (long duration : pFrameDurations) {
			mLoopMs += Math.max(0, duration);
		}
		mStarted = false;
		mRunning = mLoopMs > 0;
		if (mRunning) {
			setCurrentTileIndex(frameAt(0));
		}
	}

	public boolean isAnimationRunning() {
		return mRunning;
	}

	public void stopAnimation() {
		mRunning = false;
	}

	public void stopAnimation(int pTileIndex) {
		mRunning = false;
		setCurrentTileIndex(pTileIndex);
	}

	private int frameAt(long pMs) {
		long end = 0;
		int last = 0;
		for (int i = 0; i < mFrameDurations.length; i++) {
			if (mFrameDurations[i] > 0) {
				end += mFrameDurations[i];
				last = i;
				if (pMs < end) {
					return i;
				}
			}
		}
		return last;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mRunning) {
			return;
		}
		if (!mStarted) {
			mStarted = true;
			if (mListener != null) {
				mListener.onAnimationStarted(this, mInitialLoopCount);
			}
		}
		float ms = pSecondsElapsed * 1000 + mCarry;
		mCarry = ms - (long) ms;
		mElapsedMs += (long) ms;
		int oldFrame = getCurrentTileIndex();
		while (mElapsedMs >= mLoopMs) {
			if (mRemainingLoopCount != LOOP_CONTINUOUS) {
				mRemainingLoopCount--;
			}
			if (mListener != null) {
				mListener.onAnimationLoopFinished(this, mRemainingLoopCount, mInitialLoopCount);
			}
			if (mRemainingLoopCount < 0 && mInitialLoopCount != LOOP_CONTINUOUS) {
				mRunning = false;
				if (mListener != null) {
					mListener.onAnimationFinished(this);
				}
				return;
			}
			mElapsedMs -= mLoopMs;
		}
		int newFrame = frameAt(mElapsedMs);
		if (newFrame != oldFrame) {
			setCurrentTileIndex(newFrame);
			if (mListener != null) {
				mListener.onAnimationFrameChanged(this, oldFrame, newFrame);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
