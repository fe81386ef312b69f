// Replaces the Firestore document overlay cache (kept in memory).
package c5

import java.util.TreeMap

class b_2 {
    private val m = TreeMap<d5.h_2, e5.d_2>()

    @Synchronized
    fun I(key: d5.h_2) = m[key]

    @Synchronized
    fun l(keys: Iterable<d5.h_2>): Map<d5.h_2, e5.d_2> = keys.filter { it in m }.associateWith { m[it]!! }

    @Synchronized
    fun k(collection: d5.m_2, sinceBatchId: Int) = m.filter { it.key.e() == collection && it.value.a > sinceBatchId }

    @Synchronized
    fun b(batchId: Int?, overlays: Map<*, *>) {
        for ((k, v) in overlays) m[k as d5.h_2] = e5.d_2(batchId!!, v as e5.h_2)
    }
}
