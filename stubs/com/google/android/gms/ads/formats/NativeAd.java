// Stand-in for the Google Mobile Ads SDK (not served here): native ad types.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        /** The image's drawable. */
        public abstract Drawable a();
    }
}
