// Stand-in for UMP's ConsentRequestParameters (not served here): empty parameters made by its Builder.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
