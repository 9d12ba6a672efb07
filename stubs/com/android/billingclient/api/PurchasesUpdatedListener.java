// Stand-in for the Play billing purchase update listener
// (com.android.billingclient.api.PurchasesUpdatedListener). The stand-in client has no purchase
// flow, so it never calls it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
