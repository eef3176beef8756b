// Stand-in for the Google Mobile Ads SDK (not served here): the listener an AdLoader answers.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
