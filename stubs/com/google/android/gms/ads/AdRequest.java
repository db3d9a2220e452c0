// Stand-in for Google Mobile Ads (play-services-ads 19.x) AdRequest: ad services are not rebuilt,
// so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code an ad load reports when no ad fills it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
