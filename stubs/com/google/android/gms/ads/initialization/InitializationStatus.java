// Stand-in for the Google Mobile Ads start-up status
// (com.google.android.gms.ads.initialization.InitializationStatus): it carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
