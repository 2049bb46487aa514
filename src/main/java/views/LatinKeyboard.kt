/*
 * Keyboard layout that relabels its enter key to match the editor's action and can hide its switch
 * key. Both keys are found once, after the parent constructor has loaded the XML keys. Their
 * original label, icon and width are kept, so later calls can restore them.
 */
package views

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.view.inputmethod.EditorInfo

class LatinKeyboard(context: Context, xmlLayoutResId: Int) : Keyboard(context, xmlLayoutResId) {
    /**
     * Assumes every key has at least one code. The enter key is the first key whose first code is
     * 10.
     */
    private val enterKey = keys.firstOrNull { it.codes[0] == 10 }
    private val enterIcon: Drawable? = enterKey?.icon
    private val enterLabel: CharSequence? = enterKey?.label
    private val switchKey = keys.firstOrNull { it.codes[0] == -101 }
    private val switchWidth = switchKey?.width ?: 0
    private val switchIcon: Drawable? = switchKey?.icon

    /**
     * Only the action bits of options count. For example, IME_ACTION_SEARCH with
     * IME_FLAG_NO_ENTER_ACTION set still gives "Search". Any other action puts back the original
     * label and icon.
     */
    fun configure(res: Resources, options: Int) {
        val key = enterKey ?: return
        val label = when (options and EditorInfo.IME_MASK_ACTION) {
            EditorInfo.IME_ACTION_GO -> "Go"
            EditorInfo.IME_ACTION_NEXT -> "Next"
            EditorInfo.IME_ACTION_SEARCH -> "Search"
            EditorInfo.IME_ACTION_SEND -> "Send"
            else -> null
        }
        // A text label drops the icon, so the label is the only thing drawn on the key.
        key.label = label ?: enterLabel
        key.icon = if (label == null) enterIcon else null
    }

    fun setSwitchKeyVisible(visible: Boolean) {
        val key = switchKey ?: return
        // Width 0 makes the key take no room. Showing it again restores the width it had when the
        // layout was loaded.
        key.width = if (visible) switchWidth else 0
        key.icon = if (visible) switchIcon else null
    }
}
