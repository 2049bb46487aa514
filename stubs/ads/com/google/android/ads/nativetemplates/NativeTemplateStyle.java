// Stand-in for Google Mobile Ads.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {
    public static class Builder {
        /**
         * Ignores the color, unlike the real builder.
         */
        public Builder withMainBackgroundColor(ColorDrawable color) {
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
