// Stand-in for the app store's purchase answer callback.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult pBillingResult, List<Purchase> pPurchases);
}
