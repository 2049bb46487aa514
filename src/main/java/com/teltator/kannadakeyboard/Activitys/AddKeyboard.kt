/*
 * Shows the steps for setting up the keyboard as two plain text lists, with a banner ad below
 * them.
 */
package com.teltator.kannadakeyboard.Activitys

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.teltator.kannadakeyboard.R

class AddKeyboard : AppCompatActivity() {
    private lateinit var steps: Array<String?>
    private lateinit var rows: Array<String?>
    private lateinit var listView: ListView
    private lateinit var listView2: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_keyboard)
        setTitle(" Default Kannada Keyboard")
        listView = findViewById<View>(R.id.listview) as ListView
        listView2 = findViewById<View>(R.id.listview2) as ListView
        // Seven slots are filled from step1 to step7 in order, and the list shows them in that
        // order; the array size has to grow with any new step string, or the extra index throws.
        steps = arrayOfNulls(7)
        steps[0] = resources.getString(R.string.step1)
        steps[1] = resources.getString(R.string.step2)
        steps[2] = resources.getString(R.string.step3)
        steps[3] = resources.getString(R.string.step4)
        steps[4] = resources.getString(R.string.step5)
        steps[5] = resources.getString(R.string.step6)
        steps[6] = resources.getString(R.string.step7)
        // A second list of two rows, taken from row1 and row2, is shown in listview2.
        rows = arrayOfNulls(2)
        rows[0] = resources.getString(R.string.row1)
        rows[1] = resources.getString(R.string.row2)
        // Both adapters use the mytextview layout, whose root must be a TextView because
        // ArrayAdapter is given no separate text view id.
        val setListViewAdapter = ArrayAdapter(applicationContext, R.layout.mytextview, steps)
        val setListViewAdapter2 = ArrayAdapter(applicationContext, R.layout.mytextview, rows)
        listView.setAdapter(setListViewAdapter)
        listView2.setAdapter(setListViewAdapter2)
        val adView = findViewById<View>(R.id.adViewkeyboard) as AdView
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
}
