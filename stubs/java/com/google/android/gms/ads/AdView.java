// Stand-in for the Google Mobile Ads banner view (an ad service, not rebuilt here). It is a plain
// view; no ad server is reachable, so loadAd never fills it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
