/*
 * Exercises several small classes of this package with hand-written fakes of ads SDK types. Each
 * fake appends what it receives to the shared calls list, and the assertions compare that list in
 * order. Private fields are swapped by reflection to install fakes.
 */
package d2

import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.view.MotionEvent
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.internal.ads.al0
import com.google.android.gms.internal.ads.hw2
import com.google.android.gms.internal.ads.jz2
import com.google.android.gms.internal.ads.rd
import com.google.android.gms.internal.ads.sh0
import com.google.android.gms.internal.ads.vv2
import com.google.android.gms.internal.ads.xe0
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class AdsSdkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<Any>()

    @Test
    fun signalsQueueUntilSourceThenReplay() {
        val signals = i_2(app, al0())
        assertEquals(0L, signals.setupDone.count)
        assertEquals("", signals.d(app))
        assertEquals("", signals.c(app, null, null))
        assertEquals("", signals.g(app, "", null, null))
        val source = i_2::class.java.getDeclaredField("modeOneSource").apply { isAccessible = true }.get(signals) as AtomicReference<Any?>
        // Clearing the source makes the next two calls arrive with nothing to forward to.
        source.set(null)
        val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
        signals.a(event)
        signals.e(1, 2, 3)
        source.set(object : rd() {
            override fun a(event: MotionEvent) { calls.add(event) }
            override fun e(a: Int, b: Int, c: Int) { calls.add(listOf(a, b, c)) }
        })
        // Setting the reference directly triggers nothing, so the queue is replayed on this call:
        // the event and (1, 2, 3) arrive first and once, then both (4, 5, 6) calls, so repeats are
        // not collapsed.
        signals.e(4, 5, 6)
        signals.e(4, 5, 6)
        assertEquals(listOf(event, listOf(1, 2, 3), listOf(4, 5, 6), listOf(4, 5, 6)), calls)
    }

    @Test
    fun reportingRules() {
        val service = object : sh0() {
            override fun a(url: String, extra: Any?, kind: Int) { calls.add(url to kind) }
        }
        val rules = b_2(app, service, xe0(false, emptyList()))
        assertTrue(rules.c())
        // While the service's h flag is false, nothing is reported.
        rules.b("u")
        assertEquals(emptyList<Any>(), calls)
        service.h = true
        // Once h is true, a null url is reported as an empty string with kind 3, after which c()
        // stays false until a() resets it.
        rules.b(null)
        assertEquals(listOf("" to 3), calls)
        assertFalse(rules.c())
        rules.a()
        assertTrue(rules.c())
        // With no service, c() is false from the start.
        assertFalse(b_2(app, null, xe0(true, listOf("u"))).c())
    }

    @Test
    fun settingsResponseRecorded() {
        val store = object : vv2() {
            override fun W(successful: Boolean) { calls.add(successful) }
        }
        val callback = object : hw2() {
            override fun b(state: vv2) { calls.add(state) }
        }
        val handler = d_2(callback, store)
        // Each response records W with its isSuccessful value, a missing key counting as false,
        // and then passes the store to b.
        handler.a(JSONObject("{\"isSuccessful\":true,\"appSettingsJson\":\"{}\"}"))
        handler.a(JSONObject("{\"isSuccessful\":false}"))
        handler.a(JSONObject())
        assertEquals(listOf(true, store, false, store, false, store), calls)
        // A successful response without appSettingsJson throws, so that key is required only when
        // isSuccessful is true.
        assertThrows(JSONException::class.java) { handler.a(JSONObject("{\"isSuccessful\":true}")) }
    }

    @Test
    fun timingForwardedAsDurations() {
        val signals = i_2(app, al0())
        // Swaps the private logger for a fake that records code, duration and message.
        i_2::class.java.getDeclaredField("logger").apply { isAccessible = true }.set(signals, object : jz2() {
            override fun d(code: Int, duration: Long) { calls.add(listOf(code, duration)) }
            override fun e(code: Int, duration: Long, message: String) { calls.add(listOf(code, duration, message)) }
        })
        // Start is set 250 ms in the past, so each duration must be at least 250 and at most the
        // time elapsed after both calls.
        val start = System.currentTimeMillis() - 250
        h_2(signals).b(7, start)
        h_2(signals).a(8, start, "m")
        val most = System.currentTimeMillis() - start
        val (b, a) = calls.map { it as List<*> }
        assertEquals(listOf(7, 8, "m"), listOf(b[0], a[0], a[2]))
        assertTrue(b[1] as Long in 250..most && a[1] as Long in 250..most)
    }

    @Test
    fun clientOnBaseGmsClient() {
        val looper = Looper.getMainLooper()
        val callbacks = object : BaseGmsClient.BaseConnectionCallbacks {
            override fun onConnected(hint: Bundle?) {}
            override fun onConnectionSuspended(cause: Int) {}
        }
        // The anonymous subclass has to supply these service members; the asserts check that the
        // context and looper come back as the same objects.
        val client = object : c_2(app, looper, 1, callbacks, BaseGmsClient.BaseOnConnectionFailedListener {}, "name") {
            override fun createServiceInterface(binder: IBinder): IInterface? = null
            override fun getServiceDescriptor() = "d"
            override fun getStartServiceAction() = "a"
        }
        assertSame(app, client.context)
        assertSame(looper, client.looper)
    }
}
