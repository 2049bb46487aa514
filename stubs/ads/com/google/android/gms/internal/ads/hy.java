// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public class hy {
    public static final hy T1 = new hy(), P1 = new hy(), U1 = new hy(), S1 = new hy(), B2 = new hy(),
            v2 = new hy(), Z7 = new hy(), a8 = new hy(), Q1 = new hy(), Q0 = new hy();
}
