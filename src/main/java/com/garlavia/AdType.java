/*
 * The ad formats an AdObject belongs to and show records are kept per.
 */
package com.garlavia;

public enum AdType {
    Interstitial, Rewarded, RewardedInterstitial
}
