package com.garlavia;

/**
 * One ad unit of a placement; adInstance holds the loaded ad, or null.
 */
public class AdObject {
    public final AdType adType;
    public final String adUnitId;
    public final double ecpmFloor;
    public Object adInstance = null;
    public boolean isStarted = false;

    public AdObject(AdType adType, String adUnitId, double ecpmFloor) {
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.ecpmFloor = ecpmFloor;
    }
}
