// Stand-in for the Google Mobile Ads SDK (not served here): the video controller of an ad with no video.
package com.google.android.gms.ads;

public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Whether the ad has video content: never here. */
    public boolean b() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        /** Video ended. */
        public void d() {
        }
    }
}
