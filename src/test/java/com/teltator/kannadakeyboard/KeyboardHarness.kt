package com.teltator.kannadakeyboard

import android.app.Activity
import android.content.Context
import android.inputmethodservice.InputMethodService
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputMethod
import android.widget.EditText
import com.android.internal.infra.AndroidFuture
import com.android.internal.inputmethod.InputMethodPrivilegedOperations
import com.android.internal.inputmethod.InputMethodPrivilegedOperationsRegistry
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations
import app.settings.KeyboardHelper
import com.teltator.kannadakeyboard.Keyboard.SoftKeyboard
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import server.TransliterationServer
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.Files

/** Links the device's data path to the app's data folder, as on a device (PROJECT.md). */
fun linkDataDir() {
    val context = RuntimeEnvironment.getApplication()
    val link = File("/data/data/" + context.packageName).toPath()
    Files.createDirectories(link.parent)
    Files.deleteIfExists(link)
    Files.createSymbolicLink(link, context.dataDir.toPath())
}

/** Waits, bounded, until work of other threads (Volley, the image loader) has reached the main looper. */
fun await(done: () -> Boolean) {
    repeat(500) { if (done()) return; Thread.sleep(10); ShadowLooper.idleMainLooper() }
    assertTrue(done())
}

/** Runs [block] with KeyboardHelper.transliterationUrl pointed at the replacement server on 127.0.0.1. */
fun withTransliterationServer(block: (TransliterationServer) -> Unit) {
    val server = TransliterationServer()
    val url = KeyboardHelper.transliterationUrl
    KeyboardHelper.transliterationUrl = server.url()
    try {
        block(server)
    } finally {
        KeyboardHelper.transliterationUrl = url
        server.stop()
    }
}

/**
 * SoftKeyboard bound to a text field (in an activity's window) through its input method interface, as the system
 * binds it; [calls] records the service's requests to the system, which grants them (hideMySoftInput hides it).
 */
class KeyboardHarness(context: Context, inputType: Int = EditorInfo.TYPE_CLASS_TEXT, val field: EditText = EditText(context)) {
    val service: SoftKeyboard = Robolectric.buildService(SoftKeyboard::class.java).create().get()
    val inputView: View
    val calls = mutableListOf<String>()

    init {
        field.inputType = inputType
        (context as? Activity ?: Robolectric.buildActivity(Activity::class.java).setup().get()).addContentView(field, ViewGroup.LayoutParams(-1, -2))
        field.requestFocus()
        field.viewRootImpl.windowFocusChanged(true)
        val method = service.onCreateInputMethodInterface() as InputMethod
        val ops = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInputMethodPrivilegedOperations::class.java)) { _, m, args ->
            calls += m.name
            if (m.name == "hideMySoftInput") Handler(Looper.getMainLooper()).post { method.hideSoftInput(0, null) }
            @Suppress("UNCHECKED_CAST") (args?.lastOrNull() as? AndroidFuture<Any?>)?.complete(if (m.name.contains("Next")) true else null)
            null
        } as IInputMethodPrivilegedOperations
        // what the system's initializeInternal does, less its window-context step that Robolectric lacks
        val token = Binder()
        val privOps = InputMethodService::class.java.getDeclaredField("mPrivOps").apply { isAccessible = true }.get(service) as InputMethodPrivilegedOperations
        privOps.set(ops)
        InputMethodPrivilegedOperationsRegistry.put(token, privOps)
        service.window.javaClass.getDeclaredMethod("setToken", IBinder::class.java).apply { isAccessible = true }.invoke(service.window, token)
        val info = EditorInfo()
        val connection = field.onCreateInputConnection(info)
        method.bindInput(InputBinding(connection, null, 0, 0))
        method.startInput(connection, info)
        method.showSoftInput(InputMethod.SHOW_EXPLICIT, null)
        ShadowLooper.idleMainLooper()
        inputView = service.window.window!!.decorView.findViewById<View>(R.id.keyboard).parent as View
    }

    fun type(vararg codes: Int) {
        for (code in codes) {
            service.onKey(code, null)
            ShadowLooper.idleMainLooper()
        }
    }
}
