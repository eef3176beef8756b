// Stand-in for the Google Mobile Ads SDK (not served here): video options with the defaults.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions a() {
            return new VideoOptions();
        }
    }
}
