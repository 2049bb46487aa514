package com.teltator.kannadakeyboard.Keyboard

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Drawable
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.InputType
import android.text.method.MetaKeyKeyListener
import android.util.Log
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodSubtype
import android.view.textservice.SentenceSuggestionsInfo
import android.view.textservice.SpellCheckerSession
import android.view.textservice.SuggestionsInfo
import android.view.textservice.TextInfo
import android.view.textservice.TextServicesManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.teltator.kannadakeyboard.R
import com.teltator.kannadakeyboard.Utils.AppController

import app.adapter.SuggestionAdapter
import kannada.db.DatabaseHelper
import app.settings.KeyboardHelper
import app.settings.PreferenceHelper
import app.settings.SessionManager
import helper.SettingsFlags
import model.Suggestion
import panel.CandidatePanel
import panel.SuggestionHub
import views.CandidateView
import views.LatinKeyboard

import java.net.URLEncoder
import java.util.Arrays
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Receives soft key presses from the KeyboardView as its action listener and spell-check results
 * as the session listener. Both kinds of callback read and change the same composing buffers and
 * suggestion list.
 */
class SoftKeyboard : InputMethodService(), KeyboardView.OnKeyboardActionListener,
    SpellCheckerSession.SpellCheckerSessionListener {
    companion object {
        /**
         * Compile-time switch. While it is true, key preview follows the saved preference, and
         * onKeyDown and onKeyUp run their meta-key and transliteration handling.
         */
        private val featureEnabled = true
        private val NOT_A_LENGTH = -1
    }

    /**
     * KeyboardView found in the inflated layout. It is null until onCreateInputView runs, and most
     * handlers dereference it with !!, so they depend on the view having been created first.
     */
    private var mInputView: KeyboardView? = null
    /**
     * Created in onCreate. The result of its searchWordPrefix only reaches the log; the bar is
     * then filled from KeyboardHelper.wordList.
     */
    lateinit var databasehelper: DatabaseHelper
    private var mSuggestionsEnabled = true
    /**
     * Layout chosen by onStartInput from the field's input class. onStartInputView puts it on the
     * view, and onFinishInput resets it to the Kannada layout.
     */
    private var mCurKeyboard: LatinKeyboard? = null
    /**
     * English session opened in onCreate. Its results come back asynchronously to
     * onGetSentenceSuggestions, and onDestroy closes it.
     */
    private var mSpellCheckerSession: SpellCheckerSession? = null
    /**
     * Button on the suggestion bar. Its click listener, set in onCreateInputView, cycles between
     * the Kannada layouts and the transliterating layouts.
     */
    lateinit var changeKeyboardLang: Switch
    private var inputViewAdds: LinearLayout? = null
    /**
     * Bar container whose background updateKeyboardTheme colours, or makes transparent for the
     * image themes.
     */
    lateinit var candidate_view_sug: LinearLayout
    /**
     * Set only by onCreateCandidatesView. setSuggestions updates the bar only while this is
     * non-null.
     */
    private var mCandidateView: CandidateView? = null
    lateinit var wordBar: View
    lateinit var mainLayout: LayoutInflater
    /**
     * Last list handed to setSuggestions. pickSuggestion indexes it by the tapped position, so it
     * must stay in the same order as the bar.
     */
    private var mSuggestions: List<String>? = null
    lateinit var settingApp: ImageView
    /**
     * Horizontal list that shows each setSuggestions list through a new SuggestionAdapter. The mic
     * button hides it during voice input.
     */
    lateinit var suggestionRecyclerView: RecyclerView

    /**
     * Created anew on each mic press. The isInitialized check in startVoiceInput lets the first
     * press skip the destroy.
     */
    lateinit var speechRecognizer: SpeechRecognizer

    /**
     * Status line for voice input. It is shown in place of the bar controls while listening and
     * hidden again by onEndOfSpeech.
     */
    var textSpeech: TextView? = null
        private set

    lateinit var speakImageView: ImageView

    /**
     * Replaced with a new adapter on every setSuggestions call.
     */
    lateinit var SuggestionListAdapter: SuggestionAdapter
    lateinit var HorizontalLayout: LinearLayoutManager

    lateinit var sessionManager: SessionManager
    private val NOT_A_SELECTION = -1
    /**
     * Completions supplied by the editor and kept by onDisplayCompletions. pickSuggestion commits
     * from here by index before it looks at mSuggestions.
     */
    private var mCompletions: Array<CompletionInfo>? = null

    /**
     * The six layouts are built together in onInitializeInterface and stay null until that first
     * call. Code throughout compares them with == to tell which one the view currently shows.
     */
    private var mQwertyKeyboard: LatinKeyboard? = null
    private var mKannadaQwertyKeyboard: LatinKeyboard? = null
    private var mKannadaKeyboard: LatinKeyboard? = null
    private var mKannadaShiftKeyboard: LatinKeyboard? = null
    private var mSymbolsKeyboard: LatinKeyboard? = null
    private var mKannadaSymbolsKeyboard: LatinKeyboard? = null
    /**
     * Text shown in the editor through setComposingText. commitTyped commits and empties it;
     * onUpdateSelection, onFinishInput and handleBackspace also reset it.
     */
    private val mComposing = StringBuilder()
    /**
     * Latin letters typed on the Kannada qwerty layout. The whole string is the query sent for
     * transliteration, and every place that empties mComposing empties this too.
     */
    private val mLatinComposing = StringBuilder()

    /**
     * Width at the last keyboard build, so onInitializeInterface can skip rebuilding when the
     * width has not changed.
     */
    private var mLastDisplayWidth = 0
    /**
     * toggleCaps flips this on every shift press. While it is true, toggleShift keeps the view
     * shifted and updateShiftKeyState shifts whatever the cursor caps mode is.
     */
    private var mCapsLock = false
    /**
     * Hardware modifier state, kept through MetaKeyKeyListener by handleMetaKeyEvent and onKeyUp.
     * onStartInput zeroes it unless the input is restarting.
     */
    private var mMetaState: Long = 0
    /**
     * Code of the latest onKey press. sendKey commits this code as text for most separators, and
     * updateCandidates uses it as the offline lookup key.
     */
    private var mLastKey = 0
    /**
     * True only for auto-complete fields in fullscreen mode. While it is true, updateCandidates
     * leaves the bar alone and the bar shows the editor's completions instead.
     */
    private var mCompletionOn = false
    private var textServicesManager: TextServicesManager? = null

    /**
     * Characters loaded from a string resource in onCreate. isWordSeparator tests key codes
     * against them.
     */
    private var mWordSeparators: String? = null

    /**
     * Set in onCreate. Used to decide whether the switch key is visible and to move to the next
     * input method.
     */
    private var mInputMethodManager: InputMethodManager? = null

    /**
     * Set per field in onStartInput. When it is false, handleCharacter commits each character
     * straight to the editor, with no composing text and no suggestions.
     */
    var mTransliterateOn = false
        private set
    /**
     * Built on the input layout in onCreateInputView. It is replaced by a panel on the
     * KeyboardView when the key with code 500000 is pressed.
     */
    lateinit var popup: CandidatePanel

    // token of the IME window, used when switching input methods
    private fun getImeWindowToken(): IBinder? {
        // The service's window is a Dialog, and the token of that Dialog's Window identifies the
        // IME window to InputMethodManager. Either level can be missing before the window exists,
        // which gives null.
        val dialog: Dialog? = window
        if (dialog == null) {
            return null
        }
        val dialogWindow: Window? = dialog.window
        return if (dialogWindow == null) {
            null
        } else dialogWindow.attributes.token
    }

    //candidate  view inflate  call
    override fun onCreateCandidatesView(): View? {
        // Builds a CandidateView into the wordsLayout container of a newly inflated wordbar but
        // returns null, so the framework receives no candidates view from here. The created view
        // is still kept in mCandidateView, and setSuggestions checks for it before updating the
        // bar.
        mainLayout =
            applicationContext.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        wordBar = mainLayout.inflate(R.layout.wordbar, null) as View
        val candidateLay: LinearLayout = wordBar.findViewById<View>(R.id.wordsLayout) as LinearLayout
        mCandidateView = CandidateView(this)
        mCandidateView!!.setService(this)
        setCandidatesViewShown(true)
        mCandidateView!!.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        candidateLay.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        candidateLay.addView(mCandidateView)
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The steps run in order inside one try, and any exception is only printed. Fields from
        // the failing step onward stay unset, and any lateinit field among them throws on its
        // first later use.
        try {
            mInputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            sessionManager = SessionManager(applicationContext)
            mWordSeparators = resources.getString(R.string.word_separators)
            databasehelper = DatabaseHelper(this@SoftKeyboard)
            // Runs here, before updateCandidates or updateCandidatesAfterDelete first call
            // searchWordPrefix.
            databasehelper.copyIfMissing()
            textServicesManager =
                getSystemService(TEXT_SERVICES_MANAGER_SERVICE) as TextServicesManager
            // The call passes no extra bundle, the English locale, this service as listener, and
            // true for following the spell-checker language settings. The session can come back
            // null, which updateCandidates checks before using it.
            mSpellCheckerSession = textServicesManager!!.newSpellCheckerSession(
                null, Locale.ENGLISH, this, true
            )
            // Records in a shared helper whether this service is the system default input method,
            // as read by isDefaultInputMethod.
            KeyboardHelper.isDefaultKeyboard = isDefaultInputMethod
            Log.d("Kannada : setkeyboard", KeyboardHelper.isDefaultKeyboard.toString() + "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDestroy() {
        // Closes the spell-check session before the service goes away; a null session is skipped.
        mSpellCheckerSession?.close()
        super.onDestroy()
    }

    //keyboard inflate call
    @SuppressLint("WrongConstant")
    override fun onCreateInputView(): View {
        // Maps the saved background name to a layout. Eleven single names each get their own
        // layout, six image names get input_black_font_images, and any other name falls through to
        // input_white_font_images. For example, keyboard_bg2 and an unknown value both inflate the
        // white-font image layout.
        val layoutId: Int
        val background: String = sessionManager.keyboardBackground
        if (background == "white") {
            layoutId = R.layout.input_white_color
            Log.d("Kannada", "white layout")
        } else if (background == "black") {
            layoutId = R.layout.input_black_color
            Log.d("Kannada", "black layout")
        } else if (background == "wild_watermelon") {
            layoutId = R.layout.input_wild_watermelon
        } else if (background == "west_side") {
            layoutId = R.layout.input_westside
        } else if (background == "purple_heart") {
            layoutId = R.layout.input_purple_heart
        } else if (background == "malachite_font") {
            layoutId = R.layout.input_malachite_font
        } else if (background == "malachite") {
            layoutId = R.layout.input_malachite
        } else if (background == "lipstick") {
            layoutId = R.layout.input_lipstick
        } else if (background == "coral_red") {
            layoutId = R.layout.input_coralred
        } else if (background == "back_westside") {
            layoutId = R.layout.input_black_westside
        } else if (background == "caribbean_green") {
            layoutId = R.layout.input_caribbean_green
        } else if (background == "keyboard_bg1" || background == "keyboard_bg3" || background == "keyboard_bg7" || background == "keyboard_bg8" || background == "keyboard_bg9" || background == "keyboard_bg11") {
            layoutId = R.layout.input_black_font_images
            Log.d("Kannada", "all black layout")
        } else {
            layoutId = R.layout.input_white_font_images
            Log.d("Kannada", "else layout")
        }

        // The layout is inflated without a parent. initInputViews must run next, because the
        // listener below and updateKeyboardTheme use the bar views it binds.
        inputViewAdds = layoutInflater.inflate(layoutId, null) as LinearLayout
        initInputViews()

        mInputView = inputViewAdds!!.findViewById<View>(R.id.keyboard) as KeyboardView
        mInputView!!.isPreviewEnabled = true
        mInputView!!.setOnKeyboardActionListener(this)
        // Starts on the Kannada layout; onStartInputView later replaces it with mCurKeyboard.
        mInputView!!.keyboard = mKannadaKeyboard

        // A new panel bound to this layout. It is the one dismissPopup closes before the next view
        // is built.
        popup = CandidatePanel(inputViewAdds, applicationContext)

        //-----------kannada keyboard switch change code start-----------
        changeKeyboardLang.setOnClickListener {
            // Unshifts the view and clears the shared candidate lists, then cycles the layout.
            // Kannada, Kannada shift and qwerty go to Kannada qwerty; Kannada qwerty and the Latin
            // symbols go back to Kannada; Kannada symbols go to Kannada qwerty. Any other layout
            // stays as it is. Two presses from Kannada therefore land on Kannada again by way of
            // Kannada qwerty.
            mInputView!!.setShifted(false)
            clearTransliterationCache()
            val keyboard = mInputView!!.keyboard
            val mKeyboard: LatinKeyboard?

            if (keyboard == mKannadaKeyboard || keyboard == mKannadaShiftKeyboard || keyboard == mQwertyKeyboard) {
                mKeyboard = mKannadaQwertyKeyboard
            } else if (keyboard == mKannadaQwertyKeyboard) {
                mKeyboard = mKannadaKeyboard
            } else if (keyboard == mKannadaSymbolsKeyboard) {
                mKeyboard = mKannadaQwertyKeyboard
            } else if (keyboard == mSymbolsKeyboard) {
                mKeyboard = mKannadaKeyboard
            } else {
                return@setOnClickListener
            }
            setKeyboard(mKeyboard)
        }
        //-----------kannada keyboard switch change code end--------------
        return inputViewAdds!!
    }


    /**
     * Shows the switch key only when InputMethodManager says to offer switching, installs the
     * layout and reapplies the theme. The theme must be reapplied because updateKeyboardTheme sets
     * icons on the keys of whichever layout the view holds. A null layout or a missing manager
     * ends in the printed exception.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setKeyboard(keyboard: LatinKeyboard?) {
        try {
            val shouldOfferSwitch =
                mInputMethodManager!!.shouldOfferSwitchingToNextInputMethod(getImeWindowToken())
            keyboard!!.setSwitchKeyVisible(shouldOfferSwitch)
            mInputView!!.keyboard = keyboard
            updateKeyboardTheme()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empties the two shared lists in KeyboardHelper that hold transliteration candidates and
     * database words, so a layout switch starts with neither list filled.
     */
    fun clearTransliterationCache() {
        KeyboardHelper.candidates.clear()
        KeyboardHelper.wordList.clear()
    }

    override fun onUpdateSelection(
        oldSelStart: Int, oldSelEnd: Int,
        newSelStart: Int, newSelEnd: Int,
        candidatesStart: Int, candidatesEnd: Int
    ) {
        // The composing text ends at candidatesEnd, so any selection not collapsed exactly there
        // counts as leaving it. For example, composing text at 10 to 14 and a tap at 3 give
        // newSelStart 3, which differs from 14. Both buffers are emptied first, and
        // finishComposingText then keeps the shown text in the editor as plain text.
        super.onUpdateSelection(
            oldSelStart, oldSelEnd, newSelStart, newSelEnd,
            candidatesStart, candidatesEnd
        )
        // the cursor moved away from the composing text, so drop it
        if (mComposing.length > 0 && (newSelStart != candidatesEnd
                    || newSelEnd != candidatesEnd)
        ) {
            mComposing.setLength(0)
            mLatinComposing.setLength(0)
            updateCandidates()
            val ic: InputConnection? = currentInputConnection
            ic?.finishComposingText()
        }
    }


    override fun onInitializeInterface() {
        // The first call only builds the layouts; later calls rebuild only when maxWidth differs
        // from the stored width. The width is stored only on later calls, so with a width of 1080
        // the second call still sees 0, rebuilds and records 1080, and only the third call returns
        // early.
        if (mQwertyKeyboard != null || mKannadaKeyboard != null) {
            val displayWidth: Int = maxWidth
            if (displayWidth == mLastDisplayWidth) {
                return
            }
            mLastDisplayWidth = displayWidth
        }
        // Rebuilding replaces every layout object, so the == checks elsewhere only match a view
        // that was given the new objects.
        mKannadaKeyboard = LatinKeyboard(this, R.xml.kannadakey)
        mKannadaQwertyKeyboard = LatinKeyboard(this, R.xml.kannadaqwerty)
        mKannadaShiftKeyboard = LatinKeyboard(this, R.xml.kannada_shift)
        mQwertyKeyboard = LatinKeyboard(this, R.xml.qwerty)
        mSymbolsKeyboard = LatinKeyboard(this, R.xml.symbols)
        mKannadaSymbolsKeyboard = LatinKeyboard(this, R.xml.kannada_symboles)
    }


    override fun onStartInput(attribute: EditorInfo, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        Log.d("sam", "onStartInput number")
        // Refreshes the bar before the per-field flags below are reset, so at this point
        // mCompletionOn still holds the previous field's value.
        updateCandidates()
        // A restart keeps the modifier state; a new field clears it.
        if (!restarting) {
            // Clear shift states.
            mMetaState = 0
        }

        // We are now going to initialize our state based on the type of
        // text being edited.
        mTransliterateOn = false
        mCompletionOn = false
        mCompletions = null
        // Only the class bits decide the layout. Number, date-time and phone fields get the
        // Kannada symbols layout without a shift update. Text fields get the Kannada layout with
        // transliteration. Every other class gets the Kannada layout with transliteration left
        // off.
        val type = attribute.inputType and InputType.TYPE_MASK_CLASS
        when (type) {
            InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_DATETIME, InputType.TYPE_CLASS_PHONE -> {
                mCurKeyboard = mKannadaSymbolsKeyboard
            }
            InputType.TYPE_CLASS_TEXT -> {
                // This is a standard text editor.
                mCurKeyboard = mKannadaKeyboard
                mTransliterateOn = true
                // The variation and the flags can only switch transliteration back off. For
                // example, a TYPE_CLASS_TEXT field with the email-address variation shows the
                // Kannada layout but commits each key straight away.
                val variation = attribute.inputType and InputType.TYPE_MASK_VARIATION
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                ) {
                    // Do not transliterate what the user is typing
                    // when they are entering a password
                    mTransliterateOn = false
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || variation == InputType.TYPE_TEXT_VARIATION_URI
                    || variation == InputType.TYPE_TEXT_VARIATION_FILTER
                ) {
                    mTransliterateOn = false
                }
                if (attribute.inputType and InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE != 0) {
                    // If the edit box wants to do its own auto-completion, then
                    // we won't do any.
                    mTransliterateOn = false
                    // Outside fullscreen, auto-complete fields end with both transliteration and
                    // completions off, so keys are committed directly.
                    mCompletionOn = isFullscreenMode
                }
                updateShiftKeyState(attribute)
            }
            else -> {
                mCurKeyboard = mKannadaKeyboard
                updateShiftKeyState(attribute)
            }
        }
        // Update the label on the enter key, depending on what the application
        // says it will do
        mCurKeyboard!!.configure(resources, attribute.imeOptions)
    }

    override fun onStartInputView(attribute: EditorInfo, restarting: Boolean) {
        super.onStartInputView(attribute, restarting)
        // Closes the panel on the old layout before a fresh input view is inflated and installed,
        // so a changed theme preference applies each time the keyboard is shown.
        dismissPopup()
        setInputView(onCreateInputView())
        Log.d("robin", " onStartInputView=> " + mInputView!!.keyboard.isShifted)
        updateKeyboardTheme()
        // Key preview follows the saved preference only while featureEnabled is true.
        val keyPreview = sessionManager.keyPreview!!
        mInputView!!.isPreviewEnabled = if (keyPreview) featureEnabled else false
        val background: String = sessionManager.keyboardBackground
        Log.d("robin keyboardBg", background.toString())
        // For backgrounds outside themeNames, the name itself is looked up as a resource: of type
        // ColorDrawable for the keyboard view and of type drawable for the layout. getIdentifier
        // returns 0 for a name that does not exist.
        if (!KeyboardHelper.themeNames.contains(sessionManager.keyboardBackground)) {
            mInputView!!.setBackgroundResource(resources.getIdentifier(background, "ColorDrawable", packageName))
            inputViewAdds!!.setBackgroundResource(resources.getIdentifier(background, "drawable", packageName))
        }
        // Replaces the Kannada layout set during inflation with the one onStartInput chose.
        // closing() then dismisses any popup keyboard or key preview left over.
        mInputView!!.keyboard = mCurKeyboard
        mInputView!!.closing()
    }

    private fun startVoiceInput() {
        // Only one recognizer exists at a time: the previous one is destroyed before a new one is
        // created on each mic press.
        if (::speechRecognizer.isInitialized) speechRecognizer.destroy()
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(applicationContext)

        // Requests free-form recognition with the kn-IN language tag and partial results, which
        // stream into onPartialResults before onResults.
        val speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, packageName)
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "kn-IN")
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)

        speechRecognizer.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                textSpeech!!.text = "Speak now"
            }

            override fun onBeginningOfSpeech() {
                textSpeech!!.text = "Listening..."
            }

            override fun onRmsChanged(rmsdB: Float) {}

            override fun onBufferReceived(buffer: ByteArray?) {}

            // Restores the bar controls that the mic button hid; onError reuses this method for
            // the same restore.
            override fun onEndOfSpeech() {
                suggestionRecyclerView.visibility = View.VISIBLE
                settingApp.visibility = View.VISIBLE
                changeKeyboardLang.visibility = View.VISIBLE
                textSpeech!!.visibility = View.GONE
            }

            override fun onError(error: Int) {
                // The message only goes to the log; on screen, the user just sees the bar come
                // back.
                val errorMessage: String = when (error) {
                    SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Network operation timed out."
                    SpeechRecognizer.ERROR_NETWORK -> "Other network related errors."
                    SpeechRecognizer.ERROR_AUDIO -> "Audio recording error."
                    SpeechRecognizer.ERROR_SERVER -> "Server sends error status"
                    SpeechRecognizer.ERROR_CLIENT -> " Other client side errors."
                    SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech input"
                    SpeechRecognizer.ERROR_NO_MATCH -> "No recognition result matched."
                    SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "RecognitionService busy."
                    SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Insufficient permissions"
                    else -> "unknown!!"
                }
                Log.d("SpeechStatus", errorMessage)
                speechRecognizer.destroy()
                // listening stops; the bar shows again and the mic starts it anew
                onEndOfSpeech()
            }

            override fun onResults(bundle: Bundle) {
                // The first match is committed as plain text at the cursor, outside any composing
                // text; a null list commits nothing.
                val matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                if (matches != null) {
                    val ic = currentInputConnection
                    ic!!.commitText(matches[0], 1)
                }
            }

            override fun onPartialResults(bundle: Bundle) {
                // On each callback, the status line shows the last entry of the partial result
                // list.
                val array = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
                var voiceInputText = ""
                val iterator = array.iterator()
                while (iterator.hasNext()) {
                    voiceInputText += " " + iterator.next()
                }
                val par = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
                val voiceInputStr = par[par.size - 1]
                Log.d("SAMTAYLOR", voiceInputStr.toString())
                Log.i("TEST", "partial_results: $voiceInputStr")
                textSpeech!!.text = voiceInputStr
            }

            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        speechRecognizer.startListening(speechRecognizerIntent)
    }


    @SuppressLint("WrongConstant")
    fun initInputViews() {
        // Binds the bar views of the layout just inflated. Because this runs after each inflation,
        // the lateinit fields point at the current layout's views.
        changeKeyboardLang = inputViewAdds!!.findViewById(R.id.buttonChangeLang)
        candidate_view_sug = inputViewAdds!!.findViewById(R.id.candidate_view_sug)
        suggestionRecyclerView = inputViewAdds!!.findViewById(R.id.recyclerviewsug)

        // Horizontal and not reversed, so suggestions read left to right from the first entry.
        HorizontalLayout = LinearLayoutManager(
            this@SoftKeyboard,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        suggestionRecyclerView.setLayoutManager(HorizontalLayout)
        settingApp = inputViewAdds!!.findViewById(R.id.imagesetting)
        settingApp.setOnClickListener {
            // Marks the launch as coming from the keyboard. FLAG_ACTIVITY_NEW_TASK is needed
            // because a service has no task of its own to start the activity in.
            val intent =
                Intent(applicationContext, ImePreferences::class.java)
            SettingsFlags.setFromKeyboard(true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        //speech
        textSpeech = inputViewAdds!!.findViewById<View>(R.id.textSpeech) as TextView
        speakImageView = inputViewAdds!!.findViewById(R.id.speakImageView)
        // Hides the suggestion list, the settings button and the layout button, shows the status
        // line, then starts listening; onEndOfSpeech shows them again.
        speakImageView.setOnClickListener {
            suggestionRecyclerView.visibility = View.GONE
            settingApp.visibility = View.GONE
            changeKeyboardLang.visibility = View.GONE
            textSpeech!!.visibility = View.VISIBLE
            startVoiceInput()
        }
    }

    /**
     * Colours only the suggestion bar container; updateKeyboardTheme uses it for the eleven named
     * themes.
     */
    private fun setInputBackgroundColor(color: Int) {
        candidate_view_sug.setBackgroundColor(color)
    }

    private fun sendKeyDownUp(keyEventCode: Int) {
        // A down event and then an up event, so the editor sees a full key press.
        currentInputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode))
        currentInputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyEventCode))
    }

    //commit composed text to output window when word end is detected
    private fun commitTyped(inputConnection: InputConnection) {
        // Commits the whole composing text, then empties both buffers together so the Latin query
        // is cleared with the text it produced. It then refreshes the bar, which clears it unless
        // completions are on. With nothing composed, the method does nothing.
        try {
            if (mComposing.length > 0) {
                inputConnection.commitText(mComposing, mComposing.length)
                mComposing.setLength(0)
                mLatinComposing.setLength(0)
                Log.d(KeyboardHelper.statusPrefix, "commitTyped")
                updateCandidates()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCurrentInputMethodSubtypeChanged(subtype: InputMethodSubtype) {
    }

    @SuppressLint("LongLogTag")
    override fun onDisplayCompletions(completions: Array<CompletionInfo>?) {
        Log.d("Kannada : mCompletionOn", "" + mCompletionOn)
        // Completions are taken only when onStartInput enabled them. The raw array is kept for
        // pickSuggestion, while the bar shows the text of its non-null entries; a null array
        // clears the bar.
        if (mCompletionOn) {
            mCompletions = completions
            if (completions == null) {
                setSuggestions(null, false, false)
                return
            }
            val stringList = ArrayList<String>()
            for (ci in completions) {
                Log.d("Kannada : completions", "" + Arrays.toString(completions))
                if (ci != null) stringList.add(ci.text.toString())
                Log.d("SoftKannada", "SUGGESTIONS: completion " + ci.text)
            }
            Log.d("SoftKannada", "SUGGESTIONS: stringList $stringList")
            setSuggestions(stringList, true, true)
        }
    }

    override fun onText(text: CharSequence) {
        Log.d("keyboard", "on text call => $text ")
        try {
            // With no connection there is no editor, so the text is dropped. Otherwise a batch
            // edit groups the commit of the pending word and the new text into one update.
            val ic = currentInputConnection ?: return
            ic.beginBatchEdit()
            if (mComposing.length > 0) {
                commitTyped(ic)
            }
            ic.commitText(text, 1)
            ic.endBatchEdit()
            // Shift is recomputed from the caps mode at the new cursor position.
            updateShiftKeyState(currentInputEditorInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun swipeUp() {}

    override fun swipeDown() {
        // Closes the panel, commits any pending word and hides the keyboard.
        popup.dismiss()
        handleClose()
    }

    override fun swipeRight() {
        Log.d("SoftKeyboard", "Swipe right")
        // Takes the first suggestion only when the bar is showing completions or transliteration
        // results.
        if (mCompletionOn || mTransliterateOn) {
            pickDefaultCandidate()
        }
    }

    override fun swipeLeft() {
        Log.d("SoftKeyboard", "Swipe left")
        // Behaves like the delete key.
        handleBackspace()
    }

    override fun onPress(primaryCode: Int) {}
    override fun onRelease(primaryCode: Int) {}

    private fun handleCharacter(primaryCode: Int, keyCodes: IntArray?) {
        // Routes a typed code by layout. With transliteration off, the character is committed
        // directly. On Kannada qwerty, the Latin letter joins mLatinComposing. Online, the whole
        // Latin word is then sent for transliteration and the method returns, leaving the
        // composing text to the response; offline, a local table gives candidates for this one
        // letter. On the other known layouts the raw character joins mComposing, and an unknown
        // layout ignores the key. Any exception, such as a letter missing from the table, is only
        // logged and nothing is typed.
        try {
            var code = primaryCode
            mInputView!!.keyboard
            // Shift upper-cases the code point before any branch, so the Latin query also receives
            // capitals. toUpperCase leaves codes that have no case unchanged.
            if (isInputViewShown && mInputView!!.isShifted) {
                code = Character.toUpperCase(code)
            }
            if (mTransliterateOn) {
                val keyboard = mInputView!!.keyboard
                if (keyboard == mKannadaQwertyKeyboard) {
                    mLatinComposing.append(code.toChar())
                    if (KeyboardHelper.isNetworkConnected(this@SoftKeyboard)) {
                        Log.d(KeyboardHelper.statusPrefix, "    network true  handleCharacter")
                        String(Character.toChars(code))
                        val word = mLatinComposing.toString()
                        // The query string holds tlqt=1, a langpair from en to
                        // KeyboardHelper.languageCode, and the URL-encoded Latin word followed by
                        // an encoded comma. For example, typing n, a, m sends text=nam%2C on the
                        // third key.
                        val mainlink =
                            KeyboardHelper.transliterationUrl + "?tlqt=1&langpair=en|" + KeyboardHelper.languageCode + "&text=" + URLEncoder.encode(word, "UTF-8") + "%2C"
                        // Runs when the response arrives. The body is a JSON array of objects;
                        // only the last object's hws array is used. Its entries replace the shared
                        // candidates, and the first entry becomes the entire composing text,
                        // because each request carries the whole Latin word typed so far. Both
                        // branches below leave mComposing equal to that first candidate. An empty
                        // array or an empty hws list throws, and the exception is only printed.
                        val stringListener = Response.Listener<String?> { response ->
                            Log.d(KeyboardHelper.statusPrefix + "response", response!! + "")
                            Log.d(KeyboardHelper.statusPrefix + "response", "Enter2")
                            KeyboardHelper.candidates.clear()
                            try {
                                if (response.length > 0) {
                                    val topLevelArray = JSONArray(response)
                                    var list: JSONArray? = null
                                    for (i in 0 until topLevelArray.length()) {
                                        list = topLevelArray.getJSONObject(i).getJSONArray("hws")
                                        Log.d("sam", list!!.toString())
                                    }
                                    KeyboardHelper.candidates.clear()
                                    for (j in 0 until list!!.length()) {
                                        KeyboardHelper.candidates.add(list.get(j).toString())
                                        Log.d(
                                            KeyboardHelper.statusPrefix + "response",
                                            "   " + j + "    " + KeyboardHelper.candidates
                                        )
                                    }
                                    if (mComposing.length > 0) {
                                        mComposing.setLength(0)
                                        mComposing.append(KeyboardHelper.candidates[0])
                                        currentInputConnection.setComposingText(mComposing, 1)
                                    } else {
                                        mComposing.append(KeyboardHelper.candidates[0])
                                        currentInputConnection.setComposingText(mComposing, 1)
                                    }
                                    updateCandidates()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // A failed request only logs, so the composing text keeps whatever the
                        // last successful response set.
                        val errorListener = Response.ErrorListener { error ->
                            Log.d(
                                KeyboardHelper.statusPrefix + "error",
                                error.localizedMessage + "   ..  " + error.stackTrace[0]
                            )
                        }
                        val stringRequest =
                            TransliterateRequest(mainlink, stringListener, errorListener)
                        Log.d(KeyboardHelper.statusPrefix + "Request", "" + stringRequest.toString())
                        // Queued through the app-wide request queue.
                        AppController.getInstance().addToRequestQueue(stringRequest)
                        // Returns without calling updateCandidates; the response listener calls it
                        // after updating the composing text.
                        return
                    }
                    // Offline, the lower-cased letter is the table key, and its first candidate is
                    // appended. Offline text therefore grows one letter's transliteration at a
                    // time, while online text is replaced by the transliteration of the whole
                    // word.
                    val englishkey = String(Character.toChars(code)).lowercase(Locale.getDefault())
                    val jsonArray = JSONObject(KeyboardHelper.transliterationTable).getJSONArray(englishkey)
                    Log.d(KeyboardHelper.statusPrefix, "jsonarray" + jsonArray.length())
                    KeyboardHelper.candidates.clear()
                    for (j in 0 until jsonArray.length()) {
                        KeyboardHelper.candidates.add(jsonArray.get(j).toString())
                        Log.d(KeyboardHelper.statusPrefix, KeyboardHelper.candidates.toString())
                    }
                    mComposing.append(KeyboardHelper.candidates[0])
                    currentInputConnection.setComposingText(mComposing, 1)
                } else if (keyboard != mKannadaKeyboard && keyboard != mKannadaShiftKeyboard) {
                    if (keyboard == mQwertyKeyboard) {
                        mComposing.append(code.toChar())
                        currentInputConnection.setComposingText(mComposing, 1)
                    } else {
                        if (keyboard != mSymbolsKeyboard && keyboard != mKannadaSymbolsKeyboard) {
                            return
                        }
                        mComposing.append(code.toChar())
                        currentInputConnection.setComposingText(mComposing, 1)
                    }
                } else {
                    mComposing.append(code.toChar())
                    currentInputConnection.setComposingText(mComposing, 1)
                }
                // Refreshes suggestions after each locally composed character.
                updateCandidates()
            } else {
                // With transliteration off, the character is committed at once and the composing
                // text is not touched.
                currentInputConnection.commitText(code.toChar().toString(), 1)
            }
        } catch (e: Exception) {
            Log.d("Keyboard", e.message.toString())
        }
    }

    private fun updateCandidates() {
        // Fills the bar from several sources that each call setSuggestions, so whichever runs last
        // wins. On the Kannada layouts the database words appear at once; the spell-check request
        // answers later in onGetSentenceSuggestions; on Kannada qwerty the transliteration
        // response also answers later. Nothing runs while editor completions are on, and empty
        // composing text clears the bar.
        try {
            Log.d("Kannada", "updateCandidates")
            if (!mCompletionOn) {
                if (mComposing.length > 0) {
                    val keyboard = mInputView!!.keyboard
                    Log.d("Kannada ", "REQUESTING: $mComposing")
                    val crit = mComposing.toString()
                    if (keyboard == mKannadaKeyboard || keyboard == mKannadaShiftKeyboard) {
                        Log.d("Kannada ", "found " + databasehelper.searchWordPrefix(crit))
                        setSuggestions(KeyboardHelper.wordList, true, true)
                    }

                    if (mSpellCheckerSession != null) {
                        Log.d("Kannada ", "found back")
                        Log.d("alex ", mComposing.toString())
                        // Asks for up to five suggestions for the composing text; the answer
                        // arrives asynchronously.
                        mSpellCheckerSession!!.getSentenceSuggestions(
                            arrayOf(
                                TextInfo(mComposing.toString())
                            ), 5
                        )
                    }

                    if (keyboard == mKannadaQwertyKeyboard) {
                        // The offline lookup key is the last key's character, not the whole Latin
                        // word.
                        val englishkey = String(Character.toChars(mLastKey))
                        val word = mLatinComposing.toString()
                        Log.d("Kannada ", "word $word")
                        KeyboardHelper.candidates.clear()
                        if (KeyboardHelper.isNetworkConnected(this@SoftKeyboard)) {
                            val mainlink =
                                KeyboardHelper.transliterationUrl + "?tlqt=1&langpair=en|" + KeyboardHelper.languageCode + "&text=" + URLEncoder.encode(word, "UTF-8") + "%2C"
                            // The online list starts with the typed Latin word itself, so tapping
                            // the first entry commits the Latin text. The hws entries of the last
                            // object in the response follow it. For example, a query nam whose hws
                            // holds two words gives a bar of three entries: nam, then those two.
                            val stringListener = Response.Listener<String?> { response ->
                                Log.d(KeyboardHelper.statusPrefix + "response", response!! + "")
                                try {
                                    if (response.length > 0) {
                                        KeyboardHelper.candidates.clear()
                                        KeyboardHelper.candidates.add(mLatinComposing.toString())
                                        val topLevelArray = JSONArray(response)
                                        var list: JSONArray? = null
                                        var i = 0
                                        while (i < topLevelArray.length()) {
                                            // each entry holds its candidates under the "hws" key;
                                            // only the last entry is kept
                                            list = topLevelArray.getJSONObject(i).getJSONArray("hws")
                                            i++
                                        }
                                        for (j in 0 until list!!.length()) {
                                            KeyboardHelper.candidates.add(list.get(j).toString())
                                            Log.d(
                                                KeyboardHelper.statusPrefix + "response",
                                                "   " + j + "    " + KeyboardHelper.candidates
                                            )
                                        }
                                        setSuggestions(KeyboardHelper.candidates, true, true)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            val errorListener = Response.ErrorListener { error ->
                                Log.d(
                                    KeyboardHelper.statusPrefix + "error",
                                    error.localizedMessage + "   ..  " + error.stackTrace[0]
                                )
                            }
                            val stringRequest =
                                TransliterateWordRequest(mainlink, stringListener, errorListener)
                            Log.d(
                                KeyboardHelper.statusPrefix + "Request",
                                "" + stringRequest.toString()
                            )
                            AppController.getInstance().addToRequestQueue(stringRequest)
                            // The shared list is emptied right after queueing; the response
                            // listener refills it.
                            KeyboardHelper.candidates.clear()
                        } else if (keyboard == mKannadaQwertyKeyboard) {
                            // Offline, the list starts with the last key's character, followed by
                            // the table entries for that character. A last key of k shows k and
                            // then every entry stored under k. A character missing from the table
                            // throws, and the exception is only printed.
                            KeyboardHelper.candidates.clear()
                            val jObj = JSONObject(KeyboardHelper.transliterationTable)
                            val jsonArray = jObj.getJSONArray(englishkey)
                            KeyboardHelper.candidates.add(englishkey)
                            Log.d(KeyboardHelper.statusPrefix, "jsonarray" + jsonArray.length())
                            for (j in 0 until jsonArray.length()) {
                                KeyboardHelper.candidates.add(jsonArray[j].toString())
                                Log.d(KeyboardHelper.statusPrefix, KeyboardHelper.candidates.toString())
                            }
                            setSuggestions(KeyboardHelper.candidates, true, true)
                        }
                    }
                } else {
                    Log.d(KeyboardHelper.statusPrefix, "SUGGESTIONS: list else")
                    setSuggestions(null, false, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("WrongConstant")
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        // Plays the click sound and vibrates according to preferences before anything else. The
        // code is then recorded in mLastKey for sendKey and updateCandidates, and the press is
        // dispatched. Three negative codes commit fixed strings directly without touching
        // mComposing, and anything not matched below goes to handleCharacter.
        try {
            val isClickSoundOn = PreferenceHelper.isClickSoundOn(this@SoftKeyboard)
            val isVibration = PreferenceHelper.isVibrateOn(this@SoftKeyboard)
            if (isClickSoundOn) {
                KeyboardHelper.playClickSound(applicationContext)
            }
            if (isVibration) {
                KeyboardHelper.vibrate(applicationContext)
            }
            Log.d("Keyboard : ", "KEYCODE: $primaryCode")
            Log.d("Keyboard : ", "OnKey Press")
            val keyboard = mInputView!!.keyboard
            mLastKey = primaryCode
            Log.d("Keyboard : ", "KEYCODE: $primaryCode")
            // Separators are checked before the when, so a separator code never reaches the
            // special cases. The pending word is committed first, then the separator itself is
            // sent.
            if (isWordSeparator(primaryCode)) {
                if (mComposing.length > 0) {
                    commitTyped(currentInputConnection)
                }
                sendKey(primaryCode)
                updateShiftKeyState(currentInputEditorInfo)
            } else when (primaryCode) {
                -2364 -> currentInputConnection.commitText("\u0ca3", 1)
                -2365 -> currentInputConnection.commitText("\u0c95\u0ccd\u0cb7", 1)
                -2366 -> currentInputConnection.commitText("\u0c9c\u0ccd\u0c9e", 1)
                Keyboard.KEYCODE_DELETE -> {
                    handleBackspace()
                }
                Keyboard.KEYCODE_SHIFT -> {
                    toggleShift()
                }
                Keyboard.KEYCODE_CANCEL -> handleClose()
                // Toggles between the Kannada and Kannada shift layouts; on any other layout this
                // key does nothing.
                LatinKeyboardView.kannadaShiftCode -> {
                    if (keyboard == mKannadaKeyboard) {
                        setKeyboard(mKannadaShiftKeyboard)
                    } else if (keyboard == mKannadaShiftKeyboard) {
                        setKeyboard(mKannadaKeyboard)
                    }
                }
                LatinKeyboardView.nextInputMethodCode -> {
                    switchToNextInputMethod()
                }
                // The long-press and mode-switch codes are accepted without any action.
                LatinKeyboardView.longPressCode -> {
                }
                LatinKeyboardView.modeSwitchCode -> {
                    Log.d("Kannada : ", "Entry press1")
                }
                Keyboard.KEYCODE_MODE_CHANGE -> {
                    // Letters and symbols swap within each script. Kannada qwerty and the Latin
                    // symbols trade places, Kannada or Kannada shift go to Kannada symbols, and
                    // Kannada symbols return to Kannada. The Latin qwerty layout has no entry, so
                    // the key does nothing there.
                    if (mInputView != null) {
                        if (keyboard == mKannadaQwertyKeyboard) {
                            setKeyboard(mSymbolsKeyboard)
                        } else if (keyboard == mSymbolsKeyboard) {
                            setKeyboard(mKannadaQwertyKeyboard)
                        } else if (keyboard == mKannadaSymbolsKeyboard) {
                            setKeyboard(mKannadaKeyboard)
                        } else if (keyboard == mKannadaKeyboard || keyboard == mKannadaShiftKeyboard) {
                            setKeyboard(mKannadaSymbolsKeyboard)
                        }
                    } else {
                        handleCharacter(primaryCode, keyCodes)
                    }
                }
                500000 -> {
                    // emoji key opens the popup panel
                    popup = CandidatePanel(mInputView, this)
                    // Each press builds a new panel on the keyboard view, replacing the earlier
                    // one. Its picks commit text, its key click sends a delete, and its dismiss
                    // callback closes it.
                    popup.init()
                    popup.reset()
                    popup.setOnSuggestionPickedListener(CommitSuggestionListener())
                    popup.setOnKeyClickListener(BackspacePopupListener())
                    popup.setOnPopupListener(PopupDismissListener())
                }
                else -> handleCharacter(primaryCode, keyCodes)
            }
        } catch (e: Exception) {
            Log.d("Keyboard", "suggestion" + e.message + e.printStackTrace())
            e.printStackTrace()
        }
    }

    private fun handleClose() {
        // Commits the pending word before hiding, so composed text is kept when the keyboard
        // closes.
        val ic = currentInputConnection
        commitTyped(ic)
        requestHideSelf(0)
        mInputView!!.closing()
    }

    private fun switchToNextInputMethod() {
        // false lets the switch move to any enabled input method, not only to subtypes of this
        // one.
        mInputMethodManager!!.switchToNextInputMethod(getImeWindowToken(), false)
    }

    /**
     * Helper function to toggle between shifted states.
     */
    private fun toggleShift() {
        // Caps lock flips on every press, and the shifted state follows it. From unshifted, press
        // one sets caps lock and shifted to true; press two clears caps lock and flips shifted to
        // false. The key therefore alternates between caps lock on and off, with no one-shot
        // shift.
        try {
            if (mInputView == null) {
                return
            }
            toggleCaps()
            mInputView!!.setShifted(if (mCapsLock) true else !mInputView!!.isShifted)

            // Only the shift key's icon changes. On light themes it shows an outline when Kannada
            // qwerty is unshifted and the bold arrow otherwise. Dark themes use the white
            // versions, and themes in neither list keep their icons.
            for (key in mInputView!!.keyboard.keys) {
                val icon: Drawable?
                if (KeyboardHelper.lightThemeNames.contains(sessionManager.keyboardBackground)) {
                    if (key.codes[0] != Keyboard.KEYCODE_SHIFT) {
                        continue
                    }
                    if (mInputView!!.keyboard == mKannadaQwertyKeyboard) {
                        icon = if (!mInputView!!.isShifted) {
                            resources.getDrawable(R.drawable.ic_arrow_up_bold_outline)
                        } else {
                            resources.getDrawable(R.drawable.ic_arrow_up_bold)
                        }
                    } else {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold)
                    }
                } else {
                    if (!KeyboardHelper.darkThemeNames.contains(sessionManager.keyboardBackground) || key.codes[0] != Keyboard.KEYCODE_SHIFT) {
                        continue
                    }
                    if (mInputView!!.keyboard == mKannadaQwertyKeyboard) {
                        icon = if (!mInputView!!.isShifted) {
                            resources.getDrawable(R.drawable.ic_arrow_up_bold_outline_white)
                        } else {
                            resources.getDrawable(R.drawable.ic_arrow_up_bold_white)
                        }
                    } else {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold_white)
                    }
                }
                key.icon = icon
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun sendKey(keyCode: Int) {
        // Codes 10 and 13, and the values of KEYCODE_ENTER and KEYCODE_SEARCH, become an enter key
        // event. Digits become the matching key code: '7' (55) gives KEYCODE_0 + 7, which is
        // KEYCODE_7. Anything else commits the character of mLastKey, which onKey has just set to
        // the same code.
        try {
            Log.d("keyboard", keyCode.toString() + "  sendkey")
            when (keyCode) {
                10, 13, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_SEARCH -> {
                    sendKeyDownUp(KeyEvent.KEYCODE_ENTER)
                }
                else -> if (keyCode >= '0'.code && keyCode <= '9'.code) {
                    sendKeyDownUp(KeyEvent.KEYCODE_0 + keyCode - '0'.code)
                } else {
                    val text = String(Character.toChars(mLastKey))
                    currentInputConnection.commitText(text, 1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFinishInput() {
        super.onFinishInput()
        // Empties both buffers, clears the bar and resets the layout choice for the next field.
        mComposing.setLength(0)
        mLatinComposing.setLength(0)
        updateCandidates()
        mCurKeyboard = mKannadaKeyboard
        if (mInputView != null) {
            mInputView!!.closing()
        }
    }

    fun isWordSeparator(code: Int): Boolean {
        // Converts the key code to a single char and checks it against the separator string. Needs
        // onCreate to have loaded mWordSeparators.
        return mWordSeparators!!.contains(code.toChar().toString())
    }

    fun pickDefaultCandidate() {
        // Index 0 is the first bar entry; on the online Kannada qwerty list, that is the typed
        // Latin word itself.
        Log.d("keyboard :", "pickDefaultCandidate")
        pickSuggestion(0)
    }

    fun pickSuggestion(index: Int) {
        // Editor completions take priority when they are on and the index fits. Otherwise the
        // whole composing text is replaced by the chosen suggestion and committed; for example,
        // composing helo with hello at index 0 commits hello. With no composing text a tap does
        // nothing. An index outside mSuggestions, or a null list, throws, and the exception is
        // only logged.
        try {
            if (mCompletionOn && mCompletions != null && index >= 0
                && index < mCompletions!!.size
            ) {
                val ci = mCompletions!![index]
                this.currentInputConnection.commitCompletion(ci)
                if (mCandidateView != null) {
                    mCandidateView!!.clearSuggestions()
                }
                updateShiftKeyState(currentInputEditorInfo)
                return
            }
            if (mComposing.length > 0) {
                val len = mComposing.length
                mComposing.replace(0, len, mSuggestions!![index])
                commitTyped(currentInputConnection)
            }
        } catch (e: Exception) {
            Log.d("Kannada : error", e.message.toString())
        }
    }

    @SuppressLint("LongLogTag")
    fun setSuggestions(
        list: List<String>?,
        showCandidates: Boolean,
        updateCandidates: Boolean
    ) {
        // Keeps the list by reference in mSuggestions, so later changes to a shared KeyboardHelper
        // list passed here also change what pickSuggestion reads. The bar and its RecyclerView are
        // updated only when mCandidateView exists. Taps reach pickSuggestion with the adapter
        // position, and any exception from it is swallowed.
        try {
            Log.d("keyboard", "setSuggestions call $list")

            val onSuggestionClickListener: SuggestionAdapter.OnSuggestionClickListener =
                object : SuggestionAdapter.OnSuggestionClickListener {
                    override fun onSuggestionClick(suggestion: View?, position: Int) {
                        try {
                            pickSuggestion(position)
                        } catch (e: Exception) {
                        }
                    }
                }

            SuggestionListAdapter = SuggestionAdapter(
                applicationContext,
                list,
                onSuggestionClickListener
            )
            Log.d(KeyboardHelper.statusPrefix, "setSuggestions call")
            mSuggestions = list
            if (mCandidateView != null) {
                mCandidateView!!.setSuggestions(list, showCandidates, updateCandidates)
                suggestionRecyclerView.adapter = SuggestionListAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class CommitSuggestionListener : SuggestionHub.OnSuggestionPickedListener {
        /**
         * Panel picks are committed as plain text at the cursor, separate from any composing text.
         */
        override fun onSuggestionPicked(suggestion: Suggestion?) {
            if (suggestion != null) {
                try {
                    currentInputConnection.commitText(suggestion.text, 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    inner class BackspacePopupListener : CandidatePanel.OnKeyClickListener {
        override fun onKeyClick(v: View) {
            // Sends a single ACTION_DOWN for delete, marked as coming from a soft keyboard and
            // keeping touch mode; no matching up event is sent.
            currentInputConnection.sendKeyEvent(
                KeyEvent(
                    0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
                )
            )
        }
    }


    inner class PopupDismissListener : CandidatePanel.OnPopupListener {
        /**
         * Item clicks have no action; the dismiss callback closes the panel only if it is still
         * showing.
         */
        override fun onPopupItemClick(position: Int) {
        }

        override fun onPopupDismissed() {
            if (popup.isShowing) {
                popup.dismiss()
            }
        }
    }

    @SuppressLint("LongLogTag")
    private fun updateShiftKeyState(attr: EditorInfo?) {
        // Only the Latin qwerty and Kannada qwerty layouts follow the cursor. On them, shift is on
        // when caps lock is set or the editor reports a non-zero caps mode at the cursor for this
        // field's input type, for example at a sentence start in a field that capitalises
        // sentences. Other layouts keep their shift state, and a field of TYPE_NULL counts as caps
        // mode 0.
        try {
            Log.d("updateShiftKeyState : mQwertyKeyboard 1", "" + mQwertyKeyboard!!)
            if (attr != null && mInputView != null && mQwertyKeyboard == mInputView!!.keyboard) {
                val caps = if (currentInputEditorInfo != null && currentInputEditorInfo.inputType != InputType.TYPE_NULL) {
                    currentInputConnection.getCursorCapsMode(attr.inputType)
                } else 0
                mInputView!!.setShifted(mCapsLock || caps != 0)
            }

            if (attr != null && mInputView != null && mKannadaQwertyKeyboard == mInputView!!.keyboard) {
                val caps = if (currentInputEditorInfo != null && currentInputEditorInfo.inputType != InputType.TYPE_NULL) {
                    currentInputConnection.getCursorCapsMode(attr.inputType)
                } else 0
                mInputView!!.setShifted(mCapsLock || caps != 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isNotEmpty(value: String?): Boolean {
        // Null and empty both count as empty.
        return value != null && value.length > 0
    }

    fun containsWhitespace(str: String): Boolean {
        // True when any character is whitespace by Character.isWhitespace, which includes newlines
        // and tabs; empty text gives false.
        var result = false
        if (isNotEmpty(str)) {
            val chars = str.toCharArray()
            for (ch in chars) {
                if (Character.isWhitespace(ch)) {
                    result = true
                    break
                }
            }
        }
        return result
    }


    private fun handleBackspace() {
        // With more than one composed character, the last character of both mComposing and
        // mLatinComposing is removed and the shorter text is shown; a composing length of 3, for
        // example, becomes 2 and stays composing. With exactly one, both buffers empty and an
        // empty commit replaces the composing region. With none, a delete key event goes to the
        // editor.
        try {

            val length = mComposing.length

            if (length > 1) {
                mComposing.delete(length - 1, length)
                if (mLatinComposing.length > 0) mLatinComposing.setLength(mLatinComposing.length - 1)
                currentInputConnection.setComposingText(mComposing, 1)
                Log.d("alex =>", "if (length > 1)")
            } else if (length > 0) {
                mComposing.setLength(0)
                mLatinComposing.setLength(0)
                currentInputConnection.commitText("", 0)
                Log.d("alex =>", "else if (length > 0)")
            } else {
                sendKeyDownUp(KeyEvent.KEYCODE_DEL)
                Log.d("alex =>", "else")
            }
            updateShiftKeyState(currentInputEditorInfo)
            // Suggestions are then rebuilt from the word before the cursor. If the field contains
            // any whitespace, the text after the last space is used; otherwise everything before
            // the cursor is used. With hello world and the cursor at the end, that is world; with
            // two lines and no space, it stays the whole text. A null extracted text ends the
            // method through the catch.
            val ic = currentInputConnection
            val full_text = ic.getExtractedText(ExtractedTextRequest(), 0).text.toString()
            val hasWhitespace = containsWhitespace(full_text)
            Log.d("alex full_text =>", full_text)
            var mLastword = ic.getTextBeforeCursor(full_text.length, 0).toString()
            if (!hasWhitespace) {
                Log.d("alex not space =>", mLastword)
            } else {
                //get whatever after white
                mLastword = mLastword.substring(mLastword.lastIndexOf(' ') + 1)
                Log.d("alex space contain=>", mLastword)
            }
            updateCandidatesAfterDelete(mLastword)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun toggleCaps() {
        // xor with true flips the flag.
        mCapsLock = mCapsLock xor true
    }

    private fun updateCandidatesAfterDelete(r: String) {
        // A word with any non-space character runs the database search and shows
        // KeyboardHelper.wordList, whatever the layout. A blank word clears the list but keeps the
        // bar shown.
        Log.d("alex ", "updateCandidatesafterdelete")
        Log.d("alex ", r.toString())
        try {
            if (!r.trim().isBlank()) {
                Log.d("rawQuery ", "found " + databasehelper.searchWordPrefix(r))
                setSuggestions(KeyboardHelper.wordList, true, true)
            } else {
                setSuggestions(null, true, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onGetSuggestions(results: Array<SuggestionsInfo>) {
        // Only logs. Each word adds a line of comma-prefixed suggestions and its count; for
        // example, two suggestions a and b give ,a,b (2).
        val sb = StringBuilder()
        try {
            for (j in results.indices) {
                val len = results[j].suggestionsCount
                sb.append('\n')
                for (i in 0 until len) {
                    sb.append("," + results[j].getSuggestionAt(i))
                }
                sb.append(" (" + len + ")")
            }
            Log.d("SoftKeyboard", "SUGGESTIONS: $sb")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onGetSentenceSuggestions(results: Array<SentenceSuggestionsInfo>) {
        // Flattens the suggestions of every word of every sentence into one list, in order. The
        // list is shown only while KeyboardHelper.composingState is ENG; otherwise the answer is
        // discarded. It arrives after updateCandidates has already set the bar, so when it is
        // shown it replaces the database or transliteration list.
        try {
            Log.d("SoftKeyboard", "onGetSentenceSuggestions")
            val sb = ArrayList<String>()
            var si: SuggestionsInfo
            for (spellInfo in results) {
                for (i1 in 0 until spellInfo.suggestionsCount) {
                    si = spellInfo.getSuggestionsInfoAt(i1)
                    this.collectSuggestions(sb, si, spellInfo.getOffsetAt(i1), spellInfo.getLengthAt(i1))
                }
            }
            Log.d("SoftKeyboard", "SUGGESTIONS: sb " + sb)
            if (KeyboardHelper.composingState == "ENG") {
                setSuggestions(sb, true, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun collectSuggestions(
        sb: MutableList<String>,
        si: SuggestionsInfo,
        off: Int,
        len: Int
    ) {
        try {
            Log.d("SoftKeyboard", " dump$si")
            // Appends each suggestion for one word, in the order the spell checker gave them.
            val n: Int = si.suggestionsCount
            for (i in 0 until n) {
                val w = si.getSuggestionAt(i)
                sb.add(w)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed only when the keyboard view handles it on the first press. Enter
        // returns false, so the event goes on to the editor. Delete becomes the soft delete key
        // while a word is composed. Alt+Space is consumed with no action. While transliteration is
        // on, other keys that produce a character are routed through handleMetaKeyEvent into
        // onKey.
        Log.d("Keyboard : ", "KEYCODE onKeyDown: $mLastKey")
        Log.d("Keyboard : ", "KEYCODE keyCode: $keyCode")
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> if (event.repeatCount == 0 && mInputView != null) {
                if (mInputView!!.handleBack()) {
                    return true
                }
            }
            KeyEvent.KEYCODE_ENTER -> return false
            KeyEvent.KEYCODE_DEL -> {
                if (mComposing.length > 0 ||
                    mComposing.length > 0
                ) {
                    onKey(
                        Keyboard.KEYCODE_DELETE,
                        null
                    )
                    return true
                }
            }
            else -> if (featureEnabled) {
                if (keyCode == KeyEvent.KEYCODE_SPACE && (event.metaState and KeyEvent.META_ALT_ON
                            != 0) && currentInputConnection != null
                ) {
                    return true
                }
                if (mTransliterateOn && handleMetaKeyEvent(keyCode, event)) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Keeps the modifier state in step on key release while transliteration is on, so a
        // released shift or alt stops applying.
        if (featureEnabled && mTransliterateOn) {
            mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState, keyCode, event)
            Log.d("onKeyUp", "mMetaState")
        }
        return super.onKeyUp(keyCode, event)
    }

    // turns a hardware key press into a character, combining dead keys with the last composed char
    private fun handleMetaKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        // A code of 0, such as from a bare modifier, is left to the framework. A combining-accent
        // flag is stripped to its base character. If the last composed character and the new one
        // form a dead-key composite, that last character is removed and the composite goes through
        // onKey as if tapped, with the same click and vibration feedback.
        mMetaState = MetaKeyKeyListener.handleKeyDown(mMetaState, keyCode, event)
        var c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(mMetaState))
        mMetaState = MetaKeyKeyListener.adjustMetaAfterKeypress(mMetaState)
        val ic = currentInputConnection
        if (c == 0 || ic == null) {
            return false
        }
        if (c and KeyCharacterMap.COMBINING_ACCENT != 0) {
            c = c and KeyCharacterMap.COMBINING_ACCENT_MASK
        }
        if (mComposing.length > 0) {
            val accent = mComposing[mComposing.length - 1]
            val composed = KeyEvent.getDeadChar(accent.code, c)
            if (composed != 0) {
                c = composed
                mComposing.setLength(mComposing.length - 1)
            }
        }
        onKey(c, null)
        return true
    }


    val isDefaultInputMethod: Boolean
        get() {
            // Compares this class's component with the flattened default-IME setting. A malformed
            // setting, or any exception, gives false.
            try {
                val defaultInputMethodName =
                    ComponentName(applicationContext, SoftKeyboard::class.java)
                val componentFlattenedId = Settings.Secure.getString(
                    applicationContext.contentResolver,
                    Settings.Secure.DEFAULT_INPUT_METHOD
                )
                val currentDefaultInputMethodName =
                    ComponentName.unflattenFromString(componentFlattenedId)
                return defaultInputMethodName == currentDefaultInputMethodName
            } catch (e: Exception) {
            }
            return false
        }

    fun dismissPopup() {
        // Closes the current panel before onStartInputView builds a new input view.
        if (popup != null) {
            popup.dismiss()
        }
    }

    @SuppressLint("NewApi")
    fun updateKeyboardTheme() {
        // Works in two passes and needs the views bound by initInputViews. The first pass colours
        // the bar for the eleven named themes, or gives it a transparent background with black
        // icons for six image names and white icons for six others. The second pass goes over
        // every key of the current layout; for names in the light or dark lists it sets the bar
        // icons and text colour and replaces key icons by key code. For example, keyboard_bg2 gets
        // no colour id, a transparent bar and white icons.
        val background: String = sessionManager.keyboardBackground
        val colorId: Int
        colorId = if (background == "white") {
            R.color.bg
        } else if (background == "black") {
            R.color.black_keyboard_bg_candidate
        } else if (background == "wild_watermelon") {
            R.color.WildWatermelon
        } else if (background == "west_side") {
            R.color.West_Side_key_special_bg
        } else if (background == "purple_heart") {
            R.color.Purple_Heart_key_special_bg
        } else if (background == "malachite") {
            R.color.Malachite
        } else if (background == "malachite_font") {
            R.color.malachite_key_special_bg
        } else if (background == "lipstick") {
            R.color.Lipstick_key_special_bg
        } else if (background == "coral_red") {
            R.color.coral_red_key_special_bg
        } else if (background == "back_westside") {
            R.color.West_Side_key_special_bg_black
        } else if (background == "caribbean_green") {
            R.color.Caribbean_Green_special_bg
        } else {
            -1
        }

        if (colorId != -1) {
            setInputBackgroundColor(resources.getColor(colorId))
        } else {
            // image backgrounds: transparent bar with black or white icons
            if (background == "keyboard_bg1" || background == "keyboard_bg3" || background == "keyboard_bg7" || background == "keyboard_bg8" || background == "keyboard_bg9" || background == "keyboard_bg11") {
                candidate_view_sug.setBackgroundColor(resources.getColor(R.color.transparent))
                settingApp.setForeground(resources.getDrawable(R.drawable.ic_setting_black))
                speakImageView.setForeground(resources.getDrawable(R.drawable.ic_mic_black))
                textSpeech!!.setTextColor(resources.getColor(R.color.BLACK))
            } else if (background == "keyboard_bg2" || background == "keyboard_bg4" || background == "keyboard_bg5" || background == "keyboard_bg6" || background == "keyboard_bg10" || background == "keyboard_bg12") {
                candidate_view_sug.setBackgroundColor(resources.getColor(R.color.transparent))
                settingApp.setForeground(resources.getDrawable(R.drawable.ic_setting_white))
                speakImageView.setForeground(resources.getDrawable(R.drawable.ic_mic_white))
                textSpeech!!.setTextColor(resources.getColor(R.color.white))
            }
        }
        // The bar icon and text-colour settings inside this loop repeat for each key with the same
        // values; the rest of the loop sets icons by key code.
        for (key in mInputView!!.keyboard.keys) {
            if (KeyboardHelper.lightThemeNames.contains(background)) {
                settingApp.setForeground(resources.getDrawable(R.drawable.ic_setting_black))
                speakImageView.setForeground(resources.getDrawable(R.drawable.ic_mic_black))
                textSpeech!!.setTextColor(resources.getColor(R.color.BLACK))
                var icon: Drawable?

                //for white theme
                if (key.codes[0] == 10) {
                    key.icon = resources.getDrawable(R.drawable.ic_keyboard_return)
                }
                if (key.codes[0] == LatinKeyboardView.kannadaShiftCode) {
                    val keyboard = mInputView!!.keyboard
                    if (keyboard == mKannadaKeyboard) {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold_outline)
                        key.icon = icon
                    }
                    if (keyboard == mKannadaShiftKeyboard) {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold)
                        key.icon = icon
                    }
                }
                // On light themes, shift gets the outline on Kannada qwerty and the bold arrow
                // elsewhere, whatever the current shift state; toggleShift updates the icon after
                // later presses.
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    icon = resources.getDrawable(R.drawable.ic_arrow_up_bold_outline)
                    key.icon = icon
                    if (mInputView!!.keyboard == mKannadaQwertyKeyboard) {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold_outline)
                        key.icon = icon
                    } else {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold)
                        key.icon = icon
                    }
                }
                if (key.codes[0] == 32) {
                    icon = resources.getDrawable(R.drawable.ic_keyboard_space)
                    key.icon = icon
                }
                if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                    icon = resources.getDrawable(R.drawable.ic_backspace)
                    key.icon = icon
                }
                // 500000, the code onKey uses to open the panel, gets the emoticon icon; 400000
                // gets the settings icon.
                if (key.codes[0] == 400000) {
                    icon = resources.getDrawable(R.drawable.ic_setting_black)
                    key.icon = icon
                }
                if (key.codes[0] == 500000) {
                    icon = resources.getDrawable(R.drawable.ic_emoticon_outline)
                    key.icon = icon
                }
                if (key.codes[0] == LatinKeyboardView.nextInputMethodCode) {
                    icon = resources.getDrawable(R.drawable.ic_web)
                    key.icon = icon
                }
            } else if (KeyboardHelper.darkThemeNames.contains(background)) {
                settingApp.setForeground(resources.getDrawable(R.drawable.ic_setting_white))
                settingApp.setForeground(resources.getDrawable(R.drawable.ic_setting_white))
                speakImageView.setForeground(resources.getDrawable(R.drawable.ic_mic_white))
                textSpeech!!.setTextColor(resources.getColor(R.color.white))

                var icon: Drawable?

                //for dark theme
                if (key.codes[0] == 10) {
                    icon = resources.getDrawable(R.drawable.ic_keyboard_return_white)
                    key.icon = icon
                }
                if (key.codes[0] == LatinKeyboardView.kannadaShiftCode) {
                    val keyboard = mInputView!!.keyboard
                    if (keyboard == mKannadaKeyboard) {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold_outline_white)
                        key.icon = icon
                    }
                    if (keyboard == mKannadaShiftKeyboard) {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold_white)
                        key.icon = icon
                    }
                }

                //shift
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    if (mInputView!!.keyboard == mKannadaQwertyKeyboard) {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold_outline_white)
                        key.icon = icon
                    } else {
                        icon = resources.getDrawable(R.drawable.ic_arrow_up_bold_white)
                        key.icon = icon
                    }
                }
                if (key.codes[0] == 32) {
                    icon = resources.getDrawable(R.drawable.ic_keyboard_space_white)
                    key.icon = icon
                }
                // Only dark themes change the cancel key's icon; light themes keep the layout's
                // own.
                if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
                    icon = resources.getDrawable(R.drawable.ic_keyboard_hide_white_24dp)
                    key.icon = icon
                }
                if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                    icon = resources.getDrawable(R.drawable.ic_backspace_white)
                    key.icon = icon
                }
                if (key.codes[0] == 400000) {
                    icon = resources.getDrawable(R.drawable.ic_setting_white)
                    key.icon = icon
                }
                if (key.codes[0] == 500000) {
                    icon = resources.getDrawable(R.drawable.ic_emoticon_outline_white)
                    key.icon = icon
                }
                if (key.codes[0] == LatinKeyboardView.nextInputMethodCode) {
                    icon = resources.getDrawable(R.drawable.ic_web_white)
                    key.icon = icon
                }
            }
        }
    }
}
