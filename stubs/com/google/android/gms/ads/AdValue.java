// Stand-in for Google Mobile Ads' AdValue (not served here): a paid amount in micros; precision PrecisionType.UNKNOWN (0) means unknown.
package com.google.android.gms.ads;

public class AdValue {
    public @interface PrecisionType {
        int UNKNOWN = 0;
    }

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() { return precisionType; }

    public String getCurrencyCode() { return currencyCode; }

    public long getValueMicros() { return valueMicros; }
}
