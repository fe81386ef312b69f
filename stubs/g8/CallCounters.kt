// Replaces the gRPC call counters factory and nano-time clock.
package g8

import java.util.concurrent.atomic.AtomicLong
import java.util.function.LongSupplier

object CallCounters {
    fun b() = AtomicLong()
}

object NanoClock {
    val b = LongSupplier { System.nanoTime() }
}
