// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public interface m03 {
    void a(int code, long duration, String message);

    void b(int code, long duration);
}
