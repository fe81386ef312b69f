// Replaces the Firestore AggregateQuery and AggregateQuerySnapshot; runs DispatchRunnable kind 0.
package store

import app.dispatch.CoreQuery
import app.dispatch.DispatchRunnable
import app.dispatch.QueryClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class AggregateRequest(@JvmField val client: QueryClient, @JvmField val query: CoreQuery, @JvmField val terms: List<AggregateTerm>) {
    fun run(): Task<AggregateResultSet> {
        val tcs = TaskCompletionSource<Any?>()
        DispatchRunnable(client, query, ArrayList(terms), tcs, 0).run()
        @Suppress("UNCHECKED_CAST")
        return tcs.task.continueWith({ it.run() }) { AggregateResultSet(it.result as Map<String, Any?>) }
    }
}

class AggregateResultSet(private val data: Map<String, Any?>) {
    /**
     * An unrequested term gives null here, while Firestore's AggregateQuerySnapshot throws
     * IllegalArgumentException.
     */
    fun getValue(t: AggregateTerm): Any? = data[t.alias]

    fun getAverageValue(t: AverageTerm): Double? = (getValue(t) as Number?)?.toDouble()

    fun getCount(): Long = (getValue(CountTerm()) as Number).toLong()
}
