// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

import org.json.JSONException;

public interface l93 {
    oa3 a(Object obj) throws JSONException;
}
