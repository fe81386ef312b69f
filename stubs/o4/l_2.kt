// Replaces the Firestore immutable sorted map (a balanced tree of key/value nodes).
package o4

import app.holder.TaggedHolder
import java.util.AbstractMap
import java.util.TreeMap

abstract class c_2 : Iterable<Map.Entry<Any?, Any?>> {
    abstract fun l(key: Any?, value: Any?): c_2
}

abstract class h_2

class g_2 private constructor() : h_2() {
    companion object {
        @JvmField val a = g_2()
    }
}

open class j_2(@JvmField val a: Any?, @JvmField val b: Any?, left: h_2?, right: h_2?) : h_2() {
    @JvmField var c: h_2 = left ?: g_2.a
    @JvmField var d: h_2 = right ?: g_2.a

    fun q(left: h_2) {
        c = left
    }
}

class f_2(a: Any?, b: Any?, left: h_2?, right: h_2?) : j_2(a, b, left, right)

class i_2(a: Any?, b: Any?, left: h_2?, right: h_2?) : j_2(a, b, left, right)

/** For n keys: b = floor(log2(n + 1)) levels, a = the bit mask of levels that take two nodes. */
class k_2(n: Int) {
    @JvmField val b = 31 - Integer.numberOfLeadingZeros(n + 1)
    @JvmField val a = (n + 1 - (1 shl b)).toLong()
}

class l_2(@JvmField val a: h_2, @JvmField val b: Comparator<Any?>) : c_2() {
    override fun iterator(): Iterator<Map.Entry<Any?, Any?>> {
        val out = ArrayList<Map.Entry<Any?, Any?>>()
        fun walk(n: h_2) {
            if (n !is j_2) return
            walk(n.c)
            out.add(AbstractMap.SimpleImmutableEntry(n.a, n.b))
            walk(n.d)
        }
        walk(a)
        return out.iterator()
    }

    override fun l(key: Any?, value: Any?): c_2 {
        val m = TreeMap<Any?, Any?>(b)
        for ((k, v) in this) m[k] = v
        m[key] = value
        return TaggedHolder.buildSortedTree(ArrayList(m.keys), m, b)
    }
}
