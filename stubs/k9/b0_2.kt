// Replaces the kotlinx CoroutineScope and CompletableDeferred as the code calls them.
package k9

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred

fun interface b0_2 {
    fun a(): CoroutineContext
}

class u_2 {
    private val d = CompletableDeferred<Any?>()
    fun z() = d.isCompleted
    fun B(v: Any?) = d.complete(v)
}

object d0_2 {
    fun a() = u_2()
}
