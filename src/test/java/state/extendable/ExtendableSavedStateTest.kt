/*
 * Writes a saved state with a super state and two named bundles to a Parcel, then reads it back
 * through CREATOR to check that nothing is lost.
 */
package state.extendable

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtendableSavedStateTest {
    @Test
    fun namedBundlesSurviveParcel() {
        val state = ExtendableSavedState(Bundle().apply { putString("view", "super") })
        state.states.put("first", Bundle().apply { putInt("n", 1) })
        state.states.put("second", Bundle().apply { putInt("n", 2) })
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        // Rewinds so reading starts where writing began.
        parcel.setDataPosition(0)
        val read = ExtendableSavedState.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(2, read.states.size())
        assertEquals(1, read.states.get("first")!!.getInt("n"))
        assertEquals(2, read.states.get("second")!!.getInt("n"))
        assertEquals("super", (read.superState as Bundle).getString("view"))
    }
}
