// Stand-in for the ads SDK's internal class.
package g2;

import android.content.Context;
import android.view.View;

public class b2_2 {
    public static void f(View view, int kind, Object extra) {
    }

    public static void g(Context context, String s, String url) {
    }
}
