/*
 * Checks the singleton's request queue against a test server, and its app-open ad manager with a
 * hand-made ad, showing how the ad's age and its dismissal decide whether it can be shown. Private
 * fields are read and set by reflection.
 */
package com.teltator.kannadakeyboard.Utils

import android.app.Activity
import android.os.Build
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import com.teltator.kannadakeyboard.await
import server.TransliterationServer

@RunWith(RobolectricTestRunner::class)
class AppControllerTest {
    /**
     * The manager the singleton already holds, read from its private field.
     */
    private val manager = field(AppController::class.java, "appOpenManager").get(AppController.getInstance()) as AppOpenManager

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    @Test
    fun requestQueueDeliversResponse() {
        val server = TransliterationServer()
        var body: String? = null
        // %7C encodes '|', and no error listener is given, so only a success sets body.
        val request = StringRequest(server.url() + "?tlqt=1&langpair=en%7Ckn&text=ka", { body = it }, null)
        AppController.getInstance().addToRequestQueue(request)
        assertEquals("AppController", request.tag)
        await { body != null }
        server.stop()
        assertEquals("[{\"ew\":\"ka\",\"hws\":[\"ಕ\"]}]", body)
    }

    @Test
    fun foregroundWithoutAdAsksForOne() {
        // With no ad loaded, onStart logs that it cannot show one and, as the non-null
        // loadCallback shows, starts a load.
        manager.onStart()
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").any { it.msg == "Can not show ad." })
        assertNotNull(field(AppOpenManager::class.java, "loadCallback").get(manager))
    }

    @Test
    fun freshAdShownAndClearedOnDismiss() {
        // The manager is constructed while SDK_INT reads P; the line after sets it to
        // VANILLA_ICE_CREAM for the rest of the test.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        val manager = AppOpenManager(AppController.getInstance())
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var shownOn: Activity? = null
        // Fake ad that records the activity it is shown on and keeps whatever callback the manager
        // installs.
        val ad = object : AppOpenAd() {
            var callback: FullScreenContentCallback? = null
            override fun getFullScreenContentCallback() = callback
            override fun setFullScreenContentCallback(callback: FullScreenContentCallback) { this.callback = callback }
            override fun show(activity: Activity) { shownOn = activity }
        }
        AppOpenManager.setAppOpenAd(manager, ad)
        val loadTime = field(AppOpenManager::class.java, "loadTime")
        // An ad loaded 4 hours ago counts as unavailable and one from 3 hours ago as available, so
        // the age limit lies between the two.
        loadTime.set(manager, System.currentTimeMillis() - 4 * 3600000L)
        assertFalse(manager.isAdAvailable())
        loadTime.set(manager, System.currentTimeMillis() - 3 * 3600000L)
        assertTrue(manager.isAdAvailable())
        manager.showAdIfAvailable()
        assertSame(activity, shownOn)
        // Firing the dismissal by hand must drop the ad, so availability turns false.
        ad.callback!!.onAdDismissedFullScreenContent()
        assertFalse(manager.isAdAvailable())
    }
}
