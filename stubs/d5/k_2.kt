// Replaces the Firestore document model: paths, keys, versions, offsets and mutable documents.
package d5

abstract class e(@JvmField val a: List<String>) : Comparable<e> {
    override fun compareTo(other: e): Int {
        for (i in 0 until minOf(a.size, other.a.size)) a[i].compareTo(other.a[i]).let { if (it != 0) return it }
        return a.size - other.a.size
    }

    override fun equals(other: Any?) = other is e && a == other.a
    override fun hashCode() = a.hashCode()
    override fun toString() = a.joinToString("/")
}

class m_2(a: List<String>) : e(a) {
    fun g(segment: String?) = m_2(a + segment!!)
    fun isEmpty() = a.isEmpty()

    companion object {
        fun p(path: String?) = m_2(path!!.split('/').filter { it.isNotEmpty() })
    }
}

data class h_2(@JvmField val a: m_2) : Comparable<h_2> {
    override fun compareTo(other: h_2) = a.compareTo(other.a)
    fun e() = m_2(a.a.dropLast(1))
    override fun toString() = a.toString()
}

data class n_2(@JvmField val a: core.TimePoint) : Comparable<n_2> {
    override fun compareTo(other: n_2) = a.compareTo(other.a)

    companion object {
        @JvmField val b = n_2(core.TimePoint(0, 0))
    }
}

class b_2(@JvmField val a: n_2, @JvmField val b: h_2, @JvmField val c: Int) {
    companion object {
        @JvmField val e: Comparator<k_2> = compareBy<k_2>({ it.d }, { it.a })
    }
}

object g_2 {
    @JvmField val a: o4.c_2 = o4.l_2(o4.g_2.a, j5.v_2.a)
}

data class ObjectValue(@JvmField var a: c6.Value) {
    fun b() = a
}

/** Type b: 1 invalid, 2 found, 3 no document, 4 unknown; state f: 1 synced, 2 committed, 3 local. */
data class k_2(
    @JvmField var a: h_2, @JvmField var b: Int, @JvmField var c: n_2, @JvmField var d: n_2,
    @JvmField var e: ObjectValue, @JvmField var f: Int,
) {
    fun d() = b == 2
    fun e() = b == 3

    companion object {
        private fun empty() = ObjectValue(c6.Value(HashMap<String, Any?>()))
        fun h(key: h_2) = k_2(key, 1, n_2.b, n_2.b, empty(), 1)
        fun i(key: h_2, version: n_2) = k_2(key, 3, version, n_2.b, empty(), 1)
        fun g(key: h_2, version: n_2, data: ObjectValue) = k_2(key, 2, version, n_2.b, data, 1)
        fun j(key: h_2, version: n_2) = k_2(key, 4, version, n_2.b, empty(), 1)
    }
}
