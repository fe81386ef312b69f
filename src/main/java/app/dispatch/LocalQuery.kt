package app.dispatch

/** A query the local store runs: a core query (QueryWrapper) or a pipeline (a5.PipelineWrapper). */
interface QueryOrPipeline

class QueryWrapper(@JvmField val a: CoreQuery) : QueryOrPipeline

/** Counts the rows a local query read. */
class QueryContext {
    @JvmField
    var b = 0
}

enum class SourceType { COLLECTION, COLLECTION_GROUP, DATABASE, DOCUMENTS }

/** Kind 2: orders map entries by their values with `a`. */
class TaggedComparator(@JvmField val a: Comparator<*>, @JvmField val b: Int) : Comparator<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(x: Any?, y: Any?) = (a as Comparator<Any?>).compare((x as Map.Entry<*, *>).value, (y as Map.Entry<*, *>).value)
}

/** Whether a document matches a core query (b = 4, a: CoreQuery) or a pipeline's source (b = 5, a: x4.RealtimePipeline). */
class QueryMatcher(@JvmField val a: Any, @JvmField val b: Int) : j5.SerializableFunction {
    override fun apply(value: Any?): Any? {
        val doc = value as d5.MutableDocument
        if (!doc.d()) return false
        val key = doc.a.a
        val parent = doc.a.e()
        if (b == 5) {
            val p = a as x4.RealtimePipeline
            return when (val s = p.c.firstOrNull()) {
                is f5.CollectionSource -> parent == s.a
                is f5.CollectionGroupSource -> parent.a.lastOrNull() == s.c
                is f5.DocumentsSource -> key.toString() in s.a
                else -> true
            }
        }
        val q = a as CoreQuery
        val fields = doc.e.b().x()
        val inPath = when {
            q.d() -> key == q.f
            q.g != null -> parent.a.lastOrNull() == q.g && key.a.take(q.f.a.size) == q.f.a
            else -> parent == q.f
        }
        // An order-by field path ("a.b") names a field inside nested maps; the document must have it.
        val hasField = { p: String ->
            val s = p.split('.')
            (s.dropLast(1).fold<String, Any?>(fields) { m, f -> (m as? Map<*, *>)?.get(f) } as? Map<*, *>)?.containsKey(s.last()) == true
        }
        return inPath && q.e.all { it.apply(fields) == true } && q.a.all(hasField) &&
            q.j?.apply(fields) != false && q.k?.apply(fields) != false
    }
}
