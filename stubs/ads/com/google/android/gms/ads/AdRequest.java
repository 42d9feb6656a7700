// Stand-in for the Google Mobile Ads SDK class (not served here): every load fails with no fill, no ad shows.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
