// Stand-in for the app store's billing client. No store is reached: every purchase answers
// BILLING_UNAVAILABLE, unpaid, on the main thread. Only a test's own call to
// setResponseCodeForTest makes it answer otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {
	private static int sResponseCodeForTest = BillingResponseCode.BILLING_UNAVAILABLE;

	private final PurchasesUpdatedListener mListener;

	private BillingClient(PurchasesUpdatedListener pListener) {
		mListener = pListener;
	}

	public static Builder newBuilder(Context pContext) {
		return new Builder();
	}

	/** For tests only: the answer that later purchases get. */
	public static void setResponseCodeForTest(int pResponseCode) {
		sResponseCodeForTest = pResponseCode;
	}

	public BillingResult launchBillingFlow(Activity pActivity, final BillingFlowParams pParams) {
		final int responseCode = sResponseCodeForTest;
		// Unlike the real client, no purchase screen appears: the listener is posted at once with
		// the test's code, with a Purchase only when that code is OK.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onPurchasesUpdated(new BillingResult(responseCode), responseCode == BillingResponseCode.OK
						? Collections.singletonList(new Purchase(pParams.getSku())) : null);
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
	}

	public static class Builder {
		private PurchasesUpdatedListener mListener;

		public Builder setListener(PurchasesUpdatedListener pListener) {
			mListener = pListener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}
}
