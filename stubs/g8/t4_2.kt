// Replaces the gRPC call counters factory and nano-time clock.
package g8

import java.util.concurrent.atomic.AtomicLong
import java.util.function.LongSupplier

object t4_2 {
    fun b() = AtomicLong()
}

object z4_2 {
    val b = LongSupplier { System.nanoTime() }
}
