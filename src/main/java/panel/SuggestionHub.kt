/*
 * Namespace for the callback CandidatePanel uses to report each picked emoji.
 */
package panel

import model.Suggestion

object SuggestionHub {
    interface OnSuggestionPickedListener {
        fun onSuggestionPicked(suggestion: Suggestion?)
    }
}
