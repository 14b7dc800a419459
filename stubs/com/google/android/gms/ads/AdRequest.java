// Stand-in for the ad service's AdRequest: an empty request built by a Builder.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code reported for every load: there is no ad network, so there is never an ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
