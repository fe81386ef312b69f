package app.dispatch

/**
 * A delayed task on a queue (target is its timer id until it runs), the index-backfill scheduler
 * (target is the backfiller, task the next run), or the holder of emoji font metadata (target).
 */
class TaskHandle(@JvmField var asyncQueue: Any?, @JvmField var target: Any?, @JvmField var task: Any?) {
    constructor(metadata: Any?) : this(null, metadata, null)

    fun markDone() {
        target = null
    }
}
