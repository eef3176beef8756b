// Stand-in for the Google Mobile Ads SDK (not served here): the interstitial holder behind h; takes what it is given and loads nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.a;

import unnamed.arc;
import unnamed.are;

public final class bus {
    private Bundle extras = new Bundle();

    public bus(Context context) {
    }

    public void a(arc value) {
    }

    public void a(are value) {
    }

    public void a(a value) {
    }

    public void a(brk value) {
    }

    public void a(String adUnitId) {
    }

    public void a(boolean value) {
    }

    public void b(boolean value) {
    }

    /** Takes a request's extras; nothing is fetched. */
    public void a(Bundle requestExtras) {
        extras = requestExtras;
    }

    /** Is an ad loaded: never (no fill). */
    public boolean a() {
        return false;
    }

    /** Show: there is nothing to show. */
    public void c() {
    }

    public Bundle b() {
        return extras;
    }
}
