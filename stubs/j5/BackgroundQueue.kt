// Replaces the Firestore background queue: runs tasks on a shared pool, a() waits for all.
package j5

import java.util.concurrent.Executors
import java.util.concurrent.Future

class BackgroundQueue {
    private val futures = ArrayList<Future<*>>()

    fun b(r: Runnable) {
        futures.add(pool.submit(r))
    }

    fun a() {
        for (f in futures) f.get()
    }

    companion object {
        private val pool = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    }
}
