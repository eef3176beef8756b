// Stand-in for Google Play services' argument checks (not served here): a null check.
package com.google.android.gms.common.internal;

public final class i {
    public static <T> T a(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
