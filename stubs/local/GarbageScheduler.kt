// Replaces the Firestore LRU garbage-collection scheduler, its result and the local store's tagged lambdas.
package local

import android.database.Cursor
import java.util.function.Consumer
import java.util.function.Supplier

class GarbageScheduler(val collector: Any?, val target: Any?, val queue: Any?) {
    var started = false
    var scheduled: Any? = null
}

data class CollectionResult(val didRun: Boolean, val removed: Int)

/** Kind 1: runs the garbage collector `a` on target `b`. */
class TaggedSupplier(val kind: Int, val a: Any?, val b: Any?) : Supplier<Any?> {
    override fun get(): Any? = (a as app.dispatch.GarbageCollector).collect(b)
}

/** Kind 1: marks done[0] when a data_migrations row is BUILD_OVERLAYS. */
class TaggedConsumer(val done: Array<Boolean>, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        if ((value as Cursor).getString(0) == "BUILD_OVERLAYS") done[0] = true
    }
}
