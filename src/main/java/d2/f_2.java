/*
 * Declares two no-argument operations and one that takes a View.
 */
package d2;

import android.view.View;

public interface f_2 {
    void a();

    void b();

    void c(View view);
}
