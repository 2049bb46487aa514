// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public class fa3 {
    public static oa3 i(Object value) {
        return new oa3();
    }
}
