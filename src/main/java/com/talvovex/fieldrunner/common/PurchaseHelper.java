/*
 * Starts a purchase of one product through the billing library and reports the outcome exactly
 * once. request arms a timeout on the engine's update thread and posts the billing flow to the UI
 * thread. The Request object serves as both the billing listener and the shared record of whether
 * an answer has arrived, so the timer and the listener race and only the first of them acts.
 */
package com.talvovex.fieldrunner.common;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

/**
 * Asks billing for a package. The success Runnable runs on the update thread, only after a
 * completed purchase; a refusal, or no answer within Global.SHOP_PURCHASE_REQUEST_TIMEOUT
 * seconds, shows the failure message.
 */
public class PurchaseHelper {

	/**
	 * purchase indexes this array with pPackageIndex, so 0 and 1 are the only valid values; any
	 * other index throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] PACKAGES = { Global.PACKAGE_10LIVES, Global.PACKAGE_UNLIMITED_ALL };

	public static void purchase(int pPackageIndex, Runnable pOnSuccess) {
		request(PACKAGES[pPackageIndex], pOnSuccess);
	}

	public static void purchaseLevelInfinitiveLives(Runnable pOnSuccess) {
		request(Global.PACKAGE_UNLIMITED_LEVEL, pOnSuccess);
	}

	private static void request(String pSku, Runnable pOnSuccess) {
		final Request request = new Request(pSku, pOnSuccess);
		Global.gameActivity.getEngine().registerUpdateHandler(
				new TimerHandler(Global.SHOP_PURCHASE_REQUEST_TIMEOUT, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// Unregistered at once, so the timeout fires a single time.
						Global.gameActivity.getEngine().unregisterUpdateHandler(pTimerHandler);
						// answer() returns false when the billing listener has already replied, so
						// a timeout after a reply shows nothing.
						if (request.answer()) {
							showFailed();
						}
					}
				}));
		Global.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BillingClient client = BillingClient.newBuilder(Global.gameActivity).setListener(request).build();
				client.launchBillingFlow(Global.gameActivity, BillingFlowParams.newBuilder().setSku(request.mSku).build());
			}
		});
	}

	private static void showFailed() {
		Util.showMessageOnly(Global.STRING_SHOP_PURCHASE_FAILED_TITLE, Global.STRING_SHOP_PURCHASE_FAILED_MESSAGE);
	}

	private static class Request implements PurchasesUpdatedListener {
		private final String mSku;
		private final Runnable mOnSuccess;
		/**
		 * Set by whichever of the listener and the timer calls answer first. answer is
		 * synchronized because the two callers may run on different threads.
		 */
		private boolean mAnswered;

		Request(String pSku, Runnable pOnSuccess) {
			mSku = pSku;
			mOnSuccess = pOnSuccess;
		}

		/** Marks the request answered; true only for the first answer. */
		synchronized boolean answer() {
			boolean first = !mAnswered;
			mAnswered = true;
			return first;
		}

		@Override
		public void onPurchasesUpdated(BillingResult pBillingResult, List<Purchase> pPurchases) {
			if (!answer()) {
				return;
			}
			boolean bought = false;
			// Success needs both an OK response and a purchase whose SKU equals the one requested;
			// a null list or a different product counts as failure.
			if (pBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && pPurchases != null) {
				for (Purchase purchase : pPurchases) {
					bought |= mSku.equals(purchase.getSku());
				}
			}
			if (bought) {
				// The success action is handed to the engine's update thread, the same thread the
				// timeout runs on.
				Global.gameActivity.runOnUpdateThread(mOnSuccess);
			} else {
				showFailed();
			}
		}
	}
}
