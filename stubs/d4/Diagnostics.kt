// Replaces the Kotlin/Firestore diagnostic helpers (log a value, or fail with it).
package d4

import android.util.Log

object Diagnostics {
    fun g(value: Any?, prefix: String) {
        Log.w("d4", prefix + value)
    }

    fun p(value: Any?, prefix: String): Nothing = throw IllegalStateException(prefix + value)
}
