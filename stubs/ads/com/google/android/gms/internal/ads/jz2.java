// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.concurrent.Executor;

public class jz2 {
    public static jz2 a(Context context, Executor executor, boolean flag) {
        return new jz2();
    }

    public void c(int code, long duration, Exception e) {
    }

    public void d(int code, long duration) {
    }

    public void e(int code, long duration, String message) {
    }
}
