/*
 * Async step that reads a JSON response. When isSuccessful is true it passes appSettingsJson to
 * t_2.p().h().I, then records the success flag on settingsStore, gives settingsStore.i() to the
 * callback, and returns fa3.i(null).
 */
package d2;

import com.google.android.gms.internal.ads.fa3;
import com.google.android.gms.internal.ads.hw2;
import com.google.android.gms.internal.ads.l93;
import com.google.android.gms.internal.ads.oa3;
import com.google.android.gms.internal.ads.vv2;

import org.json.JSONException;
import org.json.JSONObject;

public final class d_2 implements l93 {
    public final hw2 a;
    public final vv2 b;

    public d_2(hw2 callback, vv2 settingsStore) {
        this.a = callback;
        this.b = settingsStore;
    }

    @Override
    public final oa3 a(Object obj) throws JSONException {
        hw2 callback = this.a;
        vv2 settingsStore = this.b;
        JSONObject response = (JSONObject) obj;
        // A missing isSuccessful counts as false, and then appSettingsJson is never read.
        boolean optBoolean = response.optBoolean("isSuccessful", false);
        if (optBoolean) {
            // getString throws JSONException if appSettingsJson is absent even though isSuccessful
            // is true, and that exception leaves a() before the store and the callback are
            // updated.
            String settingsJson = response.getString("appSettingsJson");
            t_2.p().h().I(settingsJson);
        }
        settingsStore.W(optBoolean);
        callback.b(settingsStore.i());
        return fa3.i(null);
    }
}
