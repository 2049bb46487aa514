// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class rd implements nd {
    public static rd x(String version, Context context, boolean flag, int mode) {
        return new rd();
    }

    public void a(MotionEvent event) {
    }

    public void b(View view) {
    }

    public String c(Context context, View view, Activity activity) {
        return "";
    }

    public String d(Context context) {
        return "";
    }

    public void e(int a, int b, int c) {
    }

    public String f(Context context, String s, View view) {
        return "";
    }

    public String g(Context context, String s, View view, Activity activity) {
        return "";
    }
}
