// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public interface nd {
    void a(MotionEvent event);

    void b(View view);

    String c(Context context, View view, Activity activity);

    String d(Context context);

    void e(int a, int b, int c);

    String f(Context context, String s, View view);

    String g(Context context, String s, View view, Activity activity);
}
