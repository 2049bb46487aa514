/*
 * Mutable holder for an image id, a background name and a selected flag.
 */
package model

class Theme {
    var image: Int = 0
    var bgImage: String = ""
    var selected: Boolean = false
}
