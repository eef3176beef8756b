// Stand-in for the Google Mobile Ads SDK (not served here): the ad listener type that h passes on.
package com.google.android.gms.ads;

public class a {
}
