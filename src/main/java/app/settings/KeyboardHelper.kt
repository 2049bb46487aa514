/*
 * Holds process-wide keyboard state and helpers in one object: key maps, a transliteration
 * candidate table, theme and background name lists, and the word, candidate and text buffers that
 * other code reads and writes directly. A shared ProgressDialog goes through a fixed sequence:
 * showProgressDialog builds it without showing it, showDialogSafely shows it, and
 * dismissProgressDialog hides it, so the builder must run before dismissal. The other methods wrap
 * system services for network checks, finding the current input method, the click sound and
 * vibration, and each takes a Context from the caller.
 */
package app.settings

import android.app.ProgressDialog
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.util.SparseArray
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.teltator.kannadakeyboard.R

object KeyboardHelper {

    /**
     * Six SparseArray maps keyed by int; each starts empty and is a public var, so callers may
     * fill it or replace it outright.
     */
    var firstKeyMap = SparseArray<String>()
    var secondKeyMap = SparseArray<String>()
    var thirdKeyMap = SparseArray<String>()
    var fourthKeyMap = SparseArray<String>()
    var fifthKeyMap = SparseArray<String>()
    var sixthKeyMap = SparseArray<String>()
    /**
     * Null until showProgressDialog runs; all three dialog methods dereference it with !!.
     */
    private var progressDialog: ProgressDialog? = null
    var isTranslating = false
    var statusPrefix = "KannadaStatus:  "
    /**
     * JSON object text mapping each lowercase Latin letter a to z to an array of Kannada candidate
     * strings; it is a plain String, so it has to be parsed as JSON before any letter can be
     * looked up.
     */
    var transliterationTable =
        "{\n" +
                "\t\"a\": [\"ಾ\", \"ಅ\", \"ಆ\"],\n" +
                "\t\"b\": [\"ಬ\", \"ಭ\"],\n" +
                "\t\"c\": [\"ಚ\", \"ಛ\"],\n" +
                "\t\"d\": [\"ದ\", \"ಧ\", \"ಡ \", \"ಢ\", \"ದ್ಧ\", \"ದ್ವ\", \"ದ್ಯ\", \"ದ್ದ\", \"ದ್ನ\", \"ದ್ಮ\"],\n" +
                "\t\"e\": [\"ೆ\", \"ೇ\", \"ೈ\", \"ಎ\", \"ಏ\",\"ಐ\",\"ೖ\"],\n" +
                "\t\"f\": [\"ಫ\", \"ೞ\"],\n" +
                "\t\"g\": [\"ಗ\", \"ಘ\", \"ಙ\",\"ಜ್ಞ\"],\n" +
                "\t\"h\": [\"ಹ\", \"ಹ್ಮ\", \"ಹ್ಯ\", \"ಹ್ಲ\", \"ಹ್ನ\", \"ಹ್ವ\"],\n" +
                "\t\"i\": [\"ಿ\", \"ೀ\", \"ಇ\", \"ಈ\"],\n" +
                "\t\"j\": [\"ಜ\", \"ಝ\", \"ಞ\", \"ಜ್ಞ\"],\n" +
                "\t\"k\": [\"ಕ\", \"ಖ\", \"ಕ್ತ\", \"ಕ್ಷ\"],\n" +
                "\t\"l\": [\"ಲ\", \"ಳ\", \" ೢ\", \" ೣ\", \"ಌ\", \"ೡ\"],\n" +
                "\t\"m\": [\"ಮ\"],\n" +
                "\t\"n\": [\"ನ\", \"ಣ\"],\n" +
                "\t\"o\": [\"ೊ\", \"ೋ\", \"ೌ\", \"ಒ\", \"ಓ\", \"ಔ\"],\n" +
                "\t\"p\": [\"ಪ\",\"ಫ\"],\n" +
                "\t\"q\": [\"\"],\n" +
                "\t\"r\": [\"ರ\", \"್ರ\", \"ೃ\", \"ರ್\", \"ೄ\", \"ಱ್\", \"ಱ\",\"ಋ\",\"ೠ\"],\n" +
                "\t\"s\": [\"ಸ\", \"ಶ\", \"ಷ\", \"ಶ್ರ\"],\n" +
                "\t\"t\": [\"ತ\", \"ಥ\", \"ಟ\", \"ಠ\", \"ತ್ರ\"],\n" +
                "\t\"u\": [\"ು\", \"ೂ\", \"ಉ\", \"ಊ\"],\n" +
                "\t\"v\": [\"ವ\"],\n" +
                "\t\"w\": [\"ವ\"],\n" +
                "\t\"x\": [\"್\"],\n" +
                "\t\"y\": [\"ಯ\", \"ಞ\"],\n" +
                "\t\"z\": [\"ಂ\", \"ಃ\", \" ಼\", \"ಽ\", \"ೕ\"]\n" +
                "\n" +
                "}"

    /**
     * Shows the dialog only if it is not already visible; any exception is swallowed, including
     * the NullPointerException raised when showProgressDialog has not run yet, so the call then
     * does nothing.
     */
    fun showDialogSafely() {
        try {
            if (!progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
        } catch (ignored: Exception) {
        }
    }


    var isFirstRun: Boolean = false

    var languageCode: String = "kn"
    var transliterationUrl = "https://www.google.com/transliterate/indic"
    var composingState = ""

    var currentWord: String = ""
    var translatedText = ""
    var candidates: java.util.ArrayList<String> = java.util.ArrayList()
    var wordList: ArrayList<String> = ArrayList()
    var inputText = ""
    var wordIds = ArrayList<String>()
    var textList = ArrayList<String>()
    var isDefaultKeyboard = false
    var themeIndex = 0

    /**
     * Twelve drawable ids indexed 0 to 11, as the trailing comments mark; an index outside that
     * range throws ArrayIndexOutOfBoundsException.
     */
    var keyboardIcons = arrayOf(
        R.drawable.keyboard_1,   // 0
        R.drawable.keyboard_2,   // 1
        R.drawable.keyboard_3,   // 2
        R.drawable.keyboard_4,   // 3
        R.drawable.keyboard_5,   // 4
        R.drawable.keyboard_6,   // 5
        R.drawable.keyboard_7,   // 6
        R.drawable.keyboard_8,   // 7
        R.drawable.keyboard_9,   // 8
        R.drawable.keyboard_10,  // 9
        R.drawable.keyboard_11,  // 10
        R.drawable.keyboard_12   // 11
    )

/**
 * Twelve background names, the same length as keyboardIcons, so one index from 0 to 11 selects an
 * entry in both arrays.
 */
var backgroundNames = arrayOf(
    "keyboard_bg1","keyboard_bg2","keyboard_bg3", "keyboard_bg4", "keyboard_bg5",
    "keyboard_bg6", "keyboard_bg7", "keyboard_bg8", "keyboard_bg9", "keyboard_bg10",
    "keyboard_bg11", "keyboard_bg12"
)

    private var themeDrawables = arrayOf(
        R.drawable.keyboard_black,                  // 0 - black
        R.drawable.keyboard_white,                  // 1 - white
        R.drawable.keyboard_wild_watermelon,        // 2 - wild_watermelon
        R.drawable.keyboard_west_side,               // 3 - west_side
        R.drawable.keyboard_purple_heart,           // 4 - purple_heart
        R.drawable.keyboard_malachite_font,         // 5 - malachite_font
        R.drawable.keyboard_malachite,              // 6 - malachite
        R.drawable.keyboard_lipstick,               // 7 - lipstick
        R.drawable.keyboard_coral_red,              // 8 - coral_red
        R.drawable.keyboard_back_westside,          // 9 - back_westside
        R.drawable.keyboard_caribbean_green         // 10 - caribbean_green
    )
    /**
     * Eleven theme names indexed 0 to 10; lightThemeNames and darkThemeNames refer back to these
     * positions.
     */
    var themeNames = arrayOf(
        "black",               // 0
        "white",               // 1
        "wild_watermelon",     // 2
        "west_side",           // 3
        "purple_heart",        // 4
        "malachite",           // 5
        "malachite_font",      // 6
        "lipstick",            // 7
        "coral_red",           // 8
        "back_westside",       // 9
        "caribbean_green"      // 10
    )
    /**
     * Membership in this array or in darkThemeNames classifies a theme or background name as light
     * or dark; the trailing numbers are positions in themeNames or backgroundNames, not in this
     * array, e.g. keyboard_bg7 is marked 6 because it sits at index 6 of backgroundNames.
     */
    var lightThemeNames = arrayOf(
        "white",             // 1
        "west_side",         // 3
        "caribbean_green",   // 10
        "keyboard_bg1",      // 0
        "keyboard_bg7",      // 6
        "keyboard_bg8",      // 7
        "keyboard_bg9",      // 8
        "keyboard_bg11"      // 10
    )

    var darkThemeNames = arrayOf(
        "black",             // 0
        "wild_watermelon",   // 2
        "purple_heart",      // 4
        "malachite",         // 5
        "malachite_font",    // 6
        "lipstick",          // 7
        "coral_red",         // 8
        "back_westside",     // 9
        "keyboard_bg2",      // 1
        "keyboard_bg4",      // 3
        "keyboard_bg5",      // 4
        "keyboard_bg6",      // 5
        "keyboard_bg10",     // 9
        "keyboard_bg12"      // 11
    )
    private var allBackgroundNames = arrayOf(
        "keyboard_bg1", "keyboard_bg2", "keyboard_bg3", "keyboard_bg4", "keyboard_bg5",
        "keyboard_bg6", "keyboard_bg7", "keyboard_bg8", "keyboard_bg9", "keyboard_bg10",
        "keyboard_bg11", "keyboard_bg12"
    )

    private var translateUrl = "http://translate.example/translate_me/index.php/HomeController/translate_direct?"

    /**
     * Returns true for an active network that is connected or still connecting; otherwise it shows
     * a short Toast and returns false, so the caller does not have to warn the user. Unlike
     * isNetworkConnected, a network that is only connecting counts as available.
     */
    fun checkNetworkConnection(context: Context): Boolean {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
            return true
        } else {
            Toast.makeText(context, "Check your network connection..!", Toast.LENGTH_SHORT).show()
        }
        return false
    }

    //CLICK SOUND
    fun playClickSound(context: Context) {
        // Retrieve the system's AudioManager
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Play the keyboard click sound
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f)  // 0.5f for a lower volume
    }

    /**
     * Builds a new non-cancelable dialog bound to the given context and stores it in the shared
     * field, replacing any earlier reference; it does not show the dialog, which is left to
     * showDialogSafely.
     */
    fun showProgressDialog(context: Context) {
        progressDialog = ProgressDialog(context)
        progressDialog!!.setMessage("Translating...")
        progressDialog!!.setCancelable(false)
    }

    /**
     * Walks the enabled input methods and returns the one whose id equals the system default input
     * method setting, or null when none matches, which includes an empty list.
     */
    fun getCurrentInputMethod(mContext: Context): InputMethodInfo? {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val ims = imm.enabledInputMethodList
        val s = ims.size
        for (i in 0 until s) {
            val ime = ims[i]
            // The secure setting is read again on each pass; a null setting never equals a
            // non-null id, so in that case the loop runs out and returns null.
            if (ime.id == Settings.Secure.getString(
                    mContext.contentResolver,
                    Settings.Secure.DEFAULT_INPUT_METHOD
                )
            ) {
                return ime
            }
        }
        return null
    }


    /**
     * Vibrates 40 ms when vibration is switched on, and not at all when it is off.
     */
    fun vibrate(context: Context) {
        val vibrateOnOff = PreferenceHelper.isVibrateOn(context)
        android.util.Log.d("tester", "key vibrateonoff$vibrateOnOff")
        val currentapiVersion = Build.VERSION.SDK_INT
        val myVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        if (vibrateOnOff) {
            // VibrationEffect exists only from API 26 (O); older devices use the plain duration
            // overload, and both branches vibrate for 40 ms.
            if (currentapiVersion >= Build.VERSION_CODES.O) {
                myVibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                myVibrator.vibrate(40)
            }
        }
    }

    // Dismisses the ProgressDialog if it is showing

    fun dismissProgressDialog() {
        // Throws NullPointerException if showProgressDialog was never called, because the dialog
        // is dereferenced with !! outside any try block, unlike in showDialogSafely.
        if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Silent variant of checkNetworkConnection: it shows no Toast and counts only a fully
     * connected active network, so a network that is still connecting returns false.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

}
