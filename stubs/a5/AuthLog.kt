// Replaces the Auth error logger.
package a5

import android.util.Log

object AuthLog {
    fun m(prefix: String, message: String?, tag: String) {
        Log.e(tag, prefix + message)
    }
}
