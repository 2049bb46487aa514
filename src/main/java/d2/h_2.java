/*
 * Listener that turns start timestamps into elapsed milliseconds and passes them, with a code and
 * an optional message, to the logger of the i_2 it was built with; for example, a start of 1000
 * with the clock at 1250 passes 250.
 */
package d2;

import com.google.android.gms.internal.ads.m03;

final class h_2 implements m03 {
    final i_2 a;

    h_2(i_2 generator) {
        this.a = generator;
    }

    @Override
    public final void a(int code, long startTime, String message) {
        i_2.h(this.a).e(code, System.currentTimeMillis() - startTime, message);
    }

    @Override
    public final void b(int code, long startTime) {
        i_2.h(this.a).d(code, System.currentTimeMillis() - startTime);
    }
}
