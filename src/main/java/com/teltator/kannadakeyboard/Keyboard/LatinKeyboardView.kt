/*
 * Draws a themed Kannada keyboard on top of the standard KeyboardView rendering. onDraw lets the
 * base class paint the keys, adds a small light-gray hint character near the corner of ten letter
 * keys, then picks a pair of background drawables from the theme name read through SessionManager.
 * drawKeys uses that pair to repaint icon keys and two special keys. drawKeyLabel redraws a label
 * over the new background, in a colour chosen from KeyboardHelper's theme lists. A long press on
 * the cancel key is sent to the action listener as its own key code.
 */
package com.teltator.kannadakeyboard.Keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet
import android.util.Log
import android.view.inputmethod.InputMethodSubtype

import com.teltator.kannadakeyboard.R

import views.LatinKeyboard

import app.settings.KeyboardHelper
import app.settings.SessionManager

/**
 * A view that renders a virtual [LatinKeyboard]. It handles rendering of keys and
 * detecting key presses.
 * Touch events are handled by the native keyboard view class.
 */
class LatinKeyboardView(context: Context, attrs: AttributeSet) : KeyboardView(context, attrs) {

    /**
     * Assigned at the start of every onDraw. drawKeyLabel reads it and is reached only through
     * onDraw, so it is set by the time it is used.
     */
    internal lateinit var sessionManager: SessionManager

    /**
     * Paints one key's background by fitting the drawable to the key's rectangle. Keys whose first
     * code is not 0 also get their current drawable state, such as pressed, so the background can
     * change with touch. A key with code 0 keeps the drawable's default state.
     */
    private fun drawKeyDrawable(drawableId: Int, canvas: Canvas, key: Keyboard.Key) {
        val keyBackground = context.resources.getDrawable(drawableId)

        val drawableState = key.currentDrawableState

        if (key.codes[0] != 0) {
            keyBackground.state = drawableState
        }
        val translateX = key.x
        val translateY = key.y

        keyBackground.setBounds(translateX, translateY, translateX + key.width, translateY + key.height)
        keyBackground.draw(canvas)
    }

    @SuppressLint("DiscouragedPrivateApi")
    private fun drawKeyLabel(canvas: Canvas, key: Keyboard.Key) {

        val bounds = Rect()
        val paint = Paint()
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true

        // If the theme is in neither list, the paint keeps its default colour, which is black.
        if (KeyboardHelper.lightThemeNames.contains(sessionManager.getTheme())) {
            paint.color = Color.BLACK
        } else if (KeyboardHelper.darkThemeNames.contains(sessionManager.getTheme())) {
            paint.color = Color.WHITE

        }
        if (key.label != null) {

            var desiredTextSize: Int
            // Multi-character labels on keys with fewer than two codes get a bold 24px face. Every
            // other label uses the key_size_paint dimension with the normal face.
            if (key.label!!.toString().length > 1 && key.codes.size < 2) {
                try {
                    val field = KeyboardView::class.java.getDeclaredField("mLabelTextSize")
                    field.isAccessible = true
                    desiredTextSize = 24
                } catch (e: NoSuchFieldException) {
                    // The field's value is not needed, so a failed lookup keeps the fixed 24.
                    desiredTextSize = 24
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    desiredTextSize = 24
                    e.printStackTrace()
                }

                paint.textSize = desiredTextSize.toFloat()
                paint.typeface = Typeface.DEFAULT_BOLD
            } else {
                try {
                    val field = KeyboardView::class.java.getDeclaredField("mLabelTextSize")
                    field.isAccessible = true
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
                val textSize = resources.getDimension(R.dimen.key_size_paint)

                paint.textSize = textSize
                paint.typeface = Typeface.DEFAULT
            }

            // The measured text height sets the baseline. For a key with y 100 and height 60 and a
            // label 20px tall, the baseline is 100 + 30 + 10 = 140, which roughly centres the
            // glyphs. All of this is integer arithmetic, so odd sizes round down.
            paint.getTextBounds(key.label.toString(), 0, key.label.toString().length, bounds)

            canvas.drawText(key.label.toString(), (key.x + key.width / 2).toFloat(), (key.y + key.height / 2 + bounds.height() / 2).toFloat(), paint)
        } else {
            if (key.icon != null) {
                // Centres the icon at its intrinsic size. For a key at x 200 with width 100 and an
                // icon 40 wide, the left edge is 200 + 30 = 230 and the right edge is 270; the
                // vertical position is worked out the same way.
                key.icon.setBounds(key.x + (key.width - key.icon.getIntrinsicWidth()) / 2, key.y + (key.height - key.icon.getIntrinsicHeight()) / 2, key.x + (key.width - key.icon.getIntrinsicWidth()) / 2 + key.icon.getIntrinsicWidth(), key.y + (key.height - key.icon.getIntrinsicHeight()) / 2 + key.icon.getIntrinsicHeight())
                key.icon.draw(canvas)
            }
        }
    }

    /**
     * The backgrounds are painted over what super.onDraw already drew, which hides the original
     * key faces. For that reason each key whose background is replaced has its icon or label drawn
     * again afterwards. The space key, code 32, takes the theme's main background, while other
     * icon keys take the special-key background.
     */
    private fun drawKeys(keys: List<Keyboard.Key>, keyboardView: LatinKeyboardView, canvas: Canvas, bgKeyId: Int, functionalKeyId: Int) {
        for (key in keys) {
            if (key.icon != null) {
                Log.e("KEY", "Drawing key with code " + key.codes[0])
                if (key.codes[0] == 32) {
                    keyboardView.drawKeyDrawable(bgKeyId, canvas, key) // Spacebar custom
                } else {
                    keyboardView.drawKeyDrawable(functionalKeyId, canvas, key)
                }

                key.icon.setBounds(key.x + (key.width - key.icon.getIntrinsicWidth()) / 2, key.y + (key.height - key.icon.getIntrinsicHeight()) / 2, key.x + (key.width - key.icon.getIntrinsicWidth()) / 2 + key.icon.getIntrinsicWidth(), key.y + (key.height - key.icon.getIntrinsicHeight()) / 2 + key.icon.getIntrinsicHeight())
                key.icon.draw(canvas)
            }
        }

        // A second pass gives keys whose first code is modeChangeCode (-2) or 46 the special-key
        // background, then redraws their label on top.
        for (key in keys) {
            val code = key.codes
            if (code[0] == modeChangeCode || code[0] == 46) {
                keyboardView.drawKeyDrawable(functionalKeyId, canvas, key)
                keyboardView.drawKeyLabel(canvas, key)
            }
            if (code[0] == 3020) {
            }
            if (code[0] == kannadaShiftCode) {
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The base class draws the full keyboard first, and everything below paints over it, so
        // this call has to stay first.
        super.onDraw(canvas)
        val paint = Paint()
        val rectangle = Rect()
        sessionManager = SessionManager(context)

        //view of kannada number on key
        paint.textAlign = Paint.Align.CENTER
        paint.setTextSize(28.0f)
        paint.color = Color.LTGRAY
        paint.isAntiAlias = true

        val keys = keyboard.keys

        // Each of the ten listed labels gets its own hint character. The text is centre-aligned,
        // so the hint is centred 25px in from the key's right edge, with its baseline 40px below
        // the key's top. For a key at x 300 with width 90, it is centred at x 365. Keys with no
        // label, or with a label that matches none of the ten, get no hint.
        for (key in keys) {
            if (key.label != null) {
                var text: String? = null
                var cordinate_x: Float? = null
                var cordinate_y: Float? = null
                if (key.label == "\u0ccc") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0ce7"
                } else if (key.label == "ೈ") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0ce8"
                } else if (key.label == "ಾ") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0ce9"
                } else if (key.label == "ೇ") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0cea"
                } else if (key.label == "ೂ") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0ceb"

                } else if (key.label == "ಬ") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0cec"
                } else if (key.label == "ಹ") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0ced"

                } else if (key.label == "ಗ") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0cee"
                } else if (key.label == "ದ") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0cef"
                } else if (key.label == "ಡ") {
                    cordinate_x = (key.x + (key.width - 25)).toFloat()
                    cordinate_y = (key.y + 40).toFloat()
                    text = "\u0ce6"
                }
                if (cordinate_x != null)
                    canvas.drawText(text!!, cordinate_x, cordinate_y!!, paint)

            }
        }

        // These defaults are the same pair that the "white" theme sets. They are replaced by the
        // branch whose theme name matches.
        var functionalKeyId = R.drawable.key_background_special_key
        var bgKeyId = R.drawable.key_background_new

        //For theme
        when {
            sessionManager.getTheme() == "white" -> {
                functionalKeyId = R.drawable.key_background_special_key
                bgKeyId = R.drawable.key_background_new
            }

            sessionManager.getTheme() == "black" -> {
                functionalKeyId = R.drawable.key_normal_black_color_special
                bgKeyId = R.drawable.theme_black
            }

            sessionManager.getTheme() == "wild_watermelon" -> {
                functionalKeyId = R.drawable.key_theme_watermelon_special
                bgKeyId = R.drawable.key_theme_watermelon
            }

            sessionManager.getTheme() == "west_side" -> {
                functionalKeyId = R.drawable.key_theme_westside_special
                bgKeyId = R.drawable.key_theme_westside
            }

            sessionManager.getTheme() == "purple_heart" -> {
                functionalKeyId = R.drawable.key_theme_purpleheart_special
                bgKeyId = R.drawable.key_theme_purpleheart
            }

            sessionManager.getTheme() == "malachite" -> {
                functionalKeyId = R.drawable.key_theme_malachite_special
                bgKeyId = R.drawable.key_theme_malachite
            }
            sessionManager.getTheme() == "malachite_font" -> {
                functionalKeyId = R.drawable.key_theme_malachite_font_special
                bgKeyId = R.drawable.key_theme_malachite_font
            }
            sessionManager.getTheme() == "lipstick" -> {
                functionalKeyId = R.drawable.key_theme_lipstick_special
                bgKeyId = R.drawable.key_theme_lipstick
            }
            sessionManager.getTheme() == "coral_red" -> {
                functionalKeyId = R.drawable.key_theme_coralred_special
                bgKeyId = R.drawable.key_theme_coralred
            }
            sessionManager.getTheme() == "back_westside" -> {
                functionalKeyId = R.drawable.key_theme_back_westside_special
                bgKeyId = R.drawable.key_theme_back_westside
            }
            sessionManager.getTheme() == "caribbean_green" -> {
                functionalKeyId = R.drawable.key_theme_caribbean_green_special
                bgKeyId = R.drawable.key_theme_caribbean_green
            }
            else -> {
                return
            }
        }

        drawKeys(keys, this, canvas, bgKeyId, functionalKeyId)
    }

    /**
     * Casts the current keyboard to LatinKeyboard, which throws if another keyboard type is set.
     * It then invalidates every key so that onDraw runs again.
     */
    internal fun setSubtypeOnSpaceKey(subtype: InputMethodSubtype) {
        val latinKeyboard = keyboard as LatinKeyboard
        invalidateAllKeys()
    }

    /**
     * A long press on KEYCODE_CANCEL sends longPressCode (-100) to the listener with null key
     * codes and consumes the press. Any other key gets the base class's long-press handling.
     */
    override fun onLongPress(key: Keyboard.Key): Boolean {
        if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
            onKeyboardActionListener.onKey(longPressCode, null)
            return true
        } else {
            return super.onLongPress(key)
        }
    }

    companion object {
        /**
         * Negative codes used by this view; kannadaShiftCode is compared against in drawKeys.
         */
        val longPressCode = -100
        val nextInputMethodCode = -101
        val kannadaShiftCode = -22

        val secondaryCode = -11
        val extraCode = -102
        val modeSwitchCode = -10
        val modeChangeCode = -2
    }


}
