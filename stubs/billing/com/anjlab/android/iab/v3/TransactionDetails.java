package com.anjlab.android.iab.v3;

/**
 * STAND-IN for the billing library's record of a purchase; the stand-in BillingProcessor makes
 * none, and purchaseActivity only receives it.
 */
public class TransactionDetails {
}
