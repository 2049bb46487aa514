/*
 * Round-trips one int through a proxy and stub built on RemoteProxy and RemoteStub in one process,
 * checking that replies, stub-side exceptions and a descriptor mismatch reach the caller.
 */
package remote.binder

import android.os.IBinder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteBinderTest {
    class Stub : RemoteStub("remote.Echo") {
        override fun handleTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
            // Code 2 answers with an exception; any other code replies with the request's int plus
            // one, so 41 comes back as 42.
            if (code == 2) reply.writeException(IllegalStateException("refused")) else {
                reply.writeNoException()
                reply.writeInt(data.readInt() + 1)
            }
            return true
        }
    }

    class Proxy(binder: IBinder, descriptor: String) : RemoteProxy(binder, descriptor) {
        lateinit var request: Parcel
        fun call(code: Int, value: Int): Parcel {
            request = newRequestParcel().apply { writeInt(value) }
            return transact(code, request)
        }
    }

    @Test
    fun callThroughProxyToStub() {
        val proxy = Proxy(Stub().asBinder(), "remote.Echo")
        val reply = proxy.call(1, 41)
        assertEquals(42, reply.readInt())
        reply.recycle()
        assertEquals(0, proxy.request.dataSize())
        assertEquals("refused", assertThrows(IllegalStateException::class.java) { proxy.call(2, 0) }.message)
        // A descriptor other than remote.Echo is refused.
        assertThrows(SecurityException::class.java) { Proxy(proxy.asBinder(), "remote.Other").call(1, 0) }
    }
}
