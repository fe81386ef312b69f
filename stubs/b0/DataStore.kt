// Replaces the DataStore: the persisted value is kept in memory in `a`.
package b0

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DataStore(var a: Any?) {
    val u = DataCache()
    private val co = Coordinator()
    fun f() = co

    companion object {
        fun e(s: DataStore, locked: Boolean) = Data(s.a)
    }
}

data class Data(val a: Any?)

class DataCache {
    var a: Data? = null
    fun F(d: Data) {
        a = d
    }
}

class Coordinator {
    private val m = Mutex()
    suspend fun b(k: UpdateTask): Any? = m.withLock { k.d() }
}

class UpdateTask(val a: DataStore, val b: app.holder.TaggedHolder, c: Any?) {
    fun d(): Any? {
        var v = a.a
        for (t in b.third as List<*>) v = (t as (Any?) -> Any?)(v)
        a.a = v
        return DataStore.e(a, true)
    }
}
