// Replaces the Firestore string and comparator utilities.
package j5

object Util {
    @Suppress("UNCHECKED_CAST")
    @JvmField val a = Comparator<Any?> { x, y -> (x as Comparable<Any?>).compareTo(y) }

    fun h(s: CharSequence, n: Int, separator: CharSequence) = StringBuilder().apply {
        repeat(n) { if (it > 0) append(separator); append(s) }
    }
}
