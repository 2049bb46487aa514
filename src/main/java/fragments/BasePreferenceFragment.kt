/*
 * Open, empty subclass of the framework PreferenceFragment, meant to be extended.
 */
package fragments

import android.preference.PreferenceFragment

open class BasePreferenceFragment : PreferenceFragment()
