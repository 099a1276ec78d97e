// Stand-in for the Appodeal SDK's revenue callbacks (not served here).
package com.appodeal.ads.revenue;

public interface AdRevenueCallbacks {
    void onAdRevenueReceive(RevenueInfo revenueInfo);
}
