/*
 * Receives the close, click and reward events for an ad passed to AppodealController.showAd.
 */
package com.garlavia;

public interface AdCallback {
    abstract public void onAdClosed();
    abstract public void onAdClicked();
    abstract public void onRewarded();
}
