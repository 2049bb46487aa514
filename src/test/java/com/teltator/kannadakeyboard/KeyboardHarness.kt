package com.teltator.kannadakeyboard

import android.content.Context
import android.os.Binder
import android.os.IBinder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputMethod
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.teltator.kannadakeyboard.Keyboard.SoftKeyboard
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.file.Files

/** Links the device's data path to the app's data folder, as on a device (PROJECT.md). */
fun linkDataDir() {
    val context = RuntimeEnvironment.getApplication()
    val link = File("/data/data/" + context.packageName).toPath()
    Files.createDirectories(link.parent)
    Files.deleteIfExists(link)
    Files.createSymbolicLink(link, context.dataDir.toPath())
}

/** SoftKeyboard bound to a text field through its input method interface, as the system binds it. */
class KeyboardHarness(context: Context, inputType: Int = EditorInfo.TYPE_CLASS_TEXT) {
    val field = EditText(context).apply { this.inputType = inputType }
    val service: SoftKeyboard = Robolectric.buildService(SoftKeyboard::class.java).create().get()
    val inputView: View

    init {
        val info = EditorInfo()
        val connection = field.onCreateInputConnection(info)
        val method = service.onCreateInputMethodInterface() as InputMethod
        method.bindInput(InputBinding(connection, null, 0, 0))
        method.startInput(connection, info)
        // the system gives the IME window its token; the hidden setter stands in for that step
        service.window.javaClass.getDeclaredMethod("setToken", IBinder::class.java).apply { isAccessible = true }.invoke(service.window, Binder())
        method.showSoftInput(0, null)
        ShadowLooper.idleMainLooper()
        inputView = service.window.window!!.decorView.findViewById<View>(R.id.keyboard).parent as View
    }

    fun type(vararg codes: Int) {
        for (code in codes) service.onKey(code, null)
        ShadowLooper.idleMainLooper()
    }
}
