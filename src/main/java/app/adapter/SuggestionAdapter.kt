/*
 * Feeds a RecyclerView with suggestion strings and reports taps through OnSuggestionClickListener.
 * onCreateViewHolder inflates the row and SuggestionViewHolder caches its text view and divider.
 * onBindViewHolder fills the text, picks divider and text colors from the theme stored in
 * SessionManager, and ties the tap to the listener with the bound position.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.KeyboardHelper
import app.settings.SessionManager
import com.teltator.kannadakeyboard.R

class SuggestionAdapter(
    private val context: Context,
    private val items: List<String>?,
    private val clickListener: OnSuggestionClickListener
) :
    RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {
    /**
     * Reassigned to a new SessionManager on every bind, so each row reads the theme current at
     * bind time.
     */
    lateinit var sessionManager: SessionManager

    interface OnSuggestionClickListener {
        fun onSuggestionClick(view: View?, position: Int)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no row is ever bound against it.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(
        viewHolder: SuggestionViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        sessionManager = SessionManager(context)
        // Any exception thrown while binding is printed and swallowed, leaving the row with
        // whatever had been set before the failure.
        try {
            viewHolder.textView.setText(items!![position])
            Log.d("SggestListAdapter" , "setSuggestions call "+ items.toString())
            // Divider contrast: the theme "white" gets the black divider, and every other theme
            // gets the white one.
            if (sessionManager.theme == "white") {
                viewHolder.divider.setBackgroundResource(R.drawable.key_divider_black)
            } else {
                viewHolder.divider.setBackgroundResource(R.drawable.key_divider_white)
            }
            // A theme in neither the light nor the dark list leaves the text color as it was.
            if (KeyboardHelper.lightThemeNames.contains(sessionManager.theme)) { // for Light theme.
                viewHolder.textView.setTextColor(context.resources.getColor(R.color.BLACK))
            } else if (KeyboardHelper.darkThemeNames.contains(sessionManager.theme)) { //for dark theme.
                viewHolder.textView.setTextColor(context.resources.getColor(R.color.white))
                // This runs after the white color is set, so for malachite_font the Malachite
                // color wins.
                if (sessionManager.theme == "malachite_font") { // for special font color theme.
                    viewHolder.textView.setTextColor(context.resources.getColor(R.color.Malachite))
                }
            }
            // The lambda captures the position passed to this bind, and that index is what the
            // listener receives.
            viewHolder.textView.setOnClickListener { v -> clickListener.onSuggestionClick(v, position) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById<View>(R.id.textViewsuggetion) as TextView
        val divider: LinearLayout = view.findViewById<View>(R.id.divider) as LinearLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.suggetiontext, parent, false)
        return SuggestionViewHolder(view)
    }
}
