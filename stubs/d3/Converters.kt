// Replaces the Firestore path encoder and the Auth error-to-Status mapper.
package d3

import com.google.android.gms.common.api.Status

object Converters {
    // Each segment is escaped and ends in \u0001\u0001, so encoded paths sort like the segments.
    fun r(path: d5.BasePath): String {
        val out = StringBuilder()
        for (segment in path.a) {
            for (c in segment) {
                when (c) {
                    '\u0000' -> out.append("\u0001\u0010")
                    '\u0001' -> out.append("\u0001\u0011")
                    else -> out.append(c)
                }
            }
            out.append("\u0001\u0001")
        }
        return out.toString()
    }

    // "CODE" or "CODE: detail" from the Auth backend becomes a failed Status carrying the message.
    fun W(message: String): Status = Status(17499, message)
}
