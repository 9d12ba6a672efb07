package com.apps.Subscription;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Connects to the billing client and reports the subscriptions the user holds to its listener.
 * The connection starts in the constructor; purchases are queried only after setup has finished.
 */
public class BillingManager {

    private final BillingClient mBillingClient;
    private final BillingUpdatesListener mBillingUpdatesListener;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onQueryCurrentPurchases(List<Purchase> purchases);

        void onSkuDetailsResponse(List<SkuDetails> skuDetailsList);
    }

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                mBillingUpdatesListener.onPurchasesUpdated(purchases);
            }
        }).enablePendingPurchases().build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup lets the listener query purchases.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                }
            }
        });
    }

    /**
     * Asks for the subscriptions the user holds; the answer reaches onQueryCurrentPurchases later,
     * on the main thread.
     */
    public void queryPurchases() {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                mBillingUpdatesListener.onQueryCurrentPurchases(purchases);
            }
        });
    }
}
