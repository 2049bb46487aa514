/*
 * Selects and builds one of two signal sources, then forwards View, MotionEvent, integer-triple
 * and string requests to whichever source l() picks. The constructor reads flags from u_2.c(),
 * sets mode, and runs run() either at once on the calling thread or through hl0.a. run() fills
 * modeOneSource or modeTwoSource, always counts down setupDone, and then drops context and config.
 * d() and g() wait on setupDone through k(), while c() waits only under one flag. Events that
 * arrive before a source exists are buffered and replayed by n() ahead of the next forwarded
 * event.
 */
package d2;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.al0;
import com.google.android.gms.internal.ads.g13;
import com.google.android.gms.internal.ads.hl0;
import com.google.android.gms.internal.ads.hy;
import com.google.android.gms.internal.ads.jz2;
import com.google.android.gms.internal.ads.kd;
import com.google.android.gms.internal.ads.l03;
import com.google.android.gms.internal.ads.nd;
import com.google.android.gms.internal.ads.nk0;
import com.google.android.gms.internal.ads.rd;
import com.google.android.gms.internal.ads.uk0;

import e2.u_2;

import g2.b2_2;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class i_2 implements Runnable, nd {
    // Events received before a signal source is available; replayed by n().
    private final List pendingEvents = new Vector<>();
    /**
     * Filled by o(); read by m() when l() is 1.
     */
    private final AtomicReference modeOneSource = new AtomicReference<>();
    /**
     * Holds the kd built in run() when the mode 2 path succeeds.
     */
    private final AtomicReference modeTwoSource = new AtomicReference<>();
    /**
     * Counted down once, in run()'s finally, so k() stops blocking once run() has finished,
     * however it ended.
     */
    final CountDownLatch setupDone = new CountDownLatch(1);
    private final jz2 logger;
    /**
     * Cleared at the end of run(); keptContext and keptConfig stay for the background task that
     * run() may start, which can run after they are cleared.
     */
    private Context context;
    private final Context keptContext;
    private al0 config;
    private final al0 keptConfig;
    private final Executor executor;
    private final boolean t1Flag;
    private final boolean forceModeOne;
    private final boolean fallBackToModeOne;
    private int mode;
    /**
     * Result of j(), computed in the constructor or, when the B2 flag is set, inside run().
     */
    protected boolean checkPassed;

    public i_2(Context context, al0 config) {
        this.context = context;
        this.keptContext = context;
        this.config = config;
        this.keptConfig = config;
        // A cached pool makes threads on demand for the logger and for the background kd task in
        // run().
        this.executor = Executors.newCachedThreadPool();
        this.t1Flag = ((Boolean) u_2.c().b(hy.T1)).booleanValue();
        this.logger = jz2.a(context, this.executor, this.t1Flag);
        this.forceModeOne = ((Boolean) u_2.c().b(hy.P1)).booleanValue();
        this.fallBackToModeOne = ((Boolean) u_2.c().b(hy.U1)).booleanValue();
        // mode selects the source: 2 uses modeTwoSource, 1 modeOneSource.
        if (((Boolean) u_2.c().b(hy.S1)).booleanValue()) {
            this.mode = 2;
        } else {
            this.mode = 1;
        }
        // Unless B2 is set, j() runs here on the constructing thread; otherwise run() does it.
        if (!((Boolean) u_2.c().b(hy.B2)).booleanValue()) {
            this.checkPassed = j();
        }
        // When v2 is off and nk0.r() is false, run() executes synchronously here and setupDone is
        // already released on return; every other case hands run() to hl0.a.
        if (!((Boolean) u_2.c().b(hy.v2)).booleanValue()) {
            e2.s_2.b();
            if (!nk0.r()) {
                run();
                return;
            }
        }
        hl0.a.execute(this);
    }

    /**
     * Gives h_2 access to the private logger.
     */
    static jz2 h(i_2 generator) {
        return generator.logger;
    }

    /**
     * Returns null while run() has not yet stored a source for the current l().
     */
    private final nd m() {
        return (nd) (l() == 2 ? this.modeTwoSource : this.modeOneSource).get();
    }

    /**
     * Prefers the application context so a source does not hold an activity, and falls back to the
     * given context if getApplicationContext returns null.
     */
    private static final Context p(Context context) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext == null ? context : applicationContext;
    }

    /**
     * Always stores into modeOneSource, even when mode is still 2, and passes the current mode to
     * rd.x.
     */
    private final void o(boolean flag) {
        rd source = rd.x(this.config.c, p(this.context), flag, this.mode);
        this.modeOneSource.set(source);
    }

    /**
     * Replays buffered events in arrival order: one-element arrays go to a() as MotionEvents, and
     * three-element arrays go to e() as ints. The list is cleared only after a full replay, and
     * only when a source exists.
     */
    private final void n() {
        nd source = m();
        if (!this.pendingEvents.isEmpty() && source != null) {
            for (Object[] event : (List<Object[]>) this.pendingEvents) {
                int length = event.length;
                if (length == 1) {
                    source.a((MotionEvent) event[0]);
                } else if (length == 3) {
                    source.e(((Integer) event[0]).intValue(), ((Integer) event[1]).intValue(), ((Integer) event[2]).intValue());
                }
            }
            this.pendingEvents.clear();
        }
    }

    /**
     * With no source yet the view is dropped; views are not buffered.
     */
    @Override
    public final void b(View view) {
        nd source = m();
        if (source != null) {
            source.b(view);
        }
    }

    @Override
    public final String c(Context context, View view, Activity activity) {
        // With Z7 set, the call waits for setup and returns empty if interrupted; without it, the
        // call never waits and may find no source yet.
        if (((Boolean) u_2.c().b(hy.Z7)).booleanValue()) {
            if (k()) {
                nd source = m();
                if (((Boolean) u_2.c().b(hy.a8)).booleanValue()) {
                    t_2.q();
                    b2_2.f(view, 2, null);
                }
                if (source != null) {
                    return source.c(context, view, activity);
                }
            }
            return "";
        }
        nd source = m();
        if (((Boolean) u_2.c().b(hy.a8)).booleanValue()) {
            t_2.q();
            b2_2.f(view, 2, null);
        }
        if (source != null) {
            return source.c(context, view, activity);
        }
        return "";
    }

    @Override
    public final String d(Context context) {
        // Blocks until setup ends, and replays buffered events before querying, so the source sees
        // them first.
        if (k()) {
            nd source = m();
            if (source != null) {
                n();
                return source.d(p(context));
            }
        }
        return "";
    }

    /**
     * Forwards at once when a source exists, replaying the backlog first to keep order; otherwise
     * the three ints are boxed and kept for later.
     */
    @Override
    public final void e(int i, int i2, int i3) {
        nd source = m();
        if (source != null) {
            n();
            source.e(i, i2, i3);
            return;
        }
        this.pendingEvents.add(new Object[]{Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)});
    }

    /**
     * Builds a g13 with an h_2 that passes codes and elapsed times to logger, and returns its d(1)
     * result.
     */
    protected final boolean j() {
        return new g13(this.context, l03.b(this.context, this.logger), new h_2(this), ((Boolean) u_2.c().b(hy.Q1)).booleanValue()).d(1);
    }

    @Override
    public final String g(Context context, String str, View view, Activity activity) {
        if (!k()) {
            return "";
        }
        nd source = m();
        if (((Boolean) u_2.c().b(hy.a8)).booleanValue()) {
            t_2.q();
            b2_2.f(view, 4, null);
        }
        if (source != null) {
            n();
            return source.g(p(context), str, view, activity);
        }
        return "";
    }

    /**
     * Blocks until run() counts down setupDone; an interrupt is logged and returned as false, so
     * callers return an empty string.
     */
    public final boolean k() {
        try {
            this.setupDone.await();
            return true;
        } catch (InterruptedException e) {
            uk0.h("Interrupted during GADSignals creation.", e);
            return false;
        }
    }

    /**
     * For example, mode 2 with forceModeOne true gives 1 when checkPassed is false and 2 when it
     * is true.
     */
    protected final int l() {
        // If forceModeOne is set and the check failed, mode 1 is forced whatever mode says.
        return (!this.forceModeOne || this.checkPassed) ? this.mode : 1;
    }

    @Override
    public final void run() {
        try {
            if (((Boolean) u_2.c().b(hy.B2)).booleanValue()) {
                this.checkPassed = j();
            }
            boolean enabled = this.config.f;
            boolean flag = false;
            // flag is true only when config.f is set and the Q0 flag is off.
            if (!((Boolean) u_2.c().b(hy.Q0)).booleanValue() && enabled) {
                flag = true;
            }
            // l() is 1 either because mode is 1 or because forceModeOne overrode a failed check;
            // the inner test on mode separates the two cases.
            if (l() == 1) {
                o(flag);
                // When mode 2 was forced down to 1, the mode 1 source serves calls, while a kd is
                // still built and its o() called on the executor. That task uses the kept context
                // and config because the fields are cleared when run() returns.
                if (this.mode == 2) {
                    boolean capturedFlag = flag;
                    this.executor.execute(() -> {
                        long startTime = System.currentTimeMillis();
                        try {
                            kd.h(this.keptConfig.c, p(this.keptContext), capturedFlag, this.t1Flag).o();
                        } catch (NullPointerException exception) {
                            // A NullPointerException here is logged with code 2027 and the elapsed
                            // time instead of escaping on the executor thread.
                            this.logger.c(2027, System.currentTimeMillis() - startTime, exception);
                        }
                    });
                }
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    kd generator = kd.h(this.config.c, p(this.context), flag, this.t1Flag);
                    this.modeTwoSource.set(generator);
                    // When fallBackToModeOne is set and the generator reports false, falls back to
                    // mode 1 so a source is still stored in modeOneSource.
                    if (this.fallBackToModeOne && !generator.q()) {
                        this.mode = 1;
                        o(flag);
                    }
                } catch (NullPointerException exception) {
                    // If building the kd throws NullPointerException, mode drops to 1 and a mode 1
                    // source is made so m() still finds one; the failure is logged with code 2031.
                    this.mode = 1;
                    o(flag);
                    this.logger.c(2031, System.currentTimeMillis() - currentTimeMillis, exception);
                }
            }
        } finally {
            // Runs on every exit path so callers waiting in k() are released; afterwards context
            // and config are dropped and this object no longer references them.
            this.setupDone.countDown();
            this.context = null;
            this.config = null;
        }
    }

    @Override
    public final void a(MotionEvent motionEvent) {
        // Same buffering rule as e(): forward after the replay, or else keep the event for n().
        nd source = m();
        if (source != null) {
            n();
            source.a(motionEvent);
            return;
        }
        this.pendingEvents.add(new Object[]{motionEvent});
    }

    @Override
    public final String f(Context context, String str, View view) {
        // Delegates to g() with no activity.
        return g(context, str, view, null);
    }
}
