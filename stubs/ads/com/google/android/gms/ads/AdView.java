// Stand-in for the Google Mobile Ads SDK's AdView (the ad service is not rebuilt here): a plain
// banner view that shows, once an ad is loaded, the ad unit id it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    /**
     * Ignores the size, while the SDK's AdView keeps it and will not load an ad without one.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        setText(adUnitId);
    }
}
