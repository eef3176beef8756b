// Stand-in for the Google Mobile Ads SDK (not served here): an ad request; a() gives its extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public class c {
    private final Bundle extras = new Bundle();

    public Bundle a() {
        return extras;
    }
}
