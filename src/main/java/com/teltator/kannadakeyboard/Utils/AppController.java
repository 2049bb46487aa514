/*
 * Application subclass that records itself as a process-wide singleton, starts the Mobile Ads SDK
 * and an AppOpenManager at startup, and lazily owns a single Volley request queue. Other code
 * reaches it through getInstance or Companion.getInstance, and both need onCreate to have run
 * first. addToRequestQueue tags every request with one shared tag before adding it to that queue.
 */
package com.teltator.kannadakeyboard.Utils;

import android.app.Application;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;

public final class AppController extends Application {
    public static final Companion Companion = new Companion(null);
    /**
     * A shared tag on every queued request lets Volley's cancelAll with this tag cancel them all
     * together.
     */
    private static final String TAG = AppController.class.getSimpleName();
    /**
     * Set in onCreate and null before it runs.
     */
    private static AppController instance;
    private AppOpenManager appOpenManager;
    private RequestQueue requestQueue;

    public static final AppController getInstance() {
        // Returns null when called before onCreate; Companion.getInstance fails fast instead.
        return instance;
    }

    public final <T> void addToRequestQueue(Request<T> req) {
        Intrinsics.checkNotNullParameter(req, "req");
        req.setTag(TAG);
        RequestQueue queue = getRequestQueue();
        Intrinsics.checkNotNull(queue);
        queue.add(req);
    }

    public final RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue never holds on to an
        // activity.
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return this.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first, so getInstance works for everything that runs after this line.
        instance = this;
        MobileAds.initialize(this, new InitCallback());
        // Kept in a field so the manager lives as long as the application does.
        this.appOpenManager = new AppOpenManager(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Unlike the static getInstance, this throws through checkNotNull when onCreate has not
         * run yet.
         */
        public final synchronized AppController getInstance() {
            AppController appController = AppController.getInstance();
            Intrinsics.checkNotNull(appController);
            return appController;
        }
    }
}
