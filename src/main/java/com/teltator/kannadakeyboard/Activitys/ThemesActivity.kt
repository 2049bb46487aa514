/*
 * Lists the keyboard themes and lets the user pick one; each Theme pairs a preview drawable with a
 * background name taken from the same index of two arrays. onCreate marks the theme at the saved
 * session index as selected and seeds the companion's selectedIndex with it. A tap only moves the
 * selection in memory. The Done menu item writes the chosen background name and index to
 * SessionManager and leaves the screen. The shared ImageLoader is configured before the list is
 * built.
 */
package com.teltator.kannadakeyboard.Activitys

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.adapter.ThemeAdapter
import model.Theme
import app.settings.KeyboardHelper
import app.settings.SessionManager
import com.teltator.kannadakeyboard.R
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType

class ThemesActivity : AppCompatActivity() {

    private var themeAdapter: ThemeAdapter? = null
    private lateinit var mContext: Context
    private lateinit var sessionManager: SessionManager

    /**
     * Parallel to bgImages: index i in both arrays describes one theme, for example index 2 pairs
     * keyboard_wild_watermelon with "wild_watermelon". Both hold 23 entries, and the loop runs
     * over images.indices, so bgImages must be at least as long as images.
     */
    internal lateinit var images: Array<Int>
    internal lateinit var bgImages: Array<String>

    /**
     * Backs the adapter; the selection flags are changed on these same objects, and
     * notifyDataSetChanged makes the list redraw them.
     */
    private var themesList: ArrayList<Theme>? = null

    /**
     * The theme most recently marked selected, either by a tap or by Done.
     */
    internal lateinit var theme: Theme

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_themes)

        title = "Themes"
        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)

        initImageLoader(applicationContext)

        sessionManager = SessionManager(this)

        mContext = this


        images = arrayOf(R.drawable.keyboard_black, R.drawable.keyboard_white, R.drawable.keyboard_wild_watermelon, R.drawable.keyboard_west_side, R.drawable.keyboard_purple_heart, R.drawable.keyboard_malachite_font, R.drawable.keyboard_malachite, R.drawable.keyboard_lipstick, R.drawable.keyboard_coral_red, R.drawable.keyboard_back_westside, R.drawable.keyboard_caribbean_green, R.drawable.keyboard_1, R.drawable.keyboard_2, R.drawable.keyboard_3, R.drawable.keyboard_4, R.drawable.keyboard_5, R.drawable.keyboard_6, R.drawable.keyboard_7, R.drawable.keyboard_8, R.drawable.keyboard_9, R.drawable.keyboard_10, R.drawable.keyboard_11, R.drawable.keyboard_12)
        bgImages = arrayOf("black", "white", "wild_watermelon", "west_side", "purple_heart", "malachite_font", "malachite", "lipstick", "coral_red", "back_westside", "caribbean_green", "keyboard_bg1", "keyboard_bg2", "keyboard_bg3", "keyboard_bg4", "keyboard_bg5", "keyboard_bg6", "keyboard_bg7", "keyboard_bg8", "keyboard_bg9", "keyboard_bg10", "keyboard_bg11", "keyboard_bg12")

        sessionManager = SessionManager(this)

        val list = findViewById<ListView>(R.id.list)

        themesList = ArrayList()

        // If the saved themeIndex lies outside 0..22, no theme is marked selected and
        // selectedIndex keeps its earlier value, which starts at 0.
        for (loopCount in images.indices) {
            val theme = Theme()
            theme.image = images[loopCount]
            theme.bgImage = bgImages[loopCount]

            // Marks the stored theme as selected, makes it the current choice and rewrites its
            // background name, keeping the two session values consistent.
            if (loopCount == sessionManager.themeIndex) {
                theme.selected = true
                selectIndex(loopCount)
                sessionManager.themeBackground = bgImages[loopCount]
            } else {
                theme.selected = false
            }
            themesList!!.add(theme)
        }

        themeAdapter = ThemeAdapter(themesList!!, mContext)
        list.adapter = themeAdapter
        list.onItemClickListener = ThemeItemClickListener()

    }

    /**
     * Handles taps by recording the index, marking only the tapped theme as selected and redrawing
     * the list; for example, tapping 5 clears items 0-4 and 6-22. Nothing is written to the
     * session here.
     */
    inner class ThemeItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
            // Stored in the companion object, which onCreate sets to the saved theme each time the
            // screen opens.
            selectIndex(i)
            theme = this@ThemesActivity.themesList!![i]
            theme.selected = true
            for (loopCount in themesList!!.indices) {
                if (loopCount != i) {
                    themesList!![loopCount].selected = false
                }
            }
            Log.d(KeyboardHelper.statusPrefix, "$i    Potion")
            themeAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.theme, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done re-applies the selection flags and saves both the background name and its index so
        // the two session values match, then closes the screen through onBackPressed; any other
        // item goes to the default handling.
        if (item.itemId == R.id.action_done) {


            Toast.makeText(this, "Apply", Toast.LENGTH_SHORT).show()
            // Uses the last tapped index, or the saved theme index if nothing was tapped on this
            // screen.
            theme = this@ThemesActivity.themesList!![selectedIndex]
            theme.selected = true
            for (loopCount in themesList!!.indices) {
                if (loopCount != selectedIndex) {
                    themesList!![loopCount].selected = false
                }
            }
            sessionManager.themeBackground = theme.bgImage
            sessionManager.themeIndex = selectedIndex
            Log.d("jordan", "$selectedIndex    Potion")
            themeAdapter!!.notifyDataSetChanged()
            onBackPressed()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object{

        /**
         * Process-wide; set to the saved theme index each time the screen opens.
         */
        private var selectedIndex: Int = 0


        /**
         * Sets up the process-wide ImageLoader with thread priority NORM_PRIORITY - 2 (5 - 2 = 3),
         * one cached size per image in memory, MD5-based disk cache file names and newest-first
         * (LIFO) task order.
         */
        fun initImageLoader(context: Context) {
            val config = ImageLoaderConfiguration.Builder(context).threadPriority(
                Thread.NORM_PRIORITY - 2
            )
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build()
            ImageLoader.getInstance().init(config)
        }


        /**
         * The parameter shadows the field, so this.selectedIndex is needed to write the
         * companion's value.
         */
        fun selectIndex(selectedIndex: Int) {
            this.selectedIndex = selectedIndex
        }
    }
}
