// Replaces the DataStore: the persisted value is kept in memory in `a`.
package b0

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class g0_2(var a: Any?) {
    val u = DataCache()
    private val co = Coordinator()
    fun f() = co

    companion object {
        fun e(s: g0_2, locked: Boolean) = d_2(s.a)
    }
}

data class d_2(val a: Any?)

class DataCache {
    var a: d_2? = null
    fun F(d: d_2) {
        a = d
    }
}

class Coordinator {
    private val m = Mutex()
    suspend fun b(k: m_2): Any? = m.withLock { k.d() }
}

class m_2(val a: g0_2, val b: app.holder.TaggedHolder, c: Any?) {
    fun d(): Any? {
        var v = a.a
        for (t in b.third as List<*>) v = (t as (Any?) -> Any?)(v)
        a.a = v
        return g0_2.e(a, true)
    }
}
