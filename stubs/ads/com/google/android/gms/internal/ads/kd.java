// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class kd extends rd {
    public static kd h(String version, Context context, boolean flag, boolean flag2) {
        return new kd();
    }

    public void o() {
    }

    public boolean q() {
        return false;
    }
}
