/*
 * Shows the keyboard settings screen. It loads a banner ad and wires two buttons, one to the
 * system input method picker and one to the input method settings. It binds the sound and
 * vibration checkboxes to stored preferences and links both theme views to the themes screen.
 * onCreate reads the enabled input method list into list before the logging helpers walk it. It
 * then records in KeyboardHelper whether this app's SoftKeyboard is the system default.
 */
package com.teltator.kannadakeyboard.Activitys

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.settings.KeyboardHelper
import app.settings.PreferenceHelper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.teltator.kannadakeyboard.Keyboard.SoftKeyboard
import com.teltator.kannadakeyboard.R

class KeyboardSetting : AppCompatActivity() {
    lateinit var textViewTheme: TextView
    lateinit var imageViewTheme: ImageView
    lateinit var checkBoxSound: CheckBox
    lateinit var checkBoxVibrate: CheckBox

    /**
     * Both flags are kept as fields because each saveSettings call below writes sound and
     * vibration together, so a change to one checkbox has to resend the other's current value.
     */
    private var soundEnabled: Boolean = false
    private var vibrateEnabled: Boolean = false

    /**
     * Opens the system keyboard chooser dialog; the returned false never varies and the caller
     * only logs it.
     */
    private fun showKeyboardPicker(): Boolean {
        val imeManager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imeManager.showInputMethodPicker()
        return false
    }

    lateinit var btnEnableKeyboard: Button
    lateinit var install_keyboard: Button

    /**
     * Enabled input methods, captured once in onCreate; both logging helpers iterate it, so they
     * can only run after it is assigned.
     */
    lateinit var list: List<InputMethodInfo>

    private var inputMethodManager: InputMethodManager? = null

    lateinit var packageLocal: String

    lateinit var installBtnLayout: LinearLayout
    lateinit var enableBtnLayout: LinearLayout


    /**
     * Matches by substring on the list's text form, so the result is true whenever the package
     * name appears anywhere in the printed list of enabled input methods.
     */
    @SuppressLint("WrongConstant")
    private fun isPackageInEnabledList(): Boolean {
        return (getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager).enabledInputMethodList.toString()
                .contains(applicationContext.packageName)
    }

    /**
     * Reads the system default input method id, a flattened component such as package/class,
     * parses it and compares it with this app's SoftKeyboard component; if reading or parsing
     * throws, the default is null and the result is false.
     */
    private fun isDefaultKeyboard(): Boolean {
        var defaultComponent: ComponentName?
        try {
            defaultComponent = ComponentName.unflattenFromString(Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD))
        } catch (unused: Exception) {
            defaultComponent = null
        }
        return ComponentName(this, SoftKeyboard::class.java) == defaultComponent
    }

    /**
     * Logs the package and service of the enabled input method whose id equals the current default
     * setting, and whether its service name is the SoftKeyboard class.
     */
    private fun logDefaultKeyboard() {
        for (inputMethodInfo in list) {
            if (inputMethodInfo.id == Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)) {
                Log.d("Hindi paka : ", "" + inputMethodInfo.packageName)
                Log.d("Hindi service : ", "" + inputMethodInfo.serviceName)

                Log.d("Hindi set : ", "" + if (inputMethodInfo.serviceName ==
                    "com.teltator.kannadakeyboard.Keyboard.SoftKeyboard"
                )
                    "if true" else
                    "elase false"
                );
            }
        }
    }

    /**
     * Logs one line per enabled input method, saying whether that entry's package is this app's.
     */
    private fun logEnabledState() {
        for (inputMethodInfo in list) {
            Log.d(
                "Hindi set : ", "" + if (inputMethodInfo.packageName == packageLocal)
                    "Your Keyboard Enable"
                else
                    "Your Keyboard Not Enable"
            );
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyboarsetting)
        // Any exception during setup is only printed; the steps after the failing one are skipped,
        // so later views get no listeners.
        try {
            title = "Settings"


            val adView = findViewById<AdView>(R.id.adViewsetting)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            btnEnableKeyboard = findViewById(R.id.btnEnableKeyboard)
            install_keyboard = findViewById(R.id.install_keyboard)

            packageLocal = packageName

            inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            list = inputMethodManager!!.enabledInputMethodList

            enableBtnLayout = findViewById(R.id.enable_btn_lay)
            installBtnLayout = findViewById(R.id.install_btn_lay)
            textViewTheme = findViewById(R.id.textViewTheme)
            imageViewTheme = findViewById(R.id.imageViewTheme)

            textViewTheme.setOnClickListener {
                startActivity(Intent(applicationContext, ThemesActivity::class.java))
            }

            imageViewTheme.setOnClickListener {
                startActivity(Intent(applicationContext, ThemesActivity::class.java))
            }

            checkBoxSound = findViewById(R.id.checkBoxSound)
            checkBoxVibrate = findViewById(R.id.checkBoxVibrate)

            soundEnabled = PreferenceHelper.isSoundOff(this)
            vibrateEnabled = PreferenceHelper.isVibrateOff(this)

            checkBoxSound.isChecked = PreferenceHelper.isSoundOff(this)
            checkBoxVibrate.isChecked = PreferenceHelper.isVibrateOff(this)

            // The listener ignores the new checked value b and negates the stored flag instead;
            // for example, a stored sound value of true gives false, which is saved together with
            // the current vibration flag.
            checkBoxSound.setOnCheckedChangeListener { compoundButton, b ->
                Log.d("jordan", "sound=> $b")

                soundEnabled = !PreferenceHelper.isSoundOff(application)
                PreferenceHelper.saveSettings(applicationContext, soundEnabled, vibrateEnabled)
            }

            checkBoxVibrate.setOnCheckedChangeListener { compoundButton, b ->
                vibrateEnabled = !PreferenceHelper.isVibrateOff(application)
                PreferenceHelper.saveSettings(applicationContext, soundEnabled, vibrateEnabled)
            }

            isPackageInEnabledList()
            logEnabledState()
            logDefaultKeyboard()

            // Computed only when this screen is created, so it is not updated if the default
            // keyboard is changed from the picker while the screen stays open.
            KeyboardHelper.isDefaultKeyboard = isDefaultKeyboard()

            btnEnableKeyboard.setOnClickListener {
                Log.d("Hindi set : ", "" + showKeyboardPicker());

            }

            // Opens the system input method settings, where the keyboard can be switched on so
            // that it appears in the picker.
            install_keyboard.setOnClickListener {
                startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
