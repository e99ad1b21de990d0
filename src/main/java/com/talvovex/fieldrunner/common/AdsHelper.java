/*
 * Keeps a single ad banner laid over the game view, creating it on the first show and afterwards
 * only moving or hiding it. Every change is posted to the UI thread, so callers on the update
 * thread never touch the views themselves.
 */
package com.talvovex.fieldrunner.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * One banner over the game, placed where each scene asks, or hidden. All changes run on the UI
 * thread.
 */
public class AdsHelper {

	private static AdView mAdView;

	public static void showAdsBottomCenter() {
		showAds(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public static void showAdsBottomLeft() {
		showAds(Gravity.BOTTOM | Gravity.LEFT);
	}

	public static void showAdsTopRight() {
		showAds(Gravity.TOP | Gravity.RIGHT);
	}

	public static void hideAds() {
		Global.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					mAdView.setVisibility(View.GONE);
				}
			}
		});
	}

	private static void showAds(final int pGravity) {
		Global.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, pGravity);
				// A new banner is made when none exists or the stored one belongs to an earlier
				// activity instance, for example after the activity is recreated; only then is it
				// added to the layout and an ad requested.
				if (mAdView == null || mAdView.getContext() != Global.gameActivity) {
					mAdView = new AdView(Global.gameActivity);
					Global.gameActivity.addContentView(mAdView, params);
					mAdView.loadAd(new AdRequest.Builder().build());
				} else {
					// An existing banner keeps its loaded ad and only changes its gravity.
					mAdView.setLayoutParams(params);
				}
				mAdView.setVisibility(View.VISIBLE);
			}
		});
	}
}
