// Replaces the Firestore logger.
package support

import android.util.Log

object Utils {
    @JvmStatic
    fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        // Logs every call whatever its level, unlike Firestore's logger, which drops messages
        // below its set level.
        Log.println(if (level == 1) Log.DEBUG else Log.WARN, tag, String.format(format, *args))
    }
}
