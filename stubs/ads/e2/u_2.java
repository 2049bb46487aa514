// Stand-in for the ads SDK's internal class.
package e2;

import com.google.android.gms.internal.ads.hy;

public class u_2 {
    public static u_2 c() {
        return new u_2();
    }

    public Object b(hy flag) {
        return Boolean.FALSE;
    }
}
