/*
 * Keeps an acted flag that a() sets, and while reporting is on, b() passes a string either to the
 * service or, when there is no service, to each non-empty template in the configuration's list,
 * with the encoded string substituted in. c() returns true when reporting is off or once a() has
 * been called.
 */
package d2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.sh0;
import com.google.android.gms.internal.ads.xe0;

import g2.b2_2;

import java.util.Collections;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class b_2 {
    private final Context context;
    private boolean acted;
    private final sh0 service;
    private final xe0 config;

    public b_2(Context context, sh0 service, xe0 config) {
        this.context = context;
        this.service = service;
        // Without a configuration an empty, disabled one is used.
        this.config = config != null ? config : new xe0(false, Collections.emptyList());
    }

    /**
     * Reporting is on if the service exists and its zza().h is true, or if config.c is true; with
     * a null service, only config.c counts.
     */
    private final boolean isReporting() {
        return (this.service != null && this.service.zza().h) || this.config.c;
    }

    public final void a() {
        this.acted = true;
    }

    public final void b(String str) {
        List<String> list;
        if (isReporting()) {
            if (str == null) {
                // A null string becomes empty, so neither the service call nor the encoding below
                // ever receives null.
                str = "";
            }
            if (this.service != null) {
                // When a service is present the templates are skipped entirely, even if config.c
                // is set.
                this.service.a(str, null, 3);
                return;
            }
            if (this.config.c && (list = this.config.d) != null) {
                for (String next : list) {
                    if (!TextUtils.isEmpty(next)) {
                        // Uri.encode percent-escapes the string so it can sit inside a URL; for
                        // example a/b?c becomes a%2Fb%3Fc at every {NAVIGATION_URL}.
                        String replace = next.replace("{NAVIGATION_URL}", Uri.encode(str));
                        t_2.q();
                        b2_2.g(this.context, "", replace);
                    }
                }
            }
        }
    }

    public final boolean c() {
        // True when nothing needs reporting, or once a() has recorded an action.
        return !isReporting() || this.acted;
    }
}
