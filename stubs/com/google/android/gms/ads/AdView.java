// Stand-in for Google Mobile Ads' AdView (not served here): an empty banner view that only logs its load and destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private OnPaidEventListener paidListener;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void loadAd(AdRequest request) { Log.v("AdView", "loadAd " + adUnitId); }

    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }

    public void destroy() { Log.v("AdView", "destroy " + adUnitId); }
}
