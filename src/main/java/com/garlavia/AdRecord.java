package com.garlavia;

import java.util.Date;

/**
 * The price of one shown ad and when it was shown; AdController keeps these with Gson.
 */
public class AdRecord {
    public Double price;
    public Date showDate;

    public AdRecord(Double price) {
        this.price = price;
        this.showDate = new Date();
    }
}
