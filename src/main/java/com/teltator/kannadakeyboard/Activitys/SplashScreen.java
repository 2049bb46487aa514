/*
 * Shows the splash layout, then after a fixed delay opens MainActivity and closes itself. onCreate
 * schedules the switch on a Handler, and startMainActivity carries it out.
 */
package com.teltator.kannadakeyboard.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.teltator.kannadakeyboard.R;

import kotlin.jvm.internal.Intrinsics;

public final class SplashScreen extends AppCompatActivity {
    /**
     * Delay in milliseconds before MainActivity starts, so 3000 means three seconds.
     */
    private static final int splashDelayMs = 3000;

    private static final void startMainActivity(SplashScreen splashScreen) {
        Intrinsics.checkNotNullParameter(splashScreen, "splashScreen");
        splashScreen.startActivity(new Intent(splashScreen, MainActivity.class));
        // finish() takes the splash off the back stack, so pressing Back in MainActivity does not
        // bring it back.
        splashScreen.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The no-argument Handler binds to the looper of the thread that runs onCreate, which is
        // the main thread, so startMainActivity runs on the UI thread.
        new Handler().postDelayed(() -> startMainActivity(this), splashDelayMs);
    }
}
