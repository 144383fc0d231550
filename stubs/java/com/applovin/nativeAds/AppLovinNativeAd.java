// Stand-in for the AppLovin native ad (an ad service, not rebuilt here).
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {
    String getTitle();

    String getDescriptionText();

    String getIconUrl();

    float getStarRating();

    String getImpressionTrackingUrl();

    void launchClickTarget(Context context);
}
