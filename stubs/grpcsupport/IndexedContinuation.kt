// Replaces the Firestore lambdas that open a call on the channel (9) and map a response's aliases back (8).
package grpcsupport

import com.google.android.gms.common.api.internal.MethodDescriptor
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import protos.AggregationResponseMessage

class IndexedContinuation(private val kind: Int, first: Any?, private val second: Any?) : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? {
        if (kind == 9) return Tasks.forResult((task.result as InProcessChannel).newCall(second as MethodDescriptor))
        val aliases = second as Map<*, *>
        val out = HashMap<Any?, Any?>()
        for ((alias, value) in (task.result as AggregationResponseMessage).aggregateFields) out[aliases[alias]] = value
        return out
    }
}
