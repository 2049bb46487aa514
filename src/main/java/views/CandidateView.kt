/*
 * Draws suggestion words in one horizontal row and turns a tap into the index of the word under
 * it, which it passes to the bound SoftKeyboard. Drawing and hit-testing use the same measure:
 * each word takes its text width plus two gaps. That keeps the tap zones aligned with what is
 * drawn.
 */
package views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.teltator.kannadakeyboard.Keyboard.SoftKeyboard

class CandidateView(context: Context) : View(context) {
    private var service: SoftKeyboard? = null
    private var suggestions: List<String> = emptyList()
    /**
     * 12 dp in pixels. At density 2 this is 24 px.
     */
    private val gap = 12 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = 18 * resources.displayMetrics.density
    }

    fun setService(listener: SoftKeyboard) {
        service = listener
    }

    /**
     * An empty list replaces a null list, so drawing and touch never see null.
     */
    fun setSuggestions(list: List<String>?, completions: Boolean, typedWordValid: Boolean) {
        suggestions = list ?: emptyList()
        requestLayout()
        invalidate()
    }

    fun clearSuggestions() = setSuggestions(null, false, false)

    override fun onDraw(canvas: Canvas) {
        var x = gap
        // The text baseline is centred vertically. ascent is negative: with height 100, ascent -20
        // and descent 5, y = (100 + 20 - 5) / 2 = 57.5.
        val y = (height - paint.ascent() - paint.descent()) / 2
        for (word in suggestions) {
            canvas.drawText(word, x, y, paint)
            x += paint.measureText(word) + 2 * gap
        }
    }

    /**
     * Returns true for every event, so this view keeps receiving the gesture through to ACTION_UP.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            var end = 0f
            // Word i owns everything from the previous word's end up to its own end, and the first
            // zone starts at 0. With gap 12 and widths 50 and 30, the ends are 74 and 128, so a
            // tap at x = 100 picks index 1. A tap past 128 picks nothing.
            for ((i, word) in suggestions.withIndex()) {
                end += paint.measureText(word) + 2 * gap
                if (event.x < end) {
                    service?.pickSuggestion(i)
                    break
                }
            }
        }
        return true
    }
}
