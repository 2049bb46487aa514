/*
 * Lifecycle observer bound to a MainActivity: on every ON_PAUSE event it calls
 * removeOnGlobalLayoutListener on the activity's content view tree observer. It acts only once it
 * is registered with a lifecycle, and it holds the activity reference for its whole life.
 */
package com.teltator.kannadakeyboard.Utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.teltator.kannadakeyboard.Activitys.MainActivity;

public final class KeyboardEventListener implements LifecycleObserver {
    private MainActivity activity;

    public KeyboardEventListener(MainActivity activity) {
        this.activity = activity;
    }

    private final void removeLayoutListener() {
        this.activity.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onLifecyclePause() {
        removeLayoutListener();
    }
}
