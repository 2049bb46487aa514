// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

import java.util.List;

public class xe0 {
    public final boolean c;
    public final List<String> d;

    public xe0(boolean c, List<String> d) {
        this.c = c;
        this.d = d;
    }
}
