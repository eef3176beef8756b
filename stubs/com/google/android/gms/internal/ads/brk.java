// Stand-in for the Google Mobile Ads SDK (not served here): a listener that h also passes on by itself.
package com.google.android.gms.internal.ads;

public interface brk {
}
