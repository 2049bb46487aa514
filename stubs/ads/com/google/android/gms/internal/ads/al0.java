// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public class al0 {
    public String c;
    public boolean f;
}
