// Replaces the Firestore assertion helper (hardAssert / fail).
package o3

import android.util.Log

/**
 * Firestore fails with AssertionError; this stub with IllegalStateException.
 */
object Assert {
    fun m(message: String, ok: Boolean) {
        if (!ok) throw IllegalStateException(message)
    }

    fun j(format: String, vararg args: Any?): IllegalStateException {
        val message = String.format(format, *args)
        Log.e("Firestore", message)
        return IllegalStateException(message)
    }
}
