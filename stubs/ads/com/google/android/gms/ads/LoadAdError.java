// Stand-in for the Google Mobile Ads SDK class (not served here): every load fails with no fill, no ad shows.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
