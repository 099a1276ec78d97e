// Stand-in for AppsFlyer's AppsFlyerAdRevenue (not served here): logs ad revenue.
package com.appsflyer.adrevenue;

import android.util.Log;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import java.util.Currency;
import java.util.Map;

public class AppsFlyerAdRevenue {
    public static void logAdRevenue(String network, MediationNetwork mediation, Currency currency, Double revenue,
            Map<String, String> params) {
        Log.v("AppsFlyerAdRevenue", "logAdRevenue " + network + " " + mediation + " " + currency + " " + revenue + " " + params);
    }
}
