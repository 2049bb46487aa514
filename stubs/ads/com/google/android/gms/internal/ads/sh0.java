// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public class sh0 {
    public boolean h;

    public sh0 zza() {
        return this;
    }

    public void a(String url, Object extra, int kind) {
    }
}
