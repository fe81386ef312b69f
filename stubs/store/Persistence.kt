// Replaces the Firestore persistence base class.
package store

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Only runTransaction is declared here, while Firestore's Persistence declares many more abstract
 * members.
 */
abstract class Persistence {
    abstract fun runTransaction(name: String, s: java.util.function.Supplier<*>): Any?

    companion object {
        // Reads an OpenType table directory: tag -> table bytes (an emoji font's metadata is 'meta').
        fun readMetadata(buf: ByteBuffer): Map<String, ByteBuffer> {
            val b = buf.duplicate().order(ByteOrder.BIG_ENDIAN)
            val lim = b.limit()
            if (lim < 12 || b.getInt(0) !in intArrayOf(0x00010000, 0x4F54544F, 0x74727565)) throw IOException("not an OpenType font")
            val n = b.getShort(4).toInt() and 0xFFFF
            if (n == 0 || 12 + 16 * n > lim) throw IOException("bad table directory")
            val m = LinkedHashMap<String, ByteBuffer>()
            for (i in 0 until n) {
                val r = 12 + 16 * i
                val tag = String(ByteArray(4) { b.get(r + it) }, Charsets.US_ASCII)
                val off = b.getInt(r + 8).toLong() and 0xFFFFFFFFL
                val len = b.getInt(r + 12).toLong() and 0xFFFFFFFFL
                if (off + len > lim) throw IOException("table $tag out of range")
                m[tag] = b.duplicate().position(off.toInt()).limit((off + len).toInt()).slice()
            }
            return m
        }
    }
}
