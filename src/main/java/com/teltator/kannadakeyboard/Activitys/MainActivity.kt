/*
 * Entry screen with five buttons, each starting its own activity, and a KeyboardEventListener
 * attached to the activity's lifecycle. The button-to-screen map is built once in onCreate, so a
 * new screen needs only a new pair here.
 */
package com.teltator.kannadakeyboard.Activitys

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.teltator.kannadakeyboard.R
import com.teltator.kannadakeyboard.Utils.KeyboardEventListener

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mapOf(
            R.id.btnKeyboardSetting to KeyboardSetting::class.java,
            R.id.btnAddKeyboard to AddKeyboard::class.java,
            R.id.btnGuide to GuideActivity::class.java,
            R.id.btnThemes to ThemesActivity::class.java,
            R.id.btnAbout to AboutUS::class.java
        ).forEach { (id, screen) ->
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
        // The listener is added as a lifecycle observer, so it receives this activity's lifecycle
        // events from here on.
        lifecycle.addObserver(KeyboardEventListener(this))
    }

    fun getContentView(): View = findViewById(R.id.mainLayout)
}
