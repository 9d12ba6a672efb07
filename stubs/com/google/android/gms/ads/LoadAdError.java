// Stand-in for the Google Mobile Ads load error (com.google.android.gms.ads.LoadAdError), which
// the interstitial stand-in hands out as its "no fill" answer.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
