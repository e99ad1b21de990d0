// Stand-in for the app store's completed purchase of a product.
package com.android.billingclient.api;

/**
 * Unlike the real Purchase, this holds only the product name.
 */
public class Purchase {
	private final String mSku;

	Purchase(String pSku) {
		mSku = pSku;
	}

	public String getSku() {
		return mSku;
	}
}
