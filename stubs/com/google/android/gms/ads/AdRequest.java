// Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest): it carries
// nothing, since the placeholder banner needs no targeting.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
