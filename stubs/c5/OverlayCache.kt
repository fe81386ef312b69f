// Replaces the Firestore document overlay cache (kept in memory).
package c5

import java.util.TreeMap

class OverlayCache {
    private val m = TreeMap<d5.DocumentKey, e5.Overlay>()

    @Synchronized
    fun I(key: d5.DocumentKey) = m[key]

    @Synchronized
    fun l(keys: Iterable<d5.DocumentKey>): Map<d5.DocumentKey, e5.Overlay> = keys.filter { it in m }.associateWith { m[it]!! }

    @Synchronized
    fun k(collection: d5.ResourcePath, sinceBatchId: Int) = m.filter { it.key.e() == collection && it.value.a > sinceBatchId }

    @Synchronized
    fun b(batchId: Int?, overlays: Map<*, *>) {
        for ((k, v) in overlays) m[k as d5.DocumentKey] = e5.Overlay(batchId!!, v as e5.Mutation)
    }
}
