// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class g13 {
    public g13(Context context, l03 store, m03 listener, boolean flag) {
    }

    public boolean d(int kind) {
        return false;
    }
}
