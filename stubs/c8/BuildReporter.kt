// Replaces the Tink builder's reporting helper.
package c8

import android.util.Log

object BuildReporter {
    fun k(message: String) {
        Log.w("c8", message)
    }
}
