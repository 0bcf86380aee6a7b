// Stand-in for Google Mobile Ads (an ad service): ads never load here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Google Mobile Ads declares this constant on AdRequest, not on AdListener.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
