/*
 * Process-wide mutable flag, reachable from Java as a field and through a setter.
 */
package helper

object SettingsFlags {
    @JvmField
    var isFromKeyboard = false

    @JvmStatic
    fun setFromKeyboard(fromKeyboard: Boolean) {
        isFromKeyboard = fromKeyboard
    }
}
