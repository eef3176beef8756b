// Stand-in for the Facebook Audience Network SDK (not served here): takes an interstitial request and answers no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Load: fetches nothing; the listener hears onError(no fill) on the main thread. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Show: there is nothing to show. */
    public boolean c() {
        return false;
    }
}
