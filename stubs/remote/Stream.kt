// Replaces the Firestore AbstractStream's state, backoff and health-check timer.
package remote

import async.AsyncQueue

class StreamBase(val queue: AsyncQueue) {
    var state: StreamState? = null
    val backoff = Backoff()
    var healthCheck: Any? = null
}

enum class StreamState { Open }

class Backoff {
    var currentDelayMs = 0L

    fun reset() {
        currentDelayMs = 0
    }
}

// Kind 1: the health check fired, so none is pending any more.
class StreamTask(private val stream: StreamBase, kind: Int) : Runnable {
    override fun run() {
        stream.healthCheck = null
    }
}
