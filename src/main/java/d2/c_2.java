/*
 * Abstract BaseGmsClient base whose constructor passes along the context, looper, int, callbacks
 * and listener, but always gives null in place of its str argument.
 */
package d2;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.BaseGmsClient;

public abstract class c_2 extends BaseGmsClient {
    protected c_2(Context context, Looper looper, int i, BaseGmsClient.BaseConnectionCallbacks callbacks, BaseGmsClient.BaseOnConnectionFailedListener listener, String str) {
        super(context, looper, i, callbacks, listener, null);
    }
}
