// Stand-in for the AppLovin SDK (an ad service, not rebuilt here). No ad server is reachable:
// every native ad load and precache answers its listener with a failure, every postback fails.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;

public class AppLovinSdk {

    public static final int NO_FILL = 204;

    private static AppLovinSdk instance;

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public NativeAdService getNativeAdService() {
        return new NativeAdService();
    }

    public PostbackService getPostbackService() {
        return new PostbackService();
    }

    public static class NativeAdService {
        public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
            listener.onNativeAdsFailedToLoad(NO_FILL);
        }

        public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
            listener.onNativeAdImagePrecachingFailed(ad, NO_FILL);
        }
    }

    public static class PostbackService {
        public void dispatchPostbackAsync(String url, AppLovinPostbackListener listener) {
            listener.onPostbackFailure(url, NO_FILL);
        }
    }
}
