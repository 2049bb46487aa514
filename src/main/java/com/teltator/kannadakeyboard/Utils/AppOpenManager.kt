/*
 * Shows an app-open ad when the app's process comes to the foreground, and requests a new one when
 * none is usable. The constructor registers the manager for per-activity callbacks, which keep
 * currentActivity pointing at the last started or resumed activity, and as a process lifecycle
 * observer, whose ON_START triggers showAdIfAvailable. A shown ad sets a shared showing flag.
 * Dismissing it clears the held ad and the flag, then calls fetchAd again.
 */
package com.teltator.kannadakeyboard.Utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenManager(private val myApplication: AppController) : Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private var currentActivity: Activity? = null
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    /**
     * Epoch milliseconds of the last load, compared against Date().time in isLoadTimeWithin.
     */
    private var loadTime: Long = 0

    init {
        // Activity callbacks track currentActivity, which showing an ad needs, on every release.
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    companion object {
        /**
         * Kept in the companion, so every AppOpenManager instance shares one flag.
         */
        private var isShowingAd = false

        fun setAppOpenAd(appOpenManager: AppOpenManager, appOpenAd: AppOpenAd?) {
            appOpenManager.appOpenAd = appOpenAd
        }

        fun setShowingAd(isShowingAd: Boolean) {
            this.isShowingAd = isShowingAd
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        showAdIfAvailable()
        Log.d("AppOpenManager", "onStart")
    }

    fun fetchAd() {
        if (isAdAvailable()) return
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {}
        val adRequest = buildAdRequest()
        AppOpenAd.load(myApplication, "ca-app-pub-xxxxxxxxxxxxxxxx/xxxxxxxxxx\n", adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!)
    }

    private fun buildAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * An ad counts as usable only while one is held and less than four hours have passed since
     * loadTime.
     */
    fun isAdAvailable(): Boolean {
        return appOpenAd != null && isLoadTimeWithin(4)
    }

    /**
     * Compares elapsed milliseconds with numHours times 3,600,000; for 4 hours the limit is
     * 14,400,000 ms, and an age of exactly 14,400,000 already fails the strict less-than.
     */
    private fun isLoadTimeWithin(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour = 3600000L
        return dateDifference < numHours * numMilliSecondsPerHour
    }

    fun showAdIfAvailable() {
        // The flag check keeps a second ad from opening over one already on screen; when no ad can
        // be shown, the else branch requests a load instead.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.")
            val fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Clearing the ad must happen before fetchAd, which returns early while
                    // isAdAvailable is true, so a held old ad would block the new load.
                    setAppOpenAd(this@AppOpenManager, null)
                    setShowingAd(false)
                    this@AppOpenManager.fetchAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {}

                override fun onAdShowedFullScreenContent() {
                    setShowingAd(true)
                }
            }
            appOpenAd!!.fullScreenContentCallback = fullScreenContentCallback
            // Requires currentActivity to have been set by an earlier onActivityStarted or
            // onActivityResumed; if it is null, the !! throws.
            appOpenAd!!.show(currentActivity!!)
        } else {
            Log.d("AppOpenManager", "Can not show ad.")
            fetchAd()
        }
    }

    // Implement ActivityLifecycleCallbacks methods
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }
    override fun onActivityStopped(activity: Activity) {}
    /**
     * Clears the reference whenever any activity is destroyed, so no destroyed activity is kept
     * around for showing an ad.
     */
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }
}
