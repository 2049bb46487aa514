/*
 * Keeps the keyboard theme in the private "session" preferences file as a background name and a
 * list index. A missing background reads as "black" and a missing index as 0.
 * getKeyboardBackground and getTheme return the same stored background as getThemeBackground, and
 * getKeyPreview always returns true without reading storage.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static final String BACKGROUND = "themeBackground";
    private static final String INDEX = "themeIndex";
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String getThemeBackground() {
        return prefs.getString(BACKGROUND, "black");
    }

    public void setThemeBackground(String background) {
        // apply() writes to disk in the background, but a read through this same preferences
        // object right after sees the new value.
        prefs.edit().putString(BACKGROUND, background).apply();
    }

    public String getKeyboardBackground() {
        return getThemeBackground();
    }

    public String getTheme() {
        return getThemeBackground();
    }

    public int getThemeIndex() {
        return prefs.getInt(INDEX, 0);
    }

    public void setThemeIndex(int index) {
        prefs.edit().putInt(INDEX, index).apply();
    }

    public Boolean getKeyPreview() {
        return true;
    }
}
