// Replaces the Firestore remote-document row decoder, its query filter, row codes and overlayed-document pair.
package c5

import app.dispatch.QueryMatcher
import app.holder.TaggedHolder
import java.io.ByteArrayInputStream
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

class RowDecoder(
    val holder: TaggedHolder, val bytes: ByteArray, val secs: Int, val nanos: Int, val typeMissing: Boolean,
    val path: String, val filter: j5.SerializableFunction?, val results: HashMap<d5.DocumentKey, d5.MutableDocument>,
) : Runnable {
    override fun run() {
        // Reads the row with Java object serialization in this stub, unlike Firestore, which
        // parses the contents as a MaybeDocument protobuf.
        val row = object : ObjectInputStream(ByteArrayInputStream(bytes)) {
            override fun resolveClass(d: ObjectStreamClass): Class<*> = Class.forName(d.name, false, h5.MaybeDocument::class.java.classLoader)
        }.readObject() as h5.MaybeDocument
        val s = row.b
        val key = d5.DocumentKey(d5.ResourcePath.p((s?.a ?: row.a?.a ?: row.c!!.a)!!.substringAfter("/documents/")))
        val t = (s?.c ?: row.a?.b ?: row.c!!.b)!!
        val v = d5.SnapshotVersion(core.TimePoint(t.a, t.b))
        val doc = when {
            s != null -> d5.MutableDocument.g(key, v, d5.ObjectValue(c6.Value(HashMap(s.b))))
            row.a != null -> d5.MutableDocument.i(key, v)
            else -> d5.MutableDocument.j(key, v)
        }
        doc.d = d5.SnapshotVersion(core.TimePoint(secs.toLong(), nanos))
        doc.f = if (row.d) 2 else 1
        if (filter == null || filter.apply(doc) == true) synchronized(results) { results[key] = doc }
        if (typeMissing) (holder.fourth as a7.DocumentTypeBackfiller).add(path, doc.b)
    }
}

class RowFilter(val kind: Int, val query: app.dispatch.QueryOrPipeline, val keys: Set<d5.DocumentKey>) : j5.SerializableFunction {
    private val match = if (query is app.dispatch.QueryWrapper) QueryMatcher(query.a, 4) else QueryMatcher((query as a5.PipelineWrapper).a, 5)

    override fun apply(value: Any?): Any? = (value as d5.MutableDocument).a in keys || match.apply(value) == true
}

class OverlayedDocument {
    @JvmField var a: d5.MutableDocument? = null
    @JvmField var b: e5.FieldMask? = null
}

enum class DocumentType(@JvmField val a: Int) {
    INVALID_DOCUMENT(1), FOUND_DOCUMENT(2), NO_DOCUMENT(3), UNKNOWN_DOCUMENT(4);

    companion object {
        fun a(doc: d5.MutableDocument) = entries[doc.b - 1]
    }
}
