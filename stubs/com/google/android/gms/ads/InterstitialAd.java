// Stand-in for the ads SDK's interstitial ad (an ad service, not rebuilt here); the app only
// declares a field of this type.
package com.google.android.gms.ads;

/**
 * Empty here, unlike the SDK class, which loads and shows full-screen ads.
 */
public class InterstitialAd {
}
