package d2;

import android.content.Context;
import android.os.Looper;

/**
 * Base class that passes everything to the superclass except the final string, which is always
 * passed as null.
 */
public abstract class c_2 extends v2.c_2 {
    protected c_2(Context context, Looper looper, int i, v2.c_2.a_2 callbacks, v2.c_2.b_2 listener, String str) {
        super(context, looper, i, callbacks, listener, (String) null);
    }
}
