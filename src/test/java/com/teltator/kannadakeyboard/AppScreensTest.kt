/*
 * Robolectric tests drive each app screen through its real layout. They check which screens it
 * starts, which preferences it writes and which web pages it loads. Small helpers open an
 * activity, take the next started intent, read list adapters and string resources by name, and
 * read the stored sound and vibrate flags as a pair. Started intents queue in the application's
 * shadow, so each assertOpens uses up one intent and the next check sees the one after it.
 */
package com.teltator.kannadakeyboard

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.SystemClock
import android.preference.PreferenceFragment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleRegistry
import app.settings.PreferenceHelper
import app.settings.SessionManager
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdView
import com.android.internal.view.IInputMethodManager
import com.teltator.kannadakeyboard.Activitys.*
import com.teltator.kannadakeyboard.Keyboard.ImePreferences
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and
     * listeners are ready when it is returned.
     */
    private fun <T : Activity> open(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup().get()
    /**
     * Takes the next queued started intent off the queue, or returns null when none is waiting.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    private fun assertOpens(c: Class<*>) = assertEquals(c.name, started().component!!.className)
    /**
     * Reads every adapter item, including rows that are not on screen.
     */
    private fun items(a: Activity, id: Int) = a.findViewById<ListView>(id).adapter.let { ad -> (0 until ad.count).map { ad.getItem(it) } }
    /**
     * Looks up string resources by name at run time. For example, "step1" gives the text of
     * R.string.step1.
     */
    private fun strings(vararg names: String) = names.map { app.getString(app.resources.getIdentifier(it, "string", app.packageName)) }
    /**
     * Both flags read false until something is saved, so each test starts from false to false.
     */
    private fun stored() = PreferenceHelper.isSoundOn(app) to PreferenceHelper.isVibrateOn(app)

    @Test
    fun splashScreen() {
        val c = Robolectric.buildActivity(SplashScreen::class.java).create()
        // Under Robolectric's paused looper the clock stands still until it is idled. The end time
        // is taken before start(), so the navigation has to fall due exactly 3000 ms after this
        // point.
        val end = SystemClock.uptimeMillis() + 3000
        val s = c.start().resume().visible().get()
        assertEquals(app.getString(R.string.app_name), (s.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
        // Idles up to one millisecond before the end time. Nothing may have started yet.
        ShadowLooper.idleMainLooper(end - 1 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
        assertNull(started())
        // The last millisecond must start MainActivity and finish the splash screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertOpens(MainActivity::class.java)
        assertTrue(s.isFinishing)
    }

    @Test
    fun mainActivity() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        mapOf(R.id.btnKeyboardSetting to KeyboardSetting::class.java, R.id.btnAddKeyboard to AddKeyboard::class.java,
            R.id.btnGuide to GuideActivity::class.java, R.id.btnThemes to ThemesActivity::class.java, R.id.btnAbout to AboutUS::class.java
        ).forEach { (id, screen) -> c.get().findViewById<View>(id).performClick(); assertOpens(screen) }
        // A plain AppCompatActivity's observer count is the baseline. MainActivity must have
        // exactly one observer more.
        val plain = open(AppCompatActivity::class.java).lifecycle as LifecycleRegistry
        assertEquals(plain.observerCount + 1, (c.get().lifecycle as LifecycleRegistry).observerCount)
        // Moves the activity into pause, so the added observer also handles that event within the
        // test.
        c.pause()
    }

    @Test
    fun keyboardSetting() {
        val k = open(KeyboardSetting::class.java)
        // The input method manager's cached binder is swapped for a proxy that only records method
        // names and returns null. It is put back in finally so later tests reach the real service.
        val cache = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker").getDeclaredField("sServiceCache").apply { isAccessible = true }
        val real = cache.get(null)
        val calls = mutableListOf<String>()
        cache.set(null, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInputMethodManager::class.java)) { _, m, _ -> calls += m.name; null })
        try { k.findViewById<View>(R.id.btnEnableKeyboard).performClick() } finally { cache.set(null, real) }
        // The enable button must make exactly one call to the system: a request for the input
        // method picker.
        assertEquals(listOf("showInputMethodPickerFromClient"), calls)
        k.findViewById<View>(R.id.install_keyboard).performClick()
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started().action)
        val sound = k.findViewById<CheckBox>(R.id.checkBoxSound)
        val vibrate = k.findViewById<CheckBox>(R.id.checkBoxVibrate)
        // Starting from false to false, each click flips only its own flag: sound gives true to
        // false, then vibrate gives true to true, and so on.
        sound.performClick(); assertEquals(true to false, stored())
        vibrate.performClick(); assertEquals(true to true, stored())
        sound.performClick(); assertEquals(false to true, stored())
        vibrate.performClick(); assertEquals(false to false, stored())
        // The theme text and the theme image both open ThemesActivity.
        for (id in listOf(R.id.textViewTheme, R.id.imageViewTheme)) { k.findViewById<View>(id).performClick(); assertOpens(ThemesActivity::class.java) }
    }

    @Test
    fun addKeyboard() {
        val a = open(AddKeyboard::class.java)
        // Array(7) builds the names "step1" to "step7", and the list must show their texts in that
        // order.
        assertEquals(strings(*Array(7) { "step${it + 1}" }), items(a, R.id.listview))
        assertEquals(strings("row1", "row2"), items(a, R.id.listview2))
        assertTrue(a.findViewById<View>(R.id.adViewkeyboard) is AdView)
    }

    @Test
    fun guideActivity() {
        val g = open(GuideActivity::class.java)
        assertEquals("file:///android_asset/guide.html", shadowOf(g.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(strings("row1", "row2"), items(g, R.id.listview2))
    }

    @Test
    fun themesActivity() {
        // Index 1 is stored before the screen opens. The list must mark row 1 while the background
        // already reads "white".
        val session = SessionManager(app)
        session.themeIndex = 1
        ThemesActivity.selectIndex(0)
        val t = open(ThemesActivity::class.java)
        assertEquals("white", session.themeBackground)
        val list = t.findViewById<ListView>(R.id.list)
        fun marked() = (0 until list.childCount).filter { list.getChildAt(it).findViewById<View>(R.id.overlay).visibility == View.VISIBLE }
        // The theme list has 23 entries.
        assertEquals(23, list.adapter.count)
        assertEquals(listOf(1), marked())
        val image = list.getChildAt(0).findViewById<ImageView>(R.id.image)
        // Row images arrive from another thread, so this waits, with a limit, until the first one
        // is set.
        await { image.drawable != null }
        // Clicking row 2 only moves the mark on screen. Index and background keep their old values
        // until Done.
        list.performItemClick(list.getChildAt(2), 2, 0)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(2), marked())
        assertEquals(1, session.themeIndex)
        assertEquals("white", session.themeBackground)
        // Done saves row 2 as index 2 with background "wild_watermelon" and closes the screen.
        shadowOf(t).clickMenuItem(R.id.action_done)
        assertEquals(2, session.themeIndex)
        assertEquals("wild_watermelon", session.themeBackground)
        assertTrue(t.isFinishing)
        ThemesActivity.selectIndex(0)
        // Done on a fresh screen after selectIndex(0), with no row clicked, must leave the saved
        // index 2 and its background unchanged.
        shadowOf(open(ThemesActivity::class.java)).clickMenuItem(R.id.action_done)
        assertEquals(2 to "wild_watermelon", session.themeIndex to session.themeBackground)
        ThemesActivity.selectIndex(0)
    }

    @Test
    fun aboutUS() {
        val a = open(AboutUS::class.java)
        // Both ad views must be present in the layout with their library types.
        assertTrue(a.findViewById<View>(R.id.adViewabout) is AdView && a.findViewById<View>(R.id.nativeTemplateView) is TemplateView)
        a.findViewById<View>(R.id.privacytxt).performClick()
        val privacy = started()
        assertEquals(Webview::class.java.name, privacy.component!!.className)
        // The privacy link starts Webview with a "Privacy" extra whose value is "Privacy".
        assertEquals("Privacy", privacy.getStringExtra("Privacy"))
        // Back does more than finish: it also starts MainActivity.
        a.onBackPressed()
        assertOpens(MainActivity::class.java)
        assertTrue(a.isFinishing)
    }

    @Test
    fun webview() {
        // Opens Webview with each named extra set to its own name, then returns its WebView.
        fun web(vararg extras: String) = open(Webview::class.java, Intent(app, Webview::class.java).apply { extras.forEach { putExtra(it, it) } })
            .findViewById<WebView>(R.id.webview)
        val about = "http://www.vendor-site.example"
        assertEquals(about, shadowOf(web("About")).lastLoadedUrl)
        // When both extras are present, "About" wins.
        assertEquals(about, shadowOf(web("About", "Privacy")).lastLoadedUrl)
        val view = web("Privacy")
        val url = shadowOf(view).lastLoadedUrl
        assertEquals("https://privacy-policy.example/view/policy", url)
        // A progress dialog is shown while the privacy page loads, and onPageFinished closes it.
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        val client = shadowOf(view).webViewClient
        client.onPageFinished(view, url)
        assertFalse(progress.isShowing)
        // An error, here code -2 with description "net down", shows a toast with "Oh no! " in
        // front of the description, plus an alert titled "Error" whose message is the description.
        client.onReceivedError(view, -2, "net down", url)
        assertEquals("Oh no! net down", ShadowToast.getTextOfLatestToast())
        val error = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(error.isShowing)
        assertEquals("Error", shadowOf(error).title)
        assertEquals("net down", shadowOf(error).message)
    }

    @Test
    fun imePreferences() {
        val p = open(ImePreferences::class.java)
        val f = p.fragmentManager.fragments.single() as PreferenceFragment
        // The Toolbar is the first child of the content view's first child.
        val bar = (p.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as Toolbar
        assertEquals("Settings", bar.title)
        val list = f.view!!.findViewById<ListView>(android.R.id.list)
        // Rows 0 and 1 toggle sound and vibrate in the same sequence as the KeyboardSetting check
        // boxes.
        list.performItemClick(null, 0, 0); assertEquals(true to false, stored())
        list.performItemClick(null, 1, 0); assertEquals(true to true, stored())
        list.performItemClick(null, 0, 0); assertEquals(false to true, stored())
        list.performItemClick(null, 1, 0); assertEquals(false to false, stored())
        // Row 2 opens ThemesActivity.
        list.performItemClick(null, 2, 0)
        assertOpens(ThemesActivity::class.java)
        (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(p.isFinishing)
    }

    @Test
    fun settingsKeepTheOtherStoredFlag() {
        // Both flags start true here, so each step checks that a click changes only its own flag.
        PreferenceHelper.saveSettings(app, true, true)
        val k = open(KeyboardSetting::class.java)
        val sound = k.findViewById<CheckBox>(R.id.checkBoxSound)
        assertTrue(sound.isChecked && k.findViewById<CheckBox>(R.id.checkBoxVibrate).isChecked)
        // Unchecking sound leaves the stored vibrate flag true.
        sound.performClick(); assertEquals(false to true, stored())
        PreferenceHelper.saveSettings(app, true, true)
        val f = open(ImePreferences::class.java).fragmentManager.fragments.single() as PreferenceFragment
        // The preference screen's two static check box preferences must show the values saved
        // before it opened.
        assertTrue(ImePreferences.IS_SOUND_ONpreference.isChecked && ImePreferences.IS_VIBRATE_ONpreference.isChecked)
        // Clicking row 1 clears only vibrate, which gives true to false.
        f.view!!.findViewById<ListView>(android.R.id.list).performItemClick(null, 1, 0)
        assertEquals(true to false, stored())
    }
}
