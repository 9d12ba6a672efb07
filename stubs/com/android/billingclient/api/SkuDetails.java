// Stand-in for Play billing product details (com.android.billingclient.api.SkuDetails): the app
// only names the type, and the stand-in client offers no products.
package com.android.billingclient.api;

public class SkuDetails {

    private SkuDetails() {
    }
}
