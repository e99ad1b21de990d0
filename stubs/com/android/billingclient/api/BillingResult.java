// Stand-in for the app store's billing answer code.
package com.android.billingclient.api;

public class BillingResult {
	private final int mResponseCode;

	BillingResult(int pResponseCode) {
		mResponseCode = pResponseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}
}
