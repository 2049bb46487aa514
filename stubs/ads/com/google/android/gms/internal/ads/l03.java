// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class l03 {
    public static l03 b(Context context, jz2 logger) {
        return new l03();
    }
}
