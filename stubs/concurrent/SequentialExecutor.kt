// Replaces Guava's SequentialExecutor state: its queue, its drain flag and the executor it posts to.
package concurrent

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class SequentialExecutor(val executor: Executor) {
    val tasks: Queue<Runnable> = ConcurrentLinkedQueue()
    val running = AtomicBoolean()
}
