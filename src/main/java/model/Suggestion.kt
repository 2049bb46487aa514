/*
 * Wraps one suggestion's text; CandidatePanel sends each picked emoji as one.
 */
package model

class Suggestion(val text: String)
