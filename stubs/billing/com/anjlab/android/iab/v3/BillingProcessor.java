/*
 * STAND-IN for the in-app billing library's BillingProcessor: the store behind it can't be
 * reached here. It has only the members that purchaseActivity calls, owns nothing and answers
 * unpaid: every purchase is refused through onBillingError.
 */
package com.anjlab.android.iab.v3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {
	// The store's answer when billing can't be used.
	private static final int BILLING_UNAVAILABLE = 3;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	IBillingHandler handler;

	/** Initialises later, as the real one does once it has bound to the store. */
	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.handler = handler;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (BillingProcessor.this.handler != null) {
					BillingProcessor.this.handler.onBillingInitialized();
				}
			}
		});
	}

	public boolean loadOwnedPurchasesFromGoogle() {
		return false;
	}

	public void setPurchaseHistoryRestored() {
	}

	public boolean isPurchased(String productId) {
		return false;
	}

	public boolean purchase(String productId) {
		if (handler != null) {
			handler.onBillingError(BILLING_UNAVAILABLE, null);
		}
		return false;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
		handler = null;
	}
}
