/*
 * Popup emoji grid shown over the bottom of a parent view. init builds an eight-column grid of 24
 * emoji plus a delete button and a close button. It then wraps the grid in a PopupWindow. reset
 * shows that window, and dismiss closes it. The three listeners are optional and may be set at any
 * time, because each click looks up the current listener. Clicking an emoji sends its index to the
 * popup listener and a Suggestion to the picked listener. Delete passes the clicked view to the
 * key listener. Close, like any other dismissal, ends in onPopupDismissed.
 */
package panel

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.PopupWindow
import android.widget.TextView
import model.Suggestion

class CandidatePanel(private val parent: View?, private val context: Context) {
    interface OnKeyClickListener {
        fun onKeyClick(v: View)
    }

    interface OnPopupListener {
        fun onPopupItemClick(position: Int)
        fun onPopupDismissed()
    }

    private var window: PopupWindow? = null
    private var pickedListener: SuggestionHub.OnSuggestionPickedListener? = null
    private var keyClickListener: OnKeyClickListener? = null
    private var popupListener: OnPopupListener? = null

    /**
     * False before init has run, because the window is still null.
     */
    val isShowing: Boolean
        get() = window?.isShowing == true

    fun setOnSuggestionPickedListener(listener: SuggestionHub.OnSuggestionPickedListener) {
        pickedListener = listener
    }

    fun setOnKeyClickListener(listener: OnKeyClickListener) {
        keyClickListener = listener
    }

    fun setOnPopupListener(listener: OnPopupListener) {
        popupListener = listener
    }

    /**
     * Must run before reset, which otherwise shows nothing. Each call builds a new grid and a new
     * window.
     */
    fun init() {
        val grid = GridLayout(context)
        // 24 emoji fill exactly three rows of eight, so the two extra buttons form a fourth row at
        // the start of the grid.
        grid.columnCount = 8
        grid.setBackgroundColor(Color.LTGRAY)
        // The index passed to onPopupItemClick is the emoji's position in EMOJI, from 0 to 23.
        EMOJI.forEachIndexed { i, emoji ->
            grid.addView(button(emoji) {
                popupListener?.onPopupItemClick(i)
                pickedListener?.onSuggestionPicked(Suggestion(emoji))
            })
        }
        grid.addView(button("⌫") { keyClickListener?.onKeyClick(it) })
        grid.addView(button("✕") { dismiss() })
        // A parent that is null or not laid out yet has height 0, and the window then wraps its
        // content instead. For example, a 600 px tall parent gives a 600 px popup.
        val height = parent?.height ?: 0
        window = PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT,
            if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT)
        // Every dismissal reaches the popup listener, whether it comes from the close button, from
        // dismiss() or from the window itself.
        window!!.setOnDismissListener { popupListener?.onPopupDismissed() }
    }

    fun reset() {
        // Does nothing without a parent, because showAtLocation needs a view to get a window
        // token.
        if (parent != null) window?.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    fun dismiss() {
        window?.dismiss()
    }

    private fun button(text: String, onClick: (View) -> Unit) = TextView(context).apply {
        this.text = text
        textSize = 24f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
        setPadding(0, 16, 0, 16)
        setOnClickListener(onClick)
        // With width 0 and column weight 1, the columns in a row split the grid width equally
        // instead of sizing to their text.
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
            GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply { width = 0 }
    }

    companion object {
        private val EMOJI = listOf("😀", "😂", "😍", "😊", "😉", "😎", "😢", "😭", "😡", "😱", "😴", "🤔",
            "👍", "👎", "👏", "🙏", "💪", "👌", "❤️", "💔", "🔥", "🎉", "🌹", "⭐")
    }
}
