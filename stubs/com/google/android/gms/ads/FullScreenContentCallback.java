// Stand-in for the Google Mobile Ads full-screen callback
// (com.google.android.gms.ads.FullScreenContentCallback): every callback does nothing unless
// overridden. The interstitial stand-in never fills, so none of them is reached.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
