// Stand-in for the Facebook Audience Network SDK (not served here): the interstitial's listener.
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad); // loaded

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
