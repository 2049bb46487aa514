/*
 * Listener passed to MobileAds.initialize in AppController; it only checks that the status
 * argument is non-null and otherwise ignores the result, so finishing ad initialization triggers
 * nothing further.
 */
package com.teltator.kannadakeyboard.Utils;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import kotlin.jvm.internal.Intrinsics;

public final class InitCallback implements OnInitializationCompleteListener {
    InitCallback() {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Intrinsics.checkNotNullParameter(initializationStatus, "initializationStatus");
    }
}
