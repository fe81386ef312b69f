// Replaces the kotlinx CoroutineScope and CompletableDeferred as the code calls them.
package k9

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred

fun interface Scope {
    fun a(): CoroutineContext
}

class DeferredValue {
    private val d = CompletableDeferred<Any?>()
    fun z() = d.isCompleted
    fun B(v: Any?) = d.complete(v)
}

object DeferredValues {
    fun a() = DeferredValue()
}
