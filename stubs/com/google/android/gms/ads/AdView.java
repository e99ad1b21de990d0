// Stand-in for the ad network's banner view: a plain view that loads nothing; no ad service is
// reached from here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context pContext) {
		super(pContext);
	}

	public void loadAd(AdRequest pAdRequest) {
	}
}
