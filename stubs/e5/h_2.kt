// Replaces the Firestore mutation model: field masks, set/patch/delete, overlays and batches.
package e5

import d5.ObjectValue
import java.util.HashSet

/** Top-level field names a mutation touched; a null mask means the whole document. */
data class f_2(@JvmField val a: Set<String>) {
    companion object {
        @JvmField val b = f_2(setOf())
    }
}

abstract class h_2(@JvmField val a: d5.h_2) {
    /** Applies this mutation to the local view in place and returns the mask that results. */
    abstract fun a(doc: d5.k_2, mask: f_2?, time: core.TimePoint): f_2?

    open fun d(): f_2? = null

    companion object {
        fun c(doc: d5.k_2?, mask: f_2?): h_2? = when {
            doc == null || mask?.a?.isEmpty() == true -> null
            mask == null -> if (doc.d()) SetMutation(doc.a, doc.e) else DeleteMutation(doc.a)
            else -> o_2(doc.a, ObjectValue(c6.Value(HashMap(doc.e.b().x().filterKeys { it in mask.a }))), mask)
        }
    }
}

class SetMutation(key: d5.h_2, @JvmField val b: ObjectValue) : h_2(key) {
    override fun a(doc: d5.k_2, mask: f_2?, time: core.TimePoint): f_2? {
        doc.b = 2
        doc.e = ObjectValue(c6.Value(HashMap(b.b().x())))
        doc.f = 3
        return null
    }
}

class DeleteMutation(key: d5.h_2) : h_2(key) {
    override fun a(doc: d5.k_2, mask: f_2?, time: core.TimePoint): f_2? {
        doc.b = 3
        doc.e = ObjectValue(c6.Value(HashMap<String, Any?>()))
        doc.f = 3
        return null
    }
}

/** Patch: sets the fields of mask c from b (or removes those absent in b) on an existing document. */
class o_2(key: d5.h_2, @JvmField val b: ObjectValue, @JvmField val c: f_2) : h_2(key) {
    override fun d() = c

    override fun a(doc: d5.k_2, mask: f_2?, time: core.TimePoint): f_2? {
        if (!doc.d()) return mask
        val m = HashMap(doc.e.b().x())
        val v = b.b().x()
        for (f in c.a) if (f in v) m[f] = v[f] else m.remove(f)
        doc.e = ObjectValue(c6.Value(m))
        doc.f = 3
        return if (mask == null) null else f_2(mask.a + c.a)
    }
}

class d_2(@JvmField val a: Int, @JvmField val b: h_2)

class MutationBatch(@JvmField val a: Int, @JvmField val d: core.TimePoint, @JvmField val c: List<h_2>) {
    fun b(): HashSet<d5.h_2> = c.mapTo(HashSet()) { it.a }

    fun a(doc: d5.k_2, mask: f_2?): f_2? {
        var m = mask
        for (x in c) if (x.a == doc.a) m = x.a(doc, m, d)
        return m
    }
}
