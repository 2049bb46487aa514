/*
 * Turns a PreferenceActivity into a single keyboard settings screen. getIntent forces the embedded
 * SettingsFragment with no header list, isValidFragment admits only that fragment, and
 * setContentView adds a toolbar whose navigation button closes the screen. SettingsFragment loads
 * the preference XML, wires a theme entry that opens ThemesActivity, and syncs the sound and
 * vibration checkboxes with the values PreferenceHelper stores. The checkbox references live in
 * the companion object and are assigned only in the fragment's onCreate; each click flips one
 * stored flag and writes both flags back together.
 */
package com.teltator.kannadakeyboard.Keyboard

import android.content.Intent
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.teltator.kannadakeyboard.Activitys.ThemesActivity
import com.teltator.kannadakeyboard.R

import fragments.BasePreferenceFragment

import app.settings.KeyboardHelper
import app.settings.PreferenceHelper

class ImePreferences : PreferenceActivity() {
    /**
     * Builds a fresh copy of the launch intent on every call, so the fragment extra and the
     * no-headers flag are present whenever the framework reads it. This opens the activity
     * straight into SettingsFragment.
     */
    override fun getIntent(): Intent {
        val modIntent = Intent(super.getIntent())
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, SettingsFragment::class.java.name)
        modIntent.putExtra(EXTRA_NO_HEADERS, true)
        return modIntent
    }

    /**
     * Must match the class name injected in getIntent. Any other fragment name is refused, so a
     * new fragment needs to be accepted here too.
     */
    override fun isValidFragment(fragmentName: String): Boolean {
        return SettingsFragment::class.java.name == fragmentName
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        // Climbs three parents from the framework's list view and casts the result to
        // LinearLayout; a layout with different nesting makes this cast throw. Adding the toolbar
        // at index 0 puts it above the list.
        val root = findViewById<View>(android.R.id.list).parent.parent.parent as LinearLayout
        val bar = LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false) as Toolbar
        root.addView(bar, 0)  // insert at top
        bar.setNavigationOnClickListener { view -> onToolbarNavigationClick(view) }
    }


    private fun onToolbarNavigationClick(view: View) {
        finish()
    }

    class SettingsFragment : BasePreferenceFragment() {
        /**
         * These hold copies of the stored flags. Each click handler recomputes only its own flag
         * and saves it together with the cached other one, so onCreate must load both before any
         * click arrives.
         */
        private var is_sound_on: Boolean = false
        private var is_vibrate_on: Boolean = false

        private fun openThemes(preference: Preference): Boolean {
            val intent = Intent(activity, ThemesActivity::class.java)
            startActivity(intent)
            return true
        }


        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            addPreferencesFromResource(R.xml.ime_preferences)

            // Each key must exist in ime_preferences, otherwise findPreference yields null and the
            // cast to a non-null type throws.
            IS_SOUND_ONpreference = findPreference("IS_SOUND_ON") as CheckBoxPreference
            IS_VIBRATE_ONpreference = findPreference("IS_VIBRATE_ON") as CheckBoxPreference

            val themeChange = findPreference("ThemeChange")
            KeyboardHelper.getCurrentInputMethod(activity)
            themeChange.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference -> openThemes(preference) }

            is_sound_on = PreferenceHelper.isSoundOn(activity)
            is_vibrate_on = PreferenceHelper.isVibrateOn(activity)

            if (PreferenceHelper.isSoundOn(activity))
                IS_SOUND_ONpreference.isChecked = true
            else
                IS_SOUND_ONpreference.isChecked = false

            if (PreferenceHelper.isVibrateOn(activity))
                IS_VIBRATE_ONpreference.isChecked = true
            else
                IS_VIBRATE_ONpreference.isChecked = false

            IS_SOUND_ONpreference.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference -> onSoundClick(preference) }

            IS_VIBRATE_ONpreference.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference -> onVibrateClick(preference) }

        }

        /**
         * The new value is the inverse of the setting PreferenceHelper has stored, not the
         * checkbox's own state, so the two can drift apart if the stored value changes elsewhere.
         * Returning true marks the click as handled.
         */
        private fun onSoundClick(preference: Preference): Boolean {
            Log.d("devuser", "Sound click" + IS_SOUND_ONpreference.isChecked)

            val context = activity
            if (PreferenceHelper.isSoundOn(context)) {
                is_sound_on = false

            } else {
                is_sound_on = true
            }

            PreferenceHelper.saveSettings(context, is_sound_on, is_vibrate_on)
            return true
        }

        private fun onVibrateClick(preference: Preference): Boolean {
            val context = activity
            if (PreferenceHelper.isVibrateOn(context)) {
                is_vibrate_on = false

            } else {
                is_vibrate_on = true
            }

            PreferenceHelper.saveSettings(context, is_sound_on, is_vibrate_on)
            return true
        }

    }

    companion object {

        lateinit var IS_SOUND_ONpreference: CheckBoxPreference
        lateinit var IS_VIBRATE_ONpreference: CheckBoxPreference
    }
}
