// Stand-in for the app store's billing request: the product asked for.
package com.android.billingclient.api;

public class BillingFlowParams {
	private final String mSku;

	private BillingFlowParams(String pSku) {
		mSku = pSku;
	}

	public String getSku() {
		return mSku;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private String mSku;

		public Builder setSku(String pSku) {
			mSku = pSku;
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams(mSku);
		}
	}
}
