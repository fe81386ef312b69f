// Replaces the Firestore remote-document row decoder, its query filter, row codes and overlayed-document pair.
package c5

import app.dispatch.QueryMatcher
import app.holder.TaggedHolder
import java.io.ByteArrayInputStream
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

class u0_2(
    val holder: TaggedHolder, val bytes: ByteArray, val secs: Int, val nanos: Int, val typeMissing: Boolean,
    val path: String, val filter: j5.r_2?, val results: HashMap<d5.h_2, d5.k_2>,
) : Runnable {
    override fun run() {
        val row = object : ObjectInputStream(ByteArrayInputStream(bytes)) {
            override fun resolveClass(d: ObjectStreamClass): Class<*> = Class.forName(d.name, false, h5.b_2::class.java.classLoader)
        }.readObject() as h5.b_2
        val s = row.b
        val key = d5.h_2(d5.m_2.p((s?.a ?: row.a?.a ?: row.c!!.a)!!.substringAfter("/documents/")))
        val t = (s?.c ?: row.a?.b ?: row.c!!.b)!!
        val v = d5.n_2(core.TimePoint(t.a, t.b))
        val doc = when {
            s != null -> d5.k_2.g(key, v, d5.ObjectValue(c6.Value(HashMap(s.b))))
            row.a != null -> d5.k_2.i(key, v)
            else -> d5.k_2.j(key, v)
        }
        doc.d = d5.n_2(core.TimePoint(secs.toLong(), nanos))
        doc.f = if (row.d) 2 else 1
        if (filter == null || filter.apply(doc) == true) synchronized(results) { results[key] = doc }
        if (typeMissing) (holder.fourth as a7.k0_2).add(path, doc.b)
    }
}

class n_2(val kind: Int, val query: app.dispatch.QueryOrPipeline, val keys: Set<d5.h_2>) : j5.r_2 {
    private val match = if (query is app.dispatch.QueryWrapper) QueryMatcher(query.a, 4) else QueryMatcher((query as a5.m0_2).a, 5)

    override fun apply(value: Any?): Any? = (value as d5.k_2).a in keys || match.apply(value) == true
}

class b0_2 {
    @JvmField var a: d5.k_2? = null
    @JvmField var b: e5.f_2? = null
}

enum class v0_2(@JvmField val a: Int) {
    INVALID_DOCUMENT(1), FOUND_DOCUMENT(2), NO_DOCUMENT(3), UNKNOWN_DOCUMENT(4);

    companion object {
        fun a(doc: d5.k_2) = entries[doc.b - 1]
    }
}
