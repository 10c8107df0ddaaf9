// Stand-in for Google Mobile Ads' AdMobAdapter (not served by any registry): only the class that keys
// the network extras bundle in AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
