/*
 * Stores the sound and vibrate switches as two booleans in the private "settings" preferences file
 * and reads them back. A key that was never saved reads as false, so both switches start off, and
 * each save writes both values.
 */
package app.settings

import android.content.Context

object PreferenceHelper {
    private const val SOUND = "sound"
    private const val VIBRATE = "vibrate"

    private fun prefs(context: Context) = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun saveSettings(context: Context, sound: Boolean, vibrate: Boolean) {
        prefs(context).edit().putBoolean(SOUND, sound).putBoolean(VIBRATE, vibrate).apply()
    }

    /**
     * Reads the stored sound switch, or false when nothing has been saved yet.
     */
    fun isSoundOn(context: Context) = prefs(context).getBoolean(SOUND, false)

    fun isClickSoundOn(context: Context) = isSoundOn(context)

    fun isSoundOff(context: Context) = isSoundOn(context)

    fun isVibrateOn(context: Context) = prefs(context).getBoolean(VIBRATE, false)

    fun isVibrateOff(context: Context) = isVibrateOn(context)
}
