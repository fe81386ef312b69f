// Replaces the Firestore plugin's error reply helper.
package errors

import java.util.concurrent.ExecutionException
import plugin.ReplyResult

object ErrorReporter {
    @JvmStatic
    fun report(r: ReplyResult, e: Exception) = r.error(if (e is ExecutionException && e.cause != null) e.cause!! else e)
}
