// Replaces the Firestore AsyncQueue: one daemon thread that runs tasks now or after a delay.
package async

import app.dispatch.TaggedRunnable
import app.dispatch.TaskHandle
import diagnostics.Checks
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

class AsyncQueue {
    @Volatile private var thread: Thread? = null
    private val scheduler = ScheduledThreadPoolExecutor(1, ThreadFactory { r -> Thread(r).also { it.isDaemon = true; thread = it } })
    @JvmField val executor: Executor = scheduler

    fun enqueueAfterDelay(id: TimerId, delayMs: Long, task: Runnable): TaskHandle {
        val handle = TaskHandle(this, id, task)
        scheduler.schedule(TaggedRunnable(handle, 20), delayMs, TimeUnit.MILLISECONDS)
        return handle
    }

    fun assertCurrentThread() = Checks.check("Not on the AsyncQueue thread: ${Thread.currentThread().name}", Thread.currentThread() === thread)
}

enum class TimerId { INDEX_BACKFILL, GARBAGE_COLLECTION, HEALTH_CHECK_TIMEOUT }

// A task whose result the queue's continuations read (the channel, for the call provider).
class TaskHolder(@JvmField val task: Any?, @JvmField val queue: Any?)
