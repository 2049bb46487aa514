// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public class uk0 {
    public static void h(String message, Throwable t) {
    }
}
