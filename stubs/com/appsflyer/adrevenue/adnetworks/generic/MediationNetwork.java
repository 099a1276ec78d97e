// Stand-in for AppsFlyer's MediationNetwork (not served here): only the network used here.
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    googleadmob
}
