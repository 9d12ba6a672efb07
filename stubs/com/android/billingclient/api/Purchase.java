// Stand-in for a Play billing purchase (com.android.billingclient.api.Purchase): the product id
// bought. Only BillingClient.addPurchaseForTest makes one.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {

    private final ArrayList<String> skus = new ArrayList<>();

    Purchase(String productId) {
        skus.add(productId);
    }

    public ArrayList<String> getSkus() {
        return skus;
    }
}
