/*
 * STAND-IN for the billing library's record of a purchase; the stand-in BillingProcessor makes
 * none, and purchaseActivity only receives it.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
