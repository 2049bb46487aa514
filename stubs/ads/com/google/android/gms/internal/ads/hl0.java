// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public class hl0 {
    public static final Executor a = Runnable::run;
}
