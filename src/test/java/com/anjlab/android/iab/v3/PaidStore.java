package com.anjlab.android.iab.v3;

/** For tests only: the store answers that a product has been bought. */
public class PaidStore {
	public static void buy(BillingProcessor billing, String productId) {
		billing.handler.onProductPurchased(productId, new TransactionDetails());
	}
}
