/*
 * Robolectric tests type into a real SoftKeyboard bound to an EditText through KeyboardHarness.
 * They check the field's committed and composing text, the layout shown, the suggestion row,
 * popups, voice input, themes and key feedback. start builds a fresh harness and stores it in h,
 * which every other helper reads, so start has to run first in each test. Key codes go through
 * type, which idles the main looper after each key so that posted work lands before the next
 * assertion.
 */
package com.teltator.kannadakeyboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.inputmethodservice.KeyboardView
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Vibrator
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.view.inputmethod.InputMethodSession
import android.view.textservice.SentenceSuggestionsInfo
import android.view.textservice.SuggestionsInfo
import android.widget.EditText
import android.widget.TextView
import app.settings.KeyboardHelper
import app.settings.PreferenceHelper
import app.settings.SessionManager
import com.ibm.icu.text.Transliterator
import com.teltator.kannadakeyboard.Keyboard.ImePreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KeyboardTest {
    private val app = RuntimeEnvironment.getApplication()

    private lateinit var h: KeyboardHarness

    /**
     * Runs before every test, before any harness is built.
     */
    @Before
    fun link() = linkDataDir()

    /**
     * Every later helper reads the harness through h.
     */
    private fun start(type: Int = InputType.TYPE_CLASS_TEXT, field: EditText = EditText(app)) = KeyboardHarness(app, type, field).also { h = it }
    private fun text() = h.field.text.toString()
    /**
     * Returns "" when no composing span exists, because the span start is then negative.
     */
    private fun composing() = h.field.text.let { t ->
        BaseInputConnection.getComposingSpanStart(t).let { if (it < 0) "" else t.substring(it, BaseInputConnection.getComposingSpanEnd(t)) }
    }
    private fun keyboard() = h.inputView.findViewById<KeyboardView>(R.id.keyboard)
    /**
     * The first key's label tells the layouts apart: "q", "1", "ೌ", "ಅ" or "೧".
     */
    private fun layout() = keyboard().keyboard.keys[0].label
    /**
     * First lets 50 ms of main-looper time pass, so posted suggestion updates land, then reads
     * each row's text view.
     */
    private fun words(): List<TextView> {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        val list = h.service.suggestionRecyclerView
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.textViewsuggetion) }
    }
    private fun texts() = words().map { it.text.toString() }
    /**
     * Gives the resource id a drawable was created from, as the Robolectric shadow recorded it.
     */
    private fun res(d: Any?) = shadowOf(d as android.graphics.drawable.Drawable).createdFromResId

    @Test
    fun kannadaTyping() {
        // The multi-line flag lets code 10 put "\n" into the field.
        start(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // The code points 0x0C95 and 0x0CA8 build the composing text "ಕನ".
        h.type(0x0C95, 0x0CA8)
        assertEquals("ಕನ", composing())
        // The space commits "ಕನ". "ಮ", "." and "ನ" follow, and the newline leaves nothing
        // composing.
        h.type(32, 0x0CAE, 46, 0x0CA8, 10)
        assertEquals("ಕನ ಮ.ನ\n" to "", text() to composing())
        // Two deletes remove "\n" and "ನ". Typing "ಕನ" and one more delete leaves "ಕ" composing.
        h.type(-5, -5, 0x0C95, 0x0CA8, -5)
        assertEquals("ಕನ ಮ.ಕ" to "ಕ", text() to composing())
        // Codes -22 and -2 each toggle the layout, which the first key's label shows changing from
        // "ೌ" to "ಅ" and back, then to "೧" and back.
        h.type(-22)
        assertEquals("ಅ", layout())
        h.type(-22)
        assertEquals("ೌ", layout())
        h.type(-2)
        assertEquals("೧", layout())
        h.type(-2)
        assertEquals("ೌ", layout())
        // The harness proxy records the system call, and the keyboard stays visible.
        h.type(-101)
        assertTrue("switchToNextInputMethod" in h.calls)
        assertTrue(h.service.isInputViewShown)
        // -3 commits the composing "ಕ" and hides the input view.
        h.type(-3)
        assertEquals("ಕನ ಮ.ಕ" to "", text() to composing())
        assertFalse(h.service.isInputViewShown)
    }

    @Test
    fun conjunctKeysAndKeyText() {
        start()
        // The negative codes put their text around the string given to onText, so the field reads
        // as the three pieces joined in order.
        h.type(-2364)
        h.service.onText("ಕ್ಷ")
        h.type(-2366)
        assertEquals("ಣಕ್ಷಜ್ಞ", text())
    }

    @Test
    fun layoutSwitching() {
        start()
        // Code 0 stands for a click on the language button. The table shows that the button moves
        // between the "q" layout and the "ೌ" layout from any layout of either script, and that -2
        // toggles each script between letters and digits.
        val steps = listOf(0 to "q", -2 to "1", -2 to "q", -2 to "1", 0 to "ೌ", -22 to "ಅ", -2 to "೧", 0 to "q", 0 to "ೌ", -22 to "ಅ", 0 to "q")
        for ((code, want) in steps) {
            if (code == 0) h.service.changeKeyboardLang.performClick() else h.type(code)
            assertEquals(want, layout())
        }
    }

    @Test
    fun wordSuggestions() {
        start()
        h.type(0x0C95, 0x0CA8)
        // Typing "ಕನ" lists the three words that start with it.
        assertEquals(listOf("ಕನಸು", "ಕನ್ನಡ", "ಕನ್ನಡಿ"), texts())
        words()[1].performClick()
        assertEquals("ಕನ್ನಡ" to "", text() to composing())
        // "ಮನಾ" matches no word, so the row is empty. Deleting the last letter brings back the two
        // matches for "ಮನ".
        h.type(32, 0x0CAE, 0x0CA8, 0x0CBE)
        assertEquals(emptyList<String>(), texts())
        h.type(-5)
        assertEquals(listOf("ಮನಸ್ಸು", "ಮನೆ"), texts())
    }

    @Test
    fun transliteration() {
        // The harness points the transliteration URL at a local server and puts it back after the
        // block.
        withTransliterationServer {
            start()
            h.service.changeKeyboardLang.performClick()
            assertEquals("q", layout())
            val icu = Transliterator.getInstance("Latin-Kannada")
            for (i in 1..7) {
                val word = "namaste".take(i)
                // Before the 't' of "namaste", a stray 'x' must show as its own transliteration
                // and be undone by one delete.
                if (i == 6) {
                    h.type('x'.code)
                    await { composing() == icu.transliterate("namasx") }
                    h.type(-5)
                }
                h.type(word.last().code)
                // After each letter, the composing text must equal ICU's Latin-Kannada result for
                // the prefix. For example, the prefix is "n" after the first letter. The row must
                // then show the Latin prefix followed by that result.
                await { composing() == icu.transliterate(word) && texts() == listOf(word, icu.transliterate(word)) }
            }
            // Picking the second suggestion commits "ನಮಸ್ತೆ".
            words()[1].performClick()
            assertEquals("ನಮಸ್ತೆ" to "", text() to composing())
            h.service.changeKeyboardLang.performClick()
            assertEquals("ೌ", layout())
        }
    }

    @Test
    fun offlineTable() {
        // With no active network, transliteration falls back to a built-in table.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        start()
        h.service.changeKeyboardLang.performClick()
        h.type('k'.code)
        assertEquals("ಕ", composing())
        // 'k' composes "ಕ" and offers the typed letter plus four Kannada options.
        assertEquals(listOf("k", "ಕ", "ಖ", "ಕ್ತ", "ಕ್ಷ"), texts())
        h.type('a'.code)
        assertEquals("ಕಾ", composing())
        // After "a" the options cover only the last letter, while the composing text becomes "ಕಾ".
        assertEquals(listOf("a", "ಾ", "ಅ", "ಆ"), texts())
    }

    @Test
    fun emojiPanel() {
        start()
        // In this test, the code 500000 typed after "ಕ " brings up the emoji popup.
        h.type(0x0C95, 32, 500000)
        val panel = shadowOf(app).latestPopupWindow
        assertTrue(panel.isShowing)
        val grid = panel.contentView as ViewGroup
        // The first grid cell, 😀, is added after "ಕ ".
        grid.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("ಕ 😀", text())
        // The second-to-last cell removes the whole emoji, and the last cell closes the popup.
        grid.getChildAt(grid.childCount - 2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("ಕ ", text())
        grid.getChildAt(grid.childCount - 1).performClick()
        assertFalse(panel.isShowing)
    }

    /**
     * Builds the results bundle a recognizer delivers, with the hypotheses listed in order.
     */
    private fun results(vararg s: String) = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*s)) }

    @Test
    fun voiceInput() {
        start()
        h.service.speakImageView.performClick()
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        // The mic starts recognition in "kn-IN" and shows the speech text view.
        assertEquals("kn-IN", shadowOf(recognizer).lastRecognizerIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        assertEquals(View.VISIBLE, h.service.textSpeech!!.visibility)
        // The partial text shown is the last hypothesis, not the first.
        shadowOf(recognizer).triggerOnPartialResults(results("ನಮ", "ನಮಸ್ಕಾರ"))
        assertEquals("ನಮಸ್ಕಾರ", h.service.textSpeech!!.text.toString())
        shadowOf(recognizer).triggerOnResults(results("ನಮಸ್ಕಾರ"))
        assertEquals("ನಮಸ್ಕಾರ", text())
        // A no-match error destroys the recognizer and hides the text. The next mic click must
        // create a new recognizer.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        assertTrue(shadowOf(recognizer).isDestroyed)
        assertSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertEquals(View.GONE, h.service.textSpeech!!.visibility)
        h.service.speakImageView.performClick()
        assertNotSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun themedKeyboard() {
        // The theme is stored before start so the keyboard reads it while it is built.
        SessionManager(app).themeBackground = "wild_watermelon"
        start()
        assertEquals(app.getColor(R.color.WildWatermelon), (h.service.candidate_view_sug.background as ColorDrawable).color)
        assertEquals(R.drawable.ic_setting_white, res(h.service.settingApp.foreground))
        val view = keyboard()
        assertEquals(R.drawable.ic_backspace_white, res(view.keyboard.keys.first { it.codes[0] == -5 }.icon))
        val drawn = mutableListOf<String>()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Records every label drawn. The first ten must be the digits "೧" to "೦" in order.
        view.draw(object : Canvas(bitmap) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                drawn += text
                super.drawText(text, x, y, paint)
            }
        })
        assertEquals("೧೨೩೪೫೬೭೮೯೦".map { it.toString() }, drawn.take(10))
        // Reads a pixel just inside a key's top-left corner and compares it with a pixel of the
        // key image the theme uses. Letter keys and the -22 key use different images.
        fun pixel(code: Int) = view.keyboard.keys.first { it.codes[0] == code }.let { bitmap.getPixel(it.x + 3, it.y + 3) }
        fun png(id: Int) = BitmapFactory.decodeResource(app.resources, id).getPixel(12, 12)
        assertEquals(png(R.drawable.k_watermelon), pixel(0x0C95))
        assertEquals(png(R.drawable.k_watermelon_s), pixel(-22))
    }

    @Test
    fun themeRules() {
        val keyBackground = KeyboardView::class.java.getDeclaredField("mKeyBackground").apply { isAccessible = true }
        // Each row gives a theme name, its bar colour resource, where 0 means none, and whether it
        // uses dark icons.
        for ((name, bar, dark) in listOf(Triple("white", R.color.bg, false), Triple("black", R.color.black_keyboard_bg_candidate, true),
                Triple("keyboard_bg1", 0, false), Triple("keyboard_bg2", 0, true))) {
            SessionManager(app).themeBackground = name
            start()
            val color = if (bar == 0) 0 else app.getColor(bar)
            assertEquals(name, color, (h.service.candidate_view_sug.background as ColorDrawable).color)
            // With no bar colour, the candidate bar has colour 0 and the keyboard view has no
            // ColorDrawable background.
            assertEquals(name, if (bar == 0) null else color, (keyboard().background as ColorDrawable?)?.color)
            // mKeyBackground is private in KeyboardView, so it is read through reflection.
            assertEquals(name, if (dark) R.drawable.theme_black else R.drawable.key_background_new, res(keyBackground.get(keyboard())))
            // The input view background is the drawable with the theme's name, or none when
            // getIdentifier finds no such drawable and returns 0.
            assertEquals(name, app.resources.getIdentifier(name, "drawable", app.packageName), h.inputView.background?.let { res(it) } ?: 0)
            assertEquals(name, if (dark) R.drawable.ic_setting_white else R.drawable.ic_setting_black, res(h.service.settingApp.foreground))
            assertEquals(name, if (dark) R.drawable.ic_mic_white else R.drawable.ic_mic_black, res(h.service.speakImageView.foreground))
            assertEquals(name, if (dark) R.drawable.ic_backspace_white else R.drawable.ic_backspace, res(keyboard().keyboard.keys.first { it.codes[0] == -5 }.icon))
        }
    }

    @Test
    fun settingsIcon() {
        start()
        h.service.settingApp.performClick()
        assertEquals(ImePreferences::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun keyFeedback() {
        var clicks = 0
        // Replaces the audio service with one that counts click sounds.
        shadowOf(app).setSystemService(Context.AUDIO_SERVICE, object : AudioManager(app) {
            override fun playSoundEffect(effectType: Int, volume: Float) {
                clicks++
            }
        })
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        start()
        // Both flags are still false, so neither a direct vibrate call nor a key press produces
        // feedback.
        KeyboardHelper.vibrate(app)
        assertEquals(0L, vibrator.milliseconds)
        h.type(0x0C95)
        assertEquals(0 to false, clicks to vibrator.isVibrating)
        // Sound on and vibrate off: one key press gives one click and no vibration.
        PreferenceHelper.saveSettings(app, true, false)
        h.type(0x0C95)
        assertEquals(1 to false, clicks to vibrator.isVibrating)
        // Vibrate on and sound off: the next key vibrates for 40 ms and adds no click.
        PreferenceHelper.saveSettings(app, false, true)
        h.type(0x0C95)
        assertEquals(1 to 40L, clicks to vibrator.milliseconds)
    }

    @Test
    @Config(qualifiers = "land")
    fun editorCompletions() {
        val field = object : EditText(app) {
            // The field takes a committed completion as its whole text.
            override fun onCommitCompletion(text: CompletionInfo) = setText(text.text)
        }
        start(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, field)
        val info = EditorInfo()
        (h.service.onCreateInputMethodInterface() as InputMethod).restartInput(field.onCreateInputConnection(info), info)
        val spelling = arrayOf(SentenceSuggestionsInfo(arrayOf(SuggestionsInfo(0, arrayOf("hello", "help"))), intArrayOf(0), intArrayOf(4)))
        // Spelling results are ignored until composingState is "ENG". The static value is put back
        // in finally.
        h.service.onGetSentenceSuggestions(spelling)
        assertEquals(emptyList<String>(), texts())
        KeyboardHelper.composingState = "ENG"
        try {
            h.service.onGetSentenceSuggestions(spelling)
            assertEquals(listOf("hello", "help"), texts())
        } finally {
            KeyboardHelper.composingState = ""
        }
        (h.service.onCreateInputMethodSessionInterface() as InputMethodSession).displayCompletions(arrayOf(CompletionInfo(0, 0, "ಕನ್ನಡ"), CompletionInfo(1, 1, "ಕನಸು")))
        assertEquals(listOf("ಕನ್ನಡ", "ಕನಸು"), texts())
        words()[1].performClick()
        assertEquals("ಕನಸು", text())
    }

    @Test
    fun hardwareKeysAndSwipes() {
        start()
        for (key in intArrayOf(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_GRAVE, KeyEvent.KEYCODE_E)) {
            // Every hardware key is reported as handled. The grave key combines with the following
            // E, which gives "aè".
            assertTrue(h.service.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key)))
        }
        assertEquals("aè", composing())
        h.type(32, 0x0C95, 0x0CA8)
        // swipeRight commits the first suggestion for "ಕನ".
        h.service.swipeRight()
        assertEquals("aè ಕನಸು" to "", text() to composing())
        // swipeLeft deletes one character, which removes the final vowel sign.
        h.service.swipeLeft()
        ShadowLooper.idleMainLooper()
        assertEquals("aè ಕನಸ", text())
        // swipeDown hides the keyboard.
        h.service.swipeDown()
        ShadowLooper.idleMainLooper()
        assertFalse(h.service.isInputViewShown)
    }
}
