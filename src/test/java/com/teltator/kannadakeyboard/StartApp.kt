/*
 * Drives the app in Robolectric from the splash screen to the main activity and then through a
 * keyboard harness, printing the texts on screen and saving a PNG at each stage.
 */
package com.teltator.kannadakeyboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.teltator.kannadakeyboard.Activitys.MainActivity
import com.teltator.kannadakeyboard.Activitys.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The start (README): the launcher until MainActivity shows, then the keyboard bound to a text field. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        linkDataDir()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        show("splash", splash.window.decorView)
        // Advances the main looper's clock three seconds so delayed posts run; the next line then
        // builds MainActivity from the intent the splash has started by this point.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        show("main", main.window.decorView)

        val keyboard = KeyboardHarness(main)
        // Code points go to the harness one by one, and the print below shows what the field
        // received.
        keyboard.type(0x0C95, 0x0CA8, 0x0CCD, 0x0CA8, 0x0CA1, 32, 0x0C95, 0x0CA8)
        println("field: " + keyboard.field.text)
        show("keyboard", keyboard.inputView)
    }

    private fun show(name: String, view: View) {
        if (view.width == 0) {
            // A view that has not been laid out has width 0, so it is measured at exactly 720 px
            // (360 dp at xhdpi's density 2) with free height.
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        println("$name: " + texts(view).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(System.getProperty("buildDir", "target"), "start-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Depth-first in child order; any TextView subclass, such as an edit field, counts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
