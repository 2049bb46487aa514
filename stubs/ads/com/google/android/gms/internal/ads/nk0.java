// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public class nk0 {
    public static boolean r() {
        return false;
    }
}
