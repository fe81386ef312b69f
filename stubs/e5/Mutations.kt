// Replaces the Firestore mutation model: field masks, set/patch/delete, overlays and batches.
package e5

import d5.ObjectValue
import java.util.HashSet

/** Top-level field names a mutation touched; a null mask means the whole document. */
data class FieldMask(@JvmField val a: Set<String>) {
    companion object {
        @JvmField val b = FieldMask(setOf())
    }
}

abstract class Mutation(@JvmField val a: d5.DocumentKey) {
    /** Applies this mutation to the local view in place and returns the mask that results. */
    abstract fun a(doc: d5.MutableDocument, mask: FieldMask?, time: core.TimePoint): FieldMask?

    open fun d(): FieldMask? = null

    companion object {
        fun c(doc: d5.MutableDocument?, mask: FieldMask?): Mutation? = when {
            doc == null || mask?.a?.isEmpty() == true -> null
            mask == null -> if (doc.d()) SetMutation(doc.a, doc.e) else DeleteMutation(doc.a)
            else -> PatchMutation(doc.a, ObjectValue(c6.Value(HashMap(doc.e.b().x().filterKeys { it in mask.a }))), mask)
        }
    }
}

class SetMutation(key: d5.DocumentKey, @JvmField val b: ObjectValue) : Mutation(key) {
    override fun a(doc: d5.MutableDocument, mask: FieldMask?, time: core.TimePoint): FieldMask? {
        doc.b = 2
        doc.e = ObjectValue(c6.Value(HashMap(b.b().x())))
        doc.f = 3
        return null
    }
}

class DeleteMutation(key: d5.DocumentKey) : Mutation(key) {
    override fun a(doc: d5.MutableDocument, mask: FieldMask?, time: core.TimePoint): FieldMask? {
        doc.b = 3
        doc.e = ObjectValue(c6.Value(HashMap<String, Any?>()))
        doc.f = 3
        return null
    }
}

/** Patch: sets the fields of mask c from b (or removes those absent in b) on an existing document. */
class PatchMutation(key: d5.DocumentKey, @JvmField val b: ObjectValue, @JvmField val c: FieldMask) : Mutation(key) {
    override fun d() = c

    override fun a(doc: d5.MutableDocument, mask: FieldMask?, time: core.TimePoint): FieldMask? {
        if (!doc.d()) return mask
        val m = HashMap(doc.e.b().x())
        val v = b.b().x()
        for (f in c.a) if (f in v) m[f] = v[f] else m.remove(f)
        doc.e = ObjectValue(c6.Value(m))
        doc.f = 3
        return if (mask == null) null else FieldMask(mask.a + c.a)
    }
}

class Overlay(@JvmField val a: Int, @JvmField val b: Mutation)

class MutationBatch(@JvmField val a: Int, @JvmField val d: core.TimePoint, @JvmField val c: List<Mutation>) {
    fun b(): HashSet<d5.DocumentKey> = c.mapTo(HashSet()) { it.a }

    fun a(doc: d5.MutableDocument, mask: FieldMask?): FieldMask? {
        var m = mask
        for (x in c) if (x.a == doc.a) m = x.a(doc, m, d)
        return m
    }
}
