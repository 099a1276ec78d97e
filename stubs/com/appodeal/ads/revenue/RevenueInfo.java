// Stand-in for the Appodeal SDK's revenue report of one shown ad (not served here).
package com.appodeal.ads.revenue;

public class RevenueInfo {
    private final String platform;
    private final String networkName;
    private final String adTypeString;
    private final String adUnitName;
    private final String currency;
    private final double revenue;

    public RevenueInfo(String platform, String networkName, String adTypeString, String adUnitName, String currency, double revenue) {
        this.platform = platform;
        this.networkName = networkName;
        this.adTypeString = adTypeString;
        this.adUnitName = adUnitName;
        this.currency = currency;
        this.revenue = revenue;
    }

    public String getPlatform() {
        return platform;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getAdTypeString() {
        return adTypeString;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public String getCurrency() {
        return currency;
    }

    public double getRevenue() {
        return revenue;
    }
}
