// Replaces the platform refresh scheduler: refresh() stores what the source computes.
package platform

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

class Refresher(val executor: ExecutorService, val source: Callable<Any?>) {
    @Volatile
    var value: Any? = null

    fun refresh() { value = source.call() }
}
