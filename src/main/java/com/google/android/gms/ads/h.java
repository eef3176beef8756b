/*
 * Holds one object built from the context in field a and passes every call on to it: each void
 * method hands over its argument, a() returns that object's boolean answer and c() its Bundle.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.brk;
import com.google.android.gms.internal.ads.bus;

import unnamed.arc;
import unnamed.are;

public final class h {
    private final bus a;

    public h(Context context) {
        this.a = new bus(context);
        com.google.android.gms.common.internal.i.a(context, "Context cannot be null");
    }



    public final void a(arc value) {
        a.a(value);
    }

    public final void a(are value) {
        a.a(value);
    }

    /**
     * The value first goes to the general overload. If it is also a brk, or is null, it is sent a
     * second time through the brk overload.
     */
    public final void a(a value) {
        this.a.a(value);
        if (value instanceof brk) {
            this.a.a((brk) value);
        } else if (value == null) {
            this.a.a((brk) null);
        }
    }



    /**
     * Only the result of value.a() is passed on, so a null value throws here.
     */
    public final void a(c value) {
        a.a(value.a());
    }

    public final void a(String value) {
        a.a(value);
    }

    public final void a(boolean value) {
        a.a(value);
    }

    public final boolean a() {
        return a.a();
    }

    public final void b() {
        a.c();
    }

    public final void b(boolean value) {
        a.b(value);
    }

    public final Bundle c() {
        return a.b();
    }
}
