package app.dispatch

import com.google.android.gms.tasks.TaskCompletionSource

/**
 * Runs a transaction's update function (TaggedRunnable tag 0) and, in its other role, is a user's
 * mutation queue: the batches not yet acknowledged, in id order.
 */
class TransactionRunner(@JvmField var remoteStore: Any?, @JvmField var updateFunction: Any?, @JvmField var asyncQueue: Any?) : c5.MutationQueue {
    @JvmField
    val completion = TaskCompletionSource<Any?>()

    @JvmField
    val batches = ArrayList<e5.MutationBatch>()

    constructor() : this(null, null, null)

    fun allBatches() = ArrayList(batches)

    override fun k(keys: Collection<*>): List<e5.MutationBatch> =
        batches.filter { batch -> batch.b().any { it in keys } }.sortedBy { it.a }
}
