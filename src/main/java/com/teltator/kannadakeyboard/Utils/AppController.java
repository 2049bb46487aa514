package com.teltator.kannadakeyboard.Utils;

import android.app.Application;

import o5.d_2;
import o5.f_2;

import t1.k_2;
import t1.l_2;

import u1.i_2;

import w1.n_2;

/**
 * Application subclass that holds the process-wide instance and a lazily created request queue.
 */
public final class AppController extends Application {
    public static final Companion Companion = new Companion((d_2) null);
    private static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    private AppOpenManager appOpenManager;
    private l_2 requestQueue;

    /**
     * Returns null until onCreate has run.
     */
    public static final AppController getInstance() {
        return instance;
    }

    public final <T> void addToRequestQueue(k_2<T> req) {
        f_2.d(req, "req");
        // Every request is tagged with the class simple name, so all requests sent through here
        // share one tag.
        req.J(TAG);
        l_2 requestQueue2 = getRequestQueue();
        f_2.b(requestQueue2);
        requestQueue2.a(req);
    }

    public final l_2 getRequestQueue() {
        // Created on first use with the application context, so the queue does not hold an
        // activity.
        if (this.requestQueue == null) {
            this.requestQueue = i_2.a(getApplicationContext());
        }
        return this.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup so code started from the calls below can already reach the
        // instance.
        instance = this;
        n_2.a(this, new InitCallback());
        this.appOpenManager = new AppOpenManager(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(d_2 defaultConstructorMarker) {
            this();
        }

        public final synchronized AppController getInstance() {
            AppController appController;
            appController = AppController.getInstance();
            // Unlike the static getter, this one fails rather than return null before onCreate.
            f_2.b(appController);
            return appController;
        }
    }
}
