// Replaces the AndroidX Activity helpers: back-callback owner, pending runnable, fully-drawn reporter.
package activity

class OnBackCallback(val e: Any?)

class PendingRunner {
    var pending: Runnable? = null
}

class FullyDrawnReporter(val onReport: Runnable) {
    val lock = Any()
    var reporterCount = 0
    var reported = false

    companion object {
        fun report(r: FullyDrawnReporter) = synchronized(r.lock) {
            if (r.reporterCount == 0 && !r.reported) {
                r.reported = true
                r.onReport.run()
            }
        }
    }
}
