// Stand-in for the AppLovin interstitial (an ad service, not rebuilt here): no ad is ever ready.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
