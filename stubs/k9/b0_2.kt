// Replaces the kotlinx CoroutineScope, Job key, Job and CompletableDeferred names the code uses.
package k9

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

fun interface b0_2 {
    fun a(): CoroutineContext
}

object a0_2 {
    val b: CoroutineContext.Key<Job> = Job
}

typealias e1 = Job

class u_2 {
    private val d = CompletableDeferred<Any?>()
    fun z() = d.isCompleted
    fun B(v: Any?) = d.complete(v)
}

object d0_2 {
    fun a() = u_2()
}
