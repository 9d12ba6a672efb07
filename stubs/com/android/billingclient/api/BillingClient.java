// Stand-in for the Play billing client (com.android.billingclient.api.BillingClient), a service
// that can't be had here. It answers unpaid: the purchases it holds are only those a test adds
// with addPurchaseForTest; no start, setting or app code path adds one.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final List<Purchase> purchasesHeld = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test only: makes the user hold a purchase of productId from now on. */
    public static void addPurchaseForTest(String productId) {
        purchasesHeld.add(new Purchase(productId));
    }

    /** Test only: the user holds no purchase again. */
    public static void clearPurchasesForTest() {
        purchasesHeld.clear();
    }

    /** Setup always succeeds; the answer is posted on the main thread. */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /** Answers on the main thread with the purchases held at the time of the answer. */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchasesHeld));
            }
        });
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static class Builder {

        private Builder() {
        }

        /** Kept for the caller's sake: with no purchase flow here, purchases never update. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
