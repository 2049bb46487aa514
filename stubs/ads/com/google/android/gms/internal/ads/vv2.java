// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public class vv2 {
    public void W(boolean successful) {
    }

    public vv2 i() {
        return this;
    }
}
