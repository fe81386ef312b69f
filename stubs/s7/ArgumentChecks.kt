// Replaces the gRPC/Tink logging and argument-check helper.
package s7

import android.util.Log

object ArgumentChecks {
    fun i(message: String) {
        Log.w("s7", message)
    }

    fun b(message: String): Nothing = throw IllegalArgumentException(message)
}
